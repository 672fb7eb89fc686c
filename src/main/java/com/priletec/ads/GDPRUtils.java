/*
 * Decides from the telephony and locale country codes whether the device is in a GDPR country, and
 * holds a consent flag that callers set. It keeps only the application context of the activity it
 * is given.
 */
package com.priletec.ads;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class GDPRUtils {

    /**
     * Where GDPR applies: the EU, the rest of the EEA and the UK.
     */
    private static final Set<String> GDPR_COUNTRIES = new HashSet<>(Arrays.asList(
            "at", "be", "bg", "hr", "cy", "cz", "dk", "ee", "fi", "fr", "de", "gr", "hu", "ie",
            "it", "lv", "lt", "lu", "mt", "nl", "pl", "pt", "ro", "sk", "si", "es", "se",
            "is", "li", "no", "gb", "uk"));

    private final Context mContext;
    private boolean mAdsGDPRAgree;

    /**
     * privacyUrl and publisherId are for a consent form, which no caller shows.
     */
    public GDPRUtils(Activity activity, String privacyUrl, String publisherId) {
        // The application context outlives the activity that is passed in.
        mContext = activity.getApplicationContext();
    }

    /**
     * The device's country: the SIM's, else the network's, else the locale's.
     */
    public boolean checkGDPRCountry() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm == null ? null : tm.getSimCountryIso();
        if (TextUtils.isEmpty(country) && tm != null) {
            country = tm.getNetworkCountryIso();
        }
        if (TextUtils.isEmpty(country)) {
            // The locale's country can itself be empty; an empty code matches no entry and gives
            // false.
            country = Locale.getDefault().getCountry();
        }
        // Lowercases with a fixed locale so that the match does not depend on the device language.
        // For example, an empty SIM code and the network code "DE" give "de" and so true.
        return GDPR_COUNTRIES.contains(country.toLowerCase(Locale.US));
    }

    public void setAdsGDPRAgree(boolean agree) {
        mAdsGDPRAgree = agree;
    }
}
