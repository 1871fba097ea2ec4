// Stand-in for the Google Mobile Ads SDK (not served here): a plain ad request, no ad service behind it.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * The request a banner, interstitial or native-ad loader sends; it only carries the test devices.
 */
public final class AdRequest {

    private final List<String> testDevices;

    private AdRequest(List<String> testDevices) {
        this.testDevices = testDevices;
    }

    public static final class Builder {

        private final List<String> testDevices = new ArrayList<>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new ArrayList<>(testDevices));
        }
    }
}
