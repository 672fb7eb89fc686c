/*
 * Stores the AdMob GDPR consent flag as a single boolean in the app-private preferences file,
 * which is reached through the given context.
 */
package com.priletec.ads;

import android.content.Context;
import android.content.SharedPreferences;

class AdsPrefers {

    private static final String PREFS_NAME = "kk_ads_prefs";
    private static final String KEY_ADMOB_GDPR = "admob_gdpr";

    static boolean getAdMobGDPR(Context context) {
        // Gives false until a consent value has been stored.
        return prefs(context).getBoolean(KEY_ADMOB_GDPR, false);
    }

    static void setAdMobGDPR(Context context, boolean agree) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after this already sees the new value.
        prefs(context).edit().putBoolean(KEY_ADMOB_GDPR, agree).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
