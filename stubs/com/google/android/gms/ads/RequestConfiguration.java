/* Stand-in for Google Mobile Ads (play-services-ads, not served): only the members the app calls; no ad ever loads. */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public final class RequestConfiguration {
    private final List<String> testDeviceIds;

    RequestConfiguration(List<String> ids) { this.testDeviceIds = ids; }

    public List<String> getTestDeviceIds() { return testDeviceIds; }

    public static final class Builder {
        private List<String> ids = new ArrayList<>();

        public Builder setTestDeviceIds(List<String> ids) {
            this.ids = ids == null ? new ArrayList<>() : new ArrayList<>(ids);
            return this;
        }

        public RequestConfiguration build() { return new RequestConfiguration(ids); }
    }
}
