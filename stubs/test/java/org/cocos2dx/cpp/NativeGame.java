/*
 * Stand-in for the game's native (C++) side, which is not rebuilt here: Robolectric shadows of the
 * bridges' native callbacks, each recording its call in calls. Name the shadows in
 * @Config(shadows = ...) so that the bridges' native methods reach them.
 */
package org.cocos2dx.cpp;

import jp.obdanex.ad.Nend;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

public class NativeGame {

    public static final List<String> calls = new ArrayList<>();

    @Implements(Nend.class)
    public static class ShadowNend {
        @Implementation
        public void onReceiveAd(int id) {
            calls.add("onReceiveAd(" + id + ")");
        }

        @Implementation
        public void onFailedToReceiveAd(int id) {
            calls.add("onFailedToReceiveAd(" + id + ")");
        }

        @Implementation
        public void onClick(int id) {
            calls.add("onClick(" + id + ")");
        }

        @Implementation
        public void onDismissScreen(int id) {
            calls.add("onDismissScreen(" + id + ")");
        }
    }

    @Implements(AdMobVideo.class)
    public static class ShadowAdMobVideo {
        @Implementation
        public void afterPlayVideo() {
            calls.add("afterPlayVideo()");
        }
    }
}
