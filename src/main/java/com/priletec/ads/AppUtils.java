/*
 * Static helpers that read the app's own environment. The two manifest readers share getMetaData,
 * so an unknown package or absent meta-data gives an empty string or false rather than an
 * exception.
 */
package com.priletec.ads;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.priletec.analytics.DeviceUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

class AppUtils {

    static int dip2px(Context context, float dpValue) {
        // Rounds to the nearest pixel: 10 dp at density 2.0 gives 20, and 10.3 dp at density 1.5
        // gives 15.45, which rounds to 15.
        return Math.round(dpValue * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Two decimals with a '.' whatever the locale, since ThinkingTaskEvent parses it back.
     */
    static String getDecimalFormat(double value) {
        // DecimalFormat rounds half-even by default: 1234.567 gives 1234.57, and 0 gives 0.00.
        return new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }

    /**
     * The application's meta-data value under key as a string; empty when missing.
     */
    static String readValueFromManifestToString(Context context, String key) {
        Bundle metaData = getMetaData(context);
        // Bundle.get accepts a value of any type, so an int or boolean meta-data entry also comes
        // back as text through String.valueOf.
        Object value = metaData == null ? null : metaData.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    static boolean readValueFromManifestForBool(Context context, String key) {
        Bundle metaData = getMetaData(context);
        // False when the key is absent, when its value is not a boolean, or when the meta-data
        // cannot be read.
        return metaData != null && metaData.getBoolean(key, false);
    }

    private static Bundle getMetaData(Context context) {
        try {
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // Null here makes both readers fall back to an empty string or false.
            return null;
        }
    }

    /**
     * The device id where the app may read it, else empty.
     */
    static String getIMEI(Context context) {
        try {
            // getDeviceId throws a SecurityException when the app may not read the id, and a null
            // service throws here too. The catch turns either case into an empty string.
            String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * True when the manifest's EVENT_ID is set: it switches the extra per-event ThinkingData events
     * on.
     */
    static boolean checkEventId() {
        // Reads through the Application stored in DeviceUtil, so DeviceUtil.init must have run
        // first. With a null context, getMetaData throws, because its catch covers only
        // NameNotFoundException.
        return !TextUtils.isEmpty(readValueFromManifestToString(DeviceUtil.getApplication(), "EVENT_ID"));
    }
}
