package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Stand-in for Google Mobile Ads (an ad service that does not resolve here): initialisation completes on
 * the main looper.
 */
public class MobileAds {

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        Log.i(StandInAdService.TAG, "initialize");
        // Completes on the next main-loop turn, without any adapter setup.
        StandInAdService.MAIN.post(() -> listener.onInitializationComplete(new InitializationStatus() {
        }));
    }
}
