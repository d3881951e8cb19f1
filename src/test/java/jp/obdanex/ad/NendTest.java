/*
 * Robolectric tests of the Nend bridge, with the Nend shadow recording the bridge's calls to the
 * game in NativeGame.calls. Each test boots the app through AppHost and resets its singletons
 * afterwards. The banner test checks that the view is registered by id, starts hidden, toggles on
 * request and reports its events in order. The interstitial test checks that it shows once loaded.
 */
package jp.obdanex.ad;

import static org.cocos2dx.cpp.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.cocos2dx.cpp.AppHost;
import org.cocos2dx.cpp.NativeGame;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NativeGame.ShadowNend.class})
public class NendTest {

    @Before
    public void setUp() {
        AppHost.start();
    }

    @After
    public void tearDown() throws Exception {
        AppHost.reset();
    }

    @Test
    public void bannerReportsToTheGameAndShowsOnRequest() throws Exception {
        View banner = Nend.createBanner(1, "banner-key", 7);
        assertSame(banner, Nend.getAdView(7));
        assertTrue(banner.getParent() instanceof FrameLayout);
        assertEquals(View.GONE, banner.getVisibility());
        waitUntil(() -> NativeGame.calls.contains("onReceiveAd(7)"));

        Nend.showBanner(7);
        assertEquals(View.VISIBLE, banner.getVisibility());
        Nend.hideBanner(7);
        assertEquals(View.GONE, banner.getVisibility());
        // Showing an id that has no banner must neither throw nor add a native call, because the
        // final list holds exactly four entries.
        Nend.showBanner(99);

        // The click yields both onClick(7) and onDismissScreen(7); the empty key then makes banner
        // 8 fail, which brings the list to four.
        banner.performClick();
        Nend.createBanner(2, "", 8);
        waitUntil(() -> NativeGame.calls.size() == 4);
        assertEquals(Arrays.asList("onReceiveAd(7)", "onClick(7)", "onDismissScreen(7)", "onFailedToReceiveAd(8)"),
                NativeGame.calls);
    }

    @Test
    public void interstitialShowsOnceLoaded() {
        Nend.createInterstitial("interstitial-key", 5, 0);
        // Runs the queued main-thread tasks so the interstitial has loaded before showInterstitial
        // is called.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertTrue(Nend.showInterstitial());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
