/*
 * Checks start-up. The manifest's FakeApp must be the application, be registered with DeviceUtil
 * and log the activity life cycle. initAds must report INIT_ADS then INIT_SUCCEED, set the store
 * user properties, and load both full-screen ads once the looper runs.
 */
package com.priletec.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bz.simplesdk.realname.FakeApp;
import com.priletec.analytics.DeviceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppStartTest extends AdsTestBase {

    @Test
    public void fakeAppStartsFromTheManifest() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof FakeApp);
        assertSame(RuntimeEnvironment.getApplication(), DeviceUtil.getApplication());
        // FakeApp logs the activity's created, started and resumed steps under the RealNameSDK
        // tag.
        assertTrue(logs("RealNameSDK").containsAll(Arrays.asList(
                "created android.app.Activity", "started android.app.Activity", "resumed android.app.Activity")));
    }

    @Test
    public void initAdsSendsInitThenLoadsAds() throws InterruptedException {
        List<String> states = new ArrayList<>();
        KKAds.setAdsStateChangeListener((type, msg) -> states.add(type));
        KKAds.initAds(activity);
        // Before idle only the init messages have been sent; the load results arrive once the
        // looper runs.
        assertEquals(Arrays.asList("INIT_ADS", "INIT_SUCCEED"), engine());
        assertTrue(logs("ThinkingData").containsAll(Arrays.asList(
                "user_setOnce {\"install_store\":\"googleplay\"}", "user_set {\"channel\":\"googleplay\"}")));
        idle();
        assertEquals(Arrays.asList("INIT_ADS", "INIT_SUCCEED", "INTERSTITIAL_LOADED", "REWARD_LOADED"), engine());
        // The listener hears every state the engine hears except INIT_ADS.
        assertEquals(Arrays.asList("INIT_SUCCEED", "INTERSTITIAL_LOADED", "REWARD_LOADED"), states);

        // This host has no advertising id: "000" is stored and nothing goes to the engine.
        for (int i = 0; i < 500 && logs("ThinkingData").stream().noneMatch(m -> m.contains("KKID")); i++) {
            // Polls up to 500 times at 10 ms each, about five seconds, because the id is read on a
            // worker thread and its result is posted to the main looper that idle() drains.
            Thread.sleep(10);
            idle();
        }
        assertTrue(logs("ThinkingData").stream().anyMatch(m -> m.startsWith("user_set {\"KKID\":\"000\"")));
        assertTrue(engine("OnGoogleId").isEmpty());
    }
}
