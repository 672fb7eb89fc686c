/*
 * Checks single rules through AdsManager and AppUtils directly: how task args and revenue events
 * are built, number text under a comma locale, load failures for rejected unit ids, the EVENT_ID
 * switch, and that a pending load is not started twice.
 */
package com.priletec.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

public class AdsRulesTest extends AdsTestBase {

    @Test
    public void taskArgsLeaveOutEmptyErrorCodeAndTech() {
        AdsManager ads = AdsManager.instance();
        assertEquals("{\"ad_type\":\"banner\"}", ads.thinkingTaskArgs("banner", "", ""));
        // "inter", "e1" and "1" give errorcode and tech ahead of ad_type, in the order they are
        // put.
        assertEquals("{\"errorcode\":\"e1\",\"tech\":\"1\",\"ad_type\":\"inter\"}", ads.thinkingTaskArgs("inter", "e1", "1"));
    }

    @Test
    public void revenueEventNeedsParsableNumbersAndLeavesOutAnEmptyScene() {
        AdsManager ads = AdsManager.instance();
        // The sixth argument is the revenue. "not a number" cannot be parsed, so nothing reaches
        // the engine or ThinkingData.
        ads.ThinkingTaskEvent("AdMob", "unit", "", "inter", "", "not a number", "level_end", "1.50", "0.00");
        assertTrue(engine("OnAdImpressionData").isEmpty());
        assertTrue(logs("ThinkingData").isEmpty());

        // 2.50 comes back as ecpm "2.5" and the lifetime value 0.00 as "0.0", so both are parsed
        // to doubles and written back. The empty seventh argument leaves scenename out.
        ads.ThinkingTaskEvent("AdMob", "unit", "", "inter", "", "0.0025", "", "2.50", "0.00");
        assertEquals(Arrays.asList("{\"adtype\":\"inter\",\"networkName\":\"AdMob\",\"instanceID\":\"unit\",\"ecpm\":\"2.5\"}"),
                engine("OnAdImpressionData"));
        String event = logs("ThinkingData").get(0);
        assertTrue(event, event.contains("\"revenue\":\"0.0025\"") && event.contains("\"lifetimevalue\":\"0.0\""));
        assertFalse(event, event.contains("scenename"));
    }

    @Test
    public void decimalFormatKeepsADotUnderACommaLocale() {
        Locale locale = Locale.getDefault();
        // The German locale uses a decimal comma, yet the result must keep a dot. finally restores
        // the locale so that later tests are unaffected.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("1234.57", AppUtils.getDecimalFormat(1234.567));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void rejectedAdUnitIdsReportLoadFailures() {
        KKAds.initAds(activity);
        AdsManager ads = AdsManager.instance();
        // Set after initAds but before idle. The expected failures show that the loads read these
        // ids only when they run on the looper.
        ads.mBannerId = "bad-banner";
        ads.mInterId = "bad-inter";
        ads.mRewardedId = "bad-reward";
        idle();
        KKAds.showBanner(activity, false);
        idle();
        // The interstitial and rewarded loads fail during the idle, and the banner fails later, on
        // its own show.
        assertEquals(Arrays.asList("INIT_ADS", "INIT_SUCCEED", "INTERSTITIAL_FAILED", "REWARD_FAILED", "BANNER_FAILED"),
                engine());
        // The tracked text joins the error code and the message returned for the rejected id.
        assertTrue(logs("ThinkingData").contains("track BANNER_FAILED {\"errorCode\":\"error code = 1 msg = Invalid ad unit id: bad-banner\"}"));
    }

    @Test
    public void withoutEventIdOnlyTheEngineHearsTheEvent() throws Exception {
        // Removing EVENT_ID from the package meta-data makes checkEventId false.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.remove("EVENT_ID");
        KKAds.initAds(activity);
        KKAds.showInterstitial(activity, "level_end");
        assertEquals("INTERSTITIAL_FAILED", engine().get(engine().size() - 1));
        // The engine still gets INTERSTITIAL_FAILED, but no ThinkingData track is made.
        assertFalse(logs("ThinkingData").stream().anyMatch(m -> m.startsWith("track INTERSTITIAL_FAILED")));
    }

    @Test
    public void askingAgainWhileALoadIsPendingStartsNoSecondLoad() {
        KKAds.initAds(activity);
        // Asked twice while nothing is loaded; the second call must not start another load.
        assertFalse(KKAds.hasInterstitial(activity));
        assertFalse(KKAds.hasInterstitial(activity));
        // Four seconds of looper time let the single pending load finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, logs("MobileAds").stream().filter(m -> m.startsWith("load interstitial")).count());
        assertTrue(KKAds.hasInterstitial(activity));
    }
}
