/*
 * Immutable event carrying two booleans, posted on the EventBus by ProgressListenerLambda; the
 * constructor arguments fill the fields in order.
 */
package ads;

public final class QueryStatus {

    public final boolean hasSubscriptions;

    public final boolean hasInApp;

    public QueryStatus(boolean isSubscriptionQueryComplete, boolean isInAppQueryComplete) {
        this.hasSubscriptions = isSubscriptionQueryComplete;
        this.hasInApp = isInAppQueryComplete;
    }
}
