package app.recorder.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.qualedex.screen.internal.audio.recorder.ui.base.BaseFragment;

/**
 * Subclasses supply initViews and bindData. The only constructor takes a context and an attribute
 * set, which may be null when the view is built in code.
 */
public abstract class BaseRelativeLayout extends BaseFragment {
    public BaseRelativeLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public abstract void bindData();

    public abstract void initViews();
}
