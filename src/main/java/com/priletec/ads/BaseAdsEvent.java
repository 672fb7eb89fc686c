/*
 * Loads, caches and shows AdMob interstitial and rewarded ads, and reports every step to an
 * optional state listener, to analytics calls and to the engine through AdsCallbackCenter. initAds
 * must run first: it keeps the Activity weakly, reads consent, channel, debug flag and ad unit ids
 * from manifest values, then starts MobileAds, whose callback requests the first ad of each kind.
 * Two static AtomicBoolean flags allow only one load request per kind at a time; callbacks reopen
 * them. Dismissing an ad clears its cache and requests the next one. Paid events turn micros into
 * revenue and eCPM, and ThinkingTaskEvent logs them and forwards impression data to the engine.
 */
package com.priletec.ads;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.priletec.analytics.Analytics;
import com.priletec.analytics.AsdLog;
import com.priletec.analytics.thinking.ThinkingManager;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseAdsEvent {

    /**
     * Loaded interstitials keyed by mInterId. The load callback fills it, hasInterstitial,
     * showInterstitial and the paid listener read it, and dismissal empties it.
     */
    private final ConcurrentMap<String, InterstitialAd> mIntersAds = new ConcurrentHashMap<>();
    /**
     * Loaded rewarded ads keyed by mRewardedId, with the same life cycle as mIntersAds: filled on
     * load, read on check and show, cleared on dismiss.
     */
    private final ConcurrentMap<String, RewardedAd> mRewardedAds = new ConcurrentHashMap<>();
    /**
     * Replaced by initAds, hasInterstitial and hasRewardVideo. Loads are skipped while it is null
     * or its Activity has been collected, and the Activity it holds is passed to each load
     * request.
     */
    public WeakReference<Activity> mRefAct;

    //------------------------------------激励
    private static AtomicBoolean mIsLoadRvAd = new AtomicBoolean(true);
    /**
     * Read from the manifest key "om_reward_id" in onInitAdsEvent. While it is empty,
     * loadRewardedAd returns at once and hasRewardVideo reports false.
     */
    public String mRewardedId;

    //------------------------------------插屏
    private static AtomicBoolean mIsLoadIntersAd = new AtomicBoolean(true);
    /**
     * Read from the manifest key "om_inter_id" in onInitAdsEvent. It is the key for mIntersAds,
     * and an empty value stops loadInterstitialAd.
     */
    public String mInterId;

    //------------------------------------banner
    public String mBannerId;

    //------------------------------------配置
    private boolean mDebug;//默认非debug模式
    /**
     * Set to the wall-clock milliseconds each time initAdsConfigEvent runs. onInitAdsEvent
     * subtracts it to report how long setup took, in seconds.
     */
    private double startInitAdsTime;
    /**
     * The reward callback passed to show sets it true, and each new showing resets it to false.
     * Dismissal reads it to choose between the complete and close events.
     */
    private boolean isCompleteRewardVideo;

    /**
     * 为true时请求非个性化广告
     */
    private boolean mUserConsent;

    /**
     * May be null, so every notifier checks it first. onInitAdsEvent fires "INIT_SUCCEED" inside
     * initAds itself, so a listener set after initAds misses that event.
     */
    AdsStateChangeListener mAdsStateChangeListener;
    /**
     * Holds the scene name of the latest show call for each kind, for the paid listeners. It is
     * created only in initAds, and both show methods dereference it, so they need initAds to have
     * run.
     */
    AdImpressionData mAdImpressionData;

    public GDPRUtils mGDPRUtils;

    public GDPRUtils getGDPRUtils() {
        return mGDPRUtils;
    }

    public void setUserConsent(boolean userConsent) {
        this.mUserConsent = userConsent;
    }

    public boolean getUserConsent() {
        return mUserConsent;
    }

    void setAdsStateChangeListener(AdsStateChangeListener adsStateChangeListener) {
        this.mAdsStateChangeListener = adsStateChangeListener;
    }

    public interface AdsStateChangeListener {
        void onAdsStateChange(String type, String msg);
    }

    void initAds(Activity act) {
        // The weak reference lets the Activity be collected. Later loads check isActivityValid
        // before they use it.
        mRefAct = new WeakReference<>(act);
        if (mAdImpressionData == null) {
            mAdImpressionData = new AdImpressionData();
        }
        String privacyUrl = AppUtils.readValueFromManifestToString(act, "gdpr_privacy_url");
        String publisher = AppUtils.readValueFromManifestToString(act, "gdpr_publisher_id");
        // GDPRUtils is built from the two manifest values read above. mGDPRUtils stays null until
        // initAds runs.
        mGDPRUtils = new GDPRUtils(act, privacyUrl, publisher);

        // Loaded before any request is built. When it is true, createAdRequest attaches the npa
        // extra.
        mUserConsent = AdsPrefers.getAdMobGDPR(act);

        // 获取渠道名
        String channelName = AppUtils.readValueFromManifestToString(act, "CHANNEL_NAME");
        // 是否测试
        this.mDebug = AppUtils.readValueFromManifestForBool(act, "DEBUG_MODEL");
        //初始化数数配置
        initAdsConfigEvent(act, channelName, mDebug);

        if (mDebug) {
            AsdLog.enableDebug(true);
        }

        log("当前渠道 == " + channelName + "   当前模式=" + (mDebug ? "测试模式" : "发布模式"));

        JSONObject initData = new JSONObject();
        JSONObject properties = new JSONObject();
        try {
            initData.put("channel", channelName);
            properties.put("channel", channelName);
        } catch (Exception ignored) {
        }
        ThinkingManager.instance().setUserPropertyAds(properties, false);
        // Task event "adstart" carries the channel name. The same name is also set as a non-once
        // user property just above.
        ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "adstart", true, initData.toString());
        // Runs synchronously. It reads the ad unit ids and starts MobileAds, so no load can happen
        // before this point.
        onInitAdsEvent(act);
    }

    private void initAdsConfigEvent(Activity act, String channelName, boolean debug) {
        // Reset on every call, even when the one-time block below is skipped, so the reported
        // duration always covers the current initAds call.
        startInitAdsTime = System.currentTimeMillis();

        // mIsInitAds is an instance field, so this block runs once per instance. The "INIT_ADS"
        // message to the engine below is sent on every call.
        if (!mIsInitAds) {
            mIsInitAds = true;
            Analytics.instance().logThinkingDataEvent("INIT_ADS", null);
            //用户属性
            JSONObject userOnceProperty = new JSONObject();
            try {
                if (!TextUtils.isEmpty(channelName)) {
                    userOnceProperty.put("install_store", channelName);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics.instance().setThinkingDataUserOnceProperty(userOnceProperty);

            String imei = AppUtils.getIMEI(act);
            log("imei = " + imei);

            // The advertising id arrives in a callback. An empty id is stored as KKID "000" and is
            // not forwarded to the engine; a non-empty id is both stored and forwarded.
            Analytics.instance().getGAID(act, id -> {
                if (TextUtils.isEmpty(id)) {
                    id = "000";
                } else {
                    log("广告id：" + id);
                    AdsCallbackCenter.sendGoogleId(id);
                }
                JSONObject properties = new JSONObject();
                try {
                    properties.put("KKID", id);
                    properties.put("debug_user", debug);
                    if (!TextUtils.isEmpty(channelName)) {
                        properties.put("kk_channel_name", channelName);
                    }
                    properties.put("kk_packagename", AppUtils.getPackageName(act));
                    properties.put("IMEI", AppUtils.getIMEI(act));
                } catch (JSONException ignored) {
                }
                Analytics.instance().setThinkingDataUserProperty(properties);
            });
        }
        AdsCallbackCenter.sendMessageToEngine("INIT_ADS");
    }

    private boolean isActivityValid() {
        // False when initAds has not run yet or the Activity has been collected. Both load methods
        // then return without clearing their flag, so a later call can still start a load.
        return mRefAct != null && mRefAct.get() != null;
    }

    /**
     * Guards the one-time analytics setup in initAdsConfigEvent.
     */
    private boolean mIsInitAds;

    private void onInitAdsEvent(Activity act) {
        this.mBannerId = AppUtils.readValueFromManifestToString(act, "om_banner_id");
        this.mRewardedId = AppUtils.readValueFromManifestToString(act, "om_reward_id");
        this.mInterId = AppUtils.readValueFromManifestToString(act, "om_inter_id");

        log("广告聚合/平台初始化成功 bannerId = " + mBannerId + " mRewardedId = "
                + mRewardedId + " mInterId = " + mInterId);

        // For example, a start at 1000 ms and a call at 2250 ms give 1250 ms, which is reported as
        // duration 1.25.
        double durationMs = System.currentTimeMillis() - startInitAdsTime;
        JSONObject properties = new JSONObject();
        JSONObject taskProperties = new JSONObject();
        try {
            properties.put("duration", durationMs / 1000.0);
            taskProperties.put("duration", durationMs / 1000.0);
        } catch (JSONException ignored) {
        }

        // Fired before MobileAds.initialize below is even called. "INIT_SUCCEED" therefore means
        // the ids and analytics were set up, not that the ads SDK has finished.
        if (mAdsStateChangeListener != null){
            mAdsStateChangeListener.onAdsStateChange("INIT_SUCCEED","");
        }

        ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "adresult", true, taskProperties.toString());
        Analytics.instance().logThinkingDataEvent("INIT_SUCCEED", properties);
        AdsCallbackCenter.sendMessageToEngine("INIT_SUCCEED");
        // Both first loads wait for the SDK initialization callback. Each still needs a non-empty
        // unit id and a valid Activity.
        MobileAds.initialize(act, initializationStatus -> {
            loadInterstitialAd();
            loadRewardedAd();
        });
    }

    //------------------------------------------banner
    void onBannerLoaded() {
        // No banner view is built in this class. The banner methods only report events. Result
        // events use tech "1", while impression and click events leave tech out.
        log("banner加载成功");
        if (mAdsStateChangeListener != null){
            mAdsStateChangeListener.onAdsStateChange("BANNER_LOADED","");
        }
        AdsCallbackCenter.sendMessageToEngine("BANNER_LOADED");
        ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "result", true,
                thinkingTaskArgs("banner", "", "1"));
    }

    void onBannerLoadedFailed(String msg) {
        // msg is sent to the listener, as errorcode in the task event, and as errorCode in an
        // extra event logged only when AppUtils.checkEventId returns true.
        log("banner加载失败" + msg);
        if (mAdsStateChangeListener != null){
            mAdsStateChangeListener.onAdsStateChange("BANNER_FAILED",msg);
        }
        AdsCallbackCenter.sendMessageToEngine("BANNER_FAILED");
        ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "result", false,
                thinkingTaskArgs("banner", msg, "1"));

        if (AppUtils.checkEventId()) {
            JSONObject properties = new JSONObject();
            try {
                properties.put("errorCode", msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Analytics.instance().logThinkingDataEvent("BANNER_FAILED", properties);
        }
    }

    void onBannerImpression() {
        // Besides the listener and engine messages, each impression adds 1 to the user property
        // banner_im_times through setThinkingDataUserAdd.
        if (mAdsStateChangeListener != null){
            mAdsStateChangeListener.onAdsStateChange("BANNER_IMPRESSION","");
        }

        ThinkingManager.instance().sdkAdShowCountAds("kkad_banner_show");
        AdsCallbackCenter.sendMessageToEngine("BANNER_IMPRESSION");
        ThinkingManager.instance().logShowEventWithPageAds("ad", "content", "impression",
                thinkingTaskArgs("banner", "", ""
                ));
        JSONObject properties = new JSONObject();
        try {
            properties.put("banner_im_times", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.instance().setThinkingDataUserAdd(properties);
    }

    void onBannerClick() {
        log("banner点击");
        AdsCallbackCenter.sendMessageToEngine("BANNER_CLICK");
        // The named "BANNER_CLICK" event depends on AppUtils.checkEventId, but the adclick task
        // event below is always logged.
        if (AppUtils.checkEventId()) {
            Analytics.instance().logThinkingDataEvent("BANNER_CLICK", null);
        }

        ThinkingManager.instance().logClickEventWithPageAds("ad", "content", "adclick",
                thinkingTaskArgs("banner", "", ""
                ));
    }

    //------------------------------------------inter

    boolean hasInterstitial(Activity act) {
        // A check has side effects: it replaces the stored Activity, and when nothing is cached it
        // schedules a load. A false result means try again later.
        mRefAct = new WeakReference<>(act);
        // With an empty id this returns false. The delayed load then exits at its own id check.
        if (!TextUtils.isEmpty(mInterId) && mIntersAds.get(mInterId) != null) {
            return true;
        } else {
            TimeLoadIntersAd();
        }
        return false;
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper, so the caller needs one. The
     * flag is checked here and again after the 3000 ms delay. Of several calls in the window, only
     * the first to reach loadInterstitialAd starts a load.
     */
    private void TimeLoadIntersAd() {
        if (mIsLoadIntersAd.get()) {
            log("插屏广告延迟加载...");
            Handler handler = new Handler();
            handler.postDelayed(this::loadInterstitialAd, 3000L);
        }
    }

    private void loadInterstitialAd() {
        if (TextUtils.isEmpty(mInterId)) {
            log("插屏广告id不能为空...");
            return;
        }
        if (mIsLoadIntersAd.get()) {
            if (isActivityValid()) {
                // Cleared before posting, so a second call made before the posted load runs cannot
                // start another request.
                mIsLoadIntersAd.set(false);
                // Posted to the main looper because the Mobile Ads SDK expects load calls on the
                // main thread, while callers here may run on other threads.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        log("插屏广告加载中...");
                        InterstitialAd.load(mRefAct.get(), mInterId, createAdRequest(), createInterstitialListener());
                    }
                });
            }
        }
    }

    void showInterstitial(Activity act, String scene) {
        // The scene is stored before the trigger event so the paid listener can read it for this
        // showing. mAdImpressionData must exist, which initAds ensures.
        mAdImpressionData.getInterstitialData().setSceneName(scene);
        onInterstitialTrigger();
        act.runOnUiThread(() -> {
            InterstitialAd ad = mIntersAds.get(mInterId);
            // A missing ad is reported through the load-failure notifier, so the listener sees
            // "INTERSTITIAL_FAILED" rather than a separate show error.
            if (ad == null) {
                onInterstitialLoadedFailed("intersAd 对象不能为空...");
            } else {
                // The full-screen callback is set before show, so shown, clicked, failed and
                // dismissed events all pass through createIsCallback.
                ad.setFullScreenContentCallback(createIsCallback());
                ad.show(act);
            }
        });
    }

    private InterstitialAdLoadCallback createInterstitialListener() {
        return new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                // Stored under the id as it is when the callback runs. mIsLoadIntersAd stays false
                // here.
                mIntersAds.put(mInterId, interstitialAd);
                onInterstitialLoaded();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // The flag is reopened, but no retry is scheduled from here. The next
                // hasInterstitial call schedules one.
                mIsLoadIntersAd.set(true);
                log("插屏加载失败..." + loadAdError.getCode() + loadAdError.getMessage());
                onInterstitialLoadedFailed("code = " + loadAdError.getCode() + " msg = " + loadAdError.getMessage());
            }
        };
    }

    private FullScreenContentCallback createIsCallback() {
        return new FullScreenContentCallback() {

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                // A failed show reopens loading but leaves the cached ad in mIntersAds. It is
                // reported as "INTERSTITIAL_FAILED" with a "show failed" message.
                mIsLoadIntersAd.set(true);
                onInterstitialLoadedFailed("插屏show失败 code = " + adError.getCode() + " msg = " + adError.getMessage());
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                onInterstitialShow();
                // Loading is reopened once the ad is on screen, but the cache is cleared only on
                // dismiss. A hasInterstitial call in between finds the cached ad and returns true.
                mIsLoadIntersAd.set(true);

                // The paid listener is attached to the cached ad after it appears on screen. If
                // the cache no longer holds it, no revenue is reported.
                InterstitialAd interstitialAd = mIntersAds.get(mInterId);
                if (interstitialAd != null) {
                    interstitialAd.setOnPaidEventListener(adValue -> {
                        try {
                            // Micros become currency units: 2500 micros give 0.0025. Multiplying
                            // by 1000 gives the eCPM, 2.5, before AppUtils.getDecimalFormat
                            // formats it.
                            double valueMicros = adValue.getValueMicros() / 1000000.0;
                            String adNetworkClassName = interstitialAd.getResponseInfo().getMediationAdapterClassName();
                            String adNetwork = "";
                            if (adNetworkClassName != null) {

                                // The network name is the part after the last dot, without
                                // "Adapter". For "com.google.ads.mediation.admob.AdMobAdapter"
                                // that gives "AdMob". A name with no dot starts at index 0, and a
                                // name ending in a dot gives "".
                                int numOfLastDot = adNetworkClassName.lastIndexOf(".") + 1;
                                if (adNetworkClassName.length() > numOfLastDot) {
                                    adNetwork = adNetworkClassName.substring(numOfLastDot).replace("Adapter", "");
                                }
                            }
                            String adUnitIds = interstitialAd.getAdUnitId();
                            String ecpm = AppUtils.getDecimalFormat(valueMicros * 1000);

                            // instance_name and placement_id are sent empty and lifetimeValue as
                            // "0.00". revenue uses String.valueOf, so it always parses in
                            // ThinkingTaskEvent.
                            ThinkingTaskEvent(adNetwork, adUnitIds, "",
                                    "inter", "",
                                    String.valueOf(valueMicros),
                                    mAdImpressionData.getInterstitialData().getSceneName(),
                                    ecpm,
                                    "0.00");

                            // The same value, in currency units, goes to the AppsFlyer and
                            // Firebase revenue calls.
                            Analytics.instance().logAppFlyerRevenue(valueMicros);

                            Analytics.instance().logFirebaseEvent(valueMicros, adNetwork, "inter");

                            log("onPaidEvent 插屏广告加载成功 adType = " + "inter" + " revenue = " + valueMicros
                                    + " networkName = " + adNetwork
                                    + " adUnitIds =" + adUnitIds
                                    + " eCpm = " + ecpm);
                        } catch (Exception e) {
                        }
                    });
                }
            }

            @Override
            public void onAdImpression() {
                // Nothing is reported here. The interstitial impression is counted in
                // onAdShowedFullScreenContent.
                super.onAdImpression();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                onInterstitialClick();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                // The order matters: the close event fires first, then the flag is reopened and
                // the cache cleared. loadInterstitialAd does nothing unless the flag is already
                // true.
                onInterstitialClose();
                mIsLoadIntersAd.set(true);
                mIntersAds.clear();
                loadInterstitialAd();
            }
        };
    }

    public AdRequest createAdRequest() {
        // The request is built again for every load, so a change to mUserConsent affects the next
        // load.
        AdRequest.Builder builder = new AdRequest.Builder();
        if (mUserConsent) {
            AsdLog.LogE("禁用个性化广告....");
            Bundle extras = new Bundle();
            // The extra is attached only to the AdMob adapter's network extras, not to other
            // mediated networks.
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder.build();
    }

    protected void onInterstitialTrigger() {
        log("插屏触发");
        ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "trigger", true,
                thinkingTaskArgs("inter", "", "1"
                ));
    }

    /**
     * Shared by three paths: load failure, show failure and a show attempt with nothing cached.
     * Only the msg text tells them apart.
     */
    protected void onInterstitialLoadedFailed(String msg) {
        if (mAdsStateChangeListener != null){
            mAdsStateChangeListener.onAdsStateChange("INTERSTITIAL_FAILED",msg);
        }

        ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "result", false,
                thinkingTaskArgs("inter", msg, "1"
                ));
    }

    protected void onInterstitialLoaded() {
        log("插屏加载成功");
        if (mAdsStateChangeListener != null){
            mAdsStateChangeListener.onAdsStateChange("INTERSTITIAL_LOADED","");
        }

        ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "result", true,
                thinkingTaskArgs("inter", "", "1"
                ));
    }

    protected void onInterstitialShow() {
        log("插屏有效曝光");
        if (mAdsStateChangeListener != null){
            mAdsStateChangeListener.onAdsStateChange("INTERSTITIAL_OPEN","");
        }

        // Counts the show under "kkad_inters_show" and adds 1 to the user property inter_im_times.
        // No named "INTERSTITIAL_SHOW" event is logged.
        ThinkingManager.instance().sdkAdShowCountAds("kkad_inters_show");
        JSONObject properties = new JSONObject();
        try {
            properties.put("inter_im_times", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.instance().setThinkingDataUserAdd(properties);
        ThinkingManager.instance().logShowEventWithPageAds("ad", "content", "impression",
                thinkingTaskArgs("inter", "", ""
                ));
    }

    protected void onInterstitialClick() {
        log("插屏点击");
        ThinkingManager.instance().logClickEventWithPageAds("ad", "content", "adclick",
                thinkingTaskArgs("inter", "", ""
                ));
    }

    protected void onInterstitialClose() {
        log("插屏关闭");
        if (mAdsStateChangeListener != null){
            mAdsStateChangeListener.onAdsStateChange("INTERSTITIAL_CLOSE","");
        }

        ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "adclose",
                true, thinkingTaskArgs("inter", "", ""
                ));
    }

    //------------------------------------激励视频
    boolean hasRewardVideo(Activity act) {
        // Mirrors hasInterstitial: it replaces the stored Activity, and when nothing is cached it
        // schedules a delayed rewarded load and returns false.
        mRefAct = new WeakReference<>(act);
        if (!TextUtils.isEmpty(mRewardedId) && mRewardedAds.get(mRewardedId) != null) {
            return true;
        } else {
            TimeLoadRewardedAd();
        }
        return false;
    }

    private void TimeLoadRewardedAd() {
        if (mIsLoadRvAd.get()) {
            log("激励广告延迟加载...");
            // Same as TimeLoadIntersAd: the Handler binds to the calling thread's Looper, and the
            // flag is checked again when the 3000 ms delay ends.
            Handler handler = new Handler();
            handler.postDelayed(this::loadRewardedAd, 3000L);
        }
    }

    /**
     * Public, unlike the interstitial loader, so callers outside the class can start a load
     * directly. It follows the same id, flag and Activity checks.
     */
    public void loadRewardedAd() {
        if (TextUtils.isEmpty(mRewardedId)) {
            log("激励广告id不能为空...");
            return;
        }
        if (mIsLoadRvAd.get()) {
            if (isActivityValid()) {
                mIsLoadRvAd.set(false);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        log("激励广告加载中...");
                        RewardedAd.load(mRefAct.get(), mRewardedId, createAdRequest(), createRvLoadListener());
                    }
                });
            }
        }
    }

    void showRewardVideo(Activity act, String scene) {
        // The scene is stored before the trigger event, for the paid listener. This dereferences
        // mAdImpressionData, which initAds creates.
        mAdImpressionData.getRewardData().setSceneName(scene);
        onRewardVideoTrigger();
        act.runOnUiThread(() -> {
            RewardedAd ad = mRewardedAds.get(mRewardedId);
            if (ad == null) {
                onRewardVideoPlayFailed("RewardedAd 对象不能为空...");
            } else {
                ad.setFullScreenContentCallback(createRvCallback());
                // The reward callback only sets the flag. The reward is reported later, when
                // dismissal picks onRewardVideoComplete.
                ad.show(act, rewardItem -> isCompleteRewardVideo = true);
            }
        });
    }

    private RewardedAdLoadCallback createRvLoadListener() {
        return new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                super.onAdLoaded(rewardedAd);
                // Unlike interstitials, loading reopens right after success. A direct
                // loadRewardedAd call can then request another ad and overwrite this cache entry.
                mRewardedAds.put(mRewardedId, rewardedAd);
                mIsLoadRvAd.set(true);
                onRewardVideoLoaded();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                log("激励广告加载失败..." + loadAdError.getCode() + loadAdError.getMessage());
                mIsLoadRvAd.set(true);
                // Reported only to the listener. onRewardVideoLoadedFailed logs no analytics
                // event.
                onRewardVideoLoadedFailed("code = " + loadAdError.getCode() + " msg = " + loadAdError.getMessage());
            }


        };
    }

    private FullScreenContentCallback createRvCallback() {
        return new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                // A failed show reopens loading and is reported as a play failure; the cached ad
                // remains.
                mIsLoadRvAd.set(true);
                onRewardVideoPlayFailed("激励show失败 code = " + adError.getCode() + " msg = " + adError.getMessage());
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                // Reset on every showing so a reward earned in an earlier showing cannot mark this
                // one complete.
                isCompleteRewardVideo = false;
                // The impression analytics come first, then the "REWARD_OPEN" listener event.
                onRewardVideoShow();
                onRewardVideoOpen();

                RewardedAd rewardedAd = mRewardedAds.get(mRewardedId);
                if (rewardedAd != null) {
                    // Same revenue path as the interstitial listener, with ad type "reward" and
                    // the rewarded scene name. This log line also appends the raw adapter class
                    // name.
                    rewardedAd.setOnPaidEventListener(adValue -> {
                        try {
                            double valueMicros = adValue.getValueMicros() / 1000000.0;
                            String adNetworkClassName = rewardedAd.getResponseInfo().getMediationAdapterClassName();
                            String adNetwork = "";
                            if (adNetworkClassName != null) {
                                int numOfLastDot = adNetworkClassName.lastIndexOf(".") + 1;
                                if (adNetworkClassName.length() > numOfLastDot) {
                                    adNetwork = adNetworkClassName.substring(numOfLastDot).replace("Adapter", "");
                                }
                            }
                            String adUnitIds = rewardedAd.getAdUnitId();
                            String ecpm = AppUtils.getDecimalFormat(valueMicros * 1000);

                            ThinkingTaskEvent(adNetwork, adUnitIds, "",
                                    "reward", "",
                                    String.valueOf(valueMicros),
                                    mAdImpressionData.getRewardData().getSceneName(),
                                    ecpm,
                                    "0.00");

                            Analytics.instance().logAppFlyerRevenue(valueMicros);

                            Analytics.instance().logFirebaseEvent(valueMicros, adNetwork, "reward");

                            log("onPaidEvent 激励广告加载成功 adType = " + "reward" + " revenue = " + valueMicros
                                    + " networkName = " + adNetwork
                                    + " adUnitIds =" + adUnitIds
                                    + adNetworkClassName
                                    + " eCpm = " + ecpm);

                        } catch (Exception e) {

                        }
                    });
                }
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                onRewardVideoClick();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                // A showing that earned its reward reports only complete, and one closed early
                // reports only close, never both.
                if (isCompleteRewardVideo) {
                    onRewardVideoComplete();
                } else {
                    onRewardVideoClose();
                }
                mIsLoadRvAd.set(true);
                // The cache is cleared before the reload, and the flag is set true before it, so
                // loadRewardedAd can start a request.
                mRewardedAds.clear();
                loadRewardedAd();
            }
        };
    }

    protected void onRewardVideoLoadedFailed(String msg) {
        if (mAdsStateChangeListener != null){
            mAdsStateChangeListener.onAdsStateChange("REWARD_FAILED",msg);
        }
    }

    /**
     * The task result event uses tech "1", the same form as the interstitial and banner load
     * results.
     */
    protected void onRewardVideoLoaded() {
        log("激励加载成功");
        if (mAdsStateChangeListener != null){
            mAdsStateChangeListener.onAdsStateChange("REWARD_LOADED","");
        }

        ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "result", true,
                thinkingTaskArgs("reward", "", "1"
                ));
    }

    protected void onRewardVideoTrigger() {
        log("激励广告触发");
        ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "trigger", true,
                thinkingTaskArgs("reward", "", "1"
                ));
    }

    protected void onRewardVideoOpen() {
        log("激励广告打开");
        if (mAdsStateChangeListener != null){
            mAdsStateChangeListener.onAdsStateChange("REWARD_OPEN","");
        }
    }

    protected void onRewardVideoShow() {
        log("激励广告有效曝光");
        // Counts the show under "kkad_reward_show" and logs an impression without tech. It adds no
        // user property, unlike the banner and interstitial impressions.
        ThinkingManager.instance().sdkAdShowCountAds("kkad_reward_show");
        ThinkingManager.instance().logShowEventWithPageAds("ad", "content", "impression",
                thinkingTaskArgs("reward", "", ""
                ));
    }

    protected void onRewardVideoClick() {
        log("激励广告点击");
        ThinkingManager.instance().logClickEventWithPageAds("ad", "content", "adclick",
                thinkingTaskArgs("reward", "", ""
                ));
    }

    protected void onRewardVideoClose() {
        log("激励广告中途关闭");
        if (mAdsStateChangeListener != null){
            mAdsStateChangeListener.onAdsStateChange("REWARD_CLOSE","");
        }

        ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "adclose", true,
                thinkingTaskArgs("reward", "", ""
                ));
    }

    protected void onRewardVideoComplete() {
        log("激励广告完成");
        if (mAdsStateChangeListener != null){
            mAdsStateChangeListener.onAdsStateChange("REWARD_COMPLETE","");
        }

        // The event name "rewardcplete" is spelled this way in the code, and analytics receives it
        // exactly so.
        ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "rewardcplete", true,
                thinkingTaskArgs("reward", "", ""
                ));
    }

    protected void onRewardVideoPlayFailed(String msg) {
        log("激励广告播放失败" + msg);
        if (mAdsStateChangeListener != null){
            mAdsStateChangeListener.onAdsStateChange("REWARD_PLAY_ERROR",msg);
        }
        // Logged as an "error" task event with tech "1". Show failures and a show attempt with
        // nothing cached both end here.
        ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "error", false,
                thinkingTaskArgs("reward", msg, "1"
                ));
    }

    protected void getDeviceID(String id) {
        // Forwards the id to the engine the same way as the non-empty advertising id path in
        // initAdsConfigEvent.
        log("获取到的设备id" + id);
        AdsCallbackCenter.sendGoogleId(id);
    }

    void log(Object log) {
        // In debug mode messages are logged at error level, otherwise at debug level, both with
        // tag "Ads".
        if (mDebug) {
            Log.e("Ads", log.toString());
        } else {
            Log.d("Ads", log.toString());
        }
    }

    /**
     * 上报字段：
     * instance_id，广告平台的唯一实例 id
     * ad_network_name，广告渠道名
     * instance_name，广告平台的实例名
     * ad_type，广告类型
     * placement_id，广告位置id
     * tech，固定为"1"
     * revenue，单次广告展示收益
     * ecpm，ecpm数值
     * scenename，场景名称
     * lifetimevalue，生命周期价值
     */


    public void ThinkingTaskEvent(String ad_network_name,
                                  String instance_id,
                                  String instance_name,
                                  String ad_type,
                                  String placement_id,
                                  String revenue,
                                  String scenename,
                                  String ecpm,
                                  String lifetimeValue
    ) {
        // revenue, ecpm and lifetimeValue must parse as doubles. A null or unparsable value lands
        // in the catch, and then neither the imuserdata event nor the engine impression data is
        // sent. BigDecimal.valueOf goes through Double.toString, so "0.00" becomes "0.0" and
        // 0.0025 stays "0.0025".
        JSONObject thinkingData = new JSONObject();
        try {
            // JSONObject.put drops a key whose value is null, so a null network name or instance
            // id is simply left out.
            thinkingData.put("ad_network_name", ad_network_name);
            thinkingData.put("instance_id", instance_id);
            thinkingData.put("instance_name", instance_name);
            thinkingData.put("ad_type", ad_type);
            thinkingData.put("placement_id", placement_id);
            thinkingData.put("revenue", BigDecimal.valueOf(Double.parseDouble(revenue)).toString());

            // scenename is left out when it is null or empty.
            if (!TextUtils.isEmpty(scenename)) {
                thinkingData.put("scenename", scenename);
            }

            // The normalized string is used twice: in the analytics payload and in the engine
            // payload below. For example, "2.50" becomes "2.5" in both.
            String ecpmValue = BigDecimal.valueOf(Double.parseDouble(ecpm)).toString();
            thinkingData.put("ecpm", ecpmValue);
            thinkingData.put("tech", "1");

            thinkingData.put("lifetimevalue", BigDecimal.valueOf(Double.parseDouble(lifetimeValue)).toString());

            // The engine payload is sent before the analytics event. sendUnityAdImpressionData
            // catches its own exceptions, so a failure there does not stop the analytics event.
            sendUnityAdImpressionData(ad_type, ad_network_name, instance_id, ecpmValue, scenename);

            ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "imuserdata", true, thinkingData.toString());

            log(" ThinkingTaskEvent  ad  data = " + thinkingData.toString());
        } catch (Exception e) {
            log(" ThinkingTaskEvent Exception = " + e.getMessage());

        }
    }

    public void sendUnityAdImpressionData(String ad_type,
                                          String networkName,
                                          String instanceID,
                                          String ecpm,
                                          String scenename
    ) {
        // Uses different key names from ThinkingTaskEvent: adtype, networkName, instanceID, and
        // scenes, which is left out when the scene is empty.
        JSONObject thinkingData = new JSONObject();
        try {
            thinkingData.put("adtype", ad_type);
            thinkingData.put("networkName", networkName);
            thinkingData.put("instanceID", instanceID);
            thinkingData.put("ecpm", ecpm);
            if (!TextUtils.isEmpty(scenename)) {
                thinkingData.put("scenes", scenename);
            }
            AdsCallbackCenter.sendAdImpressionData(thinkingData.toString());
            log(" sendUnityAdImpressionData  ad  data = " + thinkingData.toString());
        } catch (Exception e) {
            log(" sendUnityAdImpressionData Exception = " + e.getMessage());
        }
    }

    public String thinkingTaskArgs(String ad_type,
                                   String errorcode,
                                   String tech
    ) {

        // Empty or null errorcode and tech are left out. ("inter", "", "1") gives an object with
        // only tech "1" and ad_type "inter".
        JSONObject properties = new JSONObject();
        try {
            if (!TextUtils.isEmpty(errorcode)) {
                properties.put("errorcode", errorcode);
            }

            if (!TextUtils.isEmpty(tech)) {
                properties.put("tech", tech);
            }

            properties.put("ad_type", ad_type);
        } catch (Exception e) {
            log("ThinkingTaskArgs == 扩展参数异常");

        }
        // Returns the JSON text even if a put failed, so callers always get a string, possibly
        // without some keys.
        return properties.toString();
    }

    private void logThinkingMediation(String ad_type, int mediation_id) {
        // Logs the mediation id, then stores it as the user property mediation_id. setUserProperty
        // gets false as its second argument.
        log(ad_type + " ads id ===" + mediation_id);
        JSONObject properties = new JSONObject();
        try {
            properties.put("mediation_id", mediation_id);
            ThinkingManager.instance().setUserProperty(properties, false);
        } catch (Exception e) {
            log("logThinkingMediation 数数异常 msg = " + e.getMessage());
        }
    }

}
