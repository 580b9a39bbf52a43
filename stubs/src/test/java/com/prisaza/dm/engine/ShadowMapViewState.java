package com.prisaza.dm.engine;

import android.os.Parcel;

import com.prisaza.dm.android.mapcore.MapViewState;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.nio.ByteBuffer;

/**
 * Stand-in for the native map engine's view state (MapViewState's natives in libhdmmapcore): the
 * level and the camera (target x, y, scale in pixels per metre, rotation in degrees), which the
 * map view stand-in moves, and their bytes for a parcel.
 */
@Implements(MapViewState.class)
public class ShadowMapViewState {

    private static final int SIZE = 4 + 4 * 8;

    @RealObject private MapViewState _real;

    int level;
    double x;
    double y;
    double scale = 1.0;
    double rotation;

    @Implementation
    protected void createNative() {
    }

    @Implementation
    protected void createNative(MapViewState other) {
        ShadowMapViewState o = Shadow.extract(other);
        restore(o.bytes());
    }

    @Implementation
    protected void createNative(byte[] data) {
        restore(data);
    }

    @Implementation
    protected void writeToParcelNative(Parcel dest) {
        ReflectionHelpers.callInstanceMethod(_real, "doWriteToParcel",
                ClassParameter.from(Parcel.class, dest), ClassParameter.from(byte[].class, bytes()));
    }

    @Implementation
    protected void destroyNative() {
    }

    byte[] bytes() {
        return ByteBuffer.allocate(SIZE).putInt(level).putDouble(x).putDouble(y).putDouble(scale)
                .putDouble(rotation).array();
    }

    private void restore(byte[] data) {
        ByteBuffer b = ByteBuffer.wrap(data);
        level = b.getInt();
        x = b.getDouble();
        y = b.getDouble();
        scale = b.getDouble();
        rotation = b.getDouble();
    }
}
