/*
 * Called in the order start, moves, end for one drag; the marker argument lets one listener serve
 * both markers.
 */
package audio.trim;

import com.qualedex.screen.internal.audio.recorder.audioview.MyMarkerView;

/**
 * Receives drags of the trim screen's start and end markers (MyMarkerView).
 */
public interface MarkerListener {
    void markerTouchStart(MyMarkerView marker, float x);

    void markerTouchMove(MyMarkerView marker, float x);

    void markerTouchEnd(MyMarkerView marker);
}
