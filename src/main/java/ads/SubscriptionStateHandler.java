package ads;

public final class SubscriptionStateHandler extends y9.h_2 implements x9.p_2 {
    public static final SubscriptionStateHandler INSTANCE = new SubscriptionStateHandler(2);

    /**
     * Posts a MessageHolder with a null message only when neither flag is set. Always returns
     * unit.
     */
    @Override
    public final Object f(Object isSub, Object isInApp) {
        boolean subscribed = (Boolean) isSub;
        boolean inApp = (Boolean) isInApp;
        if (!subscribed && !inApp) {
            qa.d_2.b().e(new MessageHolder(null));
        }
        return o9.h_2.a;
    }

    public SubscriptionStateHandler(int arity) {
        super(arity);
    }
}
