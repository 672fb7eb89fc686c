/*
 * Each call only logs, unlike ThinkingData's SDK, which uploads the data.
 */
package cn.thinkingdata.analytics;

import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for ThinkingData's Android SDK (an analytics service): it logs each event and user
 * property call under the tag "ThinkingData".
 */
public class TDAnalytics {

    private static final String TAG = "ThinkingData";

    public static void track(String eventName, JSONObject properties) {
        Log.i(TAG, "track " + eventName + " " + properties);
    }

    public static void userSet(JSONObject properties) {
        Log.i(TAG, "user_set " + properties);
    }

    public static void userSetOnce(JSONObject properties) {
        Log.i(TAG, "user_setOnce " + properties);
    }

    public static void userAdd(JSONObject properties) {
        Log.i(TAG, "user_add " + properties);
    }
}
