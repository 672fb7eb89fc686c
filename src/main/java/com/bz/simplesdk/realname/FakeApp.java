/*
 * Application subclass that runs the base class setup and then registers the real-name SDK's
 * activity lifecycle callbacks in onCreate; the two static hooks let another Application run the
 * same setup from its own attachBaseContext and onCreate.
 */
package com.bz.simplesdk.realname;

import android.app.Application;
import android.content.Context;

import com.game.realname.sdk.RealNameSDKManager;
import com.priletec.ads.KKApplication;

/**
 * 示例App
 * 工程中可以继承这个类（已经继承KKApplication）
 * 或者将代码拷贝到自己的Application中去
 */
public class FakeApp extends KKApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        attachBaseContextInit(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        onCreateInit(this);
    }
    
    /**
     * Left empty; it is called after super.attachBaseContext so early setup can be added here.
     */
    public static void attachBaseContextInit(Context context) {
    }

    public static void onCreateInit(Application application) {
        application.registerActivityLifecycleCallbacks(RealNameSDKManager.activityLifecycleCallbacks);
    }
}
