package ads;

import android.app.Activity;

import kotlin.jvm.internal.Lambda;

/**
 * Two-Boolean callback handed to BillingManager.initialize; both indexes behave the same.
 */
public final class ConsentResultCallback extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {

    public final int caseIndex;
    public final AdManager owner;

    public ConsentResultCallback(AdManager adManager, int i) {
        super(2);
        this.caseIndex = i;
        this.owner = adManager;
    }

    public final void handleResult(boolean z, boolean z2) {
        int i = this.caseIndex;
        AdManager adManager = this.owner;
        switch (i) {
            case 0:
                // Posts a MessageHolder with the activity's local class name only when both flags
                // are false. The cast relies on ConsentStateCallback, which creates this callback
                // only after checking that the context is an Activity.
                if (!z && !z2) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new MessageHolder(((Activity) adManager.context).getLocalClassName()));
                }
                break;
            default:
                if (!z && !z2) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new MessageHolder(((Activity) adManager.context).getLocalClassName()));
                }
                break;
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.caseIndex;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        switch (i) {
            case 0:
                handleResult(((Boolean) obj).booleanValue(), ((Boolean) obj2).booleanValue());
                return unit;
            default:
                handleResult(((Boolean) obj).booleanValue(), ((Boolean) obj2).booleanValue());
                return unit;
        }
    }
}
