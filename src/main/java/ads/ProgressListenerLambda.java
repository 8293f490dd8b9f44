/*
 * Kotlin two-argument callback that turns a subscribed/in-app result pair into a QueryStatus event
 * on the default EventBus. When the user is not subscribed, it also starts another purchases query
 * through BillingManager. Kind 0 only adds a log line on the non-in-app path; otherwise both kinds
 * behave the same.
 */
package ads;

import android.os.Handler;
import android.os.Looper;

import app.storage.StorageUtils;

public final class ProgressListenerLambda extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    public final int kind;
    public final boolean hasSubscriptions;

    public ProgressListenerLambda(boolean hasSubscriptions, int kind) {
        super(2);
        this.kind = kind;
        this.hasSubscriptions = hasSubscriptions;
    }

    public final void onResult(boolean isSubscribed, boolean isInApp) {
        int kind = this.kind;
        boolean hasSubscriptions = this.hasSubscriptions;
        switch (kind) {
            case 0:
                // An in-app result is posted through a main-looper Handler, so subscribers receive
                // it on the main thread, and it always reports QueryStatus(true, false) whatever
                // isSubscribed is.
                if (isInApp) {
                    new Handler(Looper.getMainLooper()).post(() -> org.greenrobot.eventbus.EventBus.getDefault().post(new QueryStatus(true, false)));
                    break;
                } else {
                    StorageUtils.logMessage("invoke else listener");
                    // Posted on the calling thread; the second field is true only when
                    // hasSubscriptions is set and the user is not subscribed, e.g.
                    // hasSubscriptions true and isSubscribed false give QueryStatus(false, true)
                    // followed by a new query.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new QueryStatus(isSubscribed, hasSubscriptions && !isSubscribed));
                    if (!isSubscribed) {
                        BillingManager.queryPurchases(BillingManager.INSTANCE);
                    }
                    break;
                }
            default:
                if (isInApp) {
                    new Handler(Looper.getMainLooper()).post(() -> org.greenrobot.eventbus.EventBus.getDefault().post(new QueryStatus(true, false)));
                    break;
                } else {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new QueryStatus(isSubscribed, hasSubscriptions && !isSubscribed));
                    if (!isSubscribed) {
                        BillingManager.queryPurchases(BillingManager.INSTANCE);
                    }
                    break;
                }
        }
    }

    @Override
    public final Object invoke(Object isSubscribed, Object isInApp) {
        onResult((Boolean) isSubscribed, (Boolean) isInApp);
        return kotlin.Unit.INSTANCE;
    }
}
