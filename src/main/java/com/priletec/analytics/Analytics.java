/*
 * ThinkingData calls pass straight through to ThinkingManager. The AppsFlyer and Firebase events
 * get the application from DeviceUtil, so DeviceUtil.init must run before them. getGAID is the
 * only asynchronous path: it reads on a new thread and answers on the main looper.
 */
package com.priletec.analytics;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.priletec.analytics.thinking.ThinkingManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * ThinkingData events and user properties, AppsFlyer revenue, Firebase ad impressions and the
 * advertising id.
 */
public class Analytics {

    private static Analytics instance;

    public interface GAIDCallback {
        void onResult(String gaid);
    }

    public static Analytics instance() {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    /**
     * properties may be null.
     */
    public void logThinkingDataEvent(String eventName, JSONObject properties) {
        ThinkingManager.instance().track(eventName, properties);
    }

    public void setThinkingDataUserProperty(JSONObject properties) {
        // The false and true flags choose ThinkingManager's plain set or its set-once call.
        ThinkingManager.instance().setUserProperty(properties, false);
    }

    public void setThinkingDataUserOnceProperty(JSONObject properties) {
        ThinkingManager.instance().setUserProperty(properties, true);
    }

    public void setThinkingDataUserAdd(JSONObject properties) {
        // Adds the numbers in properties to the user's current values instead of replacing them.
        ThinkingManager.instance().userAdd(properties);
    }

    /**
     * revenue is in USD.
     */
    public void logAppFlyerRevenue(double revenue) {
        Map<String, Object> values = new HashMap<>();
        // The af_revenue and af_currency keys make this a revenue event. The tests pass 0.0015,
        // the revenue of one impression at an eCPM of 1.5.
        values.put("af_revenue", revenue);
        values.put("af_currency", "USD");
        AppsFlyerLib.getInstance().logEvent(DeviceUtil.getApplication(), "af_ad_revenue", values);
    }

    public void logFirebaseEvent(double revenue, String network, String adType) {
        Bundle params = new Bundle();
        params.putDouble("value", revenue);
        params.putString("currency", "USD");
        params.putString("ad_source", network);
        params.putString("ad_format", adType);
        // The keys follow Firebase's ad_impression parameters: value with currency is the revenue,
        // ad_source is the network and ad_format is the ad type, for example AdMob and banner.
        FirebaseAnalytics.getInstance(DeviceUtil.getApplication()).logEvent("ad_impression", params);
    }

    /**
     * Reads the advertising id on a worker thread and hands it to callback on the main thread; it
     * is empty when it can't be had.
     */
    public void getGAID(Context context, GAIDCallback callback) {
        // Taken before the thread starts, so the worker never holds the caller's context.
        Context appContext = context.getApplicationContext();
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String id = "";
            try {
                // getAdvertisingIdInfo blocks and throws when called on the main thread, which is
                // why it runs on a new thread. Any failure leaves id empty.
                id = AdvertisingIdClient.getAdvertisingIdInfo(appContext).getId();
            } catch (Exception e) {
                AsdLog.LogE("GAID " + e);
            }
            // getId may return null, so null also becomes an empty string.
            String gaid = id == null ? "" : id;
            // The callback always runs on the main thread, even when the read failed.
            main.post(() -> callback.onResult(gaid));
        }).start();
    }
}
