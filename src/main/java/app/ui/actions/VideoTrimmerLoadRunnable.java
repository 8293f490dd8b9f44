/*
 * Applies the outcome of a trimming run to the video trimmer screen, chosen by the integer given
 * at construction. The success path undoes the busy state by resuming banner ads, showing the ad
 * view and hiding the progress bar and loading overlay. It then turns the screen into a result
 * view and loads the output video into the trimmer view. How the output is addressed depends on
 * the API level and on where outputPath lies: a content Uri on API 29 and later, a Storage Access
 * Framework document for paths under the SD card root, or a Uri parsed from the path otherwise.
 * The failure path shows an error toast, sets the result controls and finishes the activity.
 */
package app.ui.actions;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.ContentLoadingProgressBar;

import com.qualedex.screen.internal.audio.recorder.VideoTrimmerActivity;
import com.qualedex.screen.internal.audio.recorder.ui.view.videotrimmer.VideoTrimmerView;

import ads.AdManager;
import androidx.documentfile.provider.DocumentFile;
import databinding.VideoTrimmerBinding;
import app.storage.StorageUtils;
import ads.AdsHelper;
import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;

/**
 * Finishing steps of the video trimmer; {@link #action} selects success or failure.
 */
public final class VideoTrimmerLoadRunnable implements Runnable {

    /**
     * 0 runs the success path, which shows the result, and any other value the failure path,
     * which finishes the activity.
     */
    public final int action;

    /**
     * Activity whose binding, buttons and outputPath both paths read and update. The runnable
     * keeps no other state.
     */
    public final VideoTrimmerActivity activity;

    public VideoTrimmerLoadRunnable(VideoTrimmerActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The try covers the whole switch so that an IOException from opening or closing the SAF
        // descriptor can be rethrown unchecked through sneakyThrow, which lets run() keep the
        // plain Runnable signature.
        try {
            // Declared outside the switch so the success path can close it after any loading
            // branch. Branches that open no descriptor leave it null.
            ParcelFileDescriptor openFileDescriptor;
            switch (action) {

                case 0:
                {
                    // restores the UI after processing and shows the result
                    VideoTrimmerActivity trimmerActivity = activity;
                    Intrinsics.checkNotNullParameter(trimmerActivity, "this$0");
                    AdManager adManager = trimmerActivity.bannerManager;
                    if (adManager == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("bannerManager");
                        throw null;
                    }
                    // Ads resume with the flag that AdsHelper.isOlderThanTenMinutes returns for
                    // the stored LAST_BANNER_5_CLICK time. A missing key reads as 0L.
                    adManager.resumeAds(AdsHelper.isOlderThanTenMinutes(AdsHelper.getAdsPreferences(trimmerActivity).getLong("LAST_BANNER_5_CLICK", 0L)));
                    VideoTrimmerBinding adBinding = trimmerActivity.binding;
                    if (adBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    RelativeLayout adView = (RelativeLayout) adBinding.adView;
                    Intrinsics.checkNotNullExpressionValue(adView, "adView");
                    StorageUtils.showView(adView);
                    VideoTrimmerBinding progressBinding = trimmerActivity.binding;
                    if (progressBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    ContentLoadingProgressBar progressBar = (ContentLoadingProgressBar) progressBinding.progressBar;
                    progressBar.hide();
                    VideoTrimmerBinding loadingBinding = trimmerActivity.binding;
                    if (loadingBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    RelativeLayout rlLoading = (RelativeLayout) loadingBinding.rlLoading;
                    Intrinsics.checkNotNullExpressionValue(rlLoading, "rlLoading");
                    StorageUtils.hideView(rlLoading);
                    // Each result control is a nullable activity field and is checked on its own.
                    // The cancel button becomes CLOSE, share and open-with appear, and the convert
                    // button and content layout become INVISIBLE.
                    TextView cancelButton = trimmerActivity.cancelButton;
                    if (cancelButton != null) {
                        cancelButton.setText("CLOSE");
                    }
                    TextView shareButton = trimmerActivity.shareButton;
                    if (shareButton != null) {
                        StorageUtils.showView(shareButton);
                    }
                    TextView openWithButton = trimmerActivity.openWithButton;
                    if (openWithButton != null) {
                        StorageUtils.showView(openWithButton);
                    }
                    View convertButton = trimmerActivity.convertButton;
                    if (convertButton != null) {
                        convertButton.setVisibility(View.INVISIBLE);
                    }
                    View contentLayout = trimmerActivity.contentLayout;
                    if (contentLayout != null) {
                        contentLayout.setVisibility(View.INVISIBLE);
                    }
                    TextView titleView = trimmerActivity.titleView;
                    if (titleView != null) {
                        StorageUtils.showView(titleView);
                    }
                    VideoTrimmerBinding infoBinding = trimmerActivity.binding;
                    if (infoBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // Turns off the trimmer's video information before the output is loaded into
                    // it.
                    infoBinding.videoTrimmer.setVideoInformationVisibility(false);
                    // On API 29 and later the output is always addressed through the content Uri
                    // from StorageUtils, and no file descriptor is opened.
                    if (StorageUtils.isApi29OrLater()) {
                        VideoTrimmerBinding playerBinding = trimmerActivity.binding;
                        if (playerBinding == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        VideoTrimmerView trimmerView = (VideoTrimmerView) playerBinding.videoTrimmer;
                        String outputPath = trimmerActivity.outputPath;
                        Intrinsics.checkNotNull(outputPath);
                        Uri contentUri = StorageUtils.toContentUri(trimmerActivity, outputPath);
                        openFileDescriptor = null;
                        trimmerView.setVideoURI(contentUri);
                    } else {
                        String outputPath = trimmerActivity.outputPath;
                        Intrinsics.checkNotNull(outputPath);
                        // Below API 29, a path under the SD card root is reached through its SAF
                        // tree: the root folder's DocumentFile is looked up, then the relative
                        // segment is found inside it. A missing root or file leaves outputDocument
                        // null, and checkNotNull then throws NullPointerException.
                        if (StorageUtils.isUnderSdCardRoot(trimmerActivity, outputPath)) {
                            String documentPath = trimmerActivity.outputPath;
                            Intrinsics.checkNotNull(documentPath);
                            DocumentFile rootDocument = StorageUtils.getSafDocumentFile(trimmerActivity, StorageUtils.getRootFolderPath(documentPath));
                            DocumentFile outputDocument;
                            if (rootDocument != null) {
                                String segmentPath = trimmerActivity.outputPath;
                                Intrinsics.checkNotNull(segmentPath);
                                outputDocument = rootDocument.findFile(StorageUtils.getRelativeSegment(segmentPath));
                            } else {
                                outputDocument = null;
                            }
                            ContentResolver contentResolver = trimmerActivity.getContentResolver();
                            Intrinsics.checkNotNull(outputDocument);
                            // Opens the document read-only before the player is given the same
                            // document Uri. An IOException from the open goes out through
                            // sneakyThrow, skipping the rest of the success path.
                            openFileDescriptor = contentResolver.openFileDescriptor(outputDocument.getUri(), "r");
                            Intrinsics.checkNotNull(openFileDescriptor);
                            VideoTrimmerBinding playerBinding = trimmerActivity.binding;
                            if (playerBinding == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                throw null;
                            }
                            playerBinding.videoTrimmer.setVideoURI(outputDocument.getUri());
                        } else {
                            VideoTrimmerBinding playerBinding = trimmerActivity.binding;
                            if (playerBinding == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                throw null;
                            }
                            VideoTrimmerView trimmerView = (VideoTrimmerView) playerBinding.videoTrimmer;
                            String filePath = trimmerActivity.outputPath;
                            Intrinsics.checkNotNull(filePath);
                            // Any other path is parsed directly. A plain path such as
                            // /sdcard/out.mp4 yields a Uri whose path is that string and whose
                            // scheme is null.
                            Uri outputUri = Uri.parse(filePath);
                            Intrinsics.checkNotNullExpressionValue(outputUri, "parse(this)");
                            trimmerView.setVideoURI(outputUri);
                            openFileDescriptor = null;
                        }
                    }
                    // Only the SAF branch can leave a descriptor to close here.
                    if (openFileDescriptor != null) {
                        openFileDescriptor.close();
                    }
                    // The screen stays open on the result, for share, open with and close. An
                    // IOException above skips the toast.
                    StorageUtils.showToast(Toast.LENGTH_LONG, trimmerActivity, "Finished");
                    break;
                }

                default:
                {
                    // reports a failure and finishes
                    VideoTrimmerActivity trimmerActivity = activity;
                    Intrinsics.checkNotNullParameter(trimmerActivity, "this$0");
                    // The error toast is shown first. The result controls are then set as on
                    // success, apart from the cancel label.
                    StorageUtils.showToast(Toast.LENGTH_LONG, trimmerActivity, "An error occured, please try again or use other video");
                    TextView shareButton = trimmerActivity.shareButton;
                    if (shareButton != null) {
                        StorageUtils.showView(shareButton);
                    }
                    TextView openWithButton = trimmerActivity.openWithButton;
                    if (openWithButton != null) {
                        StorageUtils.showView(openWithButton);
                    }
                    View convertButton = trimmerActivity.convertButton;
                    if (convertButton != null) {
                        convertButton.setVisibility(View.INVISIBLE);
                    }
                    View contentLayout = trimmerActivity.contentLayout;
                    if (contentLayout != null) {
                        contentLayout.setVisibility(View.INVISIBLE);
                    }
                    TextView titleView = trimmerActivity.titleView;
                    if (titleView != null) {
                        StorageUtils.showView(titleView);
                    }
                    // finish() ends the activity once the views are updated. The toast is shown by
                    // the system and remains visible after the activity closes.
                    trimmerActivity.finish();
                    break;
                }
            }
        } catch (IOException e) {
            // The return type of sneakyThrow allows this to be written as a throw statement, but
            // the call itself already throws the original IOException without wrapping it.
            throw sneakyThrow(e);
        }
    }

    // rethrows a checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original exception object
        // propagates with its own type and stack trace.
        throw (T) thrown;
    }
}
