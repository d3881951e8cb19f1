/*
 * Keeps one interstitial ObdanexAdView and one close-button image URL in static fields shared by
 * the whole process. loadAd builds the view and starts its load only when none exists; its
 * listener stores "close_btn" from the response JSON, or clears the view on failure. showAd opens
 * an ObdanexDialog only once both fields are set, so a call before the JSON arrives does nothing.
 */
package com.obdanex.cgatead;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class ObdanexInterstitial {
    static final String TAG = ObdanexInterstitial.class.getSimpleName();

    /**
     * Null until a response containing close_btn arrives; showAd treats it as the ready signal.
     */
    private static String closeBtn;
    private static ObdanexAdView adView;

    public static void loadAd(Context context,String apiKey, int adFormat){
        if(adView == null){
            // Built on the application context, so the static reference does not hold the caller's
            // activity.
            adView = new ObdanexAdView(context.getApplicationContext(), apiKey, null, adFormat, ObdanexAdView.ObdanexAdType.INTERSTITIAL);
            adView.loadAd();
            adView.setListener(new ObdanexAdListener() {
                @Override
                public void onReceiveAd(ObdanexAdView ad) {

                }

                @Override
                public void onFailedToReceiveAd(ObdanexAdView ad) {
                    // Cleared so that a later loadAd requests again.
                    adView = null;
                }

                @Override
                public void onClick(ObdanexAdView ad) {

                }

                @Override
                public void onDismissScreen(ObdanexAdView ad) {

                }

                @Override
                public void onLoadData(JSONObject jsonObject) {
                    try{
                        // Only a present key updates the stored URL; a missing key keeps the
                        // previous value, which may still be null.
                        if(jsonObject.has("close_btn")){
                            closeBtn = jsonObject.getString("close_btn");
                        }
                    }catch(JSONException e){
                        ObdanexLog.e("json parse error:" + e);
                    }
                }
            });
        }
    }
    public static void showAd(Activity activity){
        ObdanexLog.d("ObdanexInterstitial show");
        // adView supplies the ad and closeBtn marks the response as received; a null in either
        // skips the dialog silently.
        if(adView != null && closeBtn != null){
            ObdanexLog.d("ObdanexInterstitial show2");
            ObdanexDialog dialog = new ObdanexDialog();
            Bundle bundle = new Bundle();
            bundle.putString("closeBtn", closeBtn);
            dialog.setArguments(bundle);
            dialog.setAdView(adView);
            // Uses the platform FragmentManager to match ObdanexDialog extending
            // android.app.DialogFragment.
            dialog.show(activity.getFragmentManager(), TAG);
        }
    }
}
