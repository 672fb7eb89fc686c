/*
 * Singleton built on BaseAdsEvent that shows an AdMob banner in a FrameLayout laid over the
 * activity content, and forwards interstitial and rewarded-video events. The showBanner(activity,
 * alignTop) overload builds or reuses that container and attaches it on the UI thread, then hands
 * it to the two-argument showBanner, which creates the AdView once and only reloads it afterwards.
 * The isBannerAddView flag is shared by showBanner, hideBanner and the load callback, and decides
 * whether a freshly loaded banner is put into the container. Each interstitial and reward hook
 * calls super, sends a fixed message string to the engine, and logs the same name to ThinkingData
 * only when AppUtils.checkEventId() is true. The GDPR methods read consent and store it in several
 * places.
 */
package com.priletec.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.priletec.analytics.Analytics;
import com.priletec.analytics.AsdLog;
import com.priletec.analytics.DeviceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AdsManager extends BaseAdsEvent {

    /**
     * Created on the first instance() call and returned by every later call.
     */
    private static AdsManager instance;
    /**
     * Null until the first showBanner(activity, alignTop), and set back to null by onDestroy.
     */
    private ViewGroup bannerContainer;
    /**
     * True from showBanner until hideBanner; a banner that finishes loading while it is false is
     * loaded but not attached.
     */
    private boolean isBannerAddView;
    /**
     * Built on the first load and reused for reloads; hideBanner and onDestroy destroy it and set
     * it to null.
     */
    private AdView mBannerView;
    /**
     * Only stored and returned here.
     */
    private String mRealCountry;

    String getRealCountry() {
        return mRealCountry;
    }

    void setRealCountry(String realCountry) {
        this.mRealCountry = realCountry;
    }


    static AdsManager instance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    @Override
    void initAds(Activity activity) {
        super.initAds(activity);
    }

    /**
     * The banner and its container were built on the activity, so both are released with it. The
     * next show builds them on the new activity.
     */
    void onDestroy(Activity activity) {
        if (mBannerView != null) {
            mBannerView.destroy();
            mBannerView = null;
        }
        bannerContainer = null;
    }

    /**
     * Sets isBannerAddView before posting, so the load callback attaches the banner. The container
     * is created once per activity and reused on later calls.
     */
    protected void showBanner(Activity activity, boolean alignTop) {
        // TextUtils.isEmpty covers both null and "", so a missing id returns before the flag or
        // any view is touched.
        if (TextUtils.isEmpty(mBannerId)) {
            log("banner id 不能为空");
            return;
        }
        isBannerAddView = true;
        if (bannerContainer == null) {
            FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bannerContainer = new FrameLayout(activity);
            bannerContainer.setLayoutParams(containerParams);
        }
        // These params place the container inside the content view; gravity pins it to the top or
        // bottom center.
        FrameLayout.LayoutParams adContainerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (alignTop) {
            adContainerParams.gravity = Gravity.CENTER_HORIZONTAL| Gravity.TOP;
        } else {
            adContainerParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
        }
        // All four margins are 10 dp converted to pixels.
        int padding = AppUtils.dip2px(activity, 10.0F);
        adContainerParams.setMargins(padding, padding, padding, padding);
        // addContentView changes the view tree, so it runs on the UI thread; runOnUiThread runs
        // the block at once when the caller is already on that thread.
        activity.runOnUiThread(() -> {
            // A view that still has a parent throws IllegalStateException when added again, so a
            // second show moves the one container instead of adding a copy.
            if (bannerContainer.getParent() != null) {
                ((ViewGroup) bannerContainer.getParent()).removeView(bannerContainer);
            }
            activity.addContentView(bannerContainer, adContainerParams);
            //加载广告
            showBanner(activity, bannerContainer);
        });
    }

    /**
     * The listener captures the container passed on the call that creates the AdView, so later
     * reloads attach into that first container even if a different one is passed.
     */
    void showBanner(Activity activity, ViewGroup container) {
        if (TextUtils.isEmpty(mBannerId)) {
            log("banner id 不能为空");
            return;
        }
        AsdLog.LogE("banner  加载中...");
        // An existing AdView is reused, and only a new request is sent, so the listener set below
        // stays in place.
        if (mBannerView != null) {
            mBannerView.loadAd(createAdRequest());
            return;
        }
        mBannerView = new AdView(activity);
        mBannerView.setAdUnitId(mBannerId);
        mBannerView.setAdSize(AdSize.BANNER);
        mBannerView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Set again on every successful load, each time replacing the previous paid
                // listener.
                mBannerView.setOnPaidEventListener(adValue -> {
                    try {
                        // Micros are converted to currency units: 2500 micros gives 0.0025.
                        double revenue = adValue.getValueMicros() / 1000000.0d;
                        ResponseInfo responseInfo = mBannerView.getResponseInfo();
                        String name = "";
                        if (responseInfo.getMediationAdapterClassName() != null) {
                            // The adapter name is taken after the last dot with "Adapter" removed,
                            // so a class named x.y.FooAdapter gives "Foo"; with no dot, start is 0
                            // and the whole name is used.
                            int start = responseInfo.getMediationAdapterClassName().lastIndexOf(".") + 1;
                            // A name ending in a dot leaves nothing after it, so name stays "".
                            if (responseInfo.getMediationAdapterClassName().length() > start) {
                                name = responseInfo.getMediationAdapterClassName().substring(start).replace("Adapter", "");
                            }
                        }
                        String adUnitIds = mBannerView.getAdUnitId();
                        // eCPM is revenue per thousand impressions: 0.0025 × 1000 gives 2.5, which
                        // is then formatted by AppUtils.getDecimalFormat.
                        String ecpm = AppUtils.getDecimalFormat(revenue * 1000);
                        ThinkingTaskEvent(name,adUnitIds,"","banner","",String.valueOf(revenue),"",ecpm,"0.00");
                        Analytics.instance().logAppFlyerRevenue(revenue);
                        Analytics.instance().logFirebaseEvent(revenue, name, "banner");
                        log("LTV aidEvent banner adType = banner revenue = " + revenue +" networkName = " + name +" adUnitIds ="+adUnitIds+responseInfo.getMediationAdapterClassName()+ " eCpm = "+ecpm);
                    } catch (Exception ignore) {
                    }
                });
                // Loaded is reported before the attach attempt, so an attach error below sends
                // onBannerLoadedFailed after onBannerLoaded.
                onBannerLoaded();
                try {
                    // The banner is detached from any earlier parent before it is added, for the
                    // same reason as the container.
                    if (mBannerView.getParent() != null) {
                        ((ViewGroup) mBannerView.getParent()).removeView(mBannerView);
                    }
                    if (container != null) {
                        // The container is cleared first, so it never holds more than one banner.
                        container.removeAllViews();
                        // If hideBanner ran while the load was in flight, the banner stays loaded
                        // but is not shown.
                        if (isBannerAddView) {
                            FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            adParams.gravity = Gravity.CENTER_HORIZONTAL;
                            mBannerView.setLayoutParams(adParams);
                            container.addView(mBannerView);
                        }
                    }
                } catch (Exception e) {
                    // An attach error is reported as a load failure carrying the exception
                    // message.
                    log("banner" + e.getLocalizedMessage());
                    onBannerLoadedFailed(e.getMessage());
                }
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                onBannerClick();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                AsdLog.LogE("banner 点击打开...");
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                AsdLog.LogE("banner  展示...");
                onBannerImpression();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                AsdLog.LogE("banner 点击关闭...");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                AsdLog.LogE("banner  加载失败..." + loadAdError.toString());
                // The failure text has the form "error code = <code> msg = <message>".
                onBannerLoadedFailed("error code = " + loadAdError.getCode() + " msg = " + loadAdError.getMessage());
            }
        });
        mBannerView.loadAd(createAdRequest());
    }

    /**
     * The flag is cleared at once, so an in-flight load won't attach. Removal and destroy run on
     * the main thread because views must be touched there. The destroyed view is dropped, so the
     * next show creates and loads a new one.
     */
    void hideBanner() {
        isBannerAddView = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            // The container is null before the first show and after onDestroy.
            if (bannerContainer != null) {
                bannerContainer.removeAllViews();
            }

            if (mBannerView != null) {
                mBannerView.destroy();
                mBannerView = null;
            }
        });
    }

    // ------------------------------------------ 插屏--start ------------------------------------------

    @Override
    public void onInterstitialLoadedFailed(String errorCode) {
        // In every ad hook, the engine message is sent whether or not checkEventId passes; only
        // the analytics event depends on it.
        super.onInterstitialLoadedFailed(errorCode);
        AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_FAILED");
        if (AppUtils.checkEventId()) {
            JSONObject jsonObject = new JSONObject();
            try {
                // If put fails, the stack trace is printed and the event is still logged, without
                // the errorCode field.
                jsonObject.put("errorCode", errorCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics.instance().logThinkingDataEvent("INTERSTITIAL_FAILED", jsonObject);
        }
    }

    @Override
    public void onInterstitialLoaded() {
        super.onInterstitialLoaded();
        AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_LOADED");
        if (AppUtils.checkEventId()) {
            // Events without an error carry null properties.
            Analytics.instance().logThinkingDataEvent("INTERSTITIAL_LOADED", null);
        }
    }

    @Override
    protected void onInterstitialTrigger() {
        super.onInterstitialTrigger();
        // Trigger is reported to the engine and analytics as "INTERSTITIAL_SHOW", while
        // onInterstitialShow uses "INTERSTITIAL_OPEN".
        AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_SHOW");
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("INTERSTITIAL_SHOW", null);
        }
    }


    @Override
    protected void onInterstitialShow() {
        super.onInterstitialShow();
        AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_OPEN");
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("INTERSTITIAL_OPEN", null);
        }
    }

    @Override
    protected void onInterstitialClick() {
        super.onInterstitialClick();
        AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_CLICK");
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("INTERSTITIAL_CLICK", null);
        }
    }

    @Override
    public void onInterstitialClose() {
        super.onInterstitialClose();
        AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_CLOSE");
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("INTERSTITIAL_CLOSE", null);
        }
    }
    // ------------------------------------------ 插屏--end ------------------------------------------


    // ------------------------------------------- 激励视频--start -------------------------------------

    @Override
    protected void onRewardVideoLoadedFailed(String errorCode) {
        super.onRewardVideoLoadedFailed(errorCode);
        AdsCallbackCenter.sendMessageToEngine("REWARD_FAILED");
        if (AppUtils.checkEventId()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("errorCode", errorCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics.instance().logThinkingDataEvent("REWARD_FAILED", jsonObject);
        }
    }

    @Override
    protected void onRewardVideoLoaded() {
        super.onRewardVideoLoaded();
        AdsCallbackCenter.sendMessageToEngine("REWARD_LOADED");
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("REWARD_LOADED", null);
        }
    }

    @Override
    protected void onRewardVideoTrigger() {
        super.onRewardVideoTrigger();
        // As with interstitials, trigger maps to "REWARD_SHOW" and open maps to "REWARD_OPEN".
        AdsCallbackCenter.sendMessageToEngine("REWARD_SHOW");
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("REWARD_SHOW", null);
        }
    }


    @Override
    protected void onRewardVideoOpen() {
        super.onRewardVideoOpen();
        AdsCallbackCenter.sendMessageToEngine("REWARD_OPEN");
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("REWARD_OPEN", null);
        }
    }

    @Override
    protected void onRewardVideoClick() {
        super.onRewardVideoClick();
        AdsCallbackCenter.sendMessageToEngine("REWARD_CLICK");
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("REWARD_CLICK", null);
        }
    }

    @Override
    protected void onRewardVideoClose() {
        super.onRewardVideoClose();
        AdsCallbackCenter.sendMessageToEngine("REWARD_CLOSE");
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("REWARD_CLOSE", null);
        }
    }

    @Override
    protected void onRewardVideoComplete() {
        super.onRewardVideoComplete();
        AdsCallbackCenter.sendMessageToEngine("REWARD_COMPLETE");
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("REWARD_COMPLETE", null);
        }
        // This user update lies outside the checkEventId check, so it is sent on every completed
        // reward, with reward_im_times set to 1.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("reward_im_times", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.instance().setThinkingDataUserAdd(jsonObject);
    }

    @Override
    protected void onRewardVideoPlayFailed(String errorCode) {
        super.onRewardVideoPlayFailed(errorCode);
        // Playback failure has its own name, "REWARD_PLAY_ERROR", kept apart from the load failure
        // "REWARD_FAILED".
        AdsCallbackCenter.sendMessageToEngine("REWARD_PLAY_ERROR");
        if (AppUtils.checkEventId()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("errorCode", errorCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics.instance().logThinkingDataEvent("REWARD_PLAY_ERROR", jsonObject);
        }
    }
    // ------------------------------------------- 激励视频--end -------------------------------------

    boolean getGDPRStatus() {
        // Outside GDPR countries consent counts as given and true is returned; inside, the stored
        // consent is returned, or false if reading it throws.
        if (getGDPRUtils().checkGDPRCountry()) {
            boolean status = false;
            try {
                status = getUserConsent();
            } catch (Exception ignored) {
            }
            return status;
        }
        return true;
    }

    void agreeGDPR(boolean agree) {
        // Consent is written in order to preferences, the GDPR helper and the base class, then
        // reported as the kk_gdpr_status user property.
        AdsPrefers.setAdMobGDPR(DeviceUtil.getApplication(), agree);
        getGDPRUtils().setAdsGDPRAgree(agree);
        setUserConsent(agree);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("kk_gdpr_status", agree);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        Analytics.instance().setThinkingDataUserProperty(jsonObject);
    }
}
