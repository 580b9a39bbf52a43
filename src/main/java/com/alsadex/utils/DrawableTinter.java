package com.alsadex.utils;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public class DrawableTinter {

    /**
     * Tints this drawable only: it is mutated first, so other drawables of the same resource keep
     * their colour.
     */
    public static void tint(Drawable drawable, int color) {
        // SRC_IN keeps the drawable's alpha and replaces its colours with color.
        drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
