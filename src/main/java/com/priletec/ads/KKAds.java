/*
 * A static facade for the game. It holds no state and adds no checks, so every rule on order and
 * arguments belongs to AdsManager. instance() hands out that singleton directly for calls the
 * facade does not wrap.
 */
package com.priletec.ads;

import android.app.Activity;

/**
 * The SDK's entry for the game: each method hands on to AdsManager.instance().
 */
public class KKAds {

    public static AdsManager instance() {
        return AdsManager.instance();
    }

    public static void initAds(Activity activity) {
        AdsManager.instance().initAds(activity);
    }

    /**
     * The tests show that a second call with the other alignment moves the same banner instead of
     * creating a new one.
     */
    public static void showBanner(Activity activity, boolean alignTop) {
        AdsManager.instance().showBanner(activity, alignTop);
    }

    public static void hideBanner() {
        AdsManager.instance().hideBanner();
    }

    public static boolean hasInterstitial(Activity activity) {
        return AdsManager.instance().hasInterstitial(activity);
    }

    /**
     * The tests show scene coming back as "scenes" in the impression data that the engine
     * receives.
     */
    public static void showInterstitial(Activity activity, String scene) {
        AdsManager.instance().showInterstitial(activity, scene);
    }

    public static boolean hasRewardVideo(Activity activity) {
        return AdsManager.instance().hasRewardVideo(activity);
    }

    public static void showRewardVideo(Activity activity, String scene) {
        AdsManager.instance().showRewardVideo(activity, scene);
    }

    /**
     * The tests show this is false for a GDPR-country SIM until agreeGDPR(true) is called, and
     * that the agreement is still there after a restart.
     */
    public static boolean getGDPRStatus() {
        return AdsManager.instance().getGDPRStatus();
    }

    public static void agreeGDPR(boolean agree) {
        AdsManager.instance().agreeGDPR(agree);
    }

    public static String getRealCountry() {
        return AdsManager.instance().getRealCountry();
    }

    public static void setRealCountry(String realCountry) {
        AdsManager.instance().setRealCountry(realCountry);
    }

    public static void onDestroy(Activity activity) {
        AdsManager.instance().onDestroy(activity);
    }

    public static void setAdsStateChangeListener(BaseAdsEvent.AdsStateChangeListener listener) {
        AdsManager.instance().setAdsStateChangeListener(listener);
    }
}
