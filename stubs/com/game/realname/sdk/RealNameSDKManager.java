package com.game.realname.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the real-name SDK (not served): its activity callbacks log each lifecycle step,
 * under the tag "RealNameSDK", as "step ActivityClass".
 */
public class RealNameSDKManager {

    public static final Application.ActivityLifecycleCallbacks activityLifecycleCallbacks =
            new Application.ActivityLifecycleCallbacks() {
                private void log(String step, Activity activity) {
                    Log.i("RealNameSDK", step + " " + activity.getClass().getName());
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    log("created", activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    log("started", activity);
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    log("resumed", activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    log("paused", activity);
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    log("stopped", activity);
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    log("saveInstanceState", activity);
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    log("destroyed", activity);
                }
            };
}
