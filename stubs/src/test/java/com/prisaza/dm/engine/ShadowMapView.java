/*
 * Under Robolectric each @Implementation method here runs in place of the MapView method of the
 * same name, so no drawing or native engine is involved. Camera and load calls change the view
 * state obtained with Shadow.extract, and the real view's own callback methods, such as
 * onCameraChanged, onFinishLoad, onFailLoad, queryObjectsVisibility and onSingleTap, are invoked
 * on the real object through ReflectionHelpers.
 */
package com.prisaza.dm.engine;

import android.view.MotionEvent;

import com.prisaza.dm.android.mapcore.MapView;
import com.prisaza.dm.android.mapcore.MapViewState;
import com.prisaza.dm.android.mapcore.Scene;
import com.prisaza.dm.android.mapcore.Visibility;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the native map engine's renderer (mapcore.MapView's natives in libhdmmapcore). It
 * draws nothing; it keeps what a renderer keeps and calls back as one does:
 * <ul>
 * <li>the camera lives in the view's {@link MapViewState} (level, target, scale in pixels per
 * metre, rotation in degrees); every move, level and rotation call changes it and calls back
 * onCameraChanged with a target at level * 10 and an eye straight above it, EYE_PIXELS / scale
 * higher;</li>
 * <li>projection is a top view: world x, y go to pixels around the view's centre by the scale,
 * turned by the rotation, y counted from the bottom, z the depth below the eye;</li>
 * <li>a scene set is loaded (onStartLoad, then onFinishLoad with the camera on the scene's centre,
 * or onFailLoad when its data could not be read);</li>
 * <li>lines and points created get ids from 1 up and are kept until deleted;</li>
 * <li>a visibility query hands out the scene's objects, then lines, then points, and keeps the
 * visibility the delegate gave each;</li>
 * <li>a one-finger ACTION_UP taps the scene's objects under that point;</li>
 * <li>selection, highlight, spot light, tilt and gesture switches are kept as state.</li>
 * </ul>
 */
@Implements(MapView.class)
public class ShadowMapView extends ShadowSurfaceView {

    static final double EYE_PIXELS = 200.0;
    static final double LEVEL_HEIGHT = 10.0;

    /** An object, line or point as the visibility query hands it out. */
    static final class Item {
        final long id;
        final int level;
        final int type;
        final int subtype;
        final float area;
        final double x, y, z;
        final MapData.MapObject object;
        int visibility = Visibility.kVisibilityAll;

        Item(long id, int level, int type, int subtype, float area, double x, double y, double z, MapData.MapObject object) {
            this.id = id;
            this.level = level;
            this.type = type;
            this.subtype = subtype;
            this.area = area;
            this.x = x;
            this.y = y;
            this.z = z;
            this.object = object;
        }
    }

    @RealObject private MapView _real;

    private ShadowMapViewState _state;
    private ShadowScene _scene;
    private final List<Item> _objects = new ArrayList<>();
    private long _nextId = 1;
    private final Map<Long, float[]> _lines = new LinkedHashMap<>();
    private final Map<Long, Item> _lineItems = new LinkedHashMap<>();
    private final Map<Long, float[]> _points = new LinkedHashMap<>();
    private final Map<Long, List<Item>> _pointItems = new LinkedHashMap<>();

    // The query in progress per kind (objects, lines, points) and its batch handed out last.
    @SuppressWarnings("unchecked")
    private final List<Item>[] _query = new List[3];
    private final int[] _batchStart = new int[3];
    private final int[] _batchCount = new int[3];

    final Set<Long> selected = new HashSet<>();
    final Set<Long> highlighted = new HashSet<>();
    final double[] spotLightPosition = new double[3];
    final float[] spotLightColor = new float[4];
    final float[] spotLightParams = new float[4];
    double rotateYTop;
    double rotateYBottom;
    boolean customRotateYEasing;
    boolean panEnabled = true;
    boolean pinchEnabled = true;
    boolean rotationEnabled = true;

    /** The x, y, z triples of a line, or null when there is no such line. */
    public float[] getLine(long id) {
        return _lines.get(id);
    }

    /** The x, y, z triples of a set of points, or null when there is no such set. */
    public float[] getPoints(long id) {
        return _points.get(id);
    }

    @Implementation
    protected void createNative(com.prisaza.dm.android.gl.Context context, MapViewState state) {
        _state = Shadow.extract(state);
    }

    @Implementation
    protected void setStateNative(MapViewState state) {
        _state = Shadow.extract(state);
        cameraChanged();
    }

    @Implementation
    protected void setSceneNative(Scene scene) {
        _scene = null;
        _objects.clear();
        if (scene == null) {
            return;
        }
        callback("onStartLoad");
        ShadowScene s = Shadow.extract(scene);
        if (s.data == null) {
            ReflectionHelpers.callInstanceMethod(_real, "onFailLoad", ClassParameter.from(int.class, s.error));
            return;
        }
        _scene = s;
        for (MapData.MapObject o : s.data.objects) {
            _objects.add(new Item(o.geoId, o.level, o.type, o.subtype,
                    (float) ((o.maxX - o.minX) * (o.maxY - o.minY)),
                    (o.minX + o.maxX) / 2, (o.minY + o.maxY) / 2, o.height, o));
        }
        double[] b = s.data.bounds;
        _state.x = (b[0] + b[3]) / 2;
        _state.y = (b[1] + b[4]) / 2;
        cameraChanged();
        callback("onFinishLoad");
    }

    @Implementation
    protected void invalidateVisibilityNative() {
        double[] eye = eye();
        double height = eye[2] - _state.level * LEVEL_HEIGHT;
        float area = 0;
        if (_scene != null) {
            double[] b = _scene.data.bounds;
            area = (float) ((b[3] - b[0]) * (b[4] - b[1]));
        }
        ReflectionHelpers.callInstanceMethod(_real, "queryObjectsVisibility",
                ClassParameter.from(int.class, _state.level),
                ClassParameter.from(float.class, area),
                ClassParameter.from(float.class, (float) (height * height)));
    }

    @Implementation
    protected int updateVisibilityNative(int count, int offset, long[] geoIds, int[] mapIds, int[] levels, short[] types,
            short[] subtypes, float[] areas, float[] distances, int[] visibilities) {
        return handOut(0, new ArrayList<>(_objects), count, offset, geoIds, mapIds, levels, types, subtypes, areas,
                distances, visibilities);
    }

    @Implementation
    protected int updateVisibilityLinesNative(int count, int offset, long[] geoIds, int[] mapIds, int[] levels,
            short[] types, short[] subtypes, float[] areas, float[] distances, int[] visibilities) {
        return handOut(1, new ArrayList<>(_lineItems.values()), count, offset, geoIds, mapIds, levels, types, subtypes,
                areas, distances, visibilities);
    }

    @Implementation
    protected int updateVisibilityPointsNative(int count, int offset, long[] geoIds, int[] mapIds, int[] levels,
            short[] types, short[] subtypes, float[] areas, float[] distances, int[] visibilities) {
        List<Item> items = new ArrayList<>();
        for (List<Item> set : _pointItems.values()) {
            items.addAll(set);
        }
        return handOut(2, items, count, offset, geoIds, mapIds, levels, types, subtypes, areas, distances, visibilities);
    }

    /**
     * Keeps the visibilities the delegate gave the batch handed out last, then hands out at most
     * count items from offset; returns the next offset, or 0 when none is left.
     */
    private int handOut(int kind, List<Item> items, int count, int offset, long[] geoIds, int[] mapIds, int[] levels,
            short[] types, short[] subtypes, float[] areas, float[] distances, int[] visibilities) {
        for (int i = 0; i < _batchCount[kind]; i++) {
            _query[kind].get(_batchStart[kind] + i).visibility = visibilities[i];
        }
        _batchCount[kind] = 0;
        if (offset == 0) {
            _query[kind] = items;
        }
        int end = Math.min(_query[kind].size(), offset + count);
        if (offset >= end) {
            return 0;
        }
        double[] eye = eye();
        for (int i = offset; i < end; i++) {
            Item item = _query[kind].get(i);
            int j = i - offset;
            geoIds[j] = item.id;
            mapIds[j] = 0;
            levels[j] = item.level;
            types[j] = (short) item.type;
            subtypes[j] = (short) item.subtype;
            areas[j] = item.area;
            double dx = item.x - eye[0], dy = item.y - eye[1], dz = item.z - eye[2];
            distances[j] = (float) (dx * dx + dy * dy + dz * dz);
            visibilities[j] = item.visibility;
        }
        _batchStart[kind] = offset;
        _batchCount[kind] = end - offset;
        return end;
    }

    @Implementation
    protected void handleTouchNative(int action, int numPointers, int[] id, float[] pressure, float[] x, float[] y) {
        if (action != MotionEvent.ACTION_UP || numPointers != 1) {
            return;
        }
        // Back from view pixels (y from the top) to the world.
        double a = Math.toRadians(_state.rotation);
        double rx = (x[0] - _real.getWidth() / 2.0) / _state.scale;
        double ry = (_real.getHeight() / 2.0 - y[0]) / _state.scale;
        double wx = _state.x + rx * Math.cos(a) + ry * Math.sin(a);
        double wy = _state.y - rx * Math.sin(a) + ry * Math.cos(a);
        List<Item> hits = new ArrayList<>();
        for (Item item : _objects) {
            if (item.object.holds(wx, wy)) {
                hits.add(item);
            }
        }
        long[] ids = new long[hits.size()];
        long[] visibilities = new long[hits.size()];
        float[] coords = new float[3 * hits.size()];
        for (int i = 0; i < hits.size(); i++) {
            ids[i] = hits.get(i).id;
            visibilities[i] = hits.get(i).visibility;
            coords[3 * i] = (float) wx;
            coords[3 * i + 1] = (float) wy;
            coords[3 * i + 2] = (float) hits.get(i).z;
        }
        ReflectionHelpers.callInstanceMethod(_real, "onSingleTap", ClassParameter.from(long[].class, ids),
                ClassParameter.from(long[].class, visibilities), ClassParameter.from(float[].class, coords));
    }

    @Implementation
    protected void projectionPointsNative(float[] data, int n) {
        double a = Math.toRadians(_state.rotation);
        double eyeZ = eye()[2];
        for (int i = 0; i < n; i++) {
            double dx = data[3 * i] - _state.x, dy = data[3 * i + 1] - _state.y;
            double rx = dx * Math.cos(a) - dy * Math.sin(a);
            double ry = dx * Math.sin(a) + dy * Math.cos(a);
            data[3 * i + 2] = (float) (eyeZ - data[3 * i + 2]);
            data[3 * i] = (float) (_real.getWidth() / 2.0 + rx * _state.scale);
            data[3 * i + 1] = (float) (_real.getHeight() / 2.0 + ry * _state.scale);
        }
    }

    @Implementation
    protected float getScaleNative() {
        return (float) _state.scale;
    }

    @Implementation
    protected int getLevelNative() {
        return _state.level;
    }

    @Implementation
    protected void setLevelNative(int level) {
        _state.level = level;
        cameraChanged();
    }

    @Implementation
    protected float getRotateZNative() {
        return (float) _state.rotation;
    }

    @Implementation
    protected void setRotateZNative(double angle, boolean animated) {
        _state.rotation = angle;
        cameraChanged();
    }

    @Implementation
    protected void moveToPositionNative(double x, double y, double z, boolean animated) {
        moveTo(x, y, _state.scale);
    }

    @Implementation
    protected void moveToPositionAtScaleNative(double x, double y, double scale, boolean animated) {
        moveTo(x, y, scale);
    }

    @Implementation
    protected void moveToObjectNative(long objectGeoId, boolean animated) {
        moveToObjectsNative(new long[] {objectGeoId}, animated);
    }

    @Implementation
    protected void moveToObjectsNative(long[] objectGeoIds, boolean animated) {
        double[] box = emptyBox();
        for (Item item : _objects) {
            for (long id : objectGeoIds) {
                if (item.id == id) {
                    grow(box, item.object.minX, item.object.minY);
                    grow(box, item.object.maxX, item.object.maxY);
                }
            }
        }
        moveToBox(box);
    }

    @Implementation
    protected void moveToLineNative(long lineId, boolean animated) {
        double[] box = emptyBox();
        float[] line = _lines.get(lineId);
        for (int i = 0; line != null && i < line.length; i += 3) {
            grow(box, line[i], line[i + 1]);
        }
        moveToBox(box);
    }

    @Implementation
    protected long createLineNative(int formId, int textureIndex, int text, float[] points) {
        long id = _nextId++;
        _lines.put(id, points.clone());
        double[] c = centre(points);
        _lineItems.put(id, new Item(id, formId, textureIndex, 0, 0, c[0], c[1], c[2], null));
        return id;
    }

    @Implementation
    protected void deleteLineNative(long id) {
        _lines.remove(id);
        _lineItems.remove(id);
    }

    @Implementation
    protected long createPointsNative(int[] levels, int[] types, int[] subtypes, float[] origins) {
        long id = _nextId++;
        List<Item> items = new ArrayList<>();
        for (int i = 0; i < levels.length; i++) {
            items.add(new Item(id, levels[i], types[i], subtypes[i], 0, origins[3 * i], origins[3 * i + 1],
                    origins[3 * i + 2], null));
        }
        _points.put(id, origins.clone());
        _pointItems.put(id, items);
        return id;
    }

    @Implementation
    protected void deletePointsNative(long id) {
        _points.remove(id);
        _pointItems.remove(id);
    }

    @Implementation
    protected void selectObjectNative(long objectGeoId, boolean toggle) {
        if (toggle && selected.contains(objectGeoId)) {
            selected.remove(objectGeoId);
        } else {
            if (!toggle) {
                selected.clear();
            }
            selected.add(objectGeoId);
        }
    }

    @Implementation
    protected void setObjectHighlightedNative(long objectGeoId, boolean on, boolean exclusive) {
        setObjectsHighlightedNative(new long[] {objectGeoId}, on, exclusive);
    }

    @Implementation
    protected void setObjectsHighlightedNative(long[] objectGeoIds, boolean on, boolean exclusive) {
        if (exclusive) {
            highlighted.clear();
        }
        for (long id : objectGeoIds) {
            if (on) {
                highlighted.add(id);
            } else {
                highlighted.remove(id);
            }
        }
    }

    @Implementation
    protected void setPanEnabledNative(boolean enabled) {
        panEnabled = enabled;
    }

    @Implementation
    protected void setPinchEnabledNative(boolean enabled) {
        pinchEnabled = enabled;
    }

    @Implementation
    protected void setRotationEnabledNative(boolean enabled) {
        rotationEnabled = enabled;
    }

    @Implementation
    protected void setRotateYTopNative(double angle, boolean animated) {
        rotateYTop = angle;
    }

    @Implementation
    protected void setRotateYBottomNative(double angle, boolean animated) {
        rotateYBottom = angle;
    }

    @Implementation
    protected void setCustomRotateYEasingNative(boolean value) {
        customRotateYEasing = value;
    }

    @Implementation
    protected void setSpotLightPositionNative(double x, double y, double z, boolean animated) {
        spotLightPosition[0] = x;
        spotLightPosition[1] = y;
        spotLightPosition[2] = z;
    }

    @Implementation
    protected void setSpotLightColorNative(float r, float g, float b, float a) {
        spotLightColor[0] = r;
        spotLightColor[1] = g;
        spotLightColor[2] = b;
        spotLightColor[3] = a;
    }

    @Implementation
    protected void setSpotLightParamsNative(float angle, float radiusFlat, float flatSpace, float delta) {
        spotLightParams[0] = angle;
        spotLightParams[1] = radiusFlat;
        spotLightParams[2] = flatSpace;
        spotLightParams[3] = delta;
    }

    private double[] eye() {
        return new double[] {_state.x, _state.y, _state.level * LEVEL_HEIGHT + EYE_PIXELS / _state.scale};
    }

    private void moveTo(double x, double y, double scale) {
        _state.x = x;
        _state.y = y;
        _state.scale = scale;
        cameraChanged();
    }

    private static double[] emptyBox() {
        return new double[] {Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
    }

    private static void grow(double[] box, double x, double y) {
        box[0] = Math.min(box[0], x);
        box[1] = Math.min(box[1], y);
        box[2] = Math.max(box[2], x);
        box[3] = Math.max(box[3], y);
    }

    private void moveToBox(double[] box) {
        if (box[0] <= box[2]) {
            moveTo((box[0] + box[2]) / 2, (box[1] + box[3]) / 2, _state.scale);
        }
    }

    private static double[] centre(float[] points) {
        double[] c = new double[3];
        int n = points.length / 3;
        for (int i = 0; i < points.length; i++) {
            c[i % 3] += points[i] / (double) n;
        }
        return c;
    }

    private void callback(String name) {
        ReflectionHelpers.callInstanceMethod(_real, name);
    }

    private void cameraChanged() {
        double[] eye = eye();
        double a = Math.toRadians(_state.rotation);
        float tz = (float) (_state.level * LEVEL_HEIGHT);
        ReflectionHelpers.callInstanceMethod(_real, "onCameraChanged",
                ClassParameter.from(float.class, (float) _state.x),
                ClassParameter.from(float.class, (float) _state.y),
                ClassParameter.from(float.class, tz),
                ClassParameter.from(float.class, (float) eye[0]),
                ClassParameter.from(float.class, (float) eye[1]),
                ClassParameter.from(float.class, (float) eye[2]),
                ClassParameter.from(float.class, (float) Math.sin(a)),
                ClassParameter.from(float.class, (float) Math.cos(a)),
                ClassParameter.from(float.class, 0f));
    }
}
