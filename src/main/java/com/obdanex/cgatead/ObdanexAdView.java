/*
 * Hosts a WebView that renders one ad tag drawn from the list a GetAdDataTask holds. The
 * constructors fix the request kind and the size. loadAd starts the task only when the network
 * reports connected. refresh later draws a weighted tag from task.adDatas and loads it as an HTML
 * page. A daemon Timer, started by resume and stopped by pause, posts refresh(false) through
 * mHandler every refreshInterval, and nothing is drawn until task.adDatas is non-null when refresh
 * runs.
 */
package com.obdanex.cgatead;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.net.URL;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Ad container holding one ObdanexWebView; it redraws from the loaded ad list on a timer while its
 * window is visible.
 */
public class ObdanexAdView extends FrameLayout {

    /**
     * Bound to the constructing thread's Looper, so runnables posted by MyTimerTask run on that
     * thread rather than on the timer thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Non-null exactly while rotation runs; resume and pause treat it as the running flag.
     */
    private Timer mTimer;
    private ObdanexWebView mWebView;
    /**
     * Period in milliseconds for Timer.schedule; 0 disables both the timer and unforced refresh.
     * Because the field is public, assigning it directly skips the resume call in
     * setRefreshInterval.
     */
    public int refreshInterval = 0;
    /**
     * Most recent data task; refresh reads its adDatas, and each loadAd replaces it.
     */
    private GetAdDataTask task;
    private ObdanexAdView mInstance = null;
    /**
     * Pixel sizes set by init; both stay 0 until then.
     */
    private float adWidth;
    private float adHeight;
    private ObdanexAdType adType;
    private String spotId = null;
    private String apiKey;
    /**
     * Stays -1 for spot-based banners, which use spotId in getURL instead.
     */
    private int adFormat = -1;
    public ObdanexAdListener mListener;
    ObdanexError mObdanexError;

    public enum ObdanexError {
        /**
         * Codes 840 to 844 each pair a failure with a fixed English message.
         */
        AD_SIZE_TOO_LARGE(840, "Ad size will not fit on screen."),
        INVALID_RESPONSE_TYPE(841, "Response type is invalid."),
        FAILED_AD_REQUEST(842, "Failed to Ad request."),
        FAILED_AD_DOWNLOAD(843, "Failed to Ad download."),
        AD_SIZE_DIFFERENCES(844, "Ad size differences.");

        private int code;
        private String message;

        ObdanexError(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    public ObdanexError getObdanexError(){
        return mObdanexError;
    }

    public ObdanexAdView(Context context) {
        super(context);
    }

    public ObdanexAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("ResourceType")
    public ObdanexAdView(Context context, String apiKey, String spotId) {
        // A spot ID means a BANNER request with no format.
        this(context, apiKey, spotId, -1, ObdanexAdType.BANNER);
    }

    @SuppressWarnings("ResourceType")
    public ObdanexAdView(Context context, String apiKey, int adFormat) {
        // Format-based ads carry no spot ID; the format also chooses the size in the main
        // constructor.
        this(context, apiKey, null, adFormat, ObdanexAdType.OBDANEX);
    }

    /**
     * Only OBDANEX and INTERSTITIAL size the view here; BANNER, or a OBDANEX format outside 0..3,
     * leaves the WebView unattached until init is called.
     */
    public ObdanexAdView(Context context, String apiKey, String spotId, int adFormat, ObdanexAdType adType) {
        super(context);
        mWebView = new ObdanexWebView(context);
        mInstance = this;
        task = null;
        mListener = null;
        // 必ず設定
        this.apiKey = apiKey;
        this.spotId = spotId;
        this.adFormat = adFormat;
        this.adType = adType;
        // Example: adFormat 0 or 2 sizes the view to 320x50 dp, 1 or 3 to 160x50 dp, and an
        // interstitial always gets 300x346 dp.
        switch (adType) {
            case OBDANEX:
                switch (adFormat) {
                    case 0:
                        init(ObdanexConstants.Size.BANNER_320X50);
                        break;
                    case 1:
                        init(ObdanexConstants.Size.BANNER_160X50);
                        break;
                    case 2:
                        init(ObdanexConstants.Size.BANNER_320X50);
                        break;
                    case 3:
                        init(ObdanexConstants.Size.BANNER_160X50);
                        break;

                }
                break;
            case INTERSTITIAL:
                init(ObdanexConstants.Size.BANNER_300X346);
                break;
        }
    }

    /**
     * Fills the type's URL template. For OBDANEX with apiKey k and adFormat 1 the path ends
     * apps/k/1/android. Locale.US keeps %d in ASCII digits.
     */
    public URL getURL() throws Exception {
        String strUrl = null;
        switch (adType) {
            case OBDANEX:
            case INTERSTITIAL:
                strUrl = adType.getUrl();
                // OBDANEX and INTERSTITIAL templates take apiKey then adFormat; BANNER takes only
                // spotId, so the argument order must match each pattern.
                return new URL(String.format(Locale.US, strUrl, apiKey, adFormat));
            case BANNER:
                strUrl = adType.getUrl();
                return new URL(String.format(Locale.US, strUrl, spotId));
        }
        // Unreachable while the enum has only these three values; a new ObdanexAdType must get its
        // own case.
        throw new IllegalArgumentException("not format");
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // GONE stops the timer, while VISIBLE or INVISIBLE restart it when refreshInterval is
        // positive, so an invisible view keeps rotating.
        if (visibility == View.GONE) {
            if (mTimer != null) {
                pause();
            }
        } else {
            resume();
        }
    }

    /**
     * Only the first call has any effect: once the WebView is a child, later calls are ignored,
     * even with another size.
     */
    public void init(int dpWidth, int dpHeight) {
        if (indexOfChild(mWebView) == -1) {
            adWidth = ObdanexUtil.dpToPx(dpWidth);
            adHeight = ObdanexUtil.dpToPx(dpHeight);
            // Pixel sizes are truncated, e.g. 50 dp at 420 dpi is 131.25 px and is laid out as
            // 131.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)adWidth, (int)adHeight);
            ObdanexLog.d("dp = "+ "[width] " + dpWidth + ",[height] " + dpHeight);
            ObdanexLog.d("px = "+ "[width] " + (int)adWidth + ",[height] " + (int)adHeight);
            mWebView.setLayoutParams(params);
            mWebView.setBackgroundColor(ObdanexUtil.color());
            this.addView(mWebView);
            this.setBackgroundColor(ObdanexUtil.color());
            // Stops a timer started before init so resume will create a fresh one.
            pause();
        }
    }

    public float getAdWidth() {
        return adWidth;
    }

    public float getAdHeight() {
        return adHeight;
    }

    public void init(ObdanexConstants.Size size) {
        init(size.getWidth(), size.getHeight());
    }

    // 広告読み込み
    public void loadAd() {
        // Without ACCESS_NETWORK_STATE, isConnected returns false, so no request is made.
        boolean isConnected = isConnected(this.getContext());
        if (isConnected) {
            // From here on refresh reads adDatas from this new task, skipping drawing while that
            // field is null.
            task = new GetAdDataTask(ObdanexAdView.this);
            //広告更新を開始
            task.execute();
            ObdanexLog.d("Start load addata");
        } else {
            ObdanexLog.d("Not Connected.");
        }
    }

    // 広告更新
    public void refresh(boolean isForcible) {
        // isForcible bypasses the interval check. The timer passes false, which still redraws as
        // long as refreshInterval stays non-zero.
        if (isForcible || refreshInterval != 0) {
            if (task != null && task.adDatas != null) {
                // 抽選
                String tag = task.adDatas.retAdTag();
                // The tag is wrapped in a full page and loaded with BASE_URL as its origin; the
                // history URL argument is null.
                mWebView.loadDataWithBaseURL(ObdanexConstants.BASE_URL,
                        makeHtml(tag, adType), ObdanexConstants.MIME_TYPE
                        , ObdanexConstants.ENCODING, null);
                ObdanexLog.d("Rotate. spotID : " + spotId);
            }
        }

    }

    // 広告回転開始
    public void resume() {
        // Does nothing when a timer exists or the interval is not positive, so repeated calls
        // never stack timers.
        if (mTimer == null) {
            if (refreshInterval > 0) {
                mTimer = new Timer(true);
                // First run comes one interval after scheduling, then one every interval: 30000
                // fires at 30 s, 60 s and so on.
                mTimer.schedule(new MyTimerTask(), refreshInterval, refreshInterval);
                ObdanexLog.d("Rotation started.");
            }
        }
    }

    // 広告回転停止
    public void pause() {
        if (mTimer != null) {
            // A cancelled Timer cannot be rescheduled, hence the null reset so that resume builds
            // a new one.
            mTimer.cancel();
            mTimer = null;
            ObdanexLog.d("Rotation stopped.");
        }
    }


    // 広告回転間隔を指定(ms)
    public void setRefreshInterval(int refreshInterval) {
        // If a timer already runs, resume leaves it alone, and the new period applies only after a
        // pause and resume.
        this.refreshInterval = refreshInterval;
        //広告回転を開始
        resume();
    }

    /**
     * url is the ad's HTML tag, placed as is inside the body. INTERSTITIAL pages omit the viewport
     * meta tag; BANNER and OBDANEX pages include it.
     */
    public static String makeHtml(String url, ObdanexAdType adType) {
        String adHtml = "";
        switch (adType) {
            case INTERSTITIAL:
                adHtml = "<!DOCTYPE html><html><head><title>cgatead</title></head>"
                        + "<body style='margin:0; padding:0;'>" + url + "</body></html>";
                break;
            case BANNER:
            default:
                adHtml = "<!DOCTYPE html><html><head><title>cgatead</title>"
                        + "<meta name='viewport' content='width=device-width, initial-scale=1.0'>"
                        + "</head>" + "<body style='margin:0; padding:0;'>"
                        + url
                        + "</body></html>";
        }
        ObdanexLog.d("makeHtml:" + adHtml);
        return adHtml;
    }

    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            //UIスレッドへメッセージを通知
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // UIスレッドで処理
                    mInstance.refresh(false);
                }
            });
        }
    }

    /**
     * Each template's placeholders match the format arguments that getURL passes for that type.
     */
    enum ObdanexAdType {
        BANNER("https://ad-api.example/ad_frames/%s"),
        OBDANEX("https://ad-api.example/apps/%s/%d/android"),
        INTERSTITIAL("https://ad-api.example/interstitial/%s/%d/android");

        private String url;

        ObdanexAdType(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Only one listener is held; each call replaces the previous one.
     */
    public void setListener(ObdanexAdListener listener) {
        this.mListener = listener;
    }

    public void removeListener() {
        this.mListener = null;
    }

    // Connect check
    static boolean isConnected(Context context) {
        boolean ret = false;
        // Missing permission yields false rather than an exception.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no network is active, which also yields
            // false.
            NetworkInfo ni = cm.getActiveNetworkInfo();
            ret = ni != null && ni.isConnected();
        } else {
            ObdanexLog.d("Not permission ACCESS_NETWORK_STATE");
        }
        return ret;
    }
}
