/*
 * Each test starts with a reflective reset: the AdsManager singleton field is cleared,
 * BaseAdsEvent's two static load flags are set to true, and a new activity is built. The helpers
 * return what each log tag recorded, and for the Unity tag they split the lines by engine method.
 */
package com.priletec.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

/**
 * Starts each test as a new process would: a new AdsManager, no ad load in flight, and the game's
 * activity on screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdsTestBase {

    protected Activity activity;

    @Before
    public void startGame() throws Exception {
        Field instance = AdsManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Setting the static field to null makes the next instance() call build a fresh
        // AdsManager.
        instance.set(null, null);
        for (String flag : new String[]{"mIsLoadIntersAd", "mIsLoadRvAd"}) {
            Field field = BaseAdsEvent.class.getDeclaredField(flag);
            field.setAccessible(true);
            ((AtomicBoolean) field.get(null)).set(true);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * What the stand-in logged under tag, oldest first.
     */
    protected static List<String> logs(String tag) {
        // Robolectric clears ShadowLog between tests, so this holds only the current test's lines.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /**
     * The messages that reached the game engine's method, oldest first.
     */
    protected static List<String> engine(String method) {
        // A Unity line such as "KKAdsCallback.OnAdsMessage: BANNER_LOADED" loses its prefix and
        // gives BANNER_LOADED; lines for other methods are skipped.
        String prefix = AdsCallbackCenter.GAME_OBJECT + "." + method + ": ";
        return logs("Unity").stream().filter(msg -> msg.startsWith(prefix))
                .map(msg -> msg.substring(prefix.length())).collect(Collectors.toList());
    }

    protected static List<String> engine() {
        return engine("OnAdsMessage");
    }
}
