/* Stand-in for the FloatingSlideUpSheet view library (id.rizmaulana.floatingslideupsheet, not served): the
 * container the app's slide-up sheet lives in. It lays its children out like a FrameLayout; the sheet inside
 * it slides with Material's BottomSheetBehavior. */
package id.rizmaulana.floatingslideupsheet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FloatingSlideUpLayout extends FrameLayout {
    public FloatingSlideUpLayout(Context context) {
        super(context);
    }

    public FloatingSlideUpLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingSlideUpLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
