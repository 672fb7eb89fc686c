package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdLoadCallback;

/**
 * Stand-in for Google Mobile Ads (an ad service that does not resolve here).
 */
public abstract class RewardedAdLoadCallback extends AdLoadCallback<RewardedAd> {
}
