/*
 * Turns dp into whole pixels by system density: 5 dp at 2.0 gives 10.
 */
package com.alsadex.utils;

import android.content.res.Resources;

public class DensityUtils {

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
