/*
 * Runs at process start, initializing the AppLovin SDK and the SharePrefs singleton before any
 * activity uses them.
 */
package org.cocos2dx.cpp;

import android.support.multidex.MultiDexApplication;

import com.applovin.sdk.AppLovinSdk;

public class CatsApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        AppLovinSdk.initializeSdk(this);
        SharePrefs.getInstance().init(this);
    }
}
