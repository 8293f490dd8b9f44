/*
 * Ends a VideoPlayerActivity when its MediaPlayer finishes playback, returning RESULT_OK with an
 * empty Intent.
 */
package app.ui.actions;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;

import com.qualedex.screen.internal.audio.recorder.VideoPlayerActivity;

public final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    public final int mode;
    public final VideoPlayerActivity activity;

    public VideoCompletionListener(final VideoPlayerActivity videoPlayerActivity, final int mode) {
        this.mode = mode;
        this.activity = videoPlayerActivity;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Both branches do the same, so mode does not change the outcome; the result is set before
        // finish so the caller receives it.
        switch (this.mode) {
            case 0 -> {
                this.activity.setResult(Activity.RESULT_OK, new Intent());
                this.activity.finish();
            }

            default -> {
                this.activity.setResult(Activity.RESULT_OK, new Intent());
                this.activity.finish();
            }
        }
    }
}
