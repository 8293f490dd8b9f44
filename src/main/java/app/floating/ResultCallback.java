package app.floating;

import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.qualedex.screen.internal.audio.recorder.R;
import com.qualedex.screen.internal.audio.recorder.service.InternalService;

import java.io.IOException;

import app.capture.ProjectionMode;
import app.storage.RecordingFailedEvent;
import app.storage.RecordingStateEvent;
import app.storage.StorageUtils;
import app.ui.actions.AudioRecorder;

/**
 * Handles a yes/no permission result, and mode picks the flow. Mode 0 starts projection with no
 * mode; any other value first replaces the audio recorder, then starts projection with audio.
 */
public final class ResultCallback extends y9.h_2 implements x9.l_2 {
    public final int mode;
    public final InternalService service;
    public final boolean micEnabled;

    public ResultCallback(InternalService service, boolean micEnabled, int mode) {
        super(1);
        this.mode = mode;
        this.service = service;
        this.micEnabled = micEnabled;
    }

    public final void onResult(boolean granted) {
        switch (mode) {
            case 0: {
                InternalService s = service;
                if (granted) {
                    int i = InternalService.flag;
                    s.startProjection(null);
                    return;
                } else {
                    // Cleared before the event below is built, so listeners receive recording =
                    // false.
                    s.recording = false;
                    String string = s.getString(R.string.cannot_start_the_recording);
                    z5.a_2.m(string, "getString(...)");
                    StorageUtils.showToast(0, s, string);
                    qa.d_2.b().e(new RecordingStateEvent(s.recording, s.stopping, s.internalAudio, this.micEnabled));
                    // The state event is always posted before the failure event.
                    qa.d_2.b().e(new RecordingFailedEvent());
                    return;
                }
            }
            default: {
                StorageUtils.logMessage("check = " + granted);
                if (granted) {
                    InternalService s = this.service;
                    // Only this case skips teardown. Every other case, including internal audio
                    // off, goes through teardown and still ends with a new started recorder.
                    if (s.internalAudio && s.saver == null) {
                        s.saver = new AudioRecorder();
                        AudioRecorder recorder = this.service.saver;
                        z5.a_2.i(recorder);
                        recorder.start();
                    } else {
                        // Shut down the previous recorder before creating a fresh one
                        AudioRecorder previous = s.saver;
                        if (previous != null) {
                            try {
                                if (previous.isRecording) {
                                    previous.stop();
                                }
                                Thread thread = previous.thread;
                                if (thread != null) {
                                    // Wait for the recording thread to end before release, so
                                    // release never runs while that thread still uses the
                                    // recorder.
                                    thread.join();
                                }
                                previous.release();
                                try {
                                    ParcelFileDescriptor parcelFileDescriptor = previous.fileDescriptor;
                                    if (parcelFileDescriptor != null) {
                                        parcelFileDescriptor.close();
                                    }
                                } catch (IOException e) {
                                    Log.e("tagss", "Error closing ParcelFileDescriptor", e);
                                }
                            } catch (Exception ignored) {
                            }
                        }
                        InternalService service2 = this.service;
                        service2.saver = null;
                        service2.saver = new AudioRecorder();
                        AudioRecorder recorder = this.service.saver;
                        z5.a_2.i(recorder);
                        recorder.start();
                    }
                    // The recorder is already started when projection begins.
                    this.service.startProjection(ProjectionMode.WITH_AUDIO);
                    return;
                } else {
                    InternalService s = this.service;
                    s.recording = false;
                    String string = s.getString(R.string.cannot_start_the_recording);
                    z5.a_2.m(string, "getString(...)");
                    StorageUtils.showToast(0, s, string);
                    InternalService current = this.service;
                    qa.d_2.b().e(new RecordingStateEvent(current.recording, current.stopping, current.internalAudio, this.micEnabled));
                    qa.d_2.b().e(new RecordingFailedEvent());
                    return;
                }
            }
        }
    }

    @Override
    public final Object invoke(Object value) {
        o9.h_2 unit = o9.h_2.a;
        switch (mode) {
            case 0:
                // The value is unboxed, so a null result throws NullPointerException.
                onResult((Boolean) value);
                return unit;
            default:
                onResult((Boolean) value);
                return unit;
        }
    }
}
