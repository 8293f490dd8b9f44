package ads;

/** Asks the main screen to check the purchase state and, for a free user, offer the consent dialog. */
public final class PurchaseCheckEvent {
}
