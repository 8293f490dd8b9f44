package ads;

import com.google.android.gms.internal.ads.to;

/**
 * Static holder for one shared config object; it stays null until something assigns it.
 */
public abstract class AdsConfigHolder {
    public static to sdkConfig;
}
