/*
 * Starts a consent check and reports a status string to a ConsentStateCallback. Given an Activity,
 * it asks the UMP consent information kept by ConsentManagerHolder to update, and the result is
 * routed through ConsentStepCallback wrappers. Given any other Context, it answers at once from
 * the status AdsHelper has stored.
 */
package ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentRequestParameters;

import consent.ConsentStepCallback;
import failures.ConsentFailureCallback;

public abstract class ConsentChecker {
    public static final void requestConsent(Context context, final ConsentStateCallback consentStateCallback) {
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            activity.getWindow().getDecorView();
            Context applicationContext = activity.getApplicationContext();
            ConsentManagerHolder consentManagerHolder = ConsentManagerHolder.getInstance(applicationContext);
            ConsentStepCallback stepCallback = new ConsentStepCallback(context, 18, consentStateCallback);
            // The debug geography forces EEA behavior only on the listed test device; other
            // devices use their real location.
            ConsentDebugSettings consentDebugSettings = new ConsentDebugSettings.Builder(activity).setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                    .addTestDeviceHashedId("D4CAD80ED2A615F43066E232CA0C4337").build();
            ConsentRequestParameters consentRequestParameters = new ConsentRequestParameters.Builder()
                    .setConsentDebugSettings(consentDebugSettings).build();
            // Success (case 19) and failure (case 23) both wrap the same stepCallback, which wraps
            // the caller's callback, so either outcome reaches it.
            final ConsentStepCallback successCallback = new ConsentStepCallback(activity, 19, stepCallback);
            final ConsentFailureCallback failureCallback = new ConsentFailureCallback(stepCallback, 23);
            consentManagerHolder.consentInformation.requestConsentInfoUpdate(activity, consentRequestParameters, successCallback, failureCallback);
            return;
        }
        String status = AdsHelper.getPersonalizedStatus(context);
        // A missing stored status is reported as UNKNOWN, never as null.
        consentStateCallback.invoke(status == null ? "UNKNOWN" : status);
    }
}
