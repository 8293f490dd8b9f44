/*
 * Reacts to a player becoming prepared for two kinds of owner, chosen by kind. Kind 0 lets the
 * AudioFragment update itself through onPlayerPrepared and then starts playback. Other kinds pass
 * the prepared player to VideoTrimmerView.onVideoPrepared.
 */
package app.recorder.ui;

import android.media.MediaPlayer;
import android.view.ViewGroup;

import com.qualedex.screen.internal.audio.recorder.ui.fragment.AudioFragment;
import com.qualedex.screen.internal.audio.recorder.ui.view.videotrimmer.VideoTrimmerView;

public final class PlaybackPreparedListener implements MediaPlayer.OnPreparedListener {
    public final int kind;
    public final ViewGroup owner;

    public PlaybackPreparedListener(int kind, ViewGroup owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        switch (this.kind) {
            case 0:
                AudioFragment audioFragment = (AudioFragment) this.owner;
                audioFragment.onPlayerPrepared();
                // This starts the fragment's own mediaPlayer field rather than the callback
                // argument, and does nothing when that field is null.
                MediaPlayer player = audioFragment.mediaPlayer;
                if (player != null) {
                    player.start();
                }
                return;
            default:
                VideoTrimmerView.onVideoPrepared((VideoTrimmerView) this.owner, mediaPlayer);
                return;
        }
    }
}
