package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads (an ad service that does not resolve here): a full-screen ad's load
 * result.
 */
public abstract class AdLoadCallback<AdT> {

    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
