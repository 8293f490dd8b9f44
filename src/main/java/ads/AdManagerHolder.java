/*
 * Lets callers share one AdManager reference through a single final, publicly readable field.
 */
package ads;

/**
 * Holds the service's banner manager, fixed at construction. The constructor does not check it for
 * null.
 */
public final class AdManagerHolder {
    public final AdManager adManager;

    public AdManagerHolder(AdManager adManager) {
        this.adManager = adManager;
    }

}
