/*
 * Test listener that appends each callback's name to calls in arrival order, so that tests can
 * compare the whole sequence as one string, and keeps the view passed to onClick.
 */
package org.cocos2dx.lib;

import com.obdanex.cgatead.ObdanexAdListener;
import com.obdanex.cgatead.ObdanexAdView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Records what an ObdanexAdView tells its listener. */
class RecordingListener implements ObdanexAdListener {

    final List<String> calls = new ArrayList<>();
    /**
     * The view from the latest onClick, null until a click arrives.
     */
    ObdanexAdView clicked;

    @Override
    public void onReceiveAd(ObdanexAdView ad) {
        calls.add("onReceiveAd");
    }

    @Override
    public void onFailedToReceiveAd(ObdanexAdView ad) {
        calls.add("onFailedToReceiveAd");
    }

    @Override
    public void onClick(ObdanexAdView ad) {
        calls.add("onClick");
        clicked = ad;
    }

    @Override
    public void onDismissScreen(ObdanexAdView ad) {
        calls.add("onDismissScreen");
    }

    @Override
    public void onLoadData(JSONObject jsonObject) {
        calls.add("onLoadData");
    }
}
