/*
 * Carries one immutable string, which ConsentClickListener fills with its activity's
 * getLocalClassName().
 */
package ads;

/** Asks the screen whose localClassName is message to open the purchase sheet. */
public final class PurchaseViewEvent {
    public final String message;

    public PurchaseViewEvent(String message) {
        this.message = message;
    }
}
