package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads (an ad service that does not resolve here).
 */
public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
