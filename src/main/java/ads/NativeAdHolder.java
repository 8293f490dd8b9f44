/*
 * Wraps a single l5_2 value in a final field set once by the constructor.
 */
package ads;

import com.google.android.gms.internal.ads.l5_2;

public final class NativeAdHolder {

    public final l5_2 ad;


    public NativeAdHolder(l5_2 ad) {
        this.ad = ad;
    }
}
