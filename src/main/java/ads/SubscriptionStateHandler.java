/*
 * Shared two-argument callback that posts a MessageHolder with a null message on the default
 * EventBus when neither a subscription nor an in-app purchase is active, and does nothing
 * otherwise.
 */
package ads;

public final class SubscriptionStateHandler extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    public static final SubscriptionStateHandler INSTANCE = new SubscriptionStateHandler(2);

    @Override
    public final Object invoke(Object isSub, Object isInApp) {
        boolean subscribed = (Boolean) isSub;
        boolean inApp = (Boolean) isInApp;
        if (!subscribed && !inApp) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new MessageHolder(null));
        }
        return kotlin.Unit.INSTANCE;
    }

    public SubscriptionStateHandler(int arity) {
        super(arity);
    }
}
