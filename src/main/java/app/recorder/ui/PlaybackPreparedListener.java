package app.recorder.ui;

import android.media.MediaPlayer;
import android.view.ViewGroup;

import com.qualedex.screen.internal.audio.recorder.ui.fragment.AudioFragment;
import com.qualedex.screen.internal.audio.recorder.ui.view.videotrimmer.VideoTrimmerView;

/**
 * Same kind rule as the completion listener: 0 means an AudioFragment owner, and anything else
 * means a VideoTrimmerView.
 */
public final class PlaybackPreparedListener implements MediaPlayer.OnPreparedListener {
    public final int kind;
    public final ViewGroup owner;

    public PlaybackPreparedListener(int i, ViewGroup viewGroup) {
        this.kind = i;
        this.owner = viewGroup;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        switch (this.kind) {
            case 0:
                int i = AudioFragment.INITIAL_VALUE;
                AudioFragment audioFragment = (AudioFragment) this.owner;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(audioFragment, "this$0");
                // Fragment state is updated before playback starts. Start is skipped when the
                // fragment holds no player.
                audioFragment.onPlayerPrepared();
                MediaPlayer mediaPlayer2 = audioFragment.mediaPlayer;
                if (mediaPlayer2 != null) {
                    mediaPlayer2.start();
                }
                return;
            default:
                VideoTrimmerView.onVideoPrepared((VideoTrimmerView) this.owner, mediaPlayer);
                return;
        }
    }
}
