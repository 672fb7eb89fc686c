/*
 * Runs one scripted session under Robolectric and prints every log line, calling only KKAds and
 * asserting nothing. Each idle() drains the main looper so that posted ad callbacks run before the
 * next step. The full-screen ads open dialogs, which are dismissed here to close them.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.priletec.ads.KKAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * Does the game engine's part: calls KKAds as a Unity game would and prints what reaches the
 * engine (tag Unity) and analytics. Run it with: mvn -B test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playOneSession() {
        // Sends every Log line, including the Unity and analytics tags, to standard output.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        KKAds.initAds(activity);
        idle();
        KKAds.showBanner(activity, false);
        idle();

        System.out.println("hasInterstitial: " + KKAds.hasInterstitial(activity));
        KKAds.showInterstitial(activity, "level_end");
        // Dismissing the latest dialog plays out the player closing the interstitial.
        ShadowDialog.getLatestDialog().dismiss();
        idle();

        System.out.println("hasRewardVideo: " + KKAds.hasRewardVideo(activity));
        KKAds.showRewardVideo(activity, "extra_life");
        // Five seconds of looper time pass before the close; AdsJobsTest shows this is enough to
        // earn the reward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ShadowDialog.getLatestDialog().dismiss();
        idle();

        KKAds.agreeGDPR(true);
        System.out.println("getGDPRStatus: " + KKAds.getGDPRStatus());
    }
}
