package com.prisaza.dm.engine;

import com.prisaza.dm.android.mapcore.AssetsManager;
import com.prisaza.dm.android.mapcore.Scene;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;

/**
 * Stand-in for the native map engine's scene (Scene's natives in libhdmmapcore): it opens the
 * scene's data asset (see {@link MapData} for its tables), gives its bounds and projection, and
 * traces vertical rays through the objects' footprints.
 */
@Implements(Scene.class)
public class ShadowScene {

    /** Error code of a scene whose data could not be read. */
    static final int ERROR_NO_DATA = 1;

    MapData data;
    int error;

    @Implementation
    protected void createNative(AssetsManager assetsManager, String locale, String[] dataAssets,
            String[] materialAssets, String[] iconAssets, String fontAsset, String[] textureAssets,
            String texturesAsset, String[] texturesTextureAssets) {
        String path = assetsManager.getResourcePath(dataAssets[0]);
        try {
            data = MapData.readScene(path);
        } catch (RuntimeException e) {
            error = ERROR_NO_DATA;
        }
    }

    @Implementation
    protected void destroyNative() {
        data = null;
    }

    @Implementation
    protected void getOriginalBoundsNative(double[] originalBounds) {
        if (data != null) {
            System.arraycopy(data.bounds, 0, originalBounds, 0, 6);
        }
    }

    @Implementation
    protected String getProjectionStringNative() {
        return data != null ? data.proj4 : null;
    }

    @Implementation
    protected void traceVerticalRayNative(float x, float y,
            @ClassName("com.prisaza.dm.android.mapcore.Scene$TracerDelegate") Object tracer) {
        if (data == null) {
            return;
        }
        List<MapData.MapObject> hits = data.objectsAt(x, y);
        ReflectionHelpers.callInstanceMethod(tracer, "count", ClassParameter.from(int.class, hits.size()));
        for (int i = 0; i < hits.size(); i++) {
            MapData.MapObject o = hits.get(i);
            ReflectionHelpers.callInstanceMethod(tracer, "point",
                    ClassParameter.from(int.class, i),
                    ClassParameter.from(long.class, o.objectId),
                    ClassParameter.from(long.class, o.geoId),
                    ClassParameter.from(int.class, o.type),
                    ClassParameter.from(int.class, o.subtype),
                    ClassParameter.from(int.class, o.level),
                    ClassParameter.from(float.class, x),
                    ClassParameter.from(float.class, y),
                    ClassParameter.from(float.class, (float) o.height));
        }
    }
}
