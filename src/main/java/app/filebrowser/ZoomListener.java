/*
 * Scale-gesture listener that stores a pinch on the recycler as its new zoomScale, ignoring
 * gestures within one second of lastZoomTime. delta is the current zoomScale minus the gesture's
 * scale factor. Only while zoomScale is 1.0 does a delta below -0.4 or above 0.15 store the
 * factor.
 */
package app.filebrowser;

import android.view.ScaleGestureDetector;

import com.qualedex.screen.internal.audio.recorder.ui.view.CustomRecyclerView;

public final class ZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final RecyclerHolder owner;
    public final float minDelta;
    public final float maxDelta;

    public ZoomListener(RecyclerHolder owner) {
        this.owner = owner;
        this.minDelta = -0.4f;
        this.maxDelta = 0.15f;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        z5.a_2.n(detector, "detector");
        long currentTimeMillis = System.currentTimeMillis();
        RecyclerHolder holder = this.owner;
        CustomRecyclerView recycler = holder.recycler;
        if (currentTimeMillis - recycler.lastZoomTime < 1000) {
            return false;
        }
        // For example, at zoomScale 1.0 a factor of 1.5 gives delta -0.5, which is below minDelta,
        // so 1.5 is stored. A factor of 0.9 gives 0.1, and nothing changes.
        float delta = recycler.zoomScale - detector.getScaleFactor();
        float minDelta = this.minDelta;
        if (delta < minDelta && recycler.zoomScale == 1.0f) {
           	int zoomLimit = CustomRecyclerView.ZOOM_LIMIT;
			recycler.getClass();
            recycler.zoomScale = detector.getScaleFactor();
            
        } else if (delta > this.maxDelta && recycler.zoomScale == 1.0f) {
            int zoomLimit = CustomRecyclerView.ZOOM_LIMIT;
			recycler.getClass();
            recycler.zoomScale = detector.getScaleFactor();
            
        }
        return false;
    }
}
