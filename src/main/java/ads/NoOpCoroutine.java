package ads;

/**
 * Holds the delegated "position" value of BillingManager.
 */
public final class NoOpCoroutine {
    public Object value;
}
