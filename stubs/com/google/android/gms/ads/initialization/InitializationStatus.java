package com.google.android.gms.ads.initialization;

/**
 * Stand-in for Google Mobile Ads (an ad service that does not resolve here).
 */
public interface InitializationStatus {
}
