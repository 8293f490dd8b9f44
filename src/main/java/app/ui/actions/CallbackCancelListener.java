/*
 * Turns a dialog cancel into a call on one of two callback types, chosen by kind: kind 0 runs a
 * no-argument Kotlin function, and any other kind reports false to an ActionMenuCallback. In the
 * second case, cancelling counts as a negative answer.
 */
package app.ui.actions;

import android.content.DialogInterface;

import actions.ActionMenuCallback;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class CallbackCancelListener implements DialogInterface.OnCancelListener {
    /**
     * Only 0 is tested, and any other value selects the ActionMenuCallback branch.
     */
    public final int kind;
    public final Object callback;

    public CallbackCancelListener(Object callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        int kind = this.kind;
        Object callback = this.callback;
        switch (kind) {
            case 0:
                // The cast throws ClassCastException if the stored object does not match the kind
                // it was paired with, and the check below throws if it is null.
                Function0 action = (Function0) callback;
                Intrinsics.checkNotNullParameter(action, "$callback");
                action.invoke();
                return;
            default:
                ActionMenuCallback actionMenuCallback = (ActionMenuCallback) callback;
                Intrinsics.checkNotNullParameter(actionMenuCallback, "$callback");
                actionMenuCallback.onResult(Boolean.FALSE);
                return;
        }
    }
}
