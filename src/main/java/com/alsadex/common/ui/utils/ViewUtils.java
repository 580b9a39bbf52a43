/*
 * A static view helper; isClickable reports the view's own clickable flag.
 */
package com.alsadex.common.ui.utils;

import android.view.View;

public class ViewUtils {

    public static boolean isClickable(View view) {
        return view.isClickable();
    }
}
