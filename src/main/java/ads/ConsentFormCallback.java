package ads;

import android.content.Context;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import functions.ActionCallback;
import refs.BooleanHolder;
import refs.ObjectHolder;
import text.StringUtils;

/**
 * Listener for the form built in ConsentInfoListener. The done flag and result holder are shared
 * with the delayed task posted there.
 */
public final class ConsentFormCallback extends ConsentFormListener {

    public final Context context;
    public final ObjectHolder formHolder;
    public final ActionCallback callback;
    public final ObjectHolder resultHolder;
    public final BooleanHolder state;


    public ConsentFormCallback(BooleanHolder state, ObjectHolder formHolder, ResultMapper resultMapper, ObjectHolder resultHolder, Context context) {
        this.state = state;
        this.formHolder = formHolder;
        this.callback = resultMapper;
        this.resultHolder = resultHolder;
        this.context = context;
    }

    @Override // com.google.ads.consent.ConsentFormListener
    public final void a(ConsentStatus consentStatus, Boolean bool) {
        // Records the chosen status with ConsentInformation and in storage, then reports. ADS_FREE
        // wins over any status. Unlike b() and c(), this path neither reads nor sets the done
        // flag, so it reports on every call.
        boolean adFree = bool.booleanValue();
        ConsentInformation.e(this.context).l(consentStatus, "programmatic");
        if (adFree) {
            this.resultHolder.value = "ADS_FREE";
        } else {
            if (StringUtils.equalsText(consentStatus.name(), "PERSONALIZED")) {
                this.resultHolder.value = "PERSONALIZED";
            } else {
                this.resultHolder.value = "NON_PERSONALIZED";
            }
        }
        com.bumptech.glide.c_2.L(this.context, consentStatus.name());
        this.callback.invoke(this.resultHolder.value);
    }

    @Override // com.google.ads.consent.ConsentFormListener
    public final void b(String str) {
        // Reports the current result (the default unless a() changed it) only if nothing has
        // reported yet.
        BooleanHolder handled = this.state;
        if (handled.value) {
            return;
        }
        handled.value = true;
        this.callback.invoke(this.resultHolder.value);
    }

    @Override // com.google.ads.consent.ConsentFormListener
    public final void c() {
        BooleanHolder handled = this.state;
        if (handled.value) {
            return;
        }
        // The flag is set before h(), so a later b() stays silent. This handler reports only if
        // h() throws.
        handled.value = true;
        try {
            // Null until ConsentInfoListener stores the form; in that case nothing is shown.
            ConsentForm consentForm = (ConsentForm) this.formHolder.value;
            if (consentForm != null) {
                consentForm.h();
            }
        } catch (Exception unused) {
            this.callback.invoke(this.resultHolder.value);
        }
    }

    @Override // com.google.ads.consent.ConsentFormListener
    public final void d() {

    }
}
