/*
 * Logs errors only while a static flag is set; the flag starts false, so nothing is logged until
 * enableDebug(true) is called.
 */
package com.priletec.analytics;

import android.util.Log;

public class AsdLog {

    private static boolean sDebug;

    public static void enableDebug(boolean debug) {
        sDebug = debug;
    }

    public static void LogE(String msg) {
        if (sDebug) {
            Log.e("AsdLog", msg);
        }
    }
}
