package jp.obdanex.ad;

import android.util.SparseArray;

/**
 * Base of the ad bridges: the banner views by id, and the activity lifecycle each bridge takes.
 */
public abstract class AdBase<T> {

    /**
     * SparseArray keys are ints; get on an unknown id gives null.
     */
    protected SparseArray<T> adViews = new SparseArray<T>();

    public abstract void onDestroy();

    public abstract void onResume();

    public abstract void onPause();
}
