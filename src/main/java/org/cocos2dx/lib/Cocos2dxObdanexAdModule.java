/*
 * Creates, places and controls ObdanexAdView banners and ObdanexInterstitial ads for native code.
 * The static factories return a wrapper at once and fill its mAdView later, inside a UI-thread
 * runnable that builds a hidden view in its own full-screen FrameLayout and starts loading it.
 * Instance methods then load, pause, resume, show, hide or move that view, and skip the work while
 * mAdView is still null. Interstitials go through static calls only and keep no state here.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obdanex.cgatead.ObdanexAdView;
import com.obdanex.cgatead.ObdanexInterstitial;
import com.obdanex.cgatead.ObdanexLog;

/**
 * Bridges native code to ObdanexAd views; every view operation is posted to the UI thread.
 */
public class Cocos2dxObdanexAdModule {
    private static final String TAG = "Cocos2dxCgateAdModule";

    /**
     * Loading uses the application context while showInterstitialView passes the activity; both
     * only post to the UI thread and return at once.
     */
    public static void createInterstitial(final String apiKey, final int format) {
        final Activity a = (Cocos2dxActivity) Cocos2dxActivity.getContext();

        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ObdanexInterstitial.loadAd(a.getApplicationContext(), apiKey, format);
            }
        });
    }

    public static void showInterstitialView() {
        final Activity a = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ObdanexInterstitial.showAd(a);
            }
        });
    }

    /**
     * The returned wrapper has a null mAdView until the posted runnable runs, so it is usable only
     * through its instance methods, which post after it and check for null.
     */
    public static Cocos2dxObdanexAdModule createObdanexAd(final String apiKey, final int format) {

        final Activity a = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        final Cocos2dxObdanexAdModule obj = new Cocos2dxObdanexAdModule();

        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
                        (FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // Top-left gravity with zero margins makes the margins set later by setPosition
                // act as offsets from the screen's top-left corner.
                layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                layoutParams.setMargins(0, 0, 0, 0);

                FrameLayout frameLayout = new FrameLayout(a);
                ObdanexAdView adView = new ObdanexAdView(a, apiKey, format);
                adView.setVisibility(View.GONE);
                adView.setLayoutParams(layoutParams);
                adView.setBackgroundColor(Color.TRANSPARENT);

                frameLayout.addView(adView);
                // The view is added to its layout before loading and stays GONE until
                // setVisible(true).
                adView.loadAd();

                a.addContentView(frameLayout, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                obj.mAdView = adView;
            }
        });

        return obj;
    }

    public void load() {
        Cocos2dxActivity context = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdView != null) {
                    mAdView.loadAd();
                }
            }
        });
    }

    /**
     * An IllegalArgumentException from the view is printed and swallowed so it does not propagate
     * out of the UI-thread runnable.
     */
    public void pause() {
        Cocos2dxActivity context = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mAdView != null) {
                        mAdView.pause();
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void resume() {
        Cocos2dxActivity context = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mAdView != null) {
                        mAdView.resume();
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only turns log output on; passing false does nothing, leaving any earlier setting in place.
     */
    public void setDebugMode(final boolean debugMode) {
        final Cocos2dxActivity a = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (debugMode) {
                    ObdanexLog.setOutputLog();
                }
            }
        });
    }

    /**
     * Same as createObdanexAd but builds the view from a spot id and sizes it first with init; the
     * int casts truncate width and height toward zero, so 320.9 becomes 320.
     */
    public static Cocos2dxObdanexAdModule createAdView(final String apiKey, final String spotId, final float width, final float height) {

        final Activity a = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        final Cocos2dxObdanexAdModule obj = new Cocos2dxObdanexAdModule();

        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
                        (FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                layoutParams.setMargins(0, 0, 0, 0);

                FrameLayout frameLayout = new FrameLayout(a);
                ObdanexAdView adView = new ObdanexAdView(a, apiKey, spotId);
                adView.setVisibility(View.GONE);
                adView.init((int)width,(int)height);
                adView.setLayoutParams(layoutParams);
                adView.setBackgroundColor(Color.TRANSPARENT);

                frameLayout.addView(adView);
                adView.loadAd();

                a.addContentView(frameLayout, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                obj.mAdView = adView;
            }
        });

        return obj;
    }

    /**
     * GONE rather than INVISIBLE, so a hidden banner takes no space in its layout.
     */
    public void setVisible(final boolean visible) {
        Cocos2dxActivity context = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdView != null) {
                    if (visible) {
                        mAdView.setVisibility(View.VISIBLE);
                    } else {
                        mAdView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * pX and pY place an anchor point as fractions of the screen, aX and aY choose that point
     * within the ad, and y is measured from the bottom; the result becomes left and top margins
     * clamped to keep the ad on screen.
     */
    public void setPosition(final float pX, final float pY, final float aX, final float aY) {
        final Cocos2dxActivity context = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        // The display size is read on the calling thread before posting, and the runnable uses
        // that snapshot.
        final DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdView != null) {
                    float x = 0;
                    float maxX = metrics.widthPixels - mAdView.getAdWidth();
                    float y = 0;
                    float maxY = metrics.heightPixels - mAdView.getAdHeight();

                    // Example: on a 1080-wide screen with a 320-wide ad, pX = 0.5 and aX = 0.5
                    // give x = 540 - 160 = 380, centring the ad; maxX is 760.
                    x = metrics.widthPixels * pX - mAdView.getAdWidth() * aX;
                    if(x < 0){
                        x = 0;
                    }
                    if(x > maxX){
                        x = maxX;
                    }

                    // The (1 - pY) and (1 - aY) terms flip the y axis: on a 1920-high screen with
                    // a 50-high ad, pY = 0 and aY = 0 give y = 1920 - 50 = 1870, equal to maxY, so
                    // the ad sits on the bottom edge.
                    y = metrics.heightPixels * (1-pY) - mAdView.getAdHeight() * (1-aY);
                    if(y < 0){
                        y = 0;
                    }
                    if(y > maxY){
                        y = maxY;
                    }

                    // The cast holds because the factories gave the view FrameLayout.LayoutParams
                    // and a FrameLayout parent; gravity is set again so the margins count from the
                    // top-left.
                    FrameLayout.LayoutParams layoutParams =
                            (FrameLayout.LayoutParams) mAdView.getLayoutParams();
                    layoutParams.setMargins((int) x, (int) y, 0, 0);
                    layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                    mAdView.setLayoutParams(layoutParams);
                }
            }
        });
    }

    /**
     * Written only inside a factory's UI-thread runnable and read only inside UI-thread runnables,
     * so it stays null until that creation runnable has run.
     */
    protected ObdanexAdView mAdView;
}
