package ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.URL;

import functions.ActionCallback;
import refs.BooleanHolder;
import refs.ObjectHolder;
import text.StringUtils;

/**
 * Reduces a consent update to one status string for the callback. The shared state flag lets only
 * the first call of a() or b() report; any later call returns at once.
 */
public final class ConsentInfoListener implements ConsentInfoUpdateListener {

    public final ActionCallback callback;
    public final Context context;
    public final BooleanHolder state;


    public ConsentInfoListener(BooleanHolder state, Context context, AdRequestTask adRequestTask) {
        this.state = state;
        this.context = context;
        this.callback = adRequestTask;
    }

    @Override // com.google.ads.consent.ConsentInfoUpdateListener
    public final void a() {
        // If b() has already reported, this call is ignored; otherwise the callback gets
        // "NON_PERSONALIZED" as the fallback.
        BooleanHolder handled = this.state;
        if (handled.value) {
            return;
        }
        handled.value = true;
        this.callback.invoke("NON_PERSONALIZED");
    }

    @Override // com.google.ads.consent.ConsentInfoUpdateListener
    public final void b(ConsentStatus consentStatus) {
        try {
            BooleanHolder handled = this.state;
            if (handled.value) {
                return;
            }
            handled.value = true;
            Context context = this.context;
            // IS_EEA is written true on this branch and false on the other, so it always holds the
            // outcome of the latest check.
            if (ConsentInformation.e(context).g()) {
                ActionCallback callback = this.callback;
                com.bumptech.glide.c_2.s(context).edit().putBoolean("IS_EEA", true).apply();
                // A known status is stored first, and the callback gets the value read back from
                // storage, not the raw enum name.
                if (!StringUtils.equalsText(consentStatus.name(), "UNKNOWN")) {
                    com.bumptech.glide.c_2.L(context, consentStatus.name());
                    String personalizedStatus = com.bumptech.glide.c_2.z(context);
                    callback.invoke(personalizedStatus);
                } else if (StringUtils.equalsText(com.bumptech.glide.c_2.z(context), "UNKNOWN")) {
                    ResultMapper resultMapper = new ResultMapper(0, callback);
                    ObjectHolder formHolder = new ObjectHolder();
                    URL url = new URL("https://policy.example/privacy");
                    ObjectHolder resultHolder = new ObjectHolder();
                    // Default result, reported if the form ends without a choice being made.
                    resultHolder.value = "NON_PERSONALIZED";
                    BooleanHolder formHandled = new BooleanHolder();
                    // The delayed task and ConsentFormCallback get the same formHandled,
                    // resultMapper and resultHolder, so the 3500 ms task and the form handlers
                    // share one done flag and one result.
                    new Handler(Looper.getMainLooper()).postDelayed(new androidx.emoji2.text.n_2(formHandled, resultMapper, resultHolder, 18), 3500L);
                    ConsentForm.Builder builder = new ConsentForm.Builder(context, url);
                    builder.h(new ConsentFormCallback(formHandled, formHolder, resultMapper, resultHolder, context));
                    builder.j();
                    builder.i();
                    builder.g();
                    ConsentForm consentForm = new ConsentForm(builder);
                    // Must be set before g(), because ConsentFormCallback reads the form from
                    // formHolder and skips a null one.
                    formHolder.value = consentForm;
                    consentForm.g();
                } else if (StringUtils.equalsText(com.bumptech.glide.c_2.z(context), "PERSONALIZED")) {
                    callback.invoke("PERSONALIZED");
                } else {
                    callback.invoke("NON_PERSONALIZED");
                }
            } else {
                com.bumptech.glide.c_2.s(context).edit().putBoolean("IS_EEA", false).apply();
                com.bumptech.glide.c_2.L(context, "PERSONALIZED");
                this.callback.invoke("PERSONALIZED");
            }
        } catch (Throwable throwable) {
            // Checked exceptions, such as the MalformedURLException that new URL declares,
            // propagate unwrapped.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring or wrapping them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
