/*
 * Reacts to the yes/no answer from a permission or consent request on behalf of InternalService.
 * If the answer is yes, it starts screen projection, first starting a fresh AudioRecorder when
 * mode is not 0. If the answer is no, both modes do the same thing: clear the recording flag, show
 * a failure toast, and post a StatusEvent followed by a RecordingFailedEvent on the default
 * EventBus so listeners can update.
 */
package app.floating;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import org.greenrobot.eventbus.EventBus;
import kotlin.Unit;

import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.qualedex.screen.internal.audio.recorder.R;
import com.qualedex.screen.internal.audio.recorder.service.InternalService;

import java.io.IOException;

import app.capture.ProjectionState;
import app.storage.RecordingFailedEvent;
import app.storage.StatusEvent;
import app.storage.StorageUtils;
import app.ui.actions.AudioRecorder;

/**
 * Handles a yes/no permission result, and mode picks the flow. Mode 0 starts projection with no
 * mode; any other value first replaces the audio recorder, then starts projection with the cached consent.
 */
public final class ResultCallback extends Lambda<Unit> implements Function1<Boolean, Unit> {
    /**
     * Only zero versus nonzero matters; any nonzero value takes the default branch.
     */
    public final int mode;
    public final InternalService service;
    /**
     * Used only as the last field of the StatusEvent posted on denial.
     */
    public final boolean recordVideo;

    public ResultCallback(InternalService service, boolean recordVideo, int mode) {
        super(1);
        this.mode = mode;
        this.service = service;
        this.recordVideo = recordVideo;
    }

    public final void onResult(boolean granted) {
        switch (mode) {
            case 0: {
                InternalService service = this.service;
                if (granted) {
                    // Mode 0 passes no intent to startProjection, unlike the default branch.
                    service.startProjection(null);
                    return;
                } else {
                    // The recording flag is cleared before the StatusEvent reads it, so listeners
                    // see a stopped state.
                    service.recording = false;
                    String string = service.getString(R.string.cannot_start_the_recording);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    StorageUtils.showToast(0, service, string);
                    EventBus.getDefault().post(new StatusEvent(service.recording, service.stopping, service.internalAudio, this.recordVideo));
                    EventBus.getDefault().post(new RecordingFailedEvent());
                    return;
                }
            }
            default: {
                StorageUtils.logMessage("check = " + granted);
                if (granted) {
                    InternalService service = this.service;
                    // The else branch runs whenever internal audio is off or a recorder already
                    // exists, so a new recorder is started in both cases.
                    if (service.internalAudio && service.saver == null) {
                        service.saver = new AudioRecorder();
                        AudioRecorder recorder = this.service.saver;
                        Intrinsics.checkNotNull(recorder);
                        recorder.start();
                    } else {
                        // Shut down the previous recorder before creating a fresh one
                        AudioRecorder previous = service.saver;
                        if (previous != null) {
                            try {
                                // stop is called only while the recorder is still recording.
                                if (previous.isRecording) {
                                    previous.stop();
                                }
                                Thread thread = previous.thread;
                                if (thread != null) {
                                    // Waits for the recorder's worker thread to finish before its
                                    // resources are released.
                                    thread.join();
                                }
                                previous.release();
                                try {
                                    ParcelFileDescriptor parcelFileDescriptor = previous.fileDescriptor;
                                    if (parcelFileDescriptor != null) {
                                        parcelFileDescriptor.close();
                                    }
                                } catch (IOException e) {
                                    // A close failure is logged and does not stop the rest of the
                                    // teardown.
                                    Log.e("tagss", "Error closing ParcelFileDescriptor", e);
                                }
                            } catch (Exception ignored) {
                            }
                        }
                        InternalService current = this.service;
                        // Dropping the old reference first means that, if the constructor throws,
                        // no stale recorder is left behind.
                        current.saver = null;
                        current.saver = new AudioRecorder();
                        AudioRecorder recorder = this.service.saver;
                        Intrinsics.checkNotNull(recorder);
                        recorder.start();
                    }
                    // Starts projection with the consent intent cached in ProjectionState.
                    this.service.startProjection(ProjectionState.projectionIntent);
                    return;
                } else {
                    // Same denial handling as mode 0.
                    InternalService service = this.service;
                    service.recording = false;
                    String string = service.getString(R.string.cannot_start_the_recording);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    StorageUtils.showToast(0, service, string);
                    InternalService current = this.service;
                    EventBus.getDefault().post(new StatusEvent(current.recording, current.stopping, current.internalAudio, this.recordVideo));
                    EventBus.getDefault().post(new RecordingFailedEvent());
                    return;
                }
            }
        }
    }

    @Override
    public final Unit invoke(Boolean value) {
        Unit unit = Unit.INSTANCE;
        switch (mode) {
            case 0:
                onResult(value);
                return unit;
            default:
                onResult(value);
                return unit;
        }
    }
}
