package com.google.android.gms.ads;

import com.google.ads.mediation.admob.AdMobAdapter;

/**
 * Stand-in for Google Mobile Ads (an ad service that does not resolve here): a loaded ad comes from
 * AdMob.
 */
public final class ResponseInfo {

    /**
     * Always AdMob, whatever network served.
     */
    public String getMediationAdapterClassName() {
        return AdMobAdapter.class.getName();
    }
}
