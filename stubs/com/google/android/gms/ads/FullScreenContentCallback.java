package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads (an ad service that does not resolve here): a full-screen ad's
 * events.
 */
public abstract class FullScreenContentCallback {

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }

    public void onAdImpression() {
    }

    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
