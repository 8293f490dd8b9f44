/*
 * Activity-result contract for IntentSenderRequest inputs. buildIntent packs the request into an
 * Intent carrying a fixed action and extra key, so whatever handles that action can pull the
 * request back out. parseResult pairs the returned data with its result code in an ActivityResult.
 */
package activity.contract;

import android.content.Intent;

import androidx.activity.k_2;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.IntentSenderRequest;

import runtime.Intrinsics;

public final class IntentSenderContract extends Intrinsics {
    @Override
    public final Object parseResult(Intent intent, int resultCode) {
        return new ActivityResult(intent, resultCode);
    }

    @Override
    public final Intent buildIntent(k_2 context, Object obj) {
        IntentSenderRequest intentSenderRequest = (IntentSenderRequest) obj;
        Intrinsics.checkNotNullParameter(context, "context");
        // The request is stored as a Parcelable extra under a fixed key, so whatever reads it back
        // must use the same key string.
        Intent putExtra = new Intent("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.INTENT_SENDER_REQUEST", intentSenderRequest);
        Intrinsics.checkNotNullExpressionValue(putExtra, "Intent(ACTION_INTENT_SEN\u2026NT_SENDER_REQUEST, input)");
        return putExtra;
    }

    public IntentSenderContract() {
        super(0);
    }
}
