package app.ui.actions;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

    public final VideoTrimmerActivity activity;

    public VideoTrimmerLoadRunnable(VideoTrimmerActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Runnable.run cannot declare IOException. An IOException from opening or closing the file
        // descriptor is therefore rethrown unchecked below.
        try {
            ParcelFileDescriptor openFileDescriptor;
            switch (action) {

                case 0:
                {
                    // restores the UI after processing and shows the result
                    VideoTrimmerActivity videoTrimmerActivity = activity;
                    Intrinsics.checkNotNullParameter(videoTrimmerActivity, "this$0");
                    AdManager adManager = videoTrimmerActivity.bannerManager;
                    if (adManager == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("bannerManager");
                        throw null;
                    }
                    // Ads resume here, undoing the pause made when processing started. The
                    // argument is derived from the stored LAST_BANNER_5_CLICK time, which is 0 if
                    // unset.
                    adManager.resumeAds(AdsHelper.isOlderThanTenMinutes(AdsHelper.getAdsPreferences(videoTrimmerActivity).getLong("LAST_BANNER_5_CLICK", 0L)));
                    VideoTrimmerBinding videoTrimmerBinding = videoTrimmerActivity.binding;
                    if (videoTrimmerBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    RelativeLayout adView = (RelativeLayout) videoTrimmerBinding.adView;
                    Intrinsics.checkNotNullExpressionValue(adView, "adView");
                    StorageUtils.showView(adView);
                    VideoTrimmerBinding videoTrimmerBinding2 = videoTrimmerActivity.binding;
                    if (videoTrimmerBinding2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    ContentLoadingProgressBar progressBar = (ContentLoadingProgressBar) videoTrimmerBinding2.progressBar;
                    // This is posted to the progress bar's queue rather than run directly, so it
                    // runs after the work already queued on that view's thread.
                    progressBar.hide();
                    VideoTrimmerBinding videoTrimmerBinding3 = videoTrimmerActivity.binding;
                    if (videoTrimmerBinding3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    RelativeLayout rlLoading = (RelativeLayout) videoTrimmerBinding3.rlLoading;
                    Intrinsics.checkNotNullExpressionValue(rlLoading, "rlLoading");
                    StorageUtils.hideView(rlLoading);
                    // Each view field is null-checked and skipped when absent; the other steps
                    // still run.
                    TextView textView = videoTrimmerActivity.cancelButton;
                    if (textView != null) {
                        textView.setText("CLOSE");
                    }
                    TextView textView2 = videoTrimmerActivity.shareButton;
                    if (textView2 != null) {
                        StorageUtils.showView(textView2);
                    }
                    TextView textView3 = videoTrimmerActivity.openWithButton;
                    if (textView3 != null) {
                        StorageUtils.showView(textView3);
                    }
                    View view = videoTrimmerActivity.convertButton;
                    if (view != null) {
                        view.setVisibility(4);
                    }
                    View view2 = videoTrimmerActivity.contentLayout;
                    if (view2 != null) {
                        view2.setVisibility(4);
                    }
                    TextView textView4 = videoTrimmerActivity.titleView;
                    if (textView4 != null) {
                        StorageUtils.showView(textView4);
                    }
                    VideoTrimmerBinding videoTrimmerBinding4 = videoTrimmerActivity.binding;
                    if (videoTrimmerBinding4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    ((VideoTrimmerView) videoTrimmerBinding4.videoTrimmer).setVideoInformationVisibility(false);
                    // The result is loaded into the player in one of three ways: from API 29 a
                    // content Uri; below that, a document entry Uri for paths under an SD card
                    // root; otherwise a plain parsed Uri.
                    if (StorageUtils.isApi29OrLater()) {
                        VideoTrimmerBinding videoTrimmerBinding5 = videoTrimmerActivity.binding;
                        if (videoTrimmerBinding5 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        VideoTrimmerView videoTrimmerView = (VideoTrimmerView) videoTrimmerBinding5.videoTrimmer;
                        String str2 = videoTrimmerActivity.outputPath;
                        Intrinsics.checkNotNull(str2);
                        Uri contentUri = StorageUtils.toContentUri(videoTrimmerActivity, str2);
                        openFileDescriptor = null;
                        videoTrimmerView.setVideoURI(contentUri);
                    } else {
                        String str3 = videoTrimmerActivity.outputPath;
                        Intrinsics.checkNotNull(str3);
                        if (StorageUtils.isUnderSdCardRoot(videoTrimmerActivity, str3)) {
                            String str4 = videoTrimmerActivity.outputPath;
                            Intrinsics.checkNotNull(str4);
                            DocumentFile findDocumentFile = StorageUtils.getSafDocumentFile(videoTrimmerActivity, StorageUtils.getRootFolderPath(str4));
                            DocumentFile findEntry;
                            if (findDocumentFile != null) {
                                String segmentPath = videoTrimmerActivity.outputPath;
                                Intrinsics.checkNotNull(segmentPath);
                                findEntry = findDocumentFile.findFile(StorageUtils.getRelativeSegment(segmentPath));
                            } else {
                                findEntry = null;
                            }
                            ContentResolver contentResolver = videoTrimmerActivity.getContentResolver();
                            Intrinsics.checkNotNull(findEntry);
                            // This descriptor is held only until after setVideoURI and is closed
                            // before finish. The other branches leave it null.
                            openFileDescriptor = contentResolver.openFileDescriptor(findEntry.getUri(), "r");
                            Intrinsics.checkNotNull(openFileDescriptor);
                            VideoTrimmerBinding videoTrimmerBinding6 = videoTrimmerActivity.binding;
                            if (videoTrimmerBinding6 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                throw null;
                            }
                            ((VideoTrimmerView) videoTrimmerBinding6.videoTrimmer).setVideoURI(findEntry.getUri());
                        } else {
                            VideoTrimmerBinding videoTrimmerBinding7 = videoTrimmerActivity.binding;
                            if (videoTrimmerBinding7 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                throw null;
                            }
                            VideoTrimmerView videoTrimmerView2 = (VideoTrimmerView) videoTrimmerBinding7.videoTrimmer;
                            String str5 = videoTrimmerActivity.outputPath;
                            Intrinsics.checkNotNull(str5);
                            Uri parse = Uri.parse(str5);
                            Intrinsics.checkNotNullExpressionValue(parse, "parse(this)");
                            videoTrimmerView2.setVideoURI(parse);
                            openFileDescriptor = null;
                        }
                    }
                    if (openFileDescriptor != null) {
                        openFileDescriptor.close();
                    }
                    // The screen stays open on the result, for share, open with and close. An
                    // IOException above skips the toast.
                    StorageUtils.showToast(1, videoTrimmerActivity, "Finished");
                    break;
                }

                default:
                {
                    // reports a failure and finishes
                    VideoTrimmerActivity videoTrimmerActivity2 = activity;
                    Intrinsics.checkNotNullParameter(videoTrimmerActivity2, "this$0");
                    // The error toast is shown first. Then share, open and title are shown and
                    // convert and content are hidden, the same as on success.
                    StorageUtils.showToast(1, videoTrimmerActivity2, "An error occured, please try again or use other video");
                    TextView textView5 = videoTrimmerActivity2.shareButton;
                    if (textView5 != null) {
                        StorageUtils.showView(textView5);
                    }
                    TextView textView6 = videoTrimmerActivity2.openWithButton;
                    if (textView6 != null) {
                        StorageUtils.showView(textView6);
                    }
                    View view3 = videoTrimmerActivity2.convertButton;
                    if (view3 != null) {
                        view3.setVisibility(4);
                    }
                    View view4 = videoTrimmerActivity2.contentLayout;
                    if (view4 != null) {
                        view4.setVisibility(4);
                    }
                    TextView textView7 = videoTrimmerActivity2.titleView;
                    if (textView7 != null) {
                        StorageUtils.showView(textView7);
                    }
                    videoTrimmerActivity2.finish();
                    break;
                }
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    // rethrows a checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so no ClassCastException occurs. The caller infers T
        // as RuntimeException, which frees it from declaring IOException.
        throw (T) thrown;
    }
}
