/*
 * Bridges the AudioTrack marker callback to the player. When the marker set by AudioPlayer is
 * reached, the player is stopped first. If a completion callback has been set, the activity it
 * holds is then told to pause playback. Periodic notifications are ignored.
 */
package audio.trim;

import android.media.AudioTrack;

import app.ui.actions.ActivityHolder;

import kotlin.jvm.internal.Intrinsics;

public final class PlaybackMarkerListener implements AudioTrack.OnPlaybackPositionUpdateListener {
    public final AudioPlayer player;

    public PlaybackMarkerListener(AudioPlayer player) {
        this.player = player;
    }

    @Override
    public final void onMarkerReached(AudioTrack track) {
        Intrinsics.checkNotNullParameter(track, "track");

        AudioPlayer player = this.player;
        player.stop();

        ActivityHolder completionCallback = player.completionCallback;
        // With no completion callback set, reaching the end only stops the player.
        if (completionCallback == null) {
            return;
        }

        Intrinsics.checkNotNull(completionCallback);
        completionCallback.activity.pausePlayback();
    }

    @Override
    public final void onPeriodicNotification(AudioTrack track) {
        Intrinsics.checkNotNullParameter(track, "track");
    }
}
