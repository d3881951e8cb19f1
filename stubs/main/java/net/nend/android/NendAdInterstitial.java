/*
 * Stand-in for the nend SDK's interstitial (an ad service, not rebuilt here): a load succeeds for
 * any non-empty api key, and showing a loaded ad puts up a plain dialog.
 */
package net.nend.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Static state links the calls: loadAd posts to the main thread, where it sets sLoaded and reports
 * to the listener; only after that does showAd open a dialog.
 */
public class NendAdInterstitial {

    public enum NendAdInterstitialStatusCode { SUCCESS, FAILED_AD_REQUEST }

    public enum NendAdInterstitialClickType { CLOSE }

    public enum NendAdInterstitialShowResult { AD_SHOW_SUCCESS, AD_LOAD_INCOMPLETE }

    public interface OnCompletionListener {
        void onCompletion(NendAdInterstitialStatusCode status);
    }

    public interface OnClickListener {
        void onClick(NendAdInterstitialClickType clickType);
    }

    private static OnCompletionListener sListener;
    private static boolean sLoaded;

    public static void setListener(OnCompletionListener listener) {
        sListener = listener;
    }

    public static void loadAd(Context context, String apiKey, int spotId) {
        final boolean success = !TextUtils.isEmpty(apiKey);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                sLoaded = success;
                if (sListener != null) {
                    sListener.onCompletion(success ? NendAdInterstitialStatusCode.SUCCESS
                            : NendAdInterstitialStatusCode.FAILED_AD_REQUEST);
                }
            }
        });
    }

    public static NendAdInterstitialShowResult showAd(Activity activity, OnClickListener listener) {
        if (!sLoaded) {
            return NendAdInterstitialShowResult.AD_LOAD_INCOMPLETE;
        }
        new AlertDialog.Builder(activity).setMessage("Interstitial ad").show();
        return NendAdInterstitialShowResult.AD_SHOW_SUCCESS;
    }
}
