package com.obdanex.cgatead;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView for the ad tags: runs their scripts, and opens a followed link in the browser, telling
 * the enclosing ObdanexAdView's listener.
 */
public class ObdanexWebView extends WebView {

    public ObdanexWebView(Context context) {
        super(context);
        // The ad tags are scripts.
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // The context may be the application's, as for interstitials.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                // Assumes this view sits directly in an ObdanexAdView; any other parent throws
                // ClassCastException.
                ObdanexAdView adView = (ObdanexAdView) getParent();
                if (adView.mListener != null) {
                    adView.mListener.onClick(adView);
                }
                // true keeps the WebView from loading the link itself.
                return true;
            }
        });
    }
}
