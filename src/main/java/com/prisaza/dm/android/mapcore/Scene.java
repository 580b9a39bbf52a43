/*
 * Builds a native scene from asset descriptions and answers queries against it. The constructor
 * checks that the assets manager, raw data and materials are present and keeps all five descriptor
 * objects. create then flattens them into strings and string arrays for createNative, passing null
 * for a missing font or missing textures. Queries go through native methods: traceVerticalRay
 * collects hit points through a callback object, getOriginalBounds reads six doubles into a
 * Bounds, and getProjectionString returns a string. dispose releases the native object, and
 * finalize disposes it and warns when that was not done.
 */
package com.prisaza.dm.android.mapcore;

import android.util.Log;

/**
 * Scene - contains all data needed to render a scene in the view.
 *
 * <p>
 * Scene holds: raw-data, materials, font and textures.
 * </p>
 *
 * <p>
 * <b>Typical usage:</b>
 * 
 * <pre>
 * Scene scene = new Scene(...);
 * ...
 * scene.dispose();
 * </pre>
 * 
 * </p>
 *
 */

public class Scene {

    static
    {
        // The libraries must be loaded and checked before initializeNative, which is itself a
        // native method.
        Build.load();
        initializeNative();
    }

    // ------------------------------------------------------
    // Logging utils.

    private static final String TAG = "mapcore::Scene";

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
    // Check utils.

    static private void validateArgumentNotNull(Object argument, String argumentName) {
        if (argument == null) {
            // The error is logged before the throw, so the name of the failing argument also
            // appears in the log.
            final String message = "Illegal argument: " + argumentName + " == null";
            logError(message);
            throw new IllegalArgumentException(argumentName + " == null");
        }
    }

    static private void assertTrue(boolean condition, String conditionName) {
        if (!condition)
        {
            final String message = "Assertion failed: " + conditionName;
            logError(message);
            // Thrown explicitly, so it fires even when Java assertions are disabled.
            throw new AssertionError(conditionName);
        }
    }

    static private void assertNotNull(Object argument, String argumentName) {
        // Unlike validateArgumentNotNull, a failure here raises AssertionError, not
        // IllegalArgumentException.
        assertTrue(argument != null, argumentName + " != null");
    }

    // ------------------------------------------------------
    // Materials.

    public static class Materials {

        public Materials(String materialAsset) {
            // A null icon asset still becomes a one-element array holding null, not a null array.
            this(materialAsset, null);
        }

        public Materials(String materialAsset, String iconAsset) {
            this(new String[] { materialAsset }, iconAsset);
        }

        public Materials(String[] materialAssets, String iconAsset) {
            this(materialAssets, new String[] { iconAsset });
        }

        private Materials(String[] materialAssets, String[] iconAssets) {
            _materialAssets = materialAssets;
            _iconAssets = iconAssets;
        }

        public final String[] getMaterialAssets() {
            return _materialAssets;
        }

        public final String[] getIconAssets() {
            return _iconAssets;
        }

        private final String[] _materialAssets;
        private final String[] _iconAssets;
    }

    public static class Font {
        public Font(String fontAsset, String textureAsset) {
            // A single texture is wrapped in a one-element array, the form that create passes to
            // the native side.
            this(fontAsset, new String[] { textureAsset });
        }

        private Font(String fontAsset, String[] textureAssets) {
            _configAsset = fontAsset;
            _textureAssets = textureAssets;
        }

        public final String getConfigAsset() {
            return _configAsset;
        }

        public final String[] getTextureAssets() {
            return _textureAssets;
        }

        /**
         * The default font is made of one config asset and one texture asset.
         */
        public static Font DEFAULT = new Font("map_font.plist", "map_font.pvr");

        private final String _configAsset;
        private final String[] _textureAssets;
    }

    public static class Textures {
        public Textures(String texturesAsset, String textureAsset) {
            this(texturesAsset, new String[] { textureAsset });
        }

        public Textures(String texturesAsset, String[] textureAssets) {
            _configAsset = texturesAsset;
            _textureAssets = textureAssets;
        }

        public final String getConfigAsset() {
            return _configAsset;
        }

        public final String[] getTextureAssets() {
            return _textureAssets;
        }

        private final String _configAsset;
        private final String[] _textureAssets;
    }

    // ------------------------------------------------------
    // RawData.

    public static class RawData {
        public RawData(String locale, String dataAsset) {
            this(locale, new String[] { dataAsset });
        }

        @Deprecated
        public RawData(String locale, String dataAsset, String mayaAsset) {
            // The third argument is not stored, so this constructor behaves like the two-argument
            // one.
            this(locale, new String[] { dataAsset });
        }

        private RawData(String locale, String[] dataAssets) {
            _locale = locale;
            _dataAssets = dataAssets;
        }

        public final String getLocale() {
            return _locale;
        }

        public final String[] getDataAssets() {
            return _dataAssets;
        }

        private final String _locale;
        private final String[] _dataAssets;
    }

    // ------------------------------------------------------
    // Scene.

    public Scene(AssetsManager assetsManager, RawData rawData, Materials materials, Font font, Textures textures) {
        // font and textures are not checked and may be null; create passes null for their fields
        // in that case.
        validateArgumentNotNull(assetsManager, "assetsManager");
        validateArgumentNotNull(rawData, "rawData");
        validateArgumentNotNull(materials, "materials");

        _assetsManager = assetsManager;
        _rawData = rawData;
        _materials = materials;
        _font = font;
        _textures = textures;
        // create runs last, after every field is set, because it reads those fields to build the
        // native arguments.
        create();
    }

    public final AssetsManager getAssetsManager() {
        return _assetsManager;
    }

    public final RawData getRawData() {
        return _rawData;
    }

    public final Materials getMaterials() {
        return _materials;
    }

    public final Font getFont() {
        return _font;
    }

    public final Textures getTextures() {
        return _textures;
    }

    public static class PointInfo {

        /**
         * Package-private constructor; TracerDelegate.point builds instances from the values the
         * native tracer reports.
         */
        PointInfo(long objectId, long geoId, int type, int subtype, int level, float x, float y, float z) {
            this._objectId = objectId;
            this._geoId = geoId;
            this._type = type;
            this._subtype = subtype;
            this._level = level;
            this._x = x;
            this._y = y;
            this._z = z;
        }

        @Override
        public String toString() {
            // The leading newline puts each point on its own line when an array of them is
            // printed.
            return "\nobjectId:" + this._objectId + " geoId:" + this._geoId + " type:" + this._type + " subtype:" + this._subtype + " level:" + this._level + " xyz: (" + this._x
                    + " " + this._y + " " + this._z + ")";
        }

        public long getObjectId() {
            return this._objectId;
        }

        public long getGeoId() {
            return this._geoId;
        }

        public int getType() {
            return this._type;
        }

        public int getSubtype() {
            return this._subtype;
        }

        public int getLevel() {
            return this._level;
        }

        public float getX() {
            return this._x;
        }

        public float getY() {
            return this._y;
        }

        public float getZ() {
            return this._z;
        }

        private final long _objectId;
        private final long _geoId;
        private final int _type;
        private final int _subtype;
        private final int _level;
        private final float _x;
        private final float _y;
        private final float _z;

    }

    public PointInfo[] traceVerticalRay(float x, float y) {
        // A new delegate for each call keeps the results of separate traces apart.
        TracerDelegate tracer = new TracerDelegate();
        traceVerticalRayNative(x, y, tracer);
        // The result is null if the native side never called count. For count(2) followed by
        // point(0, ...) and point(1, ...), it is a two-element array.
        return tracer.infos;
    }

    public String getProjectionString() {
        return getProjectionStringNative();
    }

    public MapView.Bounds getOriginalBounds() {
        // Layout: min x, y, z at indices 0 to 2, and max x, y, z at 3 to 5.
        double[] originalBounds = new double[6];
        getOriginalBoundsNative(originalBounds);

        // Values are narrowed from double to float. Example: {0, 0, 0, 100, 50, 10} gives min (0,
        // 0, 0) and max (100, 50, 10).
        MapView.Vec3 min = new MapView.Vec3((float) originalBounds[0], (float) originalBounds[1], (float) originalBounds[2]);
        MapView.Vec3 max = new MapView.Vec3((float) originalBounds[3], (float) originalBounds[4], (float) originalBounds[5]);

        return new MapView.Bounds(min, max);
    }

    public void dispose() {
        destroyNative();
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            if (_nativePtr != 0) {
                // A non-zero handle is treated as still live, so the scene is released here with a
                // warning.
                logWarning("Scene was not disposed.");
                dispose();
            }
        } finally {
            super.finalize();
        }
    }

    // ----------------------------------------------------
    // Private natives.

    // Filled by the native side during traceVerticalRayNative.
    private static class TracerDelegate {
        public void count(int n) {
            // count must be called before any point, since point writes into the array allocated
            // here; each index must be below n.
            infos = new PointInfo[n];
        }

        public void point(int index, long objectId, long geoId, int type, int subtype, int level, float x, float y, float z) {
            infos[index] = new PointInfo(objectId, geoId, type, subtype, level, x, y, z);
        }

        public PointInfo[] infos = null;
    }

    private static native void initializeNative();

    private final native void createNative(AssetsManager assetsManager, String locale, String[] dataAssets, String[] materialAssets, String[] iconAssets, String fontAsset,
            String[] textureAssets, String texturesAsset, String[] texturesTextureAssets);

    private final native void destroyNative();

    private final native void traceVerticalRayNative(float x, float y, TracerDelegate tracer);

    private final native void getOriginalBoundsNative(double[] originalBounds);

    private final native String getProjectionStringNative();

    // ----------------------------------------------------
    // Helpers

    private final void create() {

        // The constructor has already validated these, so a failure here means a field was left
        // unset.
        assertNotNull(_rawData, "_rawData");
        assertNotNull(_materials, "_materials");

        final String locale = _rawData.getLocale();
        final String[] dataAssets = _rawData.getDataAssets();
        final String[] materialAssets = _materials.getMaterialAssets();
        final String[] iconAssets = _materials.getIconAssets();

        // A missing font leaves both font arguments null for createNative.
        String fontAsset = null;
        String[] textureAssets = null;

        if (_font != null) {
            fontAsset = _font.getConfigAsset();
            textureAssets = _font.getTextureAssets();
        }

        // A missing textures object likewise leaves both textures arguments null.
        String texturesAsset = null;
        String[] texturesTextureAssets = null;

        if (_textures != null)
        {
            texturesAsset = _textures.getConfigAsset();
            texturesTextureAssets = _textures.getTextureAssets();
        }

        // The arguments follow the parameter order of the createNative declaration: raw data, then
        // materials, then font, then textures.
        createNative(_assetsManager, locale, dataAssets, materialAssets, iconAssets, fontAsset, textureAssets, texturesAsset, texturesTextureAssets);
    }

    final AssetsManager _assetsManager;
    final RawData _rawData;
    final Materials _materials;
    final Font _font;
    final Textures _textures;

    private volatile long _nativePtr = 0;
}
