/*
 * Stand-in for the nend SDK's banner view (an ad service, not rebuilt here): a plain view that
 * loads at once, fails for an empty api key, and reports a click and the dismissal after it. The
 * listener hears on the main thread after the call returns.
 */
package net.nend.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

public class NendAdView extends View {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String apiKey;
    private NendAdListener listener;

    /**
     * The spotId is dropped here, while nend uses it with the api key to choose the ad.
     */
    public NendAdView(Context context, int spotId, String apiKey) {
        super(context);
        this.apiKey = apiKey;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onClick(NendAdView.this);
                        listener.onDismissScreen(NendAdView.this);
                    }
                });
            }
        });
    }

    public void setListener(NendAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(apiKey)) {
                    listener.onFailedToReceiveAd(NendAdView.this);
                } else {
                    listener.onReceiveAd(NendAdView.this);
                }
            }
        });
    }
}
