package app.floating;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.qualedex.screen.internal.audio.recorder.service.InternalService;

import org.greenrobot.eventbus.EventBus;

import app.storage.ProgressEvent;
import app.storage.RecordingStatusEvent;
import app.storage.StorageUtils;
import app.storage.VideoPathEvent;
import utils.AppUtils;

/**
 * The result of MergeAudioVideo: on success the merged recording is announced (VideoPathEvent), on
 * failure an error toast and the recording is cancelled.
 */
public final class MergeResultCallback {
    public final InternalService service;
    public final Uri outputUri;

    public MergeResultCallback(InternalService service, Uri outputUri) {
        this.service = service;
        this.outputUri = outputUri;
    }

    public final void f(Boolean success, Exception error) {
        // Sent on both success and failure: the merge is over.
        EventBus.getDefault().post(new ProgressEvent(100L, false));
        if (success) {
            ParcelFileDescriptor descriptor = service.outputDescriptor;
            if (descriptor != null) {
                try {
                    descriptor.close();
                } catch (java.io.IOException e) {
                    throw sneakyThrow(e);
                }
            }
            EventBus.getDefault().post(new VideoPathEvent(outputUri.toString()));
            // The stop's teardown, which waited for the merge.
            EventBus.getDefault().post(new RecordingStatusEvent());
        } else {
            AppUtils.logCount(service.elapsedSeconds, service, "duration");
            AppUtils.logException(service, error == null ? new Exception("Convert error") : error);
            StorageUtils.showErrorToast(service, "Cannot save the recording");
            service.cancelRecording();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
