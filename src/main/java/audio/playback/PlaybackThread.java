/*
 * Copies interleaved samples from the player's buffer into its track, one chunk of at most
 * samples.length values at a time; running is checked only between chunks.
 */
package audio.playback;

import audio.trim.AudioPlayer;

/**
 * Feeds an AudioPlayer's track from its decoded samples, starting at the seek offset, until the
 * samples end or the player stops running.
 */
public final class PlaybackThread extends Thread {
    public final AudioPlayer player;

    public PlaybackThread(AudioPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        AudioPlayer p = player;
        // Frames times channels gives a sample index: stereo frame 100 is position 200.
        int limit = p.totalFrames * p.channelCount;
        p.buffer.position(p.frameOffset * p.channelCount);
        while (p.running && p.buffer.position() < limit) {
            int left = limit - p.buffer.position();
            int count = Math.min(left, p.samples.length);
            p.buffer.get(p.samples, 0, count);
            p.track.write(p.samples, 0, count);
        }
    }
}
