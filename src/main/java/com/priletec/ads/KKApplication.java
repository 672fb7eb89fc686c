/*
 * Base Application that, on onCreate, installs MultiDex, initializes DeviceUtil with itself, then
 * starts the TikTok singleton and the HyBid SDK.
 */
package com.priletec.ads;

import android.app.Application;

import androidx.multidex.MultiDex;

import com.priletec.analytics.DeviceUtil;

import net.pubnative.lite.sdk.HyBid;

public class KKApplication  extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        DeviceUtil.init(this);
        TiktokSingleTon.getInstance().init(this,"YOUR_TIKTOK_APP_ID");
        HyBid.initialize("YOUR_HYBID_APP_TOKEN",this);
    }


}
