/*
 * Activity-result contract that launches the given Intent unchanged and wraps whatever comes back,
 * the returned data Intent and its result code, in an ActivityResult.
 */
package activity.contract;

import android.content.Intent;

import androidx.activity.k_2;
import androidx.activity.result.ActivityResult;

import runtime.Intrinsics;

public final class IntentPassthroughContract extends Intrinsics {
    @Override
    public final Object parseResult(Intent intent, int resultCode) {
        return new ActivityResult(intent, resultCode);
    }

    @Override
    public final Intent buildIntent(k_2 context, Object obj) {
        // The input is cast straight to Intent, so any other input type fails here with a
        // ClassCastException.
        Intent intent = (Intent) obj;
        Intrinsics.checkNotNullParameter(context, "context");
        return intent;
    }

    public IntentPassthroughContract() {
        super(0);
    }
}
