/*
 * Turns the billing client's setup result into one boolean passed to a Kotlin callback: true when
 * setup succeeded and false otherwise, with a log line for each outcome.
 */
package ads;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import app.storage.StorageUtils;

public final class BillingConnectionListener implements BillingClientStateListener {
    public final kotlin.jvm.functions.Function1 callback;

    public BillingConnectionListener(kotlin.jvm.functions.Function1 callback) {
        this.callback = callback;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(billingResult, "billingResult");
        // Response code 0 is the billing library's OK code; every other code, including errors and
        // an unavailable service, is reported as false.
        if (billingResult.getResponseCode() == 0) {
            StorageUtils.logMessage("connection OK");
            this.callback.invoke(Boolean.TRUE);
        } else {
            StorageUtils.logMessage("connection BAD");
            this.callback.invoke(Boolean.FALSE);
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
    }
}
