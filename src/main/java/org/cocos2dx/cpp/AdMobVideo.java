/*
 * Manages two rewarded video sources, AdMob and AppLovin, behind one lazily created instance.
 * getVideo resets the loaded and rewarded flags and asks both networks to load. Their load
 * listeners set the flags that showAdMobVideo and showAppLovinVideo check before posting a show to
 * the UI thread. When a shown video closes, the native afterPlayVideo callback runs only if the
 * reward flag was set during that showing, and both networks are then reloaded; createAdMobVideo
 * builds the instance and starts the first load.
 */
package org.cocos2dx.cpp;

import android.util.Log;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import jp.obdanex.cat.puzzle.game.R;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AdMobVideo {

    private RewardedVideoAd mAdMobVideoAd;
    /**
     * Volatile so that a write from one thread is seen by reads on another, since the show methods
     * read these flags on the caller's thread.
     */
    private volatile boolean isAdMobLoaded;
    private volatile boolean isAppLovinLoaded;
    private AppLovinIncentivizedInterstitial mAppLovinVideo;
    /**
     * Set by AdMob's onRewarded or by AppLovin's playback end (true only when fully watched) and
     * cleared by getVideo, so it covers only the current showing.
     */
    private boolean isRewarded;

    private static AdMobVideo instance;

    /**
     * Builds the instance on first call: both ad objects from the current Cocos2dx context, then
     * the four listeners, and only then registers the AdMob listener; the AppLovin listeners are
     * not registered here but passed to preload and show on each use.
     */
    public static AdMobVideo getInstance() {
        if (instance == null) {
            instance = new AdMobVideo();
            instance.mAdMobVideoAd = MobileAds.getRewardedVideoAdInstance(Cocos2dxActivity.getContext());
            instance.mAppLovinVideo = AppLovinIncentivizedInterstitial.create(Cocos2dxActivity.getContext());

            instance.mAdMobVideoListener = new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    instance.isAdMobLoaded = true;
                }

                @Override
                public void onRewardedVideoAdOpened() {

                }

                @Override
                public void onRewardedVideoStarted() {

                }

                @Override
                public void onRewardedVideoAdClosed() {
                    // The reward is checked before reloading because getVideo clears isRewarded.
                    if (instance.isRewarded) {
                        instance.afterPlayVideo();
                    }
                    getVideo();
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    instance.isRewarded = true;
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {

                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    instance.isAdMobLoaded = false;
                }
            };

            instance.mAppLovinAdLoadListener = new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd appLovinAd) {
                    instance.isAppLovinLoaded = true;
                }

                @Override
                public void failedToReceiveAd(int errorCode) {
                    instance.isAppLovinLoaded = false;
                }
            };

            instance.mAppLovinVideoListener = new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {
                    Log.d("Cats", "AppLovin ad displayed");
                }

                // As with AdMob, the native reward callback fires only if the video was fully
                // watched; in both cases both networks are reloaded.
                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    Log.d("Cats", "AppLovin ad hidden");
                    if (instance.isRewarded) {
                        instance.afterPlayVideo();
                    }
                    getVideo();
                }
            };

            instance.mAppLovinPlaybackListener = new AppLovinAdVideoPlaybackListener() {
                @Override
                public void videoPlaybackBegan(AppLovinAd appLovinAd) {

                }

                @Override
                public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
                    // This is the only place AppLovin sets the reward flag, which adHidden checks.
                    instance.isRewarded = fullyWatched;
                }
            };

            instance.mAdMobVideoAd.setRewardedVideoAdListener(instance.mAdMobVideoListener);
        }
        return instance;
    }

    /**
     * Flags are cleared on the calling thread right away, before the loads are posted, so both
     * show methods return false from this point until a load listener reports success.
     */
    public static void getVideo() {
        getInstance().isAdMobLoaded = false;
        getInstance().isAppLovinLoaded = false;
        getInstance().isRewarded = false;

        Cocos2dxActivity a = (Cocos2dxActivity) Cocos2dxActivity.getContext();

        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The request registers two test devices; the ad unit id comes from the
                // video_ad_unit_id string resource.
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice("CC72344EAD105584514ADA0E40A1728F")
                        .addTestDevice("08C9CCDF33AA06B27F5E54A60DEE447C")
                        .build();

                getInstance().mAdMobVideoAd.loadAd(Cocos2dxActivity.getContext().getResources().getString(R.string.video_ad_unit_id), adRequest);
                // Each preload passes the stored load listener, which sets or clears
                // isAppLovinLoaded.
                getInstance().mAppLovinVideo.preload(getInstance().mAppLovinAdLoadListener);
            }
        });
    }

    public static void createAdMobVideo() {
        getInstance();
        getVideo();
    }

    /**
     * Returns the loaded flag as read on this thread; the show itself happens later on the UI
     * thread and only if the ad still reports isLoaded there, so true means a show was requested,
     * not that it appeared.
     */
    public static boolean showAdMobVideo() {
        if (getInstance().isAdMobLoaded) {
            Cocos2dxActivity a = (Cocos2dxActivity) Cocos2dxActivity.getContext();
            a.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getInstance().mAdMobVideoAd.isLoaded()) {
                        getInstance().mAdMobVideoAd.show();
                    }
                }
            });
        }
        return getInstance().isAdMobLoaded;
    }

    /**
     * Same pattern as showAdMobVideo, rechecked with isAdReadyToDisplay; the stored playback and
     * display listeners are passed on every show, which is how the reward flag and adHidden get
     * their events.
     */
    public static boolean showAppLovinVideo() {
        if (getInstance().isAppLovinLoaded) {
            Cocos2dxActivity a = (Cocos2dxActivity) Cocos2dxActivity.getContext();
            a.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getInstance().mAppLovinVideo.isAdReadyToDisplay()) {
                        getInstance().mAppLovinVideo.show(
                                (Cocos2dxActivity) Cocos2dxActivity.getContext(),
                                null,
                                getInstance().mAppLovinPlaybackListener,
                                getInstance().mAppLovinVideoListener);
                    }
                }
            });
        }
        return getInstance().isAppLovinLoaded;
    }

    /**
     * These forward lifecycle events to the AdMob ad only; as instance methods they need an
     * instance from getInstance, which also creates that ad object.
     */
    public void onResume() {
        this.mAdMobVideoAd.resume(Cocos2dxActivity.getContext());
    }

    public void onPause() {
        this.mAdMobVideoAd.pause(Cocos2dxActivity.getContext());
    }

    public void onDestroy() {
        this.mAdMobVideoAd.destroy(Cocos2dxActivity.getContext());
    }

    private AppLovinAdLoadListener mAppLovinAdLoadListener;
    private AppLovinAdDisplayListener mAppLovinVideoListener;
    private AppLovinAdVideoPlaybackListener mAppLovinPlaybackListener;
    private RewardedVideoAdListener mAdMobVideoListener;

    /**
     * Implemented in native code; called when a closed video had its reward flag set, just before
     * both networks reload.
     */
    public native void afterPlayVideo();
}
