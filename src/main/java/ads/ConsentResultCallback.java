/*
 * Two-argument Kotlin function that ConsentStateCallback gives to BillingManager.initialize when
 * ads are refused. When both Boolean arguments are false, it posts a MessageHolder with the local
 * class name of the owner's context on the default EventBus. Both case values behave alike.
 */
package ads;

import android.app.Activity;

import kotlin.jvm.internal.Lambda;

public final class ConsentResultCallback extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {

    public final int caseIndex;
    public final AdManager owner;

    public ConsentResultCallback(AdManager adManager, int caseIndex) {
        super(2);
        this.caseIndex = caseIndex;
        this.owner = adManager;
    }

    public final void handleResult(boolean isSubscribed, boolean isInApp) {
        int i = this.caseIndex;
        AdManager adManager = this.owner;
        switch (i) {
            case 0:
                if (!isSubscribed && !isInApp) {
                    // The cast holds because ConsentStateCallback creates this only when the
                    // owner's context is an Activity.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new MessageHolder(((Activity) adManager.context).getLocalClassName()));
                }
                break;
            default:
                if (!isSubscribed && !isInApp) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new MessageHolder(((Activity) adManager.context).getLocalClassName()));
                }
                break;
        }
    }

    @Override
    public final Object invoke(Object isSubscribed, Object isInApp) {
        int i = this.caseIndex;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        switch (i) {
            case 0:
                // Arguments must be Boolean: another type throws ClassCastException, and null
                // throws NullPointerException on unboxing.
                handleResult(((Boolean) isSubscribed).booleanValue(), ((Boolean) isInApp).booleanValue());
                return unit;
            default:
                handleResult(((Boolean) isSubscribed).booleanValue(), ((Boolean) isInApp).booleanValue());
                return unit;
        }
    }
}
