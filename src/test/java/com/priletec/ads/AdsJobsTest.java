/*
 * Plays the ad flows end to end through KKAds on a fresh activity. It checks what reaches the
 * engine, the analytics logs and the view tree: banner placement, revenue and clicks, reload after
 * hide, show, click, close and reload of full-screen ads, and stored GDPR consent.
 */
package com.priletec.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

public class AdsJobsTest extends AdsTestBase {

    private static final String BANNER_ID = "ca-app-pub-3940256099942544/6300978111";

    private void initAds() {
        KKAds.initAds(activity);
        // Lets the loads started by init run, so both full-screen ads are ready before the test
        // goes on.
        idle();
    }

    /**
     * The banner's container: the last view that the SDK added to the activity's content.
     */
    private ViewGroup bannerContainer() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Relies on the container being the last child of the content frame; a view added after it
        // would be picked instead.
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    private static long count(String message) {
        // Counts exact matches, so BANNER_LOADED sent by two loads gives 2.
        return engine().stream().filter(message::equals).count();
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void bannerShowsReportsRevenueAndClicks() {
        initAds();
        KKAds.showBanner(activity, true);
        idle();
        ViewGroup container = bannerContainer();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, params.gravity);
        assertEquals(20, params.leftMargin);
        assertEquals(params.leftMargin, params.topMargin);
        AdView adView = (AdView) container.getChildAt(0);
        assertTrue(engine().containsAll(Arrays.asList("BANNER_LOADED", "BANNER_IMPRESSION")));
        // ecpm 1.5 arrives as the string "1.5". The slash in the id is escaped because Android's
        // org.json writes / as \/.
        assertEquals(Collections.singletonList("{\"adtype\":\"banner\",\"networkName\":\"AdMob\",\"instanceID\":\""
                + BANNER_ID.replace("/", "\\/") + "\",\"ecpm\":\"1.5\"}"), engine("OnAdImpressionData"));
        // 0.0015 is 1.5 / 1000, the revenue of one impression at an eCPM of 1.5 per thousand. The
        // same value must reach ThinkingData, AppsFlyer and Firebase.
        assertTrue(logs("ThinkingData").stream().anyMatch(m -> m.contains("\"revenue\":\"0.0015\"")
                && m.contains("\"action\":\"imuserdata\"")));
        assertEquals(Collections.singletonList("logEvent af_ad_revenue {af_currency=USD, af_revenue=0.0015}"),
                logs("AppsFlyer"));
        // Checked by substrings, so the order of keys in the Bundle text does not matter.
        String firebase = logs("Firebase").get(0);
        assertTrue(firebase, firebase.startsWith("logEvent ad_impression") && firebase.contains("value=0.0015")
                && firebase.contains("ad_source=AdMob") && firebase.contains("ad_format=banner"));

        // A click on the AdView must be the latest engine message.
        adView.performClick();
        assertEquals("BANNER_CLICK", engine().get(engine().size() - 1));

        // Showing again with the other alignment moves the container to the bottom, and the same
        // AdView instance stays inside it.
        KKAds.showBanner(activity, false);
        idle();
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM,
                ((FrameLayout.LayoutParams) bannerContainer().getLayoutParams()).gravity);
        assertEquals(adView, bannerContainer().getChildAt(0));
    }

    @Test
    public void bannerShownAgainAfterHideLoadsAgain() {
        initAds();
        KKAds.showBanner(activity, false);
        idle();
        KKAds.hideBanner();
        idle();
        // Hiding empties the container but leaves the container itself in the content view.
        assertEquals(0, bannerContainer().getChildCount());
        KKAds.showBanner(activity, false);
        idle();
        // A second BANNER_LOADED shows that the second show loaded a new ad.
        assertEquals(2, count("BANNER_LOADED"));
        assertTrue(bannerContainer().getChildAt(0) instanceof AdView);
    }

    @Test
    public void interstitialShowsClicksClosesAndReloads() {
        // No idle after init, so the first show finds no loaded ad and fails at once.
        KKAds.initAds(activity);
        KKAds.showInterstitial(activity, "level_end");
        assertEquals("INTERSTITIAL_FAILED", engine().get(engine().size() - 1));
        // EVENT_ID is set in the test manifest, so the failure is also tracked in ThinkingData
        // with its fixed error text.
        assertTrue(logs("ThinkingData").contains("track INTERSTITIAL_FAILED {\"errorCode\":\"intersAd 对象不能为空...\"}"));
        idle();

        // After the looper has run the load, hasInterstitial is true.
        assertTrue(KKAds.hasInterstitial(activity));
        KKAds.showInterstitial(activity, "level_end");
        assertTrue(engine().containsAll(Arrays.asList("INTERSTITIAL_SHOW", "INTERSTITIAL_OPEN")));
        // The scene passed to the show comes back as "scenes" in the first impression data.
        assertTrue(engine("OnAdImpressionData").get(0).contains("\"scenes\":\"level_end\""));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertEquals("INTERSTITIAL_CLICK", engine().get(engine().size() - 1));
        dialog.dismiss();
        idle();
        assertTrue(engine().contains("INTERSTITIAL_CLOSE"));
        // Two loads: the one after init and the reload after the close.
        assertEquals(2, count("INTERSTITIAL_LOADED"));
    }

    @Test
    public void rewardedCompletesAfterFiveSecondsElseCloses() {
        KKAds.initAds(activity);
        KKAds.showRewardVideo(activity, "extra_life");
        // The rewarded ad follows the same rule: with no idle yet, the show sends
        // REWARD_PLAY_ERROR.
        assertEquals("REWARD_PLAY_ERROR", engine().get(engine().size() - 1));
        idle();

        assertTrue(KKAds.hasRewardVideo(activity));
        KKAds.showRewardVideo(activity, "extra_life");
        assertTrue(engine().containsAll(Arrays.asList("REWARD_SHOW", "REWARD_OPEN")));
        assertTrue(engine("OnAdImpressionData").get(0).contains("\"scenes\":\"extra_life\""));
        // Five seconds of looper time earn the reward, so closing then gives one REWARD_COMPLETE
        // and adds 1 to reward_im_times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertEquals(1, count("REWARD_COMPLETE"));
        assertTrue(logs("ThinkingData").contains("user_add {\"reward_im_times\":1}"));

        // Shown again before it is closed: the second show fails; closed early: no reward.
        KKAds.showRewardVideo(activity, "extra_life");
        KKAds.showRewardVideo(activity, "extra_life");
        assertEquals(2, count("REWARD_PLAY_ERROR"));
        // Four seconds fall short of the reward, so REWARD_COMPLETE stays at 1. Since only one
        // REWARD_CLOSE is expected in total, the completed close above sent none, and this early
        // close sends it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertEquals(1, count("REWARD_COMPLETE"));
        assertEquals(1, count("REWARD_CLOSE"));
    }

    @Test
    public void gdprConsentIsStoredAndAsksForNonPersonalizedAds() throws Exception {
        initAds();
        // With no SIM country the locale decides, and the default test locale is outside the GDPR
        // list, so the status is true.
        assertTrue(KKAds.getGDPRStatus());
        // A German SIM puts the device in a GDPR country; with no consent stored, the status turns
        // false.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("de");
        assertFalse(KKAds.getGDPRStatus());
        KKAds.agreeGDPR(true);
        // Agreeing is also sent as the kk_gdpr_status user property.
        assertTrue(logs("ThinkingData").contains("user_set {\"kk_gdpr_status\":true}"));

        // startGame resets the singleton and the activity as on a restart, so only the stored
        // consent can carry over.
        startGame();
        initAds();
        assertTrue(KKAds.getGDPRStatus());
        String lastLoad = logs("MobileAds").get(logs("MobileAds").size() - 1);
        // With consent stored, the last ad request must carry npa=1 in its AdMob extras.
        assertTrue(lastLoad, lastLoad.endsWith("extras {AdMobAdapter=Bundle[{npa=1}]}"));
    }
}
