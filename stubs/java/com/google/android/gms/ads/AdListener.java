// Stand-in for the Google Mobile Ads SDK (not served here): the listener the stand-in ads answer through.
package com.google.android.gms.ads;

/**
 * Receives the ad events on the main thread. Every method does nothing unless overridden.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    /** The stand-in never fails a load; the app's listeners override it, so it is kept. */
    public void onAdFailedToLoad() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
