/*
 * A lazily created holder whose init starts the TikTok Business SDK with the given app id on the
 * application context. It keeps no state of its own.
 */
package com.priletec.ads;

import android.content.Context;

import com.tiktok.TikTokBusinessSdk;

class TiktokSingleTon {

    private static TiktokSingleTon instance;

    static TiktokSingleTon getInstance() {
        if (instance == null) {
            instance = new TiktokSingleTon();
        }
        return instance;
    }

    void init(Context context, String appId) {
        TikTokBusinessSdk.initializeSdk(new TikTokBusinessSdk.TTConfig(context.getApplicationContext()).setTTAppId(appId));
    }
}
