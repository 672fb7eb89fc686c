package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for Google Mobile Ads (an ad service that does not resolve here): the reward a watched ad
 * grants.
 */
public interface RewardItem {
}
