package com.alsadex.utils;

import android.os.Build;

public class DeviceUtils {

    /**
     * Immersive mode came with KitKat (API 19).
     */
    public static boolean supportsImmersiveMode() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
