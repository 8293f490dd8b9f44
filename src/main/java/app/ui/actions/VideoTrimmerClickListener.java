package app.ui.actions;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.widget.ContentLoadingProgressBar;

import com.qualedex.screen.internal.audio.recorder.VideoTrimmerActivity;

import share.ShareIntentBuilder;
import trimmerbinding.VideoTrimmerBinding;
import ads.AdManager;
import app.media.MultiTask;
import app.storage.StorageUtils;
import z5.a_2;

/**
 * Click handlers for the video trimmer screen; {@link #action} selects the handled view.
 */
public final class VideoTrimmerClickListener implements View.OnClickListener {

    /**
     * 0 shares the video, 1 opens it, and any other value starts processing.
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
                int i = VideoTrimmerActivity.DEFAULT_VALUE;
                VideoTrimmerActivity videoTrimmerActivity = activity;
                a_2.n(videoTrimmerActivity, "this$0");
                ShareIntentBuilder shareIntentBuilder = new ShareIntentBuilder(1, videoTrimmerActivity);
                // The stored videoUri goes through toContentUri before sharing. Action 1 uses the
                // same conversion to open it.
                String str3 = videoTrimmerActivity.videoUri;
                a_2.i(str3);
                Uri uri = StorageUtils.toContentUri(videoTrimmerActivity, str3);
                shareIntentBuilder.subject = null;
                shareIntentBuilder.addStream(uri);
                Intent intent = (Intent) shareIntentBuilder.intent;
                intent.setType("video/mp4");
                shareIntentBuilder.chooserTitle = "Share video\u2026";
                shareIntentBuilder.startChooser();
                break;
            }

            case 1:
            {
                // opens the saved video
                int i2 = VideoTrimmerActivity.DEFAULT_VALUE;
                VideoTrimmerActivity videoTrimmerActivity2 = activity;
                a_2.n(videoTrimmerActivity2, "this$0");
                String str5 = videoTrimmerActivity2.videoUri;
                a_2.i(str5);
                Uri uri2 = StorageUtils.toContentUri(videoTrimmerActivity2, str5);
                Intent intent2 = new Intent("android.intent.action.VIEW", uri2);
                intent2.setDataAndType(uri2, "video/mp4");
                // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION. It lets the opening app read the
                // content Uri, and it is set only from API 24.
                if (StorageUtils.isApi24OrLater()) {
                    intent2.setFlags(1);
                }
                try {
                    videoTrimmerActivity2.startActivity(intent2);
                } catch (ActivityNotFoundException e) {
                    StorageUtils.showToast(0, videoTrimmerActivity2, "No application can open the video");
                    return;
                }
                break;
            }

            default:
            {
                // shows the loading state and starts the background task
                int i3 = VideoTrimmerActivity.DEFAULT_VALUE;
                VideoTrimmerActivity videoTrimmerActivity3 = activity;
                a_2.n(videoTrimmerActivity3, "this$0");
                VideoTrimmerBinding videoTrimmerBinding = videoTrimmerActivity3.binding;
                if (videoTrimmerBinding == null) {
                    a_2.P("binding");
                    throw null;
                }
                RelativeLayout rlLoading = (RelativeLayout) videoTrimmerBinding.rlLoading;
                a_2.m(rlLoading, "rlLoading");
                // Before the work starts, the loading view is shown, ads are paused and the ad
                // view is made invisible. VideoTrimmerLoadRunnable action 0 shows the ad view
                // again, resumes ads and hides the loading view.
                StorageUtils.showView(rlLoading);
                AdManager adManager = videoTrimmerActivity3.bannerManager;
                if (adManager == null) {
                    a_2.P("bannerManager");
                    throw null;
                }
                adManager.pauseAds();
                VideoTrimmerBinding videoTrimmerBinding2 = videoTrimmerActivity3.binding;
                if (videoTrimmerBinding2 == null) {
                    a_2.P("binding");
                    throw null;
                }
                RelativeLayout adView = (RelativeLayout) videoTrimmerBinding2.adView;
                a_2.m(adView, "adView");
                adView.setVisibility(4);
                VideoTrimmerBinding videoTrimmerBinding3 = videoTrimmerActivity3.binding;
                if (videoTrimmerBinding3 == null) {
                    a_2.P("binding");
                    throw null;
                }
                ((ContentLoadingProgressBar) videoTrimmerBinding3.progressBar).a();
                // The work runs off the main thread, so this click returns at once and the loading
                // view can draw.
                StorageUtils.runOffMainThread(new MultiTask(videoTrimmerActivity3, 4));
                break;
            }
        }
    }
}
