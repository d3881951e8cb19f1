/*
 * Fetches the ad list on a background thread and hands the outcome to the ad view on the main
 * thread. While doInBackground runs, error holds the failure that the next step would cause, so an
 * exception or a bad status leaves the matching error behind. Only a full success returns the
 * parsed JSON, with the ads built into loaded. onPostExecute copies error to the view, then either
 * reports the failure to the listener, or publishes loaded as adDatas, tells the listener and
 * redraws.
 */
package com.obdanex.cgatead;

import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.util.Scanner;

/**
 * Fetches the ad list of an ObdanexAdView: {"close_btn": url, "ads": [{"dist_rate", "js_tag",
 * "tag_name"}, ...]}. On success adDatas holds it and the view redraws; on failure adDatas stays
 * null and the view records why.
 */
public class GetAdDataTask extends AsyncTask<Void, Void, JSONObject> {

    private final ObdanexAdView adView;
    private ObdanexAdView.ObdanexError error;
    private AdDataList loaded;
    AdDataList adDatas;

    public GetAdDataTask(ObdanexAdView adView) {
        this.adView = adView;
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        // Each step names the error that its failure gives.
        error = ObdanexAdView.ObdanexError.FAILED_AD_REQUEST;
        try {
            // The timeouts are set before getResponseCode, which sends the request; a timeout
            // there throws and leaves FAILED_AD_REQUEST.
            HttpURLConnection connection = (HttpURLConnection) adView.getURL().openConnection();
            connection.setConnectTimeout(ObdanexConstants.CONNECTION_TIME_OUT);
            connection.setReadTimeout(ObdanexConstants.SO_TIME_OUT);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                error = ObdanexAdView.ObdanexError.FAILED_AD_DOWNLOAD;
                return null;
            }
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as one token; an empty body gives "", which then fails parsing as
            // INVALID_RESPONSE_TYPE.
            Scanner scanner = new Scanner(connection.getInputStream(), ObdanexConstants.ENCODING).useDelimiter("\\A");
            String body = scanner.hasNext() ? scanner.next() : "";
            error = ObdanexAdView.ObdanexError.INVALID_RESPONSE_TYPE;
            JSONObject json = new JSONObject(body);
            JSONArray ads = json.getJSONArray("ads");
            // A missing key or wrong type in any one ad throws, so a single bad entry fails the
            // whole load.
            loaded = new AdDataList();
            for (int i = 0; i < ads.length(); i++) {
                JSONObject ad = ads.getJSONObject(i);
                loaded.add(new AdData(ad.getInt("dist_rate"), ad.getString("js_tag"), ad.getString("tag_name")));
            }
            error = null;
            return json;
        } catch (Exception e) {
            ObdanexLog.e(ObdanexStatus.LOAD_FAILURE, e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        // After a success error is null, so this also clears an earlier error on the view.
        adView.mObdanexError = error;
        if (json == null) {
            ObdanexLog.e(ObdanexStatus.LOAD_FAILURE, error.getMessage());
            if (adView.mListener != null) {
                adView.mListener.onFailedToReceiveAd(adView);
            }
            return;
        }
        adDatas = loaded;
        ObdanexLog.d(ObdanexStatus.LOAD_SUCCESS, adDatas.size() + " ads.");
        if (adView.mListener != null) {
            adView.mListener.onLoadData(json);
            adView.mListener.onReceiveAd(adView);
        }
        adView.refresh(true);
    }
}
