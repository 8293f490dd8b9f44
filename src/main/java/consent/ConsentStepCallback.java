/*
 * One class serves both steps: onConsentInfoUpdateSuccess is the listener role and invoke is the
 * Function1 role. next is typed Object, so each role casts it to what it needs.
 */
package consent;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import ads.ConsentFormDismissListener;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The UMP consent steps. Kind 19: the consent info is up to date, so the form is shown if required
 * and its outcome goes to next (a kind 18). Kind 18: hands the status string on to next.
 */
public final class ConsentStepCallback implements ConsentInformation.OnConsentInfoUpdateSuccessListener, Function1<String, Unit> {
    public final Context context;
    public final int kind;
    public final Object next;

    public ConsentStepCallback(Context context, int kind, Object next) {
        this.context = context;
        this.kind = kind;
        this.next = next;
    }

    @Override
    public final void onConsentInfoUpdateSuccess() {
        // context must be an Activity, or the cast throws.
        Activity activity = (Activity) context;
        // Here next must be a ConsentStepCallback, which the dismiss listener receives together
        // with the activity.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, new ConsentFormDismissListener(activity, (ConsentStepCallback) next));
    }

    @SuppressWarnings("unchecked")
    @Override
    public final Unit invoke(String status) {
        ((Function1<Object, Object>) next).invoke(status);
        return Unit.INSTANCE;
    }
}
