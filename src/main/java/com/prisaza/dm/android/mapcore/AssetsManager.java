package com.prisaza.dm.android.mapcore;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * Assets manager - a class that gives access to the assets of the application package.
 *
 * <p>
 * Provides access to the resources needed by the rendering view ({@link MapView}).
 * Uploads assets from the application package into a storage directory in the cache
 * and converts resource names into file paths.
 * </p>
 *
 * <p>
 * <b>Typical usage:</b>
 * 
 * <pre>
 * AssetsManager assetsManager = new AssetsManager(context);
 * assetsManager.uploadResource(resourceName, resourceAssetPath);
 * String resourcePath = assetsManager.getResourcePath(resourceName);
 * assetsManager.dispose();
 * </pre>
 * 
 * </p>
 *
 */

public class AssetsManager {

    /**
     * Loading the native libraries has to come before initializeNative, because the native method
     * cannot be bound until the library that defines it is present.
     */
    static
    {
        Build.load();
        initializeNative();
    }

    // ------------------------------------------------------
    // Logging utils.

    private static final String TAG = "mapcore::AssetsManager";
    private static final String STORAGE_DIR_NAME = "mapcore_assets";

    static private void logDebug(String message) {
        Log.d(TAG, message);
    }

    static private void logInfo(String message) {
        Log.i(TAG, message);
    }

    static private void logWarning(String message) {
        Log.w(TAG, message);
    }

    static private void logError(String message) {
        Log.e(TAG, message);
    }

    // ----------------------------------------------------
    // Initialization.

    public AssetsManager(Context context) {
        // External cache may be unavailable, for example when shared storage is not mounted, so
        // the internal cache serves as the fallback.
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }

        // The storage directory is only named here and is never created on the Java side.
        File storageDir = new File(cacheDir, STORAGE_DIR_NAME);

        // The native side reads assets directly from the installed package file at this path.
        String apk = context.getApplicationInfo().sourceDir;
        String storage = storageDir.getAbsolutePath();

        createNative(apk, storage);
    }

    public void dispose() {
        destroyNative();
    }

    /**
     * This is a last-resort cleanup if dispose was never called; it only runs when _nativePtr is
     * still non-zero.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            if (_nativePtr != 0) {
                logWarning("Assets manager was not disposed.");
                dispose();
            }
        } finally {
            super.finalize();
        }
    }

    // ----------------------------------------------------
    // Assets interface.

    public void uploadResource(String assetName, String assetPath) {
        uploadResourceNative(assetName, assetPath);
    }

    public native String getResourcePath(String assetName);

    // ----------------------------------------------------
    // Private natives.

    private static native void initializeNative();

    private native void createNative(String apk, String storage);

    private native void destroyNative();

    /**
     * The returned status code is ignored by uploadResource.
     */
    private native int uploadResourceNative(String assetName, String assetPath);

    // ----------------------------------------------------
    // Internal state.

    private volatile long _nativePtr = 0;
}
