package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.regex.Pattern;

/**
 * Stand-in for Google Mobile Ads (an ad service that does not resolve here): what its ads share. Each
 * load is logged under the tag "MobileAds" and answered on the main looper.
 */
public final class StandInAdService {

    public static final String TAG = "MobileAds";

    /**
     * The one fixed revenue estimate of every paid event, in micros of USD.
     */
    public static final long ESTIMATE_MICROS = 1500L;

    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static final Pattern AD_UNIT_ID = Pattern.compile("ca-app-pub-\\d+/\\d+");

    /**
     * Logs a load and tells how it ends: null when the ad loads, else the error.
     */
    static LoadAdError load(String format, String adUnitId, AdRequest request) {
        Log.i(TAG, "load " + format + " " + adUnitId + " extras " + request.networkExtras);
        // Any id of this form loads, where the real service can also fail, for example for lack of
        // fill.
        if (adUnitId == null || !AD_UNIT_ID.matcher(adUnitId).matches()) {
            return new LoadAdError(1, "Invalid ad unit id: " + adUnitId);
        }
        return null;
    }

    static void paid(OnPaidEventListener listener) {
        if (listener != null) {
            listener.onPaidEvent(new AdValue(ESTIMATE_MICROS));
        }
    }
}
