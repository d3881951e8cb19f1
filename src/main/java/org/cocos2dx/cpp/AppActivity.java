/*
 * Forwards the activity's resume, pause and destroy to the AdMobVideo and Nend singletons, in each
 * case after the base class has handled the event.
 */
package org.cocos2dx.cpp;

import jp.obdanex.ad.Nend;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher activity; hands its lifecycle to the ad bridges.
 */
public class AppActivity extends Cocos2dxActivity {
    @Override
    protected void onResume() {
        super.onResume();
        AdMobVideo.getInstance().onResume();
        Nend.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdMobVideo.getInstance().onPause();
        Nend.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdMobVideo.getInstance().onDestroy();
        Nend.getInstance().onDestroy();
    }
}
