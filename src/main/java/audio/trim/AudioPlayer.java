/*
 * Plays decoded 16-bit PCM through a streaming AudioTrack and reports the position in
 * milliseconds. The constructor sizes the track from the waveform's format and sets an end marker.
 * When the marker is reached, PlaybackMarkerListener stops the player and notifies
 * completionCallback. stop clears running, halts the track and joins the playback thread before
 * flushing. seekTo stops, records the new start as frameOffset and restarts a PlaybackThread only
 * if audio was playing. getPositionMs and the marker both treat the track head as counting from
 * frameOffset.
 */
package audio.trim;

import android.media.AudioFormat;
import android.media.AudioTrack;

import app.ui.actions.ActivityHolder;

import audio.playback.PlaybackThread;

import java.nio.ShortBuffer;

public final class AudioPlayer {
    public final ShortBuffer buffer;
    public int frameOffset;
    public final int sampleRate;
    public final int channelCount;
    public final int totalFrames;
    public final short[] samples;
    public PlaybackThread playbackThread;
    public boolean running;
    public final AudioTrack track;

    public ActivityHolder completionCallback;

    public AudioPlayer(WaveformHelper waveform) {
        ShortBuffer shortBuffer = waveform.decodedSamples;
        this.buffer = shortBuffer;
        this.sampleRate = waveform.sampleRate;
        this.channelCount = waveform.channels;
        this.totalFrames = waveform.numSamples;
        // The channel mask is 12 (stereo) or 4 (mono), and encoding 2 is 16-bit PCM.
        int minBufferSize = AudioTrack.getMinBufferSize(this.sampleRate, this.channelCount != 1 ? 12 : 4, 2);
        int channels = this.channelCount;
        int rate = this.sampleRate;
        // The buffer is never smaller than one second of audio. For example, 44100 Hz stereo gives
        // 2 * 44100 * 2 = 176400 bytes, or 88200 shorts.
        int oneSecondBytes = channels * rate * 2;
        if (minBufferSize < oneSecondBytes) {
            minBufferSize = oneSecondBytes;
        }
        int bufferShorts = (minBufferSize / 2) * 1;

        short[] shortArray = new short[bufferShorts];
        this.samples = shortArray;

        // Stream 3 is STREAM_MUSIC and mode 1 is MODE_STREAM. The buffer size is in bytes, hence
        // bufferShorts * 2.
        this.track = new AudioTrack(3, rate, channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO, 2, bufferShorts * 2, 1);
        // The marker sits on the last frame, so it fires once the clip has played to its end from
        // frame 0.
        this.track.setNotificationMarkerPosition(this.totalFrames - 1);

        AudioTrack track = this.track;
        PlaybackMarkerListener markerListener = new PlaybackMarkerListener(this);
        track.setPlaybackPositionUpdateListener(markerListener);

        this.playbackThread = null;
        this.running = true;
        this.completionCallback = null;
    }

    public final int getPositionMs() {
        int positionMs = 0;
        try {
            // The played frames are added to the start offset and converted to ms. At 44100 Hz, an
            // offset of 88200 plus a head of 44100 gives 132300 frames, which is 3000 ms. If the
            // track throws, the result is 0.
            positionMs = (int) ((1000.0d / this.sampleRate) * ((double) (this.frameOffset + this.track.getPlaybackHeadPosition())));
            return positionMs;
        } catch (Exception unused) {
            return positionMs;
        }
    }

    public final boolean isPlaying() {
        // Play state 3 is PLAYSTATE_PLAYING.
        return this.track.getPlayState() == 3;
    }

    public final void seekTo(int position) {
        boolean wasPlaying = isPlaying();
        stop();
        // Converts ms to frames and clamps to the clip length. At 44100 Hz, 2500 ms becomes 110250
        // frames.
        int frames = (int) ((this.sampleRate / 1000.0d) * ((double) position));
        this.frameOffset = frames;
        int totalFrames = this.totalFrames;

        if (frames > totalFrames) {
            this.frameOffset = totalFrames;
        }

        // After the flush in stop, the head counts from zero again, so the marker is moved back by
        // frameOffset to still land on the clip's last frame.
        this.track.setNotificationMarkerPosition(totalFrames - 1 - this.frameOffset);
        // Playback resumes only if it was active before the seek. A paused player stays stopped at
        // the new offset.
        if (wasPlaying && !isPlaying()) {
            this.running = true;
            this.track.flush();
            this.track.play();

            PlaybackThread thread = new PlaybackThread(this);
            this.playbackThread = thread;
            thread.start();
        }
    }

    public final void stop() {
        // Returns at once unless the track is playing or paused (state 2), so repeated calls are
        // harmless.
        if (!isPlaying()) {
            if (this.track.getPlayState() != 2) {
                return;
            }
        }


        this.running = false;
        this.track.pause();
        this.track.stop();

        Thread thread = this.playbackThread;
        if (thread != null) {
            try {
                // An interrupt while waiting is ignored, and the thread reference is dropped
                // either way.
                thread.join();
            } catch (InterruptedException ignored) {
            }
            this.playbackThread = null;
        }
        // Discards any queued samples so the next play starts from freshly written data.
        this.track.flush();
    }

    // Stops playback and frees the native track; the player cannot be used afterwards.
    public final void release() {
        stop();
        this.track.release();
    }
}
