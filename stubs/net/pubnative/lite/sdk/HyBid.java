package net.pubnative.lite.sdk;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the HyBid ad SDK (an ad service, not served): it logs the token it is started with,
 * under the tag "HyBid".
 */
public class HyBid {

    /**
     * Only logs; the application is ignored.
     */
    public static void initialize(String appToken, Application application) {
        Log.i("HyBid", "initialize " + appToken);
    }
}
