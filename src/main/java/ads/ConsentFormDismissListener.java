/*
 * Turns a UMP form dismissal into one string for the callback, checked in this order. An error
 * becomes "Error: " plus its message. NOT_REQUIRED status or permission for personalized ads gives
 * PERSONALIZED, and permission for ads only gives NON_PERSONALIZED. Otherwise the result is "User
 * does not allow ads". These are the strings ConsentStateCallback.handleStatus tests.
 */
package ads;

import android.app.Activity;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

import kotlin.jvm.functions.Function1;

public final class ConsentFormDismissListener implements ConsentForm.OnConsentFormDismissedListener {

    public final Activity activity;
    public final Function1 callback;


    public ConsentFormDismissListener(Activity activity, Function1 actionCallback) {
        this.activity = activity;
        this.callback = actionCallback;
    }

    @Override
    public final void onConsentFormDismissed(FormError formError) {
        Activity activity = this.activity;
        Function1 actionCallback = this.callback;
        if (formError != null) {
            actionCallback.invoke("Error: " + formError.getMessage());
            return;
        }
        if (ConsentManagerHolder.getInstance(activity).consentInformation.getConsentStatus() != ConsentInformation.ConsentStatus.NOT_REQUIRED) {
            ConsentManagerHolder.getInstance(activity);
            if (!ConsentManagerHolder.canShowPersonalizedAds(activity)) {
                ConsentManagerHolder.getInstance(activity);
                // Reached only when personalized ads are not allowed, so a true here means ads are
                // allowed without personalization.
                if (ConsentManagerHolder.canShowAds(activity)) {
                    actionCallback.invoke("NON_PERSONALIZED");
                    return;
                } else {
                    actionCallback.invoke("User does not allow ads");
                    return;
                }
            }
        }
        actionCallback.invoke("PERSONALIZED");
    }
}
