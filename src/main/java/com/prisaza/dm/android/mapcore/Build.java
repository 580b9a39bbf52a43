/*
 * Loads the three native libraries the map core needs and checks that the loaded library reports
 * the release string and version number this Java code expects. VERSION.load loads the libraries,
 * skipping the work while the _loaded flag is set, and logs the native release and number.
 * validate then compares them with RELEASE and NUMBER and throws on a mismatch, while isValid only
 * returns a boolean. Other classes call Build.load from their static initializers so the libraries
 * are present before their own native methods run.
 */
package com.prisaza.dm.android.mapcore;

import android.util.Log;

public final class Build {
    static {
        load();
    }

    public static void load() {
        // Loading has to come first, because validate calls native methods.
        VERSION.load();
        VERSION.validate();
    }

    public static boolean isValid(String expectedRelease) {

        VERSION.load();

        return VERSION.validate(expectedRelease);
    }

    public static final class VERSION {


        public static final String RELEASE = "1.3.0";
        /**
         * NUMBER is computed by native code, so initializing it calls makeNumber, which loads the
         * libraries during VERSION's own static initialization, before the static block below
         * runs.
         */
        public static final long   NUMBER = makeNumber(1, 3, 0, 0);

        public static long makeNumber(int major, int minor, int build, int revision) {
            load(); 
            return makeNumberNative(major, minor, build, revision);
        }

        static {
            load();
            validate();
        }

        static void load() {

            if (_loaded)
                return;

            // The libraries are loaded in this order, and before any native method of VERSION is
            // called, including the two in the log line below.
            System.loadLibrary("gnustl_shared");
            System.loadLibrary("hdmlog");
            System.loadLibrary("hdmmapcore");
                        
            _loaded = true;

            Log.i("BuildVersion", "MapCore version release: " + getNativeRelease() + " number: " + getNativeNumber());
        }

        static void validate() {

            String nativeRelease = getNativeRelease();
            if (!RELEASE.equals(nativeRelease))
                throw new RuntimeException("Invalid HDMMapCore native library. Actual version: " + nativeRelease + " Expected version: " + RELEASE);

            long nativeNumber = getNativeNumber();
            if (NUMBER != nativeNumber)
                throw new RuntimeException("Invalid HDMMapCore native library. Actual version number: " + nativeNumber + " Expected version number: " + NUMBER);
        }

        static boolean validate(String expectedRelease) {

            String actualRelease = getNativeRelease();

            // isValid never throws: a null expectedRelease, or any release that differs from the
            // native one, returns false.
            if (expectedRelease == null || !expectedRelease.equals(actualRelease))
                return false;

            return true;
        }

        private VERSION() {
        }

		public static native long getNativeNumber();

		public static native String getNativeRelease();
		
        private static native long makeNumberNative(int major, int minor, int build, int revision);

        private static boolean _loaded = false;
	}

    private Build() {
    }
}
