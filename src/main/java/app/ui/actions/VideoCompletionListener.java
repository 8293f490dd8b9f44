package app.ui.actions;

import android.content.Intent;
import android.media.MediaPlayer;

import com.qualedex.screen.internal.audio.recorder.VideoPlayerActivity;

/**
 * Both modes behave the same: on completion the activity returns RESULT_OK (-1) with an empty
 * intent and finishes.
 */
public final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    public final int mode;
    public final VideoPlayerActivity activity;

    public VideoCompletionListener(final VideoPlayerActivity videoPlayerActivity, final int mode) {
        this.mode = mode;
        this.activity = videoPlayerActivity;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        switch (this.mode) {
            case 0 -> {
                int initialState = VideoPlayerActivity.INITIAL_STATE;
                this.activity.setResult(-1, new Intent());
                this.activity.finish();
            }

            default -> {
                int initialState = VideoPlayerActivity.INITIAL_STATE;
                this.activity.setResult(-1, new Intent());
                this.activity.finish();
            }
        }
    }
}
