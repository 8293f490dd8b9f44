/*
 * x is in the view's own coordinates, fling velocity is in pixels per second, and waveformDraw
 * follows each draw.
 */
package audio.trim;

/**
 * Receives touch and draw events of the trim waveform view (MyWaveformView).
 */
public interface WaveformListener {
    void waveformTouchStart(float x);

    void waveformTouchMove(float x);

    void waveformTouchEnd();

    void waveformFling(float velocityX);

    void waveformDraw();
}
