/*
 * Holds map view state in a native object and lets it be copied and saved through Android's Parcel
 * mechanism. The static initializer loads and checks the native libraries before calling
 * initializeNative. Each constructor creates a native object: an empty one, a copy of another
 * state, or one built from bytes read out of a parcel. writeToParcel hands the parcel to native
 * code, and Creator reads the data back as one byte array. dispose releases the native object, and
 * finalize disposes any state whose _nativePtr is still non-zero, after logging a warning.
 */
package com.prisaza.dm.android.mapcore;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

/**
 * Map view current state.
 *
 * <p>
 * Native-backed state of the map view.
 * Can be copied and written to a {@link Parcel} to save and restore it.
 * </p>
 *
 */

public class MapViewState implements Parcelable {
    static
    {
        // Build.load has to run before initializeNative, so that the native library is already
        // present.
        Build.load();
        initializeNative();
    }

    // ------------------------------------------------------
    // Logging utils.

    private static final String TAG = "MapViewState";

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

    // ------------------------------------------------------
    // Initialization.

    public MapViewState() {
        createNative();
    }

    public MapViewState copy() {
        // The copy is a separate Java object with its own _nativePtr, so it needs its own dispose
        // call.
        return new MapViewState(this);
    }

    public void dispose() {
        destroyNative();
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // A non-zero handle is treated as not yet disposed.
            if (_nativePtr != 0) {
                logWarning("Map view state view was not disposed.");
                dispose();
            }
        } finally {
            super.finalize();
        }
    }

    // ------------------------------------------------------
    // Parcelable serialization.

    private static final class Creator implements Parcelable.Creator<MapViewState> {

        @Override
        public MapViewState createFromParcel(Parcel source) {
            // createByteArray reads a length-prefixed array, the same format that doWriteToParcel
            // writes with writeByteArray.
            byte[] data = source.createByteArray();
            return new MapViewState(data);
        }

        @Override
        public MapViewState[] newArray(int size) {
            // The returned array holds only nulls; the Parcel machinery fills it.
            return new MapViewState[size];
        }
    }

    public static final Parcelable.Creator<MapViewState> CREATOR = new Creator();

    @Override
    public int describeContents() {
        // 0 declares that the parcel contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        logInfo("Writing to parcel...");
        // Serialization is done on the native side, which writes into dest directly.
        writeToParcelNative(dest);
    }

    // ------------------------------------------------------
    // Helpers.

    private MapViewState(MapViewState other) {
        createNative(other);
    }

    private MapViewState(byte[] data) {
        createNative(data);
    }

    private void doWriteToParcel(Parcel dest, byte[] data) {
        // data must be non-null, since its length is read here for the log.
        logInfo("Writing to parcel: " + data.length + " bytes");
        dest.writeByteArray(data);
    }

    // ----------------------------------------------------
    // Private natives.

    private static native void initializeNative();

    private native void createNative();

    private native void createNative(MapViewState other);

    private native void createNative(byte[] data);

    private native void writeToParcelNative(Parcel dest);

    private native void destroyNative();

    // ----------------------------------------------------
    // Internal state.

    private volatile long _nativePtr = 0;

}
