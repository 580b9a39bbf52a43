/*
 * Wraps a native map renderer in an Android SurfaceView: most public methods flatten their
 * arguments into primitives or float arrays and forward them to a matching native method. Private
 * callbacks post their work to a main-thread Handler. The load callbacks switch touch forwarding
 * off and on, and after a finished load they build the Projection that converts between map
 * coordinates and WGS84 latitude/longitude. Camera updates arrive as nine floats and pass through
 * CameraHandler's three rotating Camera objects into the public Camera on the main thread, which
 * then invalidates visibility and notifies the CameraDelegate. Visibility queries page object,
 * line and point records through shared buffers into the Visibility.QueryManager.
 */
package com.prisaza.dm.android.mapcore;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.prisaza.dm.android.geo.Projection;
import com.prisaza.dm.android.gl.SurfaceView;

import java.util.concurrent.atomic.AtomicReference;

public class MapView extends SurfaceView {
    private static final String TAG = "MapView";
    /**
     * Caps how many pointers onTouchEvent copies per event and sizes the four reusable touch
     * arrays; pointers past the tenth are dropped.
     */
    private static final int MAX_TOUCH_COUNT = 10;

    static {
        // Runs once when the class is initialized, before any constructor, so initializeNative has
        // completed before the first instance exists.
        Build.load();
        initializeNative();
    }

    // Helper methodes
    private static void logDebug(String message) {
        Log.d(TAG, message);
    }

    private static void logInfo(String message) {
        Log.i(TAG, message);
    }

    private static void logWarning(String message) {
        Log.w(TAG, message);
    }

    private static void logError(String message) {
        Log.e(TAG, message);
    }
    public enum ObjectKind {
        CONTAINER,
        FILL,
        LINE,
        LABEL
    }

    /**
     * Starts true, so touches go to the superclass until a load finishes. setScene, onStartLoad
     * and onFailLoad set it back to true; only onFinishLoad clears it.
     */
    private boolean _touchesDisabled = true;
    private MapViewState _state;
    /**
     * Stays null until a finished load supplies a non-empty projection string; while it is null,
     * both conversion methods log an error and return their inputs unconverted.
     */
    private Projection _proj4 = null;
    /**
     * The four parallel arrays are reused across touch events instead of being allocated per
     * event; only the first count entries are written per call, so later slots keep values from
     * earlier events with more pointers.
     */
    private int[] _touchId = new int[MAX_TOUCH_COUNT];
    private float[] _touchPressure = new float[MAX_TOUCH_COUNT];
    private float[] _touchX = new float[MAX_TOUCH_COUNT];
    private float[] _touchY = new float[MAX_TOUCH_COUNT];
    /**
     * Callbacks post to this main-looper handler, so the delegates, _touchesDisabled and _proj4
     * are changed on the main thread.
     */
    final Handler _handlerUi = new Handler(Looper.getMainLooper());
    private Scene _scene;

    public interface LoadDelegate {
        public void onStartLoad();
        public void onFinishLoad();
        public void onFailLoad(int errCode);
    }
    private LoadDelegate _loadDelegate;

    public interface TapDelegate {
        public void onSingleTap(long[] ids, long[] visibilities, Vec3[] coords);
    }

    private TapDelegate _tapDelegate;
    private CameraDelegate _cameraDelegate;

    private final Camera _camera = new Camera();
    /**
     * Field initializers run in textual order, so _camera already exists when CameraHandler
     * receives it as the public camera it writes into.
     */
    private final CameraHandler _handlerCamera = new CameraHandler(_camera);

    private ScalarEasingDelegate _rotateYEasingDelegate;
    /**
     * Owns the buffers that queryObjectsVisibility hands to every native visibility call, and the
     * delegate those results go to.
     */
    private final com.prisaza.dm.android.mapcore.Visibility.QueryManager _visibilityManager = new com.prisaza.dm.android.mapcore.Visibility.QueryManager();

    @Override public void dispose()
    {
        // The projection is released before the superclass disposes itself.
        if (_proj4 != null) {
            _proj4.dispose();
        }
        super.dispose();
    }

    public MapViewState getState() {
        return _state;
    }

    public void setState(MapViewState state) {
        // Compared by identity, so passing the current instance makes no native call; null is
        // replaced by a fresh default state so the native side always receives an object.
        if (_state != state) {
            _state = (state != null) ? state : new MapViewState();
            setStateNative(_state);
        }
    }

    public void setScene(Scene scene) {
        if (_scene != scene) {
            // Touch input goes back to the superclass at once and stays there until onFinishLoad
            // for the new scene re-enables it. Passing the current scene changes nothing.
            _touchesDisabled = true;
            _scene = scene;
            setSceneNative(scene);
        }
    }

    public Scene getScene() {
        return _scene;
    }

    public void setLoadDelegate(LoadDelegate delegate) {
        _loadDelegate = delegate;
    }

    public LoadDelegate getLoadDelegate() {
        return _loadDelegate;
    }

    public void setTapDelegate(TapDelegate delegate) {
        _tapDelegate = delegate;
    }

    public TapDelegate getTapDelegate() {
        return _tapDelegate;
    }

    public void setCameraDelegate(CameraDelegate delegate) {
        _cameraDelegate = delegate;
    }

    public CameraDelegate getCameraDelegate() {
        return _cameraDelegate;
    }

    public Camera getCamera() {
        return _camera;
    }

    public ScalarEasingDelegate getRotateYEasingDelegate() {
        return _rotateYEasingDelegate;
    }

    public void setRotateYEasingDelegate(ScalarEasingDelegate delegate) {
        if (_rotateYEasingDelegate != delegate) {
            _rotateYEasingDelegate = delegate;
            // Native code is told only whether a custom easing exists; the easing itself is
            // reached through easeRotateY, which returns 0 when there is no delegate.
            setCustomRotateYEasingNative(_rotateYEasingDelegate != null);
            requestRender();
        }
    }

    public void setVisibilityDelegate(com.prisaza.dm.android.mapcore.Visibility.Delegate delegate)
    {
        _visibilityManager.setDelegate(delegate);
        // Invalidating right after the swap makes the next visibility pass report to the new
        // delegate.
        invalidateVisibility();
    }

    public com.prisaza.dm.android.mapcore.Visibility.Delegate getVisibilityDelegate()
    {
        return _visibilityManager.getDelegate();
    }

    public void invalidateVisibility() {
        invalidateVisibilityNative();
    }

    public void selectObject(long objectGeoId, boolean toggle)
    {
        selectObjectNative(objectGeoId, toggle);
    }

    public void selectObject(long objectGeoId)
    {
        selectObject(objectGeoId, false);
    }

    public void setObjectHighlighted(long objectGeoId, boolean highlighted, boolean exclusive)
    {
        setObjectHighlightedNative(objectGeoId, highlighted, exclusive);
    }

    public void highlightObject(long objectGeoId, boolean exclusive)
    {
        setObjectHighlightedNative(objectGeoId, true, exclusive);
    }

    public void unhighlightObject(long objectGeoId, boolean exclusive)
    {
        setObjectHighlightedNative(objectGeoId, false, exclusive);
    }

    public void setObjectHighlighted(long objectGeoId, boolean highlighted)
    {
        setObjectHighlighted(objectGeoId, highlighted, false);
    }

    public void setObjectsHighlighted(long[] objectGeoIds, boolean highlighted, boolean exclusive)
    {
        setObjectsHighlightedNative(objectGeoIds, highlighted, exclusive);
    }

    public void setObjectsHighlighted(long[] objectGeoIds, boolean highlighted)
    {
        setObjectsHighlighted(objectGeoIds, highlighted, false);
    }

    public float getScale(){
        return getScaleNative();
    }

    public void moveToScale(double scale,boolean animated){
        // Uses the target of the public Camera snapshot, which CameraHandler updates only when its
        // main-thread message runs, so it can be one camera update behind the native side.
        moveToPositionAtScale(getCamera().getTarget().getXY(),scale,animated);
    }

    public void moveToPosition(Vec3 positionWorld, boolean animated) {
        moveToPosition(positionWorld._x, positionWorld._y, positionWorld._z, animated);
    }

    public void moveToPosition(double positionX, double positionY, double positionZ, boolean animated) {
        moveToPositionNative(positionX, positionY, positionZ, animated);
    }

    public void moveToPositionAtScale(Vec2 positionWorld, double scale, boolean animated){
        // Vec2 floats are widened to double here; no precision is gained.
        moveToPositionAtScale(positionWorld._x, positionWorld._y,  scale, animated);
    }

    public void moveToPositionAtScale(double positionX, double positionY, double scale, boolean animated){
        moveToPositionAtScaleNative(positionX, positionY, scale, animated);
    }

    public void moveToObject(long objectGeoId, boolean animated)
    {
        moveToObjectNative(objectGeoId, animated);
    }

    public void moveToObject(long objectGeoId)
    {
        moveToObject(objectGeoId, false);
    }

    public void moveToObjects(long[] objectGeoIds, boolean animated)
    {
        moveToObjectsNative(objectGeoIds, animated);
    }

    public void moveToObjects(long[] objectGeoIds)
    {
        moveToObjects(objectGeoIds, false);
    }

    public void moveToLine(long lineId, boolean animated)
    {
        moveToLineNative(lineId, animated);
    }

    public void moveToLine(long lineId)
    {
        moveToLine(lineId, false);
    }

    public void moveToCenterCoordinate(final double latitude, final double longitude, final boolean animated)
    {
        // Requires a scene to be set; getScene() returning null makes this line throw
        // NullPointerException.
        final Bounds boundsMap = getScene().getOriginalBounds();
        // Without a projection the latitude/longitude pass through unchanged and are then tested
        // as if they were map coordinates.
        Vec2 vec2CoordinateUtm = convertToUTMPoint(latitude,longitude);
        double utmX= vec2CoordinateUtm._x;
        double utmY= vec2CoordinateUtm._y;

        final double originX = boundsMap.getOrigin()._x;
        final double originY = boundsMap.getOrigin()._y;
        final double endOriginX = boundsMap.getSize()._x + originX;
        final double endOriginY = boundsMap.getSize()._y + originY;
        // The bounds test is strict on every side. With origin (1000, 2000) and size (500, 400), x
        // must lie in (1000, 1500) and y in (2000, 2400); a point at x = 1500 is rejected and only
        // logged.
        boolean isInsideTheMap = originX < utmX && utmX < endOriginX &&
                                 originY < utmY && utmY < endOriginY;
        if(isInsideTheMap){
            // The current scale is kept, so only the position changes.
            moveToPositionAtScale(vec2CoordinateUtm, getScale(),  animated);
        }else{
            // Coordinates out of map bounds
            logDebug("Coordinates ("+latitude+","+longitude+") out of map bounds");
        }
    }

    public void moveToCenterCoordinate(final double latitude, final double longitude)
    {
        moveToCenterCoordinate(latitude, longitude, false);
    }

    public void moveToCenterCoordinate(Location location, final boolean animated)
    {
        // A null location is ignored silently; nothing is logged.
        if(location!= null){
            moveToCenterCoordinate(location.getLatitude(), location.getLongitude(), animated);
        }
    }

    /**
     * Get the center coordinate of the MapView.
     *
     * @return Location of the center coordinate
     */
    public Location getCenterCoordinate()
    {
        // Computed from the scene's original bounds rather than the camera, so the result does not
        // change as the user pans. With origin (1000, 2000) and size (500, 400), the center (1250,
        // 2200) is converted to WGS84.
        Bounds bounds = getScene().getOriginalBounds();
        Vec3 cen = bounds.getCenter();
        Vec2 centerXY = new Vec2(cen._x, cen._y);
        return convertToWGS84Point(centerXY);
    }

    @Deprecated
    public void setPanEnabled(boolean enabled) {
        // setScrollEnabled reaches the same native call, so the two methods behave identically.
        setPanEnabledNative(enabled);
    }

    @Deprecated
    public void setPinchEnabled(boolean enabled) {
        // Same native call as setZoomEnabled.
        setPinchEnabledNative(enabled);
    }

    /** Set rotation gestures enabled */
    public void setRotationEnabled(boolean enabled) {
        setRotationEnabledNative(enabled);
    }

    public void setScrollEnabled(boolean enabled)
    {
        setPanEnabledNative(enabled);
    }

    public void setZoomEnabled(boolean enabled)
    {
        setPinchEnabledNative(enabled);
    }

    public void setLevel(int level) {
        setLevelNative(level);
    }

    public int getLevel() {
        return getLevelNative();
    }

    @Deprecated
    public float getRotateZ() {
        // The native float is widened to double by getDirection and narrowed back here, so the
        // value is returned unchanged.
        return (float)getDirection();
    }

    @Deprecated
    public void setRotateZ(double angle, boolean animated) {
        // Same native call as setDirection(angle, animated).
        setRotateZNative(angle, animated);
    }

    /** Set compass to specified angle. */
    @Deprecated
    public void setRotateZ(double angle) {
        setDirection(angle, false);
    }

    /** Set rotation of the map relative to north and actual move to this direction*/
    public void setDirection(double direction, boolean animated) {
        setRotateZNative(direction, animated);
    }

    /** Rotation of the map relative to north  */
    public double getDirection() {
        return getRotateZNative();
    }

    /** Set rotation of the map relative to north */
    public void setDirection(double direction) {
        setRotateZNative(direction, false);
    }

    /** Resets rotation of the map relative to north, map is aligned to north */
    public void resetNorth(boolean animated) {
        // Direction 0 aligns the map to north; animated chooses whether the turn is animated or
        // immediate.
        setRotateZNative(0,animated);
    }


    /** Resets rotation of the map relative to north, map is aligned to north */
    public void resetNorth() {
        setRotateZNative(0,false);
    }

    public void setRotateYTop(double angle, boolean animated){
        // The angle is passed through unchanged; the native parameter is named in degrees.
        setRotateYTopNative(angle,animated);
    }

    public void setRotateYTop(double angle){
        setRotateYTop(angle,false);
    }

    public void setRotateYBottom(double angle, boolean animated){
        setRotateYBottomNative(angle, animated);
    }

    public void setRotateYBottom(double angle){
        setRotateYBottom(angle,false);
    }

    public long createLine(int formId, int textureIndex, int text, Vec3[] points){
        // Points are flattened into x, y, z triples: (1, 2, 3) and (4, 5, 6) become [1, 2, 3, 4,
        // 5, 6]. A null element throws NullPointerException here.
        float[] pointsFloat = new float[points.length * 3];
        for (int i = 0; i < points.length; i++) {
            Vec3 v = points[i];
            pointsFloat[3*i  ] = v._x;
            pointsFloat[3*i+1] = v._y;
            pointsFloat[3*i+2] = v._z;
        }
        return createLine(formId,textureIndex,text,pointsFloat);
    }

    public long createLine(int formId, int textureIndex, int text, float[] points){
        // Returns the value produced by createLineNative unchanged; deleteLine takes a long of the
        // same kind.
        return createLineNative(formId, textureIndex, text, points);
    }

    public void deleteLine (long lineNativePointer){
        deleteLineNative(lineNativePointer);
    }

    public long createPoints(Point[] points){
        // The Point array is split into four parallel arrays, so index i in each array describes
        // the same point.
        int levels[] = new int[points.length];
        int types[] = new int[points.length];
        int subtypes[] = new int[points.length];
        Vec3 origins[] = new Vec3[points.length];
        for (int i = 0; i < points.length; i++) {
            Point p = points[i];
            levels[i] = p.getLevel();
            types[i] = p.getType();
            subtypes[i] = p.getSubtype();
            origins[i] = p.getOrigin();
        }
        return createPoints(levels,types,subtypes,origins);
    }

    public long createPoints(int [] levels,int [] types,int [] subtypes,Vec3 [] origins){
        // No lengths are checked in Java; origins.length alone sizes the float array, and the
        // other three arrays are passed on as given.
        float[] points = new float[origins.length *3];
        for (int i = 0; i < origins.length; i++) {
            Vec3 v = origins[i];
            points[3*i  ] = v._x;
            points[3*i+1] = v._y;
            points[3*i+2] = v._z;
        }
        return createPoints(levels,types,subtypes,points);
    }

    public long createPoints(int [] levels,int [] types,int [] subtypes,float[] origins){
        return createPointsNative(levels,types,subtypes,origins);
    }

    public void deletePoints (long pointsNativePointer){
        deletePointsNative(pointsNativePointer);
    }

    public void setSpotLightPosition(Vec3 positionWorld, boolean animated) {
        setSpotLightPosition(positionWorld._x,positionWorld._y,positionWorld._z, animated);
    }

    public void setSpotLightPosition(Vec3 positionWorld) {
        setSpotLightPosition(positionWorld._x,positionWorld._y,positionWorld._z, false);
    }

    public void setSpotLightPosition(double positionX, double positionY, double positionZ, boolean animated) {
        // The overloads without animated pass false.
        setSpotLightPositionNative(positionX, positionY, positionZ, animated);
    }

    public void setSpotLightPosition(double positionX, double positionY, double positionZ) {
        setSpotLightPositionNative(positionX, positionY, positionZ, false);
    }

    public void setSpotLightColor(float r, float g, float b, float a){
        setSpotLightColorNative(r, g, b, a);
    }

    public void setSpotLightParams(float angle, float radiusFlat, float flatSpace, float delta){
        // All four values are forwarded unchanged; their ranges are not checked in Java.
        setSpotLightParamsNative(angle, radiusFlat, flatSpace, delta);
    }

    /** Project world points to screen space */
    public void projectPoints(Vec3[] points) {
        // A null array is ignored. A null element throws NullPointerException while packing.
        if(points!=null){
            float[] data = new float[points.length*3];
            for(int i = 0; i < points.length ;++i){
                Vec3 v = points[i];
                data[3*i  ] = v._x;
                data[3*i+1] = v._y;
                data[3*i+2] = v._z;
            }
            final int n = points.length;
            // The projected coordinates are read back from the same data array after this call.
            projectionPointsNative(data, n);
            //Get Window height for coordinate normalization.
            int windowHeight = getHeight();
            //Flip the y axis so the origin is at the top instead of the bottom
            for(int i = 0; i < n ;++i){
                // Each slot gets a new Vec3 rather than having the old one mutated, so references
                // a caller kept to the input objects still hold world coordinates. With a height
                // of 800, a projected y of 100 becomes 700.
                points[i] = new Vec3(data[3*i], windowHeight - data[3*i+1], data[3*i+2]);
            }
        }
    }

    public Location convertToWGS84Point(Vec2 coordinates){
        return convertToWGS84Point(coordinates.getX(),coordinates.getY());
    }

    /**
     * Convert UTM map coordinates to WGS84 lat/lon.
     *
     * @param x X-Coordinate in UTM system
     * @param y Y-Coordinate in UTM system
     *
     * @return GPS coordinates
     */
    public Location convertToWGS84Point(double x, double y)
    {
        // The array is in x, y order; after transformToWGS84, slot 0 is read as longitude and slot
        // 1 as latitude.
        double point[] = {x, y};

        if (_proj4 != null) {
            _proj4.transformToWGS84(point);
        } else {
            logError("Projection is unknown. Check mapdata for sourceprojection string.");
        }
        Location loc = new Location("HDM");

        loc.setLongitude(point[0]);
        loc.setLatitude(point[1]);
        // Accuracy is set to 0 on every returned Location, converted or not.
        loc.setAccuracy(0);
        return loc;
    }

    public Vec2 convertToUTMPoint(Location location){
        return convertToUTMPoint(location.getLatitude(),location.getLongitude());
    }

    public Vec2 convertToUTMPoint(double latitude,double longitude){
        // Longitude comes first because the transform works in x, y order, even though this method
        // takes latitude first.
        double point[] = {longitude,  latitude};

        if (_proj4 != null) {
            _proj4.transformFromWGS84(point);
        } else {
            logError("Projection is unknown. Check mapdata for sourceprojection string.");
        }

        // Narrowing to float limits precision: a coordinate near 5,000,000 can be held only in
        // steps of 0.5.
        return new Vec2((float) point[0],(float) point[1]);
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        boolean handled;

        // While disabled, the superclass decides how the event is handled and what is returned.
        if (_touchesDisabled) {
            handled = super.onTouchEvent(event);
        } else {
            // With 12 pointers down, count is 10 and the pointers at indices 10 and 11 are not
            // forwarded.
            int count = Math.min(event.getPointerCount(), MAX_TOUCH_COUNT);

            for (int i = 0; i < count; ++i) {
                _touchId[i] = event.getPointerId(i);
                _touchPressure[i] = event.getPressure(i);
                _touchX[i] = event.getX(i);
                _touchY[i] = event.getY(i);
            }
            // getAction() rather than getActionMasked() is passed, so for secondary pointer
            // down/up events the native side receives the action combined with the pointer index
            // bits.
            handleTouchNative(event.getAction(), count, _touchId, _touchPressure, _touchX, _touchY);
            // Returning true keeps Android delivering the rest of the gesture's events to this
            // view.
            handled = true;
        }
        return handled;
    }

    private void onStartLoad() {
        // Posted, so the work runs later on the main thread; touches are switched off before the
        // delegate hears about the load.
        _handlerUi.post(new Runnable() {
            @Override public void run() {
                _touchesDisabled = true;
                if (_loadDelegate != null) {
                    _loadDelegate.onStartLoad();
                }
            }
        });
    }

    private void onFailLoad(final int errCode) {
        _handlerUi.post(new Runnable() {
            @Override public void run() {
                // _proj4 is left as it was, so conversions keep using whatever projection an
                // earlier successful load built.
                _touchesDisabled = true;
                if (_loadDelegate != null) {
                    _loadDelegate.onFailLoad(errCode);
                }
            }
        });
    }

    private void onFinishLoad() {
        _handlerUi.post(new Runnable() {
            @Override public void run() {
                // With a null scene or an empty projection string, _proj4 keeps whatever an
                // earlier load built.
                if (_scene != null) {
                    String projStr = _scene.getProjectionString();
                    if(!TextUtils.isEmpty(projStr)){
                        // The projection is built only after loading finishes and only for a
                        // non-empty projection string. Until then the coordinate conversions pass
                        // values through unchanged. The earlier scene's projection is released.
                        if (_proj4 != null) {
                            _proj4.dispose();
                        }
                        _proj4 = new Projection(projStr);
                    }
                }
                // Touches are enabled before the delegate runs, so the delegate already sees an
                // interactive view.
                _touchesDisabled = false;
                if (_loadDelegate != null) {
                    _loadDelegate.onFinishLoad();
                }
            }
        });
    }

    /**
     * coords holds three floats per tapped object, so its length must be at least 3 ×
     * ids.length.
     */
    private void onSingleTap(final long[] ids, final long[] visibilities, final float[] coords) {
        // The arrays are captured and read only when the runnable runs, so their contents at that
        // moment are what the delegate sees. With two ids and coords [1, 2, 3, 4, 5, 6], the
        // points are (1, 2, 3) and (4, 5, 6); ids and visibilities pass through as given.
        _handlerUi.post(new Runnable() {
            @Override public void run() {
                // The delegate is checked at run time, so a tap posted before setTapDelegate(null)
                // is then dropped.
                if (_tapDelegate != null) {
                    final Vec3[] points = new Vec3[ids.length];

                    for (int i = 0; i < ids.length; ++i) {
                        points[i] = new Vec3(coords[3*i], coords[3*i+1], coords[3*i+2]);
                    }
                    _tapDelegate.onSingleTap(ids, visibilities, points);
                }
            }
        });
    }

    private float easeRotateY(float degree,float endDegree, float currentTime, float animationTime) {

        // The arguments map in order to from, to, value and timestamp, are widened to double, and
        // the result is narrowed back to float.
        return (_rotateYEasingDelegate != null)
                ? (float) _rotateYEasingDelegate.ease(degree, endDegree, currentTime, animationTime)
                : 0;
    }

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override protected void createNative(com.prisaza.dm.android.gl.Context context) {
        // Every call creates a fresh default MapViewState and passes it to the native overload
        // with the GL context, replacing any state set earlier through setState.
        _state = new MapViewState();
        createNative(context, _state);
    }

    protected native void createNative(com.prisaza.dm.android.gl.Context context, MapViewState state);
    private native void handleTouchNative(int action, int numPointers, int[] id, float[] pressure,
            float[] x, float[] y);
    private native void setStateNative(MapViewState state);
    private native void setSceneNative(Scene scene);
    private native void invalidateVisibilityNative();
    private native void selectObjectNative(long objectGeoId, boolean toggle);
    private native void setObjectHighlightedNative(long objectGeoId, boolean highlighted, boolean exclusive);
    private native void setObjectsHighlightedNative(long[] objectGeoIds, boolean highlighted, boolean exclusive);
    private native float getScaleNative();
    private native void moveToPositionNative(double positionX, double positionY, double positionZ, boolean animated);
    private native void moveToPositionAtScaleNative(double positionX, double positionY, double scale, boolean animated);
    private native void moveToObjectNative(long objectGeoId, boolean animated);
    private native void moveToObjectsNative(long[] objectGeoIds, boolean animated);
    private native void moveToLineNative(long lineId, boolean animated);
    private native void setPanEnabledNative(boolean enabled);
    private native void setPinchEnabledNative(boolean enabled);
    private native void setRotationEnabledNative(boolean enabled);
    private native int getLevelNative();
    private native void setLevelNative(int level);
    private native float getRotateZNative();
    private native void setRotateZNative(double angle, boolean animated);
    private native void setRotateYTopNative(double angleDegree, boolean animated);
    private native void setRotateYBottomNative(double angleDegree, boolean animated);
    private native long createLineNative(int formId, int textureIndex, int text, float[] points);
    private native void deleteLineNative(long lineNativePointer);
    private native long createPointsNative(int [] levels,int [] types,int [] subtypes,float[] origins);
    private native void deletePointsNative(long pointsNativePointer);
    private native void setSpotLightPositionNative(double positionX, double positionY, double positionZ, boolean animated);
    private native void setSpotLightColorNative(float r, float g, float b, float a);
    private native void setSpotLightParamsNative(float angle, float radiusFlat, float flatSpace, float delta);
    private native void setCustomRotateYEasingNative(boolean value);
    private native void projectionPointsNative(float data[], int n);
    /**
     * For each of these three calls, queryObjectsVisibility uses the returned int both as the next
     * offset and as the argument to processObjects.
     */
    private native int updateVisibilityNative(int count, int offset, long[] geoIds, int[] mapIds, int[] levels, short[] types, short[] subtypes, float[] areas, float[] distances, int[] visibilities);
    private native int updateVisibilityLinesNative(int count, int offset, long[] geoIds, int[] mapIds, int[] levels,  short[] types,short[] subtypes,float[] areas,float[] distances,int[] visibilities);
    private native int updateVisibilityPointsNative(int count, int offset, long[] geoIds,int[] mapIds,int[] levels, short[] types,short[] subtypes,float[] areas,float[] distances,int[] visibilities);
    private native static void initializeNative();

    public interface CameraDelegate {
        /**
         * Invoked on the main thread, after the public Camera has been updated and visibility
         * invalidated.
         */
        abstract void onCameraChanged();
    }

    public interface ScalarEasingDelegate {
        /**
         * The double result is narrowed to float by easeRotateY.
         */
        abstract double ease(double from, double to, double value, double timestamp);
    }

    /** Defines a location within the world (within a Scene). */
    public static class Vec3 {
        /**
         * The fields are package-visible and can be rewritten through populate, so a Vec3 obtained
         * from Camera can change after it is read.
         */
        float _x;
        float _y;
        float _z;

        public Vec3(float x, float y, float z) { populate(x, y, z); }
        /**
         * Copies the Vec2's values; later changes elsewhere do not affect this vector.
         */
        public Vec3(Vec2 vec2, float z){populate(vec2.getX(), vec2.getY(), z);}

        public float getX() { return _x; }
        public float getY() { return _y; }
        public float getZ() { return _z; }
        /**
         * Returns a new Vec2 holding a copy of x and y.
         */
        public Vec2 getXY() { return new Vec2(_x,_y); }

        @Override public String toString() { return "{ " + _x + ", " + _y + ", " + _z + " }"; }

        void populate(float x, float y, float z) {
            this._x = x;
            this._y = y;
            this._z = z;
        }

        void populate(Vec3 vec3) { populate(vec3._x, vec3._y, vec3._z); }
    };

    /** Defines a location within the world (within a Scene). */
    public static class Vec2 {
        /**
         * Final fields make a Vec2 unchangeable once built.
         */
        final float _x;
        final float _y;

        public Vec2(float x, float y) {
            this._x = x;
            this._y = y;
        }

        public float getX() { return _x; }
        public float getY() { return _y; }

        @Override public String toString() { return "{ " + _x + ", " + _y + " }"; }
    };

    /** Describes the camera of the MapView. */
    public static class Camera {
        /**
         * All three vectors stay zero until the first camera message is handled.
         */
        private Vec3 _target = new Vec3(0.0f, 0.0f, 0.0f);
        private Vec3 _eye    = new Vec3(0.0f, 0.0f, 0.0f);
        private Vec3 _up     = new Vec3(0.0f, 0.0f, 0.0f);

        /**
         * These getters return the live objects that every camera message repopulates, so a
         * reference kept by a caller changes with the camera.
         */
        public Vec3 getTarget() { return _target; }
        public Vec3 getEye()    { return _eye;    }
        public Vec3 getUp()     { return _up;     }

        @Override public String toString() {
            return "{ t: " + _target + ", e: " + _eye + ", u: " + _up + " }";
        }



        Camera() {
        }

        /**
         * Writes into the existing Vec3 objects instead of replacing them, so references obtained
         * through the getters stay valid.
         */
        void populate(float tx, float ty, float tz, float ex, float ey, float ez, float ux, float uy,
                      float uz) {
            _target.populate(tx, ty, tz);
            _eye.populate(ex, ey, ez);
            _up.populate(ux, uy, uz);
        }

        void populate(Vec3 target, Vec3 eye, Vec3 up) {
            _target.populate(target);
            _eye.populate(eye);
            _up.populate(up);
        }

        void populate(Camera src) { populate(src._target, src._eye, src._up); }
    }

    /**
     * Passes camera updates to the main thread through three rotating Camera objects. The producer
     * fills one, the buffer holds the newest unread one, and the consumer holds the last one
     * published. Updates that arrive faster than the main thread handles them overwrite each
     * other, so only the newest is published.
     */
    private class CameraHandler extends Handler {
        private Camera _cameraProducer = new Camera();
        private Camera _cameraConsumer = new Camera();
        private Camera _cameraFree = new Camera();
        private AtomicReference<Camera> _cameraBuffer = new AtomicReference<Camera>(null);
        private final Camera _cameraPublic;

        public CameraHandler(Camera c) {
            super(Looper.getMainLooper());
            _cameraPublic = c;
        }

        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The previously published camera becomes the free spare before the newest one is
            // taken from the buffer; the atomic swap leaves the buffer empty for the producer.
            _cameraFree = _cameraConsumer;
            _cameraConsumer = _cameraBuffer.getAndSet(null);
            // Values are copied into the public Camera, so its Vec3 objects are never swapped out.
            _cameraPublic.populate(_cameraConsumer);
            // Visibility is invalidated before the delegate runs, so a delegate reacting to the
            // move triggers no separate invalidation first.
            invalidateVisibility();
            if (_cameraDelegate != null) {
                _cameraDelegate.onCameraChanged();
            }
        }

        private void populate(float tx, float ty, float tz, float ex, float ey, float ez, float ux, float uy,
                              float uz) {
            _cameraProducer.populate(tx, ty, tz, ex, ey, ez, ux, uy, uz);
            // With cameras A, B and C as producer, consumer and free and an empty buffer: populate
            // fills A and the swap returns null, so C becomes the producer and one message is
            // sent. A second populate before that message runs fills C, the swap returns A, and A
            // is reused next, so only C gets published.
            _cameraProducer = _cameraBuffer.getAndSet(_cameraProducer);
            if (_cameraProducer == null) {
                _cameraProducer = _cameraFree;
                _cameraFree = null;
                // A message is sent only when the buffer goes from empty to filled, so at most one
                // is pending at a time.
                sendEmptyMessage(0);
            }
        }
    }

    /** the point Object in mapdata. */
    public static class Point{
        private int _level;
        private int _type;
        private int _subtype;
        private Vec3 _origin;

        public Point(int level,int type,int subtype,Vec3 origin){
            // Only origin is checked; level, type and subtype take any int.
            validateArgumentNotNull(origin,"origin");
            this._level = level;
            this._type = type;
            this._subtype = subtype;
            this._origin = origin;
        }

        public int getLevel() {
            return _level;
        }

        public int getType() {
            return _type;
        }

        public int getSubtype() {
            return _subtype;
        }

        public Vec3 getOrigin() {
            return _origin;
        }

        @Override public String toString() { return "{ l: " + _level + ", t: { " + _type + ", " + _subtype + " }" + ", o: " +_origin  + " }"; }

    }

    /** the bounds of a map. */
    public static class Bounds{
        /**
         * The Vec3 references are stored as given and not checked for null.
         */
        private final Vec3  _origin;
        private final Vec3  _size;

        public Bounds(Vec3 origin, Vec3 size){
            this._origin = origin;
            this._size = size;
        }

        public Vec3 getOrigin() {
            return _origin;
        }

        public Vec3 getSize() {
            return _size;
        }

        public Vec3 getCenter(){
            // Adds half the size on each axis: origin (0, 0, 0) with size (10, 20, 4) gives (5,
            // 10, 2).
            return new Vec3(_origin._x + _size._x/2, _origin._y + _size._y/2, _origin._z + _size._z/2);
        }

        @Override public String toString() { return  "origin: " + _origin + ", size: " + _size + " "; }
    }

    private static void validateArgumentNotNull(Object o, String argumentName) {
        if (o == null) {
            // The message is logged before the exception is thrown, so it appears in the log even
            // if a caller catches the exception.
            logError("Illegal argument: " + argumentName + " == null");
            throw new IllegalArgumentException(argumentName + " == null");
        }
    }

    private void onCameraChanged(float tx, float ty, float tz, float ex, float ey, float ez, float ux, float uy, float uz) {
        // Returns at once; the public Camera changes only later, when CameraHandler's message runs
        // on the main thread.
        _handlerCamera.populate(tx, ty, tz, ex, ey, ez, ux, uy, uz);
    }

    private void queryObjectsVisibility(final int level, final float area, final float distanceSqr) {
        // One set of buffers serves all three passes, so processObjects must use their contents
        // before the next native call overwrites them.
        final com.prisaza.dm.android.mapcore.Visibility.Buffers b = _visibilityManager.buffers;
        // start runs once before all three passes and finish once after them.
        _visibilityManager.start(level, area, distanceSqr);
        // Objects, lines and points are each paged in turn, every pass starting at offset 0 with
        // room for CAPACITY records. If the first call of a pass returns zero or less,
        // processObjects is not called for that pass.
        int offset = updateVisibilityNative(
                com.prisaza.dm.android.mapcore.Visibility.Buffers.CAPACITY,
                0, b.geoId, b.mapId, b.level,
                b.type, b.subtype, b.area, b.distance, b.visibility);

        while (offset > 0) {
            _visibilityManager.processObjects(offset);
            offset = updateVisibilityNative(
                com.prisaza.dm.android.mapcore.Visibility.Buffers.CAPACITY,
                offset, b.geoId, b.mapId, b.level,
                b.type, b.subtype, b.area, b.distance, b.visibility);
        }
        // The line pass starts again at offset 0, independent of where the object pass stopped.
        offset = updateVisibilityLinesNative(
                com.prisaza.dm.android.mapcore.Visibility.Buffers.CAPACITY,
                0, b.geoId, b.mapId, b.level,
                b.type, b.subtype, b.area, b.distance, b.visibility);
        while(offset > 0) {
            _visibilityManager.processObjects(offset);
            offset = updateVisibilityLinesNative(
                com.prisaza.dm.android.mapcore.Visibility.Buffers.CAPACITY,
                offset, b.geoId, b.mapId, b.level,
                b.type, b.subtype, b.area, b.distance, b.visibility);
        }
        // Same paging for points; finish runs only after this loop ends.
        offset = updateVisibilityPointsNative(
                com.prisaza.dm.android.mapcore.Visibility.Buffers.CAPACITY,
                0, b.geoId, b.mapId, b.level,
                b.type, b.subtype, b.area, b.distance, b.visibility);
        while (offset > 0) {
            _visibilityManager.processObjects(offset);
            offset = updateVisibilityPointsNative(
                com.prisaza.dm.android.mapcore.Visibility.Buffers.CAPACITY,
                offset, b.geoId, b.mapId, b.level,
                b.type, b.subtype, b.area, b.distance, b.visibility);
        }
        _visibilityManager.finish();
    }

}
