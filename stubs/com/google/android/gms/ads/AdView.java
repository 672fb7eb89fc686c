package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Mobile Ads (an ad service that does not resolve here): a banner, a solid green
 * block of its size. Once loaded it reports an impression and a paid event when it stands in a
 * view hierarchy; a click reports clicked, opened and closed.
 */
public class AdView extends FrameLayout {

    private String adUnitId;
    private AdListener adListener = new AdListener() {
    };
    private OnPaidEventListener paidListener;
    private ResponseInfo responseInfo;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(46, 125, 50));
        setOnClickListener(v -> {
            adListener.onAdClicked();
            adListener.onAdOpened();
            adListener.onAdClosed();
        });
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * The real banner throws if its size is set twice; this stub allows repeats and only sets a
     * minimum size.
     */
    public void setAdSize(AdSize adSize) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth(Math.round(adSize.width * density));
        setMinimumHeight(Math.round(adSize.height * density));
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.paidListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    /**
     * The real AdView throws when the size or ad unit id is unset; this stub skips that check and
     * fails the load on a bad id.
     */
    public void loadAd(AdRequest request) {
        if (destroyed) {
            return;
        }
        LoadAdError error = StandInAdService.load("banner", adUnitId, request);
        StandInAdService.MAIN.post(() -> {
            if (destroyed) {
                return;
            }
            if (error != null) {
                adListener.onAdFailedToLoad(error);
                return;
            }
            responseInfo = new ResponseInfo();
            adListener.onAdLoaded();
            if (getParent() != null) {
                adListener.onAdImpression();
                StandInAdService.paid(paidListener);
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
