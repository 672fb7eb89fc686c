package com.google.ads.mediation.admob;

/**
 * Stand-in for Google Mobile Ads' AdMob adapter: it names the network whose extras a request
 * carries and that the ad stand-in's loaded ads report.
 */
public class AdMobAdapter {
}
