/*
 * Runnable that performs one of three fade steps on a CustomScroller. Action 0 fades the handle to
 * transparent. Action 1 fades the bubble out and sets action 2 as the fade's end action. Action 2
 * clears the bubble's text if its alpha is 0. Chaining 1 to 2 means the text is cleared only after
 * the fade ends, and only if the bubble is still fully transparent then.
 */
package app.filebrowser;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.TextView;

import com.qualedex.screen.internal.audio.recorder.ui.view.CustomScroller;

public final class ScrollerTask implements Runnable {
    public final int action;
    public final CustomScroller scroller;

    public ScrollerTask(CustomScroller scroller , int action) {
        this.action = action;
        this.scroller = scroller;
    }

    @Override
    public final void run() {
        int action = this.action;
        CustomScroller scroller = this.scroller;
        switch (action) {
            case 0:
                int i = CustomScroller.HIDE_DELAY;
                z5.a_2.n(scroller, "this$0");
                View handle = scroller.handle;
                z5.a_2.i(handle);
                handle.animate().alpha(0.0f).start();
                return;
                
            case 1:
            	int i2 = CustomScroller.HIDE_DELAY;
                z5.a_2.n(scroller, "this$0");
                View bubble = scroller.bubble;
                // The bubble and each animator step are null-checked, so a missing bubble makes
                // this action do nothing.
                if (bubble != null) {
                    ViewPropertyAnimator animator = bubble.animate();
                    if (animator != null) {
                        ViewPropertyAnimator animator1 = animator.alpha(0.0f);
                        if (animator1 != null) {
                            animator1.withEndAction(new ScrollerTask(scroller,2));
                        }
                    }
                }
                return;
                
            default:
            	int i3 = CustomScroller.HIDE_DELAY;
                z5.a_2.n(scroller, "this$0");
                View bubble2 = scroller.bubble;
                Float alpha;
                if (bubble2 != null) {
                    alpha = bubble2.getAlpha();
                } else {
                    alpha = null;
                }
                // Only a fully transparent bubble has its text cleared. A null bubble gives a null
                // alpha and skips the reset.
                if (alpha != null && alpha.floatValue() == 0.0f) {
                    TextView text = scroller.bubble;
                    if (text != null) {
                        text.setText("");
                    }
                }
                return;
        }
    }
}
