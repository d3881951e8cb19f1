/*
 * Boots the app and drives each ad bridge in turn, printing what happens. It first reads and
 * writes the stored app version. It then starts a local ad server, creates an Obdanex
 * interstitial, banner and spot view, places the banner and opens the interstitial. Next it
 * creates the Nend banner and interstitial and the rewarded videos, shows each of them, and
 * finally prints the native calls the game received. Idling the main looper between steps lets the
 * queued callbacks run.
 */
package org.cocos2dx.lib;

import static org.cocos2dx.cpp.AppHost.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.obdanex.cgatead.AdServerStandIn;

import jp.obdanex.ad.Nend;

import org.cocos2dx.cpp.AdMobVideo;
import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.AppHost;
import org.cocos2dx.cpp.NativeGame;
import org.cocos2dx.cpp.SharePrefs;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;

/**
 * The start: boots the app in its host from the manifest, makes the game's calls and prints what
 * each does. Run with: mvn test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NativeGame.ShadowNend.class, NativeGame.ShadowAdMobVideo.class})
public class StartExample {

    // Reuses the module test's page() and returns the HTML text that the module's ad view last
    // drew.
    private static String page(Cocos2dxObdanexAdModule ad) {
        return Cocos2dxObdanexAdModuleTest.page(ad.mAdView).data;
    }

    // Runs every main-thread task due now, without advancing the clock.
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void start() throws Exception {
        AppActivity activity = AppHost.start().get();
        System.out.println("Started " + activity.getApplication().getClass().getSimpleName() + ", then "
                + activity.getClass().getSimpleName() + "; resumed: " + activity.isResumed());
        System.out.println("App version in SharePrefs: '" + SharePrefs.getInstance().getAppVersion() + "'");
        SharePrefs.getInstance().setAppVersion("1.0.0");
        System.out.println("After setAppVersion(\"1.0.0\"): '" + SharePrefs.getInstance().getAppVersion() + "'");

        AdServerStandIn.start(new File("stubs/ads"));
        // Requests run one after another, so the interstitial has loaded once the spot view has.
        Cocos2dxObdanexAdModule.createInterstitial("demo", 0);
        Cocos2dxObdanexAdModule banner = Cocos2dxObdanexAdModule.createObdanexAd("demo", 1);
        Cocos2dxObdanexAdModule spot = Cocos2dxObdanexAdModule.createAdView("demo", "spot1", 300, 250);
        // The spot view is the last one created, so once its page is in, the other two have been
        // fetched as well.
        waitUntil(() -> Cocos2dxObdanexAdModuleTest.page(spot.mAdView) != null);
        banner.setVisible(true);
        // Centres the banner horizontally and puts it at the bottom, the same placement that
        // Cocos2dxObdanexAdModuleTest checks.
        banner.setPosition(0.5f, 0, 0.5f, 0);
        idle();
        int[] at = new int[2];
        banner.mAdView.getLocationOnScreen(at);
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        System.out.println("Banner page: " + page(banner));
        System.out.println("Banner at x=" + at[0] + ", y=" + at[1] + ", " + (int) banner.mAdView.getAdWidth()
                + "x" + (int) banner.mAdView.getAdHeight() + " px on a " + screen.widthPixels + "x" + screen.heightPixels + " screen");
        System.out.println("Spot ad view page: " + page(spot));
        Cocos2dxObdanexAdModule.showInterstitialView();
        // Commits the pending dialog fragment so that findFragmentByTag can see it.
        activity.getFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("ObdanexInterstitial");
        System.out.println("Interstitial dialog up: " + (dialog != null && dialog.getDialog().isShowing()));

        Nend.createBanner(1, "banner-key", 7);
        Nend.showBanner(7);
        Nend.createInterstitial("interstitial-key", 5, 0);
        AdMobVideo.createAdMobVideo();
        // Lets the Nend and video loads queued on the main looper finish before anything is shown.
        idle();
        System.out.println("nend banner shown: " + Nend.getAdView(7).isShown());
        System.out.println("nend showInterstitial(): " + Nend.showInterstitial());
        System.out.println("showAdMobVideo(): " + AdMobVideo.showAdMobVideo());
        // Runs the callbacks that the first video show posted before the second show starts.
        idle();
        System.out.println("showAppLovinVideo(): " + AdMobVideo.showAppLovinVideo());
        // Advances the clock by a full video length so the AppLovin video ends and its
        // afterPlayVideo() call reaches NativeGame.calls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppLovinIncentivizedInterstitial.VIDEO_MILLIS));
        System.out.println("Native calls: " + NativeGame.calls);
    }
}
