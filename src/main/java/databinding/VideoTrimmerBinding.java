/*
 * Holds the trimmer screen's views in final fields set once by the constructor, which stores each
 * argument as given with no checks.
 */
package databinding;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.ContentLoadingProgressBar;

import com.qualedex.screen.internal.audio.recorder.ui.view.videotrimmer.VideoTrimmerView;

/**
 * View binding of layout activity_video_trimmer. VideoTrimmerActivity looks the views up and
 * passes them in.
 */
public final class VideoTrimmerBinding {
    public final RelativeLayout root;
    public final RelativeLayout adView;
    public final RelativeLayout adView2;
    public final ContentLoadingProgressBar progressBar;
    public final CardView cvProcessingVideos;
    public final VideoTrimmerView videoTrimmer;
    public final RelativeLayout rlLoading;
    public final TextView tvLoading;

    /**
     * root, adView and adView2 are adjacent RelativeLayout parameters, so swapping them compiles
     * yet binds the wrong views; rlLoading is a fourth RelativeLayout further on.
     */
    public VideoTrimmerBinding(RelativeLayout root, RelativeLayout adView, RelativeLayout adView2,
            ContentLoadingProgressBar progressBar, CardView cvProcessingVideos, VideoTrimmerView videoTrimmer,
            RelativeLayout rlLoading, TextView tvLoading) {
        this.root = root;
        this.adView = adView;
        this.adView2 = adView2;
        this.progressBar = progressBar;
        this.cvProcessingVideos = cvProcessingVideos;
        this.videoTrimmer = videoTrimmer;
        this.rlLoading = rlLoading;
        this.tvLoading = tvLoading;
    }
}
