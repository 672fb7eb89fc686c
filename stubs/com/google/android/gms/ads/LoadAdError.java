package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads (an ad service that does not resolve here): why a load failed.
 */
public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
