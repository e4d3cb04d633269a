/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: no ad ever loads, shows or
 * rewards, and no listener is called by it.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
