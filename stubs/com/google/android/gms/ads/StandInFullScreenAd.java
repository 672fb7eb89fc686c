package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for Google Mobile Ads (an ad service that does not resolve here): an interstitial or
 * rewarded ad, shown once in a full-screen dialog.
 */
public abstract class StandInFullScreenAd {

    private final String adUnitId;
    private final ResponseInfo responseInfo = new ResponseInfo();
    private FullScreenContentCallback callback = new FullScreenContentCallback() {
    };
    private OnPaidEventListener paidListener;
    private boolean shown;

    protected StandInFullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    protected static <AdT> void load(String format, String adUnitId, AdRequest request,
                                     AdLoadCallback<AdT> loadCallback, AdT ad) {
        LoadAdError error = StandInAdService.load(format, adUnitId, request);
        StandInAdService.MAIN.post(() -> {
            if (error == null) {
                loadCallback.onAdLoaded(ad);
            } else {
                loadCallback.onAdFailedToLoad(error);
            }
        });
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.paidListener = listener;
    }

    /**
     * Runs task on the main looper after delayMs, unless the ad is dismissed before.
     */
    protected void postWhileShown(Runnable task, long delayMs) {
        StandInAdService.MAIN.postAtTime(task, this, SystemClock.uptimeMillis() + delayMs);
    }

    /**
     * Opens the ad, or reports a failure when it was shown before.
     */
    protected boolean open(Activity activity) {
        if (shown) {
            callback.onAdFailedToShowFullScreenContent(new AdError(3, "The ad has already been shown."));
            return false;
        }
        shown = true;
        Log.i(StandInAdService.TAG, "show " + adUnitId);
        TextView content = new TextView(activity);
        content.setText("Test ad");
        content.setTextSize(32);
        content.setTextColor(Color.WHITE);
        content.setBackgroundColor(Color.rgb(21, 101, 192));
        content.setGravity(Gravity.CENTER);
        content.setOnClickListener(v -> callback.onAdClicked());
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(content);
        dialog.setOnDismissListener(d -> {
            StandInAdService.MAIN.removeCallbacksAndMessages(this);
            callback.onAdDismissedFullScreenContent();
        });
        // Shown as a plain dialog over the activity, where the real ad opens its own full-screen
        // activity.
        dialog.show();
        callback.onAdShowedFullScreenContent();
        callback.onAdImpression();
        // The paid event fires on each show with the fixed estimate, not the ad's actual value.
        StandInAdService.paid(paidListener);
        return true;
    }
}
