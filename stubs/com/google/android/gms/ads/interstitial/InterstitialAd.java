package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StandInFullScreenAd;

/**
 * Stand-in for Google Mobile Ads (an ad service that does not resolve here): an interstitial ad.
 */
public class InterstitialAd extends StandInFullScreenAd {

    private InterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    /**
     * The context goes unused here, though the real loader needs it.
     */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        load("interstitial", adUnitId, request, callback, new InterstitialAd(adUnitId));
    }

    public void show(Activity activity) {
        open(activity);
    }
}
