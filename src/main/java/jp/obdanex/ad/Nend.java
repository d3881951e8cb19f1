/*
 * Exposes Nend banner and interstitial ads to native game code through static methods backed by
 * one shared instance. createBanner builds a NendAdView and stores it in the inherited adViews
 * collection under its format value. On the UI thread it then wires the view's listener, loads it
 * and attaches it hidden. showBanner and hideBanner later find the view by that number and toggle
 * its visibility, and banner events return to native code through the four native methods, tagged
 * with the same number.
 */
package jp.obdanex.ad;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.nend.android.NendAdInterstitial;
import net.nend.android.NendAdListener;
import net.nend.android.NendAdView;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Nend extends AdBase<NendAdView> {

    private static Nend instance = new Nend();

    /**
     * Looks up by the number createBanner used as the key, which is its format argument rather
     * than its key argument, so callers must pass that value.
     */
    public static View getAdView(int bannerId) {
        return instance.adViews.get(bannerId);
    }

    public static Nend getInstance() {
        return instance;
    }

    public static void createInterstitial(final String apiKey, final int format, int requestId) {
        final Activity a = (Cocos2dxActivity) Cocos2dxActivity.getContext();

        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NendAdInterstitial.setListener(new NendAdInterstitial.OnCompletionListener() {
                    @Override
                    public void onCompletion(NendAdInterstitial.NendAdInterstitialStatusCode status) {
                        switch (status) {
                            default:
                                break;
                        }
                    }
                });

                NendAdInterstitial.loadAd(a.getApplicationContext(), apiKey, format);
            }
        });
    }

    /**
     * Returns true as soon as the show is posted; the showAd result is known only later on the UI
     * thread and never reaches the caller.
     */
    public static boolean showInterstitial() {
        final Activity a = (Cocos2dxActivity) Cocos2dxActivity.getContext();

        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NendAdInterstitial.NendAdInterstitialShowResult showResult = NendAdInterstitial.showAd(a,
                        new NendAdInterstitial.OnClickListener() {
                            @Override
                            public void onClick(NendAdInterstitial.NendAdInterstitialClickType clickType) {
                                switch (clickType) {
                                    default:
                                        break;
                                }
                            }
                        });
                switch (showResult) {
                    default:
                        break;
                }
            }
        });

        return true;
    }

    /**
     * The view is built and registered on the calling thread and returned at once, while listener
     * setup, loading and attachment run later on the UI thread.
     */
    public static View createBanner(final int key, final String apiKey, final int format) {
        final Activity a = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        final NendAdView adView = new NendAdView(a, key, apiKey);
        final FrameLayout frameLayout = new FrameLayout(a);
        adView.setBackgroundColor(Color.TRANSPARENT);

        // Two banners created with the same format share one entry, so only the later one can be
        // shown or hidden.
        instance.adViews.put(format, adView);

        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adView.setListener(new NendAdListener() {
                    @Override
                    public void onFailedToReceiveAd(NendAdView nendAdView) {
                        instance.onFailedToReceiveAd(format);
                    }

                    @Override
                    public void onReceiveAd(NendAdView nendAdView) {
                        instance.onReceiveAd(format);
                    }

                    @Override
                    public void onClick(NendAdView nendAdView) {
                        instance.onClick(format);
                    }

                    @Override
                    public void onDismissScreen(NendAdView nendAdView) {
                        instance.onDismissScreen(format);
                    }
                });

                adView.loadAd();

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
                        (FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

                adView.setLayoutParams(layoutParams);
                adView.setVisibility(View.GONE);

                // Each banner gets its own full-screen FrameLayout over the activity content, and
                // the wrap-content ad takes the layout's default top-left place.
                frameLayout.addView(adView);
                a.addContentView(frameLayout, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });

        return adView;
    }

    public static void showBanner(int id) {
        Log.d("cocos2d-x", "showAd 0");
        // Looked up on the calling thread; the posted runnable does nothing when no banner is
        // stored under this number.
        final View ad = getAdView(id);

        Cocos2dxActivity a = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ad != null) {
                    ad.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public static void hideBanner(int id) {
        Log.d("cocos2d-x", "showAd 0");
        final View ad = getAdView(id);

        Cocos2dxActivity a = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ad != null) {
                    ad.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * These AdBase lifecycle overrides are empty, so forwarding activity events here has no effect
     * on Nend views.
     */
    @Override
    public void onDestroy() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    /**
     * Implemented in native code; the banner listener calls these with the banner's format value
     * as id.
     */
    public native void onFailedToReceiveAd(int id);

    public native void onReceiveAd(int id);

    public native void onClick(int id);

    public native void onDismissScreen(int id);
}
