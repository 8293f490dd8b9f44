package app.ui.actions;

import android.content.DialogInterface;

import com.qualedex.screen.internal.audio.recorder.PermissionActivity;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Kind 0 expects a Function0; a mismatch throws ClassCastException.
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
        }
    }
}
