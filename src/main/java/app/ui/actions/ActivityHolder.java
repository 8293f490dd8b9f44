/*
 * Holds one TrimActivity reference in a final public field, set once by the constructor.
 */
package app.ui.actions;

import com.qualedex.screen.internal.audio.recorder.TrimActivity;

public final class ActivityHolder {

    public final TrimActivity activity;

    public ActivityHolder(final TrimActivity activity) {
        this.activity = activity;
    }

}
