package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.obdanex.cgatead.ObdanexInterstitial;
import com.obdanex.cgatead.ObdanexLog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as a phone does: Robolectric builds CatsApplication from the manifest, and the
 * manifest's launcher activity is driven to resumed. The app's singletons outlive a test in
 * Robolectric's sandbox: reset() after each test clears them for the next app.
 */
public class AppHost {

    public static ActivityController<AppActivity> start() {
        // Android grants a permission of the manifest at install.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() drives the activity through create and start to resumed and visible.
        return Robolectric.buildActivity(AppActivity.class, launcher).setup();
    }

    public static void reset() throws Exception {
        // A null target sets a static field.
        field(AdMobVideo.class, "instance").set(null, null);
        field(ObdanexInterstitial.class, "adView").set(null, null);
        field(ObdanexInterstitial.class, "closeBtn").set(null, null);
        // sharedPreferences is an instance field, so it is cleared on the SharePrefs instance.
        field(SharePrefs.class, "sharedPreferences").set(SharePrefs.getInstance(), null);
        // A test that turns debug logging on must not pass it to the next one.
        ObdanexLog.debugMode = false;
        // Counts such as plays() and calls.size() start from zero in the next test.
        NativeGame.calls.clear();
    }

    /** A private field of the app's, for what a test must see or clear. */
    public static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        // Needed for private fields.
        field.setAccessible(true);
        return field;
    }

    /** Runs the main thread's queue until the condition holds, for ten seconds at most. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // 10000 ms of wall time, polled every 10 ms; the condition is checked before the first
        // wait.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Advances the host's clock too, for the delayed messages of the app's own threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }
}
