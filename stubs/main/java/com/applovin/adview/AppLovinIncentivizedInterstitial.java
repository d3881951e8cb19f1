/*
 * Stand-in for the AppLovin SDK's incentivized video (an ad service, not rebuilt here): preload
 * gets an ad once the SDK is initialised, and show plays it until it ends or is closed. The
 * listeners hear on the main thread after the call returns.
 */
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinIncentivizedInterstitial {

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** How long a video plays when nobody closes it. */
    public static final long VIDEO_MILLIS = 30000;

    private AppLovinAd ad;
    private Runnable playing;

    /**
     * This stub ignores the context; the SDK's own create takes its SDK instance from it.
     */
    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    public void preload(final AppLovinAdLoadListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (AppLovinSdk.isInitialized()) {
                    ad = new AppLovinAd() {
                    };
                    listener.adReceived(ad);
                } else {
                    listener.failedToReceiveAd(-1);
                }
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return ad != null;
    }

    /**
     * Plays the ad for VIDEO_MILLIS unless close is called first. The reward listener, which the
     * callers pass as null, is not stood in.
     */
    public void show(Context context, Object rewardListener,
                     final AppLovinAdVideoPlaybackListener playbackListener,
                     final AppLovinAdDisplayListener displayListener) {
        final AppLovinAd shown = ad;
        final long began = SystemClock.uptimeMillis();
        ad = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                displayListener.adDisplayed(shown);
                playbackListener.videoPlaybackBegan(shown);
            }
        });
        playing = new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(this);
                playing = null;
                double percentViewed = Math.min(100, 100.0 * (SystemClock.uptimeMillis() - began) / VIDEO_MILLIS);
                playbackListener.videoPlaybackEnded(shown, percentViewed, percentViewed >= 100);
                displayListener.adHidden(shown);
            }
        };
        handler.postDelayed(playing, VIDEO_MILLIS);
    }

    /** The user closes the video that is playing. */
    public void close() {
        if (playing != null) {
            playing.run();
        }
    }
}
