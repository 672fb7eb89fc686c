/*
 * Holds the Application given to init for code that has no context; getApplication returns null
 * until init runs.
 */
package com.priletec.analytics;

import android.app.Application;

public class DeviceUtil {

    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        return sApplication;
    }
}
