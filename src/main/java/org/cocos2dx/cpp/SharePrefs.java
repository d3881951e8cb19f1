/*
 * Wraps the default SharedPreferences in an eager singleton that stores one app version string,
 * returning an empty string when none was stored. init must run first, as CatsApplication does;
 * until then both accessors dereference a null field.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharePrefs {

    private static final String APP_VERSION = "app_version";

    private static SharePrefs mInstance = new SharePrefs();

    private SharedPreferences sharedPreferences;

    public static SharePrefs getInstance() {
        return mInstance;
    }

    /**
     * Only the first context is kept; later calls are ignored.
     */
    public void init(Context context) {
        if (sharedPreferences == null)
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void setAppVersion(String appVersion) {
        sharedPreferences.edit().putString(APP_VERSION, appVersion).apply();
    }

    public String getAppVersion() {
        return sharedPreferences.getString(APP_VERSION, "");
    }

}
