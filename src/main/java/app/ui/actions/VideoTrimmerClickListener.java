/*
 * Handles three actions on the video trimmer screen, chosen by the integer given at construction:
 * sharing the output video, opening it in another app, and starting the processing. Sharing and
 * opening both turn the activity's outputPath into a content Uri through StorageUtils, so
 * outputPath must be non-null before either runs. The processing branch puts the screen into a
 * busy state and hands the work to a MultiTask run off the main thread. The success path in
 * VideoTrimmerLoadRunnable reverses these same view and ad changes.
 */
package app.ui.actions;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;


import com.qualedex.screen.internal.audio.recorder.VideoTrimmerActivity;

import androidx.core.app.ShareCompat;

import databinding.VideoTrimmerBinding;
import ads.AdManager;
import app.media.MultiTask;
import app.storage.StorageUtils;
import kotlin.jvm.internal.Intrinsics;

/**
 * Click handlers for the video trimmer screen; {@link #action} selects the handled view.
 */
public final class VideoTrimmerClickListener implements View.OnClickListener {

    /**
     * The value 0 shares, 1 opens with another app, and any other value starts processing.
     */
    public final int action;

    public final VideoTrimmerActivity activity;

    public VideoTrimmerClickListener(VideoTrimmerActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {

            case 0:
            {
                // shows the share chooser for the video
                int i = VideoTrimmerActivity.DEFAULT_INT;
                VideoTrimmerActivity trimmerActivity = activity;
                Intrinsics.checkNotNullParameter(trimmerActivity, "this$0");
                ShareCompat.IntentBuilder shareIntentBuilder = new ShareCompat.IntentBuilder(trimmerActivity);
                String outputPath = trimmerActivity.outputPath;
                // A null outputPath throws NullPointerException here, so nothing is shared.
                Intrinsics.checkNotNull(outputPath);
                Uri uri = StorageUtils.toContentUri(trimmerActivity, outputPath);
                shareIntentBuilder.setSubject(null);
                // The video is attached as a stream, and the builder's intent is given the
                // video/mp4 type before the chooser titled "Share video…" is started.
                shareIntentBuilder.addStream(uri);
                Intent intent = shareIntentBuilder.getIntent();
                intent.setType("video/mp4");
                shareIntentBuilder.setChooserTitle("Share video\u2026");
                shareIntentBuilder.startChooser();
                break;
            }

            case 1:
            {
                // opens the saved video
                int i2 = VideoTrimmerActivity.DEFAULT_INT;
                VideoTrimmerActivity trimmerActivity = activity;
                Intrinsics.checkNotNullParameter(trimmerActivity, "this$0");
                String outputPath = trimmerActivity.outputPath;
                Intrinsics.checkNotNull(outputPath);
                Uri uri = StorageUtils.toContentUri(trimmerActivity, outputPath);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setDataAndType(uri, "video/mp4");
                // On API 24 and later the viewing app is granted read access to the content Uri.
                // setFlags replaces any flags already on the intent.
                if (StorageUtils.isApi24OrLater()) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                // If no installed app can view video/mp4, ActivityNotFoundException is caught and
                // a short toast is shown instead.
                try {
                    trimmerActivity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    StorageUtils.showToast(Toast.LENGTH_SHORT, trimmerActivity, "No application can open the video");
                    return;
                }
                break;
            }

            default:
            {
                // shows the loading state and starts the background task
                int i3 = VideoTrimmerActivity.DEFAULT_INT;
                VideoTrimmerActivity trimmerActivity = activity;
                Intrinsics.checkNotNullParameter(trimmerActivity, "this$0");
                // Order of the busy state: the loading overlay is shown, banner ads are paused and
                // their view made INVISIBLE, and the progress bar is shown, all before the
                // background work is started.
                VideoTrimmerBinding loadingBinding = trimmerActivity.binding;
                if (loadingBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                RelativeLayout rlLoading = (RelativeLayout) loadingBinding.rlLoading;
                Intrinsics.checkNotNullExpressionValue(rlLoading, "rlLoading");
                StorageUtils.showView(rlLoading);
                AdManager adManager = trimmerActivity.bannerManager;
                if (adManager == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("bannerManager");
                    throw null;
                }
                adManager.pauseAds();
                VideoTrimmerBinding adBinding = trimmerActivity.binding;
                if (adBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                RelativeLayout adView = (RelativeLayout) adBinding.adView;
                Intrinsics.checkNotNullExpressionValue(adView, "adView");
                adView.setVisibility(View.INVISIBLE);
                VideoTrimmerBinding progressBinding = trimmerActivity.binding;
                if (progressBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                progressBinding.progressBar.show();
                // The work runs through StorageUtils.runOffMainThread, so onClick returns without
                // waiting for it.
                StorageUtils.runOffMainThread(new MultiTask(trimmerActivity, 4));
                break;
            }
        }
    }
}
