/*
 * Robolectric tests of AdMobVideo's rewarded videos, with the AdMobVideo shadow recording native
 * calls in NativeGame.calls. idle() advances the main looper by one full video length, which
 * finishes queued loads and also lets a playing video end. plays() counts afterPlayVideo()
 * entries, which act as rewards. The tests check that finished videos from either network reward
 * the game and reload, and that no reward follows a show before loading, an early close or a show
 * after destroy.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.applovin.adview.AppLovinIncentivizedInterstitial;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NativeGame.ShadowAdMobVideo.class})
public class AdMobVideoTest {

    private ActivityController<AppActivity> app;

    @Before
    public void setUp() {
        app = AppHost.start();
    }

    @After
    public void tearDown() throws Exception {
        AppHost.reset();
    }

    /** Runs the main thread for as long as a video plays. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppLovinIncentivizedInterstitial.VIDEO_MILLIS));
    }

    private static int plays() {
        return Collections.frequency(NativeGame.calls, "afterPlayVideo()");
    }

    @Test
    public void finishedVideosRewardTheGameAndReloadBoth() {
        AdMobVideo.createAdMobVideo();
        idle();

        // Each play needs the reload that the one before it started.
        assertTrue(AdMobVideo.showAdMobVideo());
        idle();
        assertEquals(1, plays());
        assertTrue(AdMobVideo.showAppLovinVideo());
        idle();
        assertEquals(2, plays());
        assertTrue(AdMobVideo.showAdMobVideo());
        idle();
        assertEquals(3, plays());
    }

    @Test
    public void noRewardBeforeALoadForAVideoClosedEarlyOrAfterDestroy() throws Exception {
        // Before createAdMobVideo nothing has loaded, so both shows return false.
        assertFalse(AdMobVideo.showAdMobVideo());
        assertFalse(AdMobVideo.showAppLovinVideo());
        AdMobVideo.createAdMobVideo();
        idle();

        assertTrue(AdMobVideo.showAppLovinVideo());
        // Runs the posted display callbacks so the video is playing when it is closed; closed at
        // once, it ends with under 100 percent viewed, and no reward is expected.
        shadowOf(Looper.getMainLooper()).idle();
        ((AppLovinIncentivizedInterstitial) AppHost.field(AdMobVideo.class, "mAppLovinVideo").get(AdMobVideo.getInstance())).close();
        idle();
        assertEquals(0, plays());

        // After destroy the show's return value is not checked, only that no reward follows.
        app.pause().stop().destroy();
        AdMobVideo.showAdMobVideo();
        idle();
        assertEquals(0, plays());
    }
}
