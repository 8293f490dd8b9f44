/*
 * Runs one of three layout steps on a CustomScroller, fixed by mode at construction. Mode 0 resets
 * the scroller. Mode 1 re-reads the handle's width and height, then lays out the handle and
 * bubble. Any other mode measures the bubble height if needed and updates the bubble.
 */
package app.filebrowser;

import android.view.View;

import com.qualedex.screen.internal.audio.recorder.ui.view.CustomScroller;

public final class ScrollLayoutTask extends y9.h_2 implements x9.a_2 {
    public final int mode;
    public final CustomScroller scroller;

    public ScrollLayoutTask(CustomScroller scroller, int mode) {
        super(0);
        this.mode = mode;
        this.scroller = scroller;
    }

    public final void updateScroll() {
        int mode = this.mode;
        CustomScroller scroller = this.scroller;
        switch (mode) {
            case 0:
                scroller.reset();
                return;
            case 1:
                View handle = scroller.handle;
                z5.a_2.i(handle);
                // The size is re-read on every mode-1 run, so the layout calls below use the
                // handle's current dimensions.
                scroller.handleWidth = handle.getWidth();
                View handle2 = scroller.handle;
                z5.a_2.i(handle2);
                scroller.handleHeight = handle2.getHeight();
                scroller.layoutHandle();
                scroller.layoutBubble();
                return;
            default:
                // A stored height of 0 means not yet measured, so the bubble's height is read only
                // while the stored value is 0.
                if (scroller.bubbleHeight == 0) {
                    View bubble = scroller.bubble;
                    z5.a_2.i(bubble);
                    scroller.bubbleHeight = bubble.getHeight();
                }
                scroller.updateBubble();
                return;
        }
    }

    @Override
    public final Object h() {
        o9.h_2 unit = o9.h_2.a;
        switch (this.mode) {
            case 0:
                updateScroll();
                return unit;
            case 1:
                updateScroll();
                return unit;
            default:
                updateScroll();
                return unit;
        }
    }
}
