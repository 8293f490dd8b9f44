package app.ui.actions;

import android.content.DialogInterface;

import actions.ActionMenuCallback;
import com.qualedex.screen.internal.audio.recorder.PermissionActivity;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * The callback type depends on kind: 0 expects a Function0, and any other kind an
 * ActionMenuCallback. A mismatch throws ClassCastException.
 */
public final class CallbackCancelListener implements DialogInterface.OnCancelListener {
    public final int kind;
    public final Object callback;

    public CallbackCancelListener(Object obj, int i) {
        this.kind = i;
        this.callback = obj;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        int i = this.kind;
        Object obj = this.callback;
        switch (i) {
            case 0:
                Function0 action = (Function0) obj;
                int i2 = PermissionActivity.defaultValue;
                Intrinsics.checkNotNullParameter(action, "$callback");
                action.invoke();
                return;
            default:
                ActionMenuCallback actionMenuCallback = (ActionMenuCallback) obj;
                Intrinsics.checkNotNullParameter(actionMenuCallback, "$callback");
                // Cancelling the dialog is reported as a negative result.
                actionMenuCallback.onResult(Boolean.FALSE);
                return;
        }
    }
}
