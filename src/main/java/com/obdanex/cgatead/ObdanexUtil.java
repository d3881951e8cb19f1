/*
 * Converts between dp and pixels using the system display density, densityDpi over the 160
 * baseline, and chooses the ad background colour from the debug logging flag.
 */
package com.obdanex.cgatead;

import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;

public class ObdanexUtil {
    public static float dpToPx(int dp) {
        // Example: 480 dpi gives a density of 3.0, so 50 dp becomes 150.0 px.
        float density = (float) Resources.getSystem().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT;
        return dp * density;
    }

    public static float pxToDp(int px){
        float density = (float)Resources.getSystem().getDisplayMetrics().densityDpi/DisplayMetrics.DENSITY_DEFAULT;
        return px / density;
    }

    public static int color() {
        int color;

        // デバッグモード時は赤、リリースは透明を設定
        if (ObdanexLog.debugMode) {
            color = Color.RED;
        } else {
            color = Color.TRANSPARENT;
        }
        return color;
    }
}
