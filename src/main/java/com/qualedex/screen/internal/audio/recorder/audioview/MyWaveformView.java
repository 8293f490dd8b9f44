/*
 * setAudioFile must run before anything is drawn; until then onDraw draws nothing. Heights for
 * every position are computed once into cachedHeights and reused until the zoom level or the file
 * changes. The holder sets the selection, offset and playback position through the public fields;
 * this view only rescales them on zoom. Touches go to the pinch detector first, then to the fling
 * detector, then to the holder as down, move or up.
 */
package com.qualedex.screen.internal.audio.recorder.audioview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import audio.trim.WaveformHelper;
import audio.trim.WaveformListener;
import audio.trim.WaveformScaleListener;

/**
 * Draws the gains of a WaveformHelper, one column per pixel, with the selection between
 * selectionStart and selectionEnd and the playback line. Positions are in pixels at the current
 * zoom level, where one frame of samplesPerFrame samples takes zoomFactorByZoomLevel[zoomLevel]
 * pixels. Touches, flings and draws go to the holder; pinches zoom through WaveformScaleListener.
 */
public final class MyWaveformView extends View {
    public boolean initialized;
    /**
     * Each level doubles the one before; at level 3 one frame takes one pixel.
     */
    public double[] zoomFactorByZoomLevel = {0.125, 0.25, 0.5, 1.0, 2.0, 4.0};
    public int zoomLevel;
    public int sampleRate;
    public int samplesPerFrame = WaveformHelper.SAMPLES_PER_FRAME;
    public int selectionStart;
    public int selectionEnd;
    public int offset;
    /**
     * -1 means no playback line, since no drawn position is negative.
     */
    public int playbackPos = -1;
    public int[] cachedHeights;
    public final Paint timecodePaint = new Paint();
    public float previousSpan;
    public WaveformListener holder;
    public WaveformHelper audioFile;
    private final Paint selectedPaint = new Paint();
    private final Paint unselectedPaint = new Paint();
    private final Paint playbackPaint = new Paint();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public MyWaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedPaint.setColor(Color.rgb(0x21, 0x96, 0xF3));
        unselectedPaint.setColor(Color.rgb(0x9E, 0x9E, 0x9E));
        playbackPaint.setColor(Color.RED);
        timecodePaint.setColor(Color.DKGRAY);
        timecodePaint.setAntiAlias(true);
        scaleDetector = new ScaleGestureDetector(context, new WaveformScaleListener(this));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (holder != null) {
                    holder.waveformFling(velocityX);
                }
                return true;
            }
        });
    }

    public void setWaveFormListener(WaveformListener listener) {
        holder = listener;
    }

    public void setAudioFile(WaveformHelper file) {
        audioFile = file;
        sampleRate = file.sampleRate;
        samplesPerFrame = WaveformHelper.SAMPLES_PER_FRAME;
        // The first level at which the whole file fits the width, else the most zoomed-out one.
        zoomLevel = 0;
        // Example: 1500 frames on a 1080 px view need 6000, 3000 and 1500 px at levels 5 to 3 and
        // 750 px at level 2, so level 2; an unmeasured view has width 0 and keeps level 0.
        int width = getMeasuredWidth();
        for (int level = zoomFactorByZoomLevel.length - 1; level >= 0; level--) {
            if (width > 0 && file.numFrames * zoomFactorByZoomLevel[level] <= width) {
                zoomLevel = level;
                break;
            }
        }
        cachedHeights = null;
        initialized = true;
    }

    public int maxPos() {
        return audioFile == null ? 0 : (int) (audioFile.numFrames * zoomFactorByZoomLevel[zoomLevel]);
    }

    public int secondsToPixels(double seconds) {
        // Example: at 44100 Hz and level 3, one second is 44100 / 1024 ≈ 43.07, rounded to 43 px.
        return (int) (zoomFactorByZoomLevel[zoomLevel] * seconds * sampleRate / samplesPerFrame + 0.5);
    }

    public double pixelsToSeconds(int pixels) {
        return pixels * (double) samplesPerFrame / (sampleRate * zoomFactorByZoomLevel[zoomLevel]);
    }

    public int pixelsToMillisecs(int pixels) {
        // Example: 43 px at 44100 Hz and level 3 is 44,032,000 / 44,100 ≈ 998.46, so 998 ms.
        return (int) (pixels * (1000.0 * samplesPerFrame) / (sampleRate * zoomFactorByZoomLevel[zoomLevel]) + 0.5);
    }

    public void setPlayback(int pos) {
        playbackPos = pos;
    }

    public int getStart() {
        return selectionStart;
    }

    public int getEnd() {
        return selectionEnd;
    }

    public int getOffset() {
        return offset;
    }

    public void zoomIn() {
        if (zoomLevel < zoomFactorByZoomLevel.length - 1) {
            zoomLevel++;
            rescale(2.0);
        }
    }

    public void zoomOut() {
        if (zoomLevel > 0) {
            zoomLevel--;
            rescale(0.5);
        }
    }

    // Levels double from one to the next, so positions scale by the same factor; the offset keeps
    // the centre of the view in place.
    private void rescale(double factor) {
        // Truncation can drift by a pixel: 301 zoomed out is 150, and zoomed back in it is 300.
        selectionStart = (int) (selectionStart * factor);
        selectionEnd = (int) (selectionEnd * factor);
        // Example: width 1000, offset 200, zooming in: the centre 700 becomes 1400, so the offset
        // becomes 900; it never goes below 0.
        int center = offset + getMeasuredWidth() / 2;
        offset = Math.max(0, (int) (center * factor) - getMeasuredWidth() / 2);
        if (playbackPos > 0) {
            playbackPos = (int) (playbackPos * factor);
        }
        cachedHeights = null;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event; during a pinch the rest is dropped, and without a
        // holder events are consumed unused.
        scaleDetector.onTouchEvent(event);
        if (scaleDetector.isInProgress() || holder == null) {
            return true;
        }
        // The fling listener returns true, so an UP that ends a fling reaches the holder as
        // waveformFling, and waveformTouchEnd is not called.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                holder.waveformTouchStart(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                holder.waveformTouchMove(event.getX());
                break;
            case MotionEvent.ACTION_UP:
                holder.waveformTouchEnd();
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!initialized) {
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int center = height / 2;
        int max = maxPos();
        // Recomputed when missing or when maxPos changed, since the array has one entry per
        // position from 0 to max.
        if (cachedHeights == null || cachedHeights.length != max + 1) {
            computeHeights(max, center);
        }
        for (int x = 0; x < width && offset + x <= max; x++) {
            int pos = offset + x;
            Paint paint = pos >= selectionStart && pos < selectionEnd ? selectedPaint : unselectedPaint;
            int h = cachedHeights[pos];
            // Spans center-h to center+1+h, so even a silent frame draws a short line.
            canvas.drawLine(x, center - h, x, center + 1 + h, paint);
            if (pos == playbackPos) {
                canvas.drawLine(x, 0, x, height, playbackPaint);
            }
        }
        // Whole-second timecodes, spaced at least 80 px apart
        int step = 1;
        // Steps are powers of two seconds, at most 4096. Example at 43 px per second: 1 s is 43 px
        // and 2 s is 86 px, so labels come every 2 s.
        while (secondsToPixels(step) < 80 && step < 3600) {
            step *= 2;
        }
        // Starts at the last multiple of step at or before the left edge; a label left of the view
        // is skipped.
        for (int second = (int) pixelsToSeconds(offset) / step * step; secondsToPixels(second) - offset < width; second += step) {
            int x = secondsToPixels(second) - offset;
            if (x >= 0) {
                // Minutes are not wrapped into hours: 3725 s shows as 62:05.
                canvas.drawText(second / 60 + ":" + (second % 60 < 10 ? "0" : "") + second % 60, x + 2, timecodePaint.getTextSize(), timecodePaint);
            }
        }
        if (holder != null) {
            holder.waveformDraw();
        }
    }

    // Half-heights in pixels for every position at this zoom level, scaled to the loudest frame.
    private void computeHeights(int max, int halfHeight) {
        int[] gains = audioFile.frameGains;
        // Starting at 1 keeps the division defined when every gain is 0 or there are no frames.
        int peak = 1;
        for (int gain : gains) {
            peak = Math.max(peak, gain);
        }
        double factor = zoomFactorByZoomLevel[zoomLevel];
        cachedHeights = new int[max + 1];
        for (int pos = 0; pos <= max; pos++) {
            // Zoomed out, pixels skip frames (level 0 reads every 8th); zoomed in, several pixels
            // share one. The clamp covers the last position: with 1500 frames at level 3, position
            // 1500 reads frame 1499. With no frames the index is -1 and the height 0.
            int frame = Math.min((int) (pos / factor), gains.length - 1);
            // Example: gain 50, peak 200 and half-height 101 give 50 × 100 / 200 = 25 px; the long
            // keeps the product from overflowing.
            cachedHeights[pos] = frame < 0 ? 0 : (int) ((long) gains[frame] * (halfHeight - 1) / peak);
        }
    }
}
