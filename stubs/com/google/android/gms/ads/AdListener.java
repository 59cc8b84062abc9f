// Stand-in for the Google Mobile Ads SDK, which no served registry has: told of an ad's events.
package com.google.android.gms.ads;

/**
 * Declares only onAdClosed; the SDK's class also has onAdLoaded.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
