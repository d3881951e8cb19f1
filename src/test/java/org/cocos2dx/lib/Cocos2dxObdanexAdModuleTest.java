/*
 * Robolectric tests of the Obdanex ad module against a local HttpServer that setUp starts before
 * the app and tearDown stops. Success is judged from the WebView: page() gives the last HTML that
 * the view's WebView was handed, which is null until an ad is drawn, and loaded() waits for it.
 * The tests cover banner size and placement, weighted ad choice, spot views, interstitials and
 * their close button, timed redraws, link clicks, offline and permission checks, and the error
 * that each kind of failed load records.
 */
package org.cocos2dx.lib;

import static org.cocos2dx.cpp.AppHost.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.obdanex.cgatead.AdDataList;
import com.obdanex.cgatead.AdServerStandIn;
import com.obdanex.cgatead.ObdanexAdView;
import com.obdanex.cgatead.ObdanexDialog;
import com.obdanex.cgatead.ObdanexInterstitial;
import com.obdanex.cgatead.ObdanexLog;
import com.obdanex.cgatead.ObdanexUtil;
import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.cpp.AppHost;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class Cocos2dxObdanexAdModuleTest {

    private HttpServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = AdServerStandIn.start(new File("stubs/ads"));
        activity = AppHost.start().get();
    }

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        AppHost.reset();
    }

    /**
     * The WebView is the ad view's first child; its shadow keeps the last loadDataWithBaseURL
     * call, or null if none was made.
     */
    static ShadowWebView.LoadDataWithBaseURL page(ObdanexAdView view) {
        return shadowOf((WebView) view.getChildAt(0)).getLastLoadDataWithBaseURL();
    }

    /**
     * waitUntil also runs the main looper, so the background load's onPostExecute and the page
     * drawing get to run while it polls.
     */
    private static ObdanexAdView loaded(Cocos2dxObdanexAdModule module) throws InterruptedException {
        waitUntil(() -> page(module.mAdView) != null);
        return module.mAdView;
    }

    /**
     * Only the SDK's log tag is searched; ShadowLog keeps earlier entries within a test, so any
     * past line matches.
     */
    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag("obdanex_SDK").stream().anyMatch(log -> log.msg.contains(text));
    }

    @Test
    public void bannerLoadsShowsAndMoves() throws Exception {
        Cocos2dxObdanexAdModule banner = Cocos2dxObdanexAdModule.createObdanexAd("demo", 1);
        ObdanexAdView view = loaded(banner);

        assertEquals(View.GONE, view.getVisibility());
        assertTrue(view.getParent() instanceof FrameLayout);
        // A banner of size 1 is 160 dp wide and one of size 0 is 320 dp, both converted to pixels.
        assertEquals(ObdanexUtil.dpToPx(160), view.getAdWidth(), 0);
        assertEquals(ObdanexUtil.dpToPx(320), new ObdanexAdView(activity, "demo", 0).getAdWidth(), 0);
        // The ad is picked by weighted chance, so either tag may be the one drawn.
        assertTrue(page(view).data.contains("Cat food") || page(view).data.contains("Cat toys"));

        banner.setVisible(true);
        assertEquals(View.VISIBLE, view.getVisibility());
        // Lets the layout pass run so the shown view has a place on screen before it is moved.
        shadowOf(Looper.getMainLooper()).idle();
        banner.setPosition(0.5f, 0, 0.5f, 0);
        shadowOf(Looper.getMainLooper()).idle();
        int[] onScreen = new int[2];
        view.getLocationOnScreen(onScreen);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // setPosition(0.5f, 0, 0.5f, 0) centres the banner horizontally and puts it flush with the
        // bottom; for example, a 320-pixel banner on a 480-pixel-wide screen lands at x = (480 -
        // 320) / 2 = 80.
        assertEquals((int) (width - view.getAdWidth()) / 2, onScreen[0]);
        assertEquals((int) (height - view.getAdHeight()), onScreen[1]);
        banner.setVisible(false);
        assertEquals(View.GONE, view.getVisibility());

        // The load steps are logged only in debug mode; once it is switched on, a new load writes
        // LOAD_SUCCESS's message.
        assertFalse(logged("Start load addata"));
        banner.setDebugMode(true);
        banner.load();
        waitUntil(() -> logged("Ad data loaded."));
    }

    @Test
    public void weightedDrawSkipsZeroRatesAndEmptyLists() throws Exception {
        ObdanexAdView view = loaded(Cocos2dxObdanexAdModule.createObdanexAd("demo", 1));
        // The ad whose page contains "Paused" must never be drawn, and fifty redraws give it
        // plenty of chances to slip through.
        for (int i = 0; i < 50; i++) {
            view.refresh(true);
            assertFalse(page(view).data.contains("Paused"));
        }
        // An empty list gives an empty tag and does not fail.
        assertEquals("", new AdDataList().retAdTag());
    }

    @Test
    public void spotAdViewShowsItsFrame() throws Exception {
        // A spot view takes its size in dp from the call, here 300 by 250.
        ObdanexAdView view = loaded(Cocos2dxObdanexAdModule.createAdView("demo", "spot1", 300, 250));

        assertEquals(ObdanexUtil.dpToPx(300), view.getAdWidth(), 0);
        assertEquals(ObdanexUtil.dpToPx(250), view.getAdHeight(), 0);
        assertTrue(page(view).data.contains("Cat tower"));
    }

    private ObdanexDialog dialog() {
        // Fragment transactions commit asynchronously, so they are executed first to let
        // findFragmentByTag see the dialog.
        activity.getFragmentManager().executePendingTransactions();
        return (ObdanexDialog) activity.getFragmentManager().findFragmentByTag("ObdanexInterstitial");
    }

    private static ObdanexAdView interstitial() throws Exception {
        // ObdanexInterstitial keeps its ad view in a static field, read here by reflection.
        return (ObdanexAdView) AppHost.field(ObdanexInterstitial.class, "adView").get(null);
    }

    @Test
    public void interstitialShowsWithItsCloseButton() throws Exception {
        // A failed first load leaves the next one free to request.
        Cocos2dxObdanexAdModule.createInterstitial("unknown", 0);
        ObdanexAdView failed = interstitial();
        waitUntil(() -> failed.getObdanexError() != null);
        Cocos2dxObdanexAdModule.createInterstitial("demo", 0);
        // The demo ad has not loaded yet, so this show must open no dialog.
        Cocos2dxObdanexAdModule.showInterstitialView();
        assertNull(dialog());

        ObdanexAdView ad = interstitial();
        waitUntil(() -> page(ad) != null);
        // Showing twice checks that closing gives the same ad view back for the next dialog.
        for (int show = 0; show < 2; show++) {
            Cocos2dxObdanexAdModule.showInterstitialView();
            ObdanexDialog dialog = dialog();
            assertTrue(dialog.getDialog().isShowing());
            ViewGroup content = (ViewGroup) dialog.getView();
            assertSame(content, ad.getParent());
            assertEquals(ObdanexUtil.dpToPx(300), ad.getAdWidth(), 0);
            // The close button is the content's second child; its image arrives later, so the test
            // waits for it before clicking.
            ImageButton close = (ImageButton) content.getChildAt(1);
            waitUntil(() -> close.getDrawable() != null);

            close.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // After the close, the dialog may be gone or only hidden, but either way the ad is
            // detached from it.
            assertFalse(dialog.getDialog() != null && dialog.getDialog().isShowing());
            assertNull(ad.getParent());
        }

        // A dialog dismissed another way leaves the ad to the next one.
        Cocos2dxObdanexAdModule.showInterstitialView();
        // Dismissed directly, without the close button.
        dialog().dismiss();
        Cocos2dxObdanexAdModule.showInterstitialView();
        assertSame(dialog().getView(), ad.getParent());
    }

    @Test
    public void interstitialWithoutCloseButtonShowsNothing() throws Exception {
        Cocos2dxObdanexAdModule.createInterstitial("noclose", 0);
        ObdanexAdView ad = interstitial();
        waitUntil(() -> page(ad) != null);

        Cocos2dxObdanexAdModule.showInterstitialView();
        assertNull(dialog());
    }

    @Test
    public void rotationRedrawsWhileShown() throws Exception {
        ObdanexAdView view = loaded(Cocos2dxObdanexAdModule.createObdanexAd("demo", 1));
        view.setVisibility(View.VISIBLE);

        // With a 20 ms interval the timer redraws quickly, and each redraw leaves a new
        // LoadDataWithBaseURL object, so comparing identity detects it.
        view.setRefreshInterval(20);
        ShadowWebView.LoadDataWithBaseURL first = page(view);
        waitUntil(() -> page(view) != first);

        // Hiding the window stops the timer, and resume() starts it again.
        view.dispatchWindowVisibilityChanged(View.GONE);
        assertStill(view);
        view.resume();
        ShadowWebView.LoadDataWithBaseURL resumed = page(view);
        waitUntil(() -> page(view) != resumed);
        view.pause();
        assertStill(view);

        // A timer started before init stops there, until the view is shown.
        ObdanexAdView spot = new ObdanexAdView(activity, "demo", "spot1");
        // The interval is set before init and loadAd, and the view is never shown, so nothing
        // follows the first page.
        spot.setRefreshInterval(20);
        spot.init(300, 250);
        spot.loadAd();
        waitUntil(() -> page(spot) != null);
        assertStill(spot);
    }

    /**
     * After draining any late tick, the page must stay the same object for 100 ms, which is five
     * 20 ms intervals.
     */
    private static void assertStill(ObdanexAdView view) throws InterruptedException {
        // A tick that was under way when the timer stopped may still land.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWebView.LoadDataWithBaseURL before = page(view);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(before, page(view));
    }

    @Test
    public void followedLinkOpensTheBrowserAndReportsTheClick() throws Exception {
        Cocos2dxObdanexAdModule banner = Cocos2dxObdanexAdModule.createObdanexAd("demo", 1);
        RecordingListener listener = new RecordingListener();
        banner.mAdView.setListener(listener);
        ObdanexAdView view = loaded(banner);
        assertEquals("[onLoadData, onReceiveAd]", listener.calls.toString());

        WebView web = (WebView) view.getChildAt(0);
        // Returning true means the client handled the URL itself instead of loading it in the
        // WebView.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://shop.example/cat-food"));

        // Robolectric records the browser intent as the next activity started from the
        // application.
        Intent browser = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://shop.example/cat-food", browser.getDataString());
        assertSame(view, listener.clicked);
    }

    @Test
    public void failedLoadsNameTheirError() throws Exception {
        // Each key fails at a different step: unknown gets a non-200 status, broken gets data that
        // does not parse, and a stopped server makes the request itself throw.
        Object[][] cases = {
                {"unknown", ObdanexAdView.ObdanexError.FAILED_AD_DOWNLOAD},
                {"broken", ObdanexAdView.ObdanexError.INVALID_RESPONSE_TYPE},
                {"demo", ObdanexAdView.ObdanexError.FAILED_AD_REQUEST},
        };
        for (Object[] failure : cases) {
            if (failure[1] == ObdanexAdView.ObdanexError.FAILED_AD_REQUEST) {
                // The server is stopped only for the last case, so the earlier cases can still
                // reach it.
                server.stop(0);
            }
            Cocos2dxObdanexAdModule banner = Cocos2dxObdanexAdModule.createObdanexAd((String) failure[0], 1);
            RecordingListener listener = new RecordingListener();
            banner.mAdView.setListener(listener);
            // The result reaches the listener only when the main looper runs inside waitUntil, so
            // a listener set after creation still hears it.
            waitUntil(() -> !listener.calls.isEmpty());

            assertEquals("[onFailedToReceiveAd]", listener.calls.toString());
            assertEquals(failure[1], banner.mAdView.getObdanexError());
            // A failed load draws no page.
            assertNull(page(banner.mAdView));
        }
    }

    @Test
    public void requestsNothingOfflineOrWithoutPermission() {
        // Debug mode makes the SDK log why it skips the request.
        ObdanexLog.debugMode = true;
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        Cocos2dxObdanexAdModule.createObdanexAd("demo", 1);
        assertTrue(logged("Not permission ACCESS_NETWORK_STATE"));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        // A null active network counts as offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ShadowLog.clear();
        Cocos2dxObdanexAdModule.createObdanexAd("demo", 1);
        assertTrue(logged("Not Connected."));
        // Neither check lets a load start.
        assertFalse(logged("Start load addata"));
    }
}
