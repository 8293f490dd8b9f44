/*
 * Ends a PermissionActivity once its warning dialog has been handled, and reports success through
 * AppUtils.permissionCallback, acting as a no-argument Kotlin function. Mode 0 notifies and then
 * finishes, while mode 1 and every other value finish and then notify. When the shared callback is
 * null, only the finish happens.
 */
package app.ui.actions;

import android.app.Activity;

import utils.AppUtils;
import com.qualedex.screen.internal.audio.recorder.PermissionActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class PermissionFinisher extends Lambda implements Function0 {
    /**
     * Chooses only the order of finish and notify; 2 behaves like 1.
     */
    public final int mode;
    public final PermissionActivity activity;

    public PermissionFinisher(PermissionActivity permissionActivity, int mode) {
        // An arity of 0 matches Function0.
        super(0);
        this.mode = mode;
        this.activity = permissionActivity;
    }

    public final void finishAndNotify() {
        int mode = this.mode;
        Activity activity = this.activity;
        switch (mode) {
            case 0: {
                // Notify first, then finish, so the callback runs while the activity has not yet
                // been asked to finish.
                Function1 actionCallback = AppUtils.permissionCallback;
                if (actionCallback != null) {
                    actionCallback.invoke(Boolean.TRUE);
                }
                activity.finish();
                return;
            }
            case 1: {
                activity.finish();
                Function1 actionCallback = AppUtils.permissionCallback;
                if (actionCallback != null) {
                    actionCallback.invoke(Boolean.TRUE);
                }
                return;
            }
            default: {
                // The default branch repeats case 1 step for step.
                activity.finish();
                Function1 actionCallback = AppUtils.permissionCallback;
                if (actionCallback != null) {
                    actionCallback.invoke(Boolean.TRUE);
                }
                return;
            }
        }
    }

    @Override
    public final Object invoke() {
        // Every mode takes the same path and returns Unit; the switch does not change the result.
        Unit unit = Unit.INSTANCE;
        switch (this.mode) {
            case 0:
                finishAndNotify();
                return unit;
            case 1:
                finishAndNotify();
                return unit;
            default:
                finishAndNotify();
                return unit;
        }
    }
}
