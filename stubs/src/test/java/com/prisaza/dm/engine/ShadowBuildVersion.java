package com.prisaza.dm.engine;

import com.prisaza.dm.android.mapcore.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native map engine's version (libhdmmapcore's Build.VERSION natives): the
 * engine is release 1.3.0, and a version number packs major, minor, build and revision into 16
 * bits each.
 */
@Implements(Build.VERSION.class)
public class ShadowBuildVersion {

    static final String RELEASE = "1.3.0";

    @Implementation
    protected static String getNativeRelease() {
        return RELEASE;
    }

    @Implementation
    protected static long getNativeNumber() {
        return makeNumberNative(1, 3, 0, 0);
    }

    @Implementation
    protected static long makeNumberNative(int major, int minor, int build, int revision) {
        return ((long) (major & 0xFFFF) << 48) | ((long) (minor & 0xFFFF) << 32)
                | ((long) (build & 0xFFFF) << 16) | (revision & 0xFFFF);
    }
}
