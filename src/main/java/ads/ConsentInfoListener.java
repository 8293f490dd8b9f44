/*
 * Reduces a legacy consent info update to a status string for the callback. Only the first of
 * failure or update acts, because both set the shared state flag. Outside the EEA it records
 * IS_EEA false and PERSONALIZED. Inside the EEA, or when location is unknown, it records IS_EEA
 * true and uses the SDK status if known, else a stored answer if one exists, else a consent form
 * raced against a 3500 ms timer.
 */
package ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.URL;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

public final class ConsentInfoListener implements ConsentInfoUpdateListener {

    public final Function1 callback;
    public final Context context;
    public final Ref.BooleanRef state;


    public ConsentInfoListener(Ref.BooleanRef state, Context context, AdRequestTask adRequestTask) {
        this.state = state;
        this.context = context;
        this.callback = adRequestTask;
    }

    @Override // com.google.ads.consent.ConsentInfoUpdateListener
    public final void onFailedToUpdateConsentInfo(String reason) {
        Ref.BooleanRef handled = this.state;
        if (handled.element) {
            return;
        }
        handled.element = true;
        // Failure stores nothing and reports NON_PERSONALIZED.
        this.callback.invoke("NON_PERSONALIZED");
    }

    @Override // com.google.ads.consent.ConsentInfoUpdateListener
    public final void onConsentInfoUpdated(ConsentStatus consentStatus) {
        try {
            Ref.BooleanRef handled = this.state;
            if (handled.element) {
                return;
            }
            // The flag is set before any work, so an exception thrown below still blocks a later
            // failure callback.
            handled.element = true;
            Context context = this.context;
            if (ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown()) {
                Function1 callback = this.callback;
                AdsHelper.getAdsPreferences(context).edit().putBoolean("IS_EEA", true).apply();
                if (!"UNKNOWN".equals(consentStatus.name())) {
                    AdsHelper.setPersonalizedAds(context, consentStatus.name());
                    // The status is stored and then read back, so the callback receives what
                    // AdsHelper returns for it.
                    String personalizedStatus = AdsHelper.getPersonalizedStatus(context);
                    callback.invoke(personalizedStatus);
                } else if ("UNKNOWN".equals(AdsHelper.getPersonalizedStatus(context))) {
                    // Reached when both the SDK status and the stored status are UNKNOWN; the
                    // form's answer passes through ResultMapper case 0 before reaching the
                    // callback.
                    ResultMapper resultMapper = new ResultMapper(0, callback);
                    Ref.ObjectRef formHolder = new Ref.ObjectRef();
                    URL url = new URL("https://policy.example/privacy");
                    Ref.ObjectRef resultHolder = new Ref.ObjectRef();
                    // This preset is what the timer or a form error reports if the user never
                    // chooses.
                    resultHolder.element = "NON_PERSONALIZED";
                    Ref.BooleanRef formHandled = new Ref.BooleanRef();
                    // formHandled is shared with ConsentFormCallback. After 3500 ms on the main
                    // looper, the timer reports only if neither the form's load nor its error
                    // claimed it first.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        // The form did not answer in time: the preset result goes on.
                        if (!formHandled.element) {
                            formHandled.element = true;
                            resultMapper.invoke(resultHolder.element);
                        }
                    }, 3500L);
                    ConsentForm.Builder builder = new ConsentForm.Builder(context, url);
                    builder.withListener(new ConsentFormCallback(formHandled, formHolder, resultMapper, resultHolder, context));
                    builder.withPersonalizedAdsOption();
                    builder.withNonPersonalizedAdsOption();
                    builder.withAdFreeOption();
                    ConsentForm consentForm = builder.build();
                    // Set before load() so onConsentFormLoaded can find the form to show.
                    formHolder.element = consentForm;
                    consentForm.load();
                } else if ("PERSONALIZED".equals(AdsHelper.getPersonalizedStatus(context))) {
                    callback.invoke("PERSONALIZED");
                } else {
                    // Any stored value other than UNKNOWN or PERSONALIZED, including null, ends
                    // here.
                    callback.invoke("NON_PERSONALIZED");
                }
            } else {
                AdsHelper.getAdsPreferences(context).edit().putBoolean("IS_EEA", false).apply();
                AdsHelper.setPersonalizedAds(context, "PERSONALIZED");
                this.callback.invoke("PERSONALIZED");
            }
        } catch (Throwable throwable) {
            // Checked exceptions such as MalformedURLException from the URL constructor leave
            // unwrapped; state is already true by then.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring or wrapping them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
