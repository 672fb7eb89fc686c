package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.StandInFullScreenAd;

/**
 * Stand-in for Google Mobile Ads (an ad service that does not resolve here): a rewarded ad, which
 * grants its reward after REWARD_DELAY_MS on screen.
 */
public class RewardedAd extends StandInFullScreenAd {

    public static final long REWARD_DELAY_MS = 5000L;

    private RewardedAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        load("rewarded", adUnitId, request, callback, new RewardedAd(adUnitId));
    }

    /**
     * The reward comes on a fixed timer, not at the video's end, with an empty reward item.
     */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        if (open(activity)) {
            postWhileShown(() -> listener.onUserEarnedReward(new RewardItem() {
            }), REWARD_DELAY_MS);
        }
    }
}
