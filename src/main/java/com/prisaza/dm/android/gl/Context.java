package com.prisaza.dm.android.gl;

/**
 * The rendering context of a {@link SurfaceView}: what the view hands to its createNative hook, so
 * the native engine can bind its renderer to the view.
 */
public final class Context {

    /**
     * Package-private: only classes of this package, such as SurfaceView, create one.
     */
    Context() {
    }
}
