/*
 * Reacts to the end of playback for two kinds of owner, chosen by kind. Kind 0 treats the owner as
 * an AudioFragment and sets its player controls to a finished state before showing an interstitial
 * ad. Any other kind treats the owner as a VideoTrimmerView and rewinds to the trim start. The
 * owner is cast without a check, so the kind given to the constructor must match the owner's real
 * type, or onCompletion throws ClassCastException.
 */
package app.recorder.ui;

import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ads.AdsHelper;
import com.qualedex.screen.internal.audio.recorder.ui.fragment.AudioFragment;
import com.qualedex.screen.internal.audio.recorder.ui.view.videotrimmer.VideoTrimmerView;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final int kind;
    public final ViewGroup owner;

    public PlaybackCompletionListener(int kind, ViewGroup owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        switch (this.kind) {
            case 0:
                AudioFragment audioFragment = (AudioFragment) this.owner;
                audioFragment.timer.cancel();
                TextView timeView = audioFragment.timeView;
                if (timeView != null) {
                    TextView durationText = audioFragment.durationText;
                    // The elapsed-time label takes the total-duration text so it reads as fully
                    // played. If durationText is absent, the label gets null, which shows as
                    // empty.
                    timeView.setText(durationText != null ? durationText.getText() : null);
                }
                ImageView playButton = audioFragment.playButton;
                if (playButton != null) {
                    playButton.setImageDrawable(audioFragment.getPlayIcon(false));
                }
                ProgressBar progressBar = audioFragment.progressBar;
                if (progressBar != null) {
                    // Filling the bar to its maximum marks playback as complete whatever the last
                    // progress value was.
                    progressBar.setProgress(progressBar.getMax());
                }
                AdsHelper.showInterstitial(audioFragment.getContext());
                return;
            default:
                VideoTrimmerView videoTrimmerView = (VideoTrimmerView) this.owner;
                // The cast narrows startPosition to the int that seekTo takes. Seeking back and
                // showing playView leaves the clip ready to replay from the trim start.
                videoTrimmerView.videoView.seekTo((int) videoTrimmerView.startPosition);
                videoTrimmerView.playView.setVisibility(View.VISIBLE);
                return;
        }
    }
}
