/*
 * Every call ends in a static TDAnalytics method. The page-event helpers build one JSON object
 * from the args string plus page, area and action, and track it as a task, show or click event.
 * When args cannot be parsed, the error is logged through AsdLog and the event is dropped.
 */
package com.priletec.analytics.thinking;

import android.text.TextUtils;

import com.priletec.analytics.AsdLog;

import org.json.JSONException;
import org.json.JSONObject;

import cn.thinkingdata.analytics.TDAnalytics;

/**
 * The one way to ThinkingData: the page events of the ads code and the user properties.
 */
public class ThinkingManager {

    private static ThinkingManager instance;

    public static ThinkingManager instance() {
        if (instance == null) {
            instance = new ThinkingManager();
        }
        return instance;
    }

    /**
     * Sets the user's properties, or sets them only where they are not set yet when once is true.
     */
    public void setUserProperty(JSONObject properties, boolean once) {
        if (once) {
            TDAnalytics.userSetOnce(properties);
        } else {
            TDAnalytics.userSet(properties);
        }
    }

    public void setUserPropertyAds(JSONObject properties, boolean once) {
        // Only forwards to setUserProperty.
        setUserProperty(properties, once);
    }

    public void track(String eventName, JSONObject properties) {
        TDAnalytics.track(eventName, properties);
    }

    public void userAdd(JSONObject properties) {
        TDAnalytics.userAdd(properties);
    }

    public void logTaskEventWithPageAds(String page, String area, String action, boolean result, String args) {
        // result is a boxed Boolean so that show and click events, which pass null, carry no
        // result key.
        logPageEvent("task", page, area, action, result, args);
    }

    public void logShowEventWithPageAds(String page, String area, String action, String args) {
        logPageEvent("show", page, area, action, null, args);
    }

    public void logClickEventWithPageAds(String page, String area, String action, String args) {
        logPageEvent("click", page, area, action, null, args);
    }

    /**
     * Adds 1 to the user's count under key.
     */
    public void sdkAdShowCountAds(String key) {
        try {
            // Sent as an add, so repeated calls count up. After one completed reward the tests see
            // user_add {"reward_im_times":1}.
            userAdd(new JSONObject().put(key, 1));
        } catch (JSONException e) {
            AsdLog.LogE("sdkAdShowCountAds " + e.getMessage());
        }
    }

    /**
     * The properties are the fields of the args JSON with page, area, action and, for tasks,
     * result.
     */
    private void logPageEvent(String eventName, String page, String area, String action, Boolean result, String args) {
        try {
            // Null or empty args gives an empty object. Args that is not a JSON object throws
            // JSONException, and the catch then logs it and tracks nothing.
            JSONObject properties = TextUtils.isEmpty(args) ? new JSONObject() : new JSONObject(args);
            // These puts replace any keys of the same name taken from args, so page, area and
            // action always come from the parameters.
            properties.put("page", page);
            properties.put("area", area);
            properties.put("action", action);
            if (result != null) {
                properties.put("result", result);
            }
            track(eventName, properties);
        } catch (JSONException e) {
            AsdLog.LogE(eventName + " event " + e.getMessage());
        }
    }
}
