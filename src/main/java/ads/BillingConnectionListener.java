package ads;

import androidx.datastore.core.CorruptionException;

import app.storage.StorageUtils;

public final class BillingConnectionListener implements w0.a_2 {
    public final x9.l_2 callback;

    public BillingConnectionListener(x9.l_2 callback) {
        this.callback = callback;
    }

    /**
     * Response code 0 passes TRUE to the callback. Any other code passes FALSE.
     */
    public void onBillingSetupFinished(s2.g_2 billingResult) {
        z5.a_2.n(billingResult, "billingResult");
        if (billingResult.b == 0) {
            StorageUtils.logMessage("connection OK");
            this.callback.invoke(Boolean.TRUE);
        } else {
            StorageUtils.logMessage("connection BAD");
            this.callback.invoke(Boolean.FALSE);
        }
    }

    @Override
    public Object f(CorruptionException corruptionException) {
        return this.callback.invoke(corruptionException);
    }
}
