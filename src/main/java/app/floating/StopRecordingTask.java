/*
 * A no-argument function that ends the service's recording in one of two ways, chosen by type.
 * Type 0 stops the MediaRecorder and the internal-audio saver, releases the virtual display, then
 * removes the temporary files and rows through a DeleteTempFiles coroutine on the IO dispatcher
 * and posts status and completion events. Any other type stops the saver and, when needed, the
 * recorder, then saves the result: from API 29 through showProcessingAndSave, and on earlier
 * versions through a media scan and a notification. A failed save shows an error toast and also
 * launches DeleteTempFiles. The type branches read and clear shared service fields (mediaRecorder,
 * saver, stopping, recording, virtualDisplay, outputDescriptor), and the final teardown runs only
 * while stopping is set and no merge is pending.
 */
package app.floating;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.Dispatchers;

import org.greenrobot.eventbus.EventBus;
import kotlin.Unit;
import kotlinx.coroutines.BuildersKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;

import android.content.Context;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.widget.TextView;

import com.qualedex.screen.internal.audio.recorder.R;
import com.qualedex.screen.internal.audio.recorder.service.InternalService;

import app.settings.AppHelpers;
import app.storage.RecordingCompletedEvent;
import app.storage.RecordingStatusEvent;
import app.storage.StorageUtils;
import app.ui.actions.AudioRecorder;
import utils.AppUtils;

public final class StopRecordingTask extends Lambda<Unit> implements Function0<Unit> {

    public final InternalService service;

    public final int type;

    /**
     * A type of 0 discards the recording; every other value saves it.
     */
    public StopRecordingTask(InternalService service, int type) {
        super(0);
        this.type = type;
        this.service = service;
    }

    public final void stopRecording() {
        try {
            switch (type){
                case 0:{
                    final InternalService service = this.service;
                    try {
                        MediaRecorder recorder = service.mediaRecorder;
                        if (recorder != null) {
                            try {
                                // A failing stop is ignored so that reset and release still run.
                                recorder.stop();
                            } catch (Exception unused) {
                            }
                            recorder.reset();
                            recorder.release();
                        }
                    } catch (Exception unused) {
                    }
                    service.mediaRecorder = null;
                    // This branch clears stopping but leaves recording as it is.
                    service.stopping = false;

                    if (service.internalAudio) {
                        try {
                            AudioRecorder saver = service.saver;
                            if (saver != null) {
                                saver.stop();
                                service.saver = null;
                            }
                        } catch (Exception e) {
                            // The saver is dropped even when stop fails, and the displayed
                            // duration text is logged with the error.
                            service.saver = null;
                            TextView textView = service.tvFloating;
                            AppUtils.logEvent("record_duration", textView.getText().toString(), service);
                            AppUtils.logException(service, e);
                        }
                    }
                    VirtualDisplay display = service.virtualDisplay;
                    if (display != null) {
                        display.release();
                    }
                    // Launched without waiting, with a null parent continuation; the caller
                    // continues while the files are deleted on the IO dispatcher.
                    BuildersKt.launch(AppHelpers.coroutineScopeOf(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DeleteTempFiles(service, null));
                    service.postStatusEvents();
                    EventBus.getDefault().post(new RecordingCompletedEvent());
                    break;
                }
                default:{
                    final InternalService service = this.service;
                    boolean merging = false;
                    if (service.internalAudio) {
                        try {
                            AudioRecorder saver = service.saver;
                            if (saver != null) {
                                saver.stop();
                                service.saver = null;
                            }
                        } catch (Exception e) {
                            TextView textView = service.tvFloating;
                            AppUtils.logEvent("record_duration", textView.getText().toString(), service);
                            AppUtils.logException(service, e);
                        }
                    }
                    try {
                        // When only internal audio is recorded, there is no screen recording to
                        // stop here.
                        if (service.recordVideo || !service.internalAudio) {
                            MediaRecorder recorder = service.mediaRecorder;
                            if (recorder != null) {
                                // An exception from stop is not ignored here; it jumps to the
                                // save-failure path below.
                                recorder.stop();
                                recorder.reset();
                                recorder.release();
                            }
                            service.mediaRecorder = null;
                        }
                        if (StorageUtils.isApi29OrLater()) {
                            InternalService.showProcessingAndSave(service, service.internalAudioUri,  service.recorderUri, service.mergedUri);
                            // A merge ends the stop itself when it is done (ItemBinder kind 0).
                            merging = service.recordVideo && service.internalAudio;
                        } else {
                            Context applicationContext = service.getApplicationContext();
                            // Before API 29 the file at outputPath is registered by scanning it
                            // with its MIME type, and ScanCompletionListener receives the result.
                            MediaScannerConnection.scanFile(applicationContext, new String[]{service.outputPath}, new String[]{StorageUtils.getMimeType(service.outputPath)}, new ScanCompletionListener(service));
                            service.showNotification(service.outputPath, service.recordVideo, false);
                        }
                    } catch (Exception e) {
                        TextView textView = service.tvFloating;
                        AppUtils.logEvent("record_duration", textView.getText().toString(), service);

                        MediaRecorder recorder = service.mediaRecorder;
                        if (recorder != null) {
                            recorder.release();
                        }
                        service.mediaRecorder = null;
                        service.releaseAd();
                        String string = service.getString(R.string.error_cannot_save_recording);
                        StorageUtils.showToast(0, service, string);

                        BuildersKt.launch(AppHelpers.coroutineScopeOf(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DeleteTempFiles(service, null));
                        AppUtils.logException(service, e);
                    }

                    // The output descriptor is closed on success and on failure alike.
                    ParcelFileDescriptor outputDescriptor = service.outputDescriptor;
                    if (outputDescriptor != null) {
                        outputDescriptor.close();
                    }

                    // The final teardown runs only while the service is flagged as stopping and no
                    // merge runs, and it clears both that flag and recording.
                    if (service.stopping && !merging) {
                        service.recording = false;
                        service.stopping = false;
                        VirtualDisplay display = service.virtualDisplay;
                        if (display != null) {
                            display.release();
                        }
                        service.postStatusEvents();
                        // RecordingStatusEvent is posted 750 ms after the status events, on the
                        // main looper.
                        new Handler(Looper.getMainLooper()).postDelayed(() -> EventBus.getDefault().post(new RecordingStatusEvent()), 750);
                        // The FloatingViewUpdater of kind 6 runs on the main thread.
                        new Handler(Looper.getMainLooper()).post(new FloatingViewUpdater(service, 6));
                    }
                }
            }
        } catch (Throwable thrown) {
            // Exceptions thrown during teardown, such as from close, reach the caller unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final Unit invoke() {
        Unit unit = Unit.INSTANCE;
        // Both branches call stopRecording the same way; that method does its own dispatch on
        // type.
        switch (type){
            case 0:{
                stopRecording();
                return unit;
            }
            default:{
                stopRecording();
                return unit;
            }
        }
    }

    /**
     * Erasure turns the cast to T into a no-op, so the original Throwable is thrown unchanged.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
