/*
 * Listens to the legacy consent form that ConsentInfoListener builds, sharing Ref holders with it.
 * State marks the outcome as handled, formHolder holds the form to show once it loads, and
 * resultHolder holds the string to report, preset to NON_PERSONALIZED there. Loading shows the
 * form, closing maps the user's choice to a string, and an error reports the preset string.
 */
package ads;

import android.content.Context;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

public final class ConsentFormCallback extends ConsentFormListener {

    public final Context context;
    public final Ref.ObjectRef formHolder;
    public final Function1 callback;
    public final Ref.ObjectRef resultHolder;
    public final Ref.BooleanRef state;


    public ConsentFormCallback(Ref.BooleanRef state, Ref.ObjectRef formHolder, ResultMapper resultMapper, Ref.ObjectRef resultHolder, Context context) {
        this.state = state;
        this.formHolder = formHolder;
        this.callback = resultMapper;
        this.resultHolder = resultHolder;
        this.context = context;
    }

    @Override // com.google.ads.consent.ConsentFormListener
    public final void onConsentFormClosed(ConsentStatus consentStatus, Boolean bool) {
        boolean adFree = bool.booleanValue();
        ConsentInformation.getInstance(this.context).setConsentStatus(consentStatus);
        // The ad-free flag wins over the status: PERSONALIZED with adFree true reports ADS_FREE. A
        // null flag throws at the unboxing above before anything is stored.
        if (adFree) {
            this.resultHolder.element = "ADS_FREE";
        } else {
            if ("PERSONALIZED".equals(consentStatus.name())) {
                this.resultHolder.element = "PERSONALIZED";
            } else {
                this.resultHolder.element = "NON_PERSONALIZED";
            }
        }
        // The raw status name is stored, not the mapped result, so after an ad-free choice the
        // stored value and the reported one differ.
        AdsHelper.setPersonalizedAds(this.context, consentStatus.name());
        this.callback.invoke(this.resultHolder.element);
    }

    @Override // com.google.ads.consent.ConsentFormListener
    public final void onConsentFormError(String str) {
        Ref.BooleanRef handled = this.state;
        // Whichever of error, load or ConsentInfoListener's 3500 ms timer sets state first acts;
        // the rest return here. Closing does not consult state.
        if (handled.element) {
            return;
        }
        handled.element = true;
        this.callback.invoke(this.resultHolder.element);
    }

    @Override // com.google.ads.consent.ConsentFormListener
    public final void onConsentFormLoaded() {
        Ref.BooleanRef handled = this.state;
        if (handled.element) {
            return;
        }
        handled.element = true;
        try {
            ConsentForm consentForm = (ConsentForm) this.formHolder.element;
            if (consentForm != null) {
                consentForm.show();
            }
        } catch (Exception unused) {
            this.callback.invoke(this.resultHolder.element);
        }
    }

    @Override // com.google.ads.consent.ConsentFormListener
    public final void onConsentFormOpened() {

    }
}
