package app.floating;

import kotlin.jvm.internal.Intrinsics;

import android.media.MediaScannerConnection;
import android.net.Uri;

import app.storage.StorageUtils;

import com.qualedex.screen.internal.audio.recorder.R;
import com.qualedex.screen.internal.audio.recorder.service.InternalService;

import java.util.Arrays;


/**
 * Shows the success toast once a media scan finishes.
 */
public final class ScanCompletionListener implements MediaScannerConnection.OnScanCompletedListener {
    public final InternalService service;

    public ScanCompletionListener(InternalService internalService) {
        this.service = internalService;
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        InternalService internalService = this.service;
        Intrinsics.checkNotNullParameter(internalService, "this$0");
        // The toast names the scanned path, not the service's outputPath
        // as it is when the callback runs, which may differ from the file that was scanned.
        String scannedPath = path;
        String string = internalService.getString(R.string.record_successful);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        // Exactly one format argument is supplied. If the record_successful string has more than
        // one placeholder, String.format throws MissingFormatArgumentException.
        String format = String.format(string, Arrays.copyOf(new Object[]{scannedPath}, 1));
        Intrinsics.checkNotNullExpressionValue(format, "format(...)");
        StorageUtils.showToast(1, internalService, format);
    }
}
