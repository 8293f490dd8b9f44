package ads;

/**
 * Holds a single Config reference, fixed at construction. The constructor does not check it for
 * null.
 */
public final class ConfigHolder {
    public final Config config;

    public ConfigHolder(Config config) {
        this.config = config;
    }

}
