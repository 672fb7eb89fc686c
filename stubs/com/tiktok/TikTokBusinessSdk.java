package com.tiktok;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for TikTok's business SDK (not served): it logs the app id it is started with, under
 * the tag "TikTok".
 */
public class TikTokBusinessSdk {

    public static void initializeSdk(TTConfig config) {
        Log.i("TikTok", "initializeSdk " + config.ttAppId);
    }

    public static class TTConfig {
        private String ttAppId;

        public TTConfig(Context context) {
        }

        public TTConfig setTTAppId(String ttAppId) {
            this.ttAppId = ttAppId;
            return this;
        }
    }
}
