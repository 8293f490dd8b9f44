package app.recorder.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Subclasses supply initViews and bindData. The only constructor takes a context and an attribute
 * set.
 */
public abstract class BaseRelativeLayout extends RelativeLayout {
    public BaseRelativeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        z5.a_2.n(context, "context");
        z5.a_2.n(attributeSet, "attributeSet");
    }

    public abstract void bindData();

    public abstract void initViews();
}
