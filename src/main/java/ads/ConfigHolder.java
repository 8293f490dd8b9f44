package ads;

/**
 * Holds the service's banner manager, fixed at construction. The constructor does not check it for
 * null.
 */
public final class ConfigHolder {
    public final AdManager config;

    public ConfigHolder(AdManager config) {
        this.config = config;
    }

}
