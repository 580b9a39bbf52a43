package com.prisaza.dm.android.mapsdk;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.prisaza.dm.android.mapcore.AssetsManager;
import com.prisaza.dm.android.mapcore.MapViewState;
import com.prisaza.dm.android.mapcore.Scene;
import com.prisaza.dm.android.routing.MapRouteInfo;
import com.prisaza.dm.android.routing.Router;
import com.prisaza.dm.android.utils.Decompress;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MapView extends RelativeLayout {

    /**
     * Tag for Android Logger.
     */
    private static final String TAG = "sdk::MapView";

    // -------------------------------------------
    // Public constants.
    // -------------------------------------------

    /**
     * Height of a scene level.
     */
    static final double LEVEL_HEIGHT = 10.0;

    /**
     * The default color of map background.
     */
    static final int DEFAULT_MAP_BACKGROUND_COLOR = 0xFFF4F3F0;

    // -------------------------------------------
    // Deep Map core.
    // -------------------------------------------

    /**
     * Callback interface for scene creation.
     */
    public interface SceneCallback {
        void onSceneCreated(Scene scene);
    }

    /**
     * The View for map rendering.
     */
    com.prisaza.dm.android.mapcore.MapView _deepMapView = null;

    Scene _deepMapScene = null;

    /**
     * Determines if this view was disposed.
     */
    boolean _disposed = false;

    // -------------------------------------------
    // Map View assets management
    // -------------------------------------------

    /**
     * The assets manager.
     */
    AssetsManager _assetsManager = null;

    // -------------------------------------------
    // Map View delegates.
    // -------------------------------------------

    /**
     * Delegate that handles when map view is ready.
     */
    ReadyDelegate _readyDelegate = null;

    /**
     * The state of map view.
     */
    MapViewState _deepMapState = null;

    /**
     * Delegate that handles loads.
     */
    LoadDelegate _deepLoadDelegate = null;

    /**
     * Delegate that handles map touches.
     */
    TapDelegate _deepTapDelegate = null;

    /**
     * Delegate that handles changes of camera.
     */
    CameraDelegate _deepCameraDelegate = null;

    /**
     * Delegate that handles visibility of the map objects.
     */
    com.prisaza.dm.android.mapcore.Visibility.Delegate _deepVisibilityDelegate = null;

    /**
     * Id of current position point.
     */
    long currentPositionId = -1;

    // -------------------------------------------
    // Map View delegates.
    // -------------------------------------------

    /**
     * Delegate that handles camera changes.
     */
    CameraDelegate mCameraDelegate = null;

    ProgressBar mProgress;
    MapOverlayLayout mMapOverlayLayout;

    // -------------------------------------------
    // Constructors
    // -------------------------------------------

    /**
     * Simple constructor to use when creating a view from code.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public MapView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Constructor that is called when inflating a view from XML. This is called
     * when a view is being constructed from an XML file, supplying attributes
     * that were specified in the XML file. This version uses a default style of
     * 0, so the only attribute values applied are those in the Context's Theme
     * and the given AttributeSet.
     * <p/>
     * <p>
     * The method onFinishInflate() will be called after all children have been
     * added.
     * <p/>
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Perform inflation from XML and apply a class-specific base style from a
     * theme attribute. This constructor of View allows subclasses to use their
     * own base style when they are inflating. For example, a Button class's
     * constructor would call this version of the super class constructor and
     * supply <code>R.attr.buttonStyle</code> for <var>defStyleAttr</var>; this
     * allows the theme's button style to modify all of the base view attributes
     * (in particular its background) as well as the Button class's attributes.
     *
     * @param context      The Context the view is running in, through which it can
     *                     access the current theme, resources, etc.
     * @param attrs        The attributes of the XML tag that is inflating the view.
     * @param defStyleAttr An attribute in the current theme that contains a
     *                     reference to a style resource that supplies default values for
     *                     the view. Can be 0 to not look for defaults.
     */
    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Perform inflation from XML and apply a class-specific base style from a
     * theme attribute or style resource. This constructor of View allows
     * subclasses to use their own base style when they are inflating.
     * <p/>
     * <p>
     * When determining the final value of a particular attribute, there are
     * four inputs that come into play:
     * <ol>
     * <li>Any attribute values in the given AttributeSet.
     * <li>The style resource specified in the AttributeSet (named "style").
     * <li>The default style specified by <var>defStyleAttr</var>.
     * <li>The default style specified by <var>defStyleRes</var>.
     * <li>The base values in this theme.
     * </ol>
     * <p/>
     * Each of these inputs is considered in-order, with the first listed taking
     * precedence over the following ones. In other words, if in the
     * AttributeSet you have supplied <code>&lt;Button * textColor="#ff000000"&gt;</code>
     * , then the button's text will <em>always</em> be black, regardless of
     * what is specified in any of the styles.
     *
     * @param context      The Context the view is running in, through which it can
     *                     access the current theme, resources, etc.
     * @param attrs        The attributes of the XML tag that is inflating the view.
     * @param defStyleAttr An attribute in the current theme that contains a
     *                     reference to a style resource that supplies default values for
     *                     the view. Can be 0 to not look for defaults.
     * @param defStyleRes  A resource identifier of a style resource that
     *                     supplies default values for the view, used only if
     *                     defStyleAttr is 0 or can not be found in the theme. Can be 0
     *                     to not look for defaults.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MapView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Shared setup for all constructors. The assets manager and the rendering view are only
     * created while the fields are still null. The progress bar is added before the overlay, and
     * the rendering view is inserted below both later, in onResume.
     */
    private void init(final Context context) {
        /** Initialize assets manager */
        if (_assetsManager == null) {
            _assetsManager = new AssetsManager(context);
        }

        /** MapView delegates initialization */
        _deepLoadDelegate = new LoadDelegate() {
            @Override
            public void onStartLoad() {
                if (mProgress != null) {
                    mProgress.setVisibility(View.VISIBLE);
                }
            }
            // Runs when the core view finishes loading. The progress bar is hidden, and the
            // visibility delegate is rebuilt from map_visibility.json, which only exists once the
            // data is in the assets manager. After that the ready delegate gets its call, so it
            // sees the final visibility setup.
            @Override
            public void onFinishLoad() {
                if (mProgress != null) {
                    mProgress.setVisibility(View.GONE);
                }

                updateVisibilityDelegate();

                if (_readyDelegate != null) {
                    _readyDelegate.onReady(MapView.this);
                }
            }
            // A failed load hides the progress bar and only logs the error code. The ready
            // delegate is not called in this case.
            @Override
            public void onFailLoad(int error) {
                if (mProgress != null) {
                    mProgress.setVisibility(View.GONE);
                }
                logError("Can't load data of map from Scene file " + error);
            }

            // Replaces whatever visibility delegate was set before, including one passed to
            // setVisibilityDelegate, with a type-based one built from the loaded config.
            private void updateVisibilityDelegate() {
                MapVisibilityConfig mapVisibilityConfig = getMapVisibilityConfig(context);
                _deepVisibilityDelegate = new TypeVisibilityDelegate(MapView.this, mapVisibilityConfig);
                _deepMapView.setVisibilityDelegate(_deepVisibilityDelegate);
            }
        };

        // This placeholder visibility delegate is used until loading finishes and onFinishLoad
        // replaces it.
        _deepVisibilityDelegate = new VisibilityDelegate();

        /** Initialization of internal MapView */
        if (_deepMapView == null) {
            _deepMapView = new com.prisaza.dm.android.mapcore.MapView(context);
        }

        _deepMapView.setBackgroundColor(DEFAULT_MAP_BACKGROUND_COLOR);
        _deepMapView.setLoadDelegate(_deepLoadDelegate);
        _deepMapView.setVisibilityDelegate(_deepVisibilityDelegate);

        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.TRANSPARENT);

        // progress view
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
        mProgress.setIndeterminate(true);
        mProgress.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_IN_PARENT);
        addView(mProgress, layoutParams);

        mMapOverlayLayout = new MapOverlayLayout(context);
        addView(mMapOverlayLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Wraps the user's camera delegate. The overlay layout is updated on every camera change,
        // and the user's delegate is called after it only if one is set. This wrapper, not the
        // user's delegate, is what gets installed on the rendering view.
        mCameraDelegate = new CameraDelegate() {
            @Override
            public void onCameraChanged() {
                mMapOverlayLayout.onCameraChanged(MapView.this);
                if (_deepCameraDelegate != null) _deepCameraDelegate.onCameraChanged();
            }
        };
    }

    public void onCreate(Bundle savedInstanceState) {

    }

    public void onStart() {
    }

    /**
     * Attaches the rendering view and reconnects all delegates. The rendering view is only part of
     * this layout between onResume and onStop or onDestroy, so a host must forward onResume for
     * the map to appear at all.
     */
    public void onResume() {
        // Attach internal view
        ViewParent parent = _deepMapView.getParent();

        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(_deepMapView);
        }

        _deepMapView.setLoadDelegate(_deepLoadDelegate);
        _deepMapView.setVisibilityDelegate(_deepVisibilityDelegate);
        _deepMapView.setCameraDelegate(mCameraDelegate);
        _deepMapView.setTapDelegate(_deepTapDelegate);

        addView(_deepMapView, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void onPause() {
    }

    /**
     * Detaches the rendering view and clears every delegate on it. Callbacks that arrive while
     * stopped then do not reach this layout, its overlay or the user's delegates. onResume
     * restores the delegates from the fields, which are left unchanged here.
     */
    public void onStop() {
        // Detach internal view from its parent
        ViewParent parent = _deepMapView.getParent();

        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(_deepMapView);
        }

        _deepMapView.setTapDelegate(null);
        _deepMapView.setCameraDelegate(null);
        _deepMapView.setVisibilityDelegate(null);
        _deepMapView.setLoadDelegate(null);
    }

    /**
     * Tears the map down for good and sets _disposed. The scene is unset on the rendering view
     * before it is disposed, so the view never holds a disposed scene. A load task that is still
     * running is cancelled last; its onPostExecute checks isCancelled and then skips creating a
     * scene.
     */
    public void onDestroy() {
        // Detach internal view from its parent
        ViewParent parent = _deepMapView.getParent();

        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(_deepMapView);
        }

        logInfo("Disposing...");

        // Removes the scene from the map view
        _deepMapView.setScene(null);

        if (_deepMapScene != null) {
            _deepMapScene.dispose();
            _deepMapScene = null;
        }

        _deepMapView.postDispose();

        _disposed = true;

        logInfo("Disposed.");

        // dataInitTask is null when no load method was called.
        if (dataInitTask != null) {
            dataInitTask.cancel(true);
        }
    }

    public void onSaveInstanceState(Bundle outState) {

    }

    public void onLowMemory() {

    }

    /**
     * Holds the most recently started load. Starting another load replaces the reference, and
     * onDestroy cancels only the task stored here.
     */
    DataInitTask dataInitTask;

    /**
     * Asynchronously initializes the map with assets that are placed in assets folder of this application.
     */
    public void loadAsyncAssets(final ReadyDelegate readyDelegate) {
        this._readyDelegate = readyDelegate;
        dataInitTask = new InitAssetsTask(mSceneCallback, _assetsManager, _deepMapView);
        dataInitTask.execute();
    }

    /**
     * Asynchronously unpacks the data package and creates the map from this package.
     *
     * @param name The path of the data package.
     */
    public void loadAsyncDataPackage(String name, final ReadyDelegate readyDelegate) {
        this._readyDelegate = readyDelegate;
        dataInitTask = new InitDataPackageTask(mSceneCallback, _assetsManager, _deepMapView, name);
        dataInitTask.execute();

    }

    /**
     * Initializes map view with specified scene file.
     *
     * @param sceneFilePath The path of the scene file for initialization of the map view.
     * @param readyDelegate The callback instance to be called when the map view is ready.
     */
    public void loadAsyncScene(final String sceneFilePath, final ReadyDelegate readyDelegate) {
        this._readyDelegate = readyDelegate;
        dataInitTask = new InitScenePathTask(mSceneCallback, _assetsManager, _deepMapView, sceneFilePath);
        dataInitTask.execute();
    }

    /**
     * The user's delegate is only stored. The wrapper in mCameraDelegate is installed, so
     * annotations keep following the camera even when null is passed here.
     */
    public void setCameraDelegate(CameraDelegate cameraDelegate) {
        this._deepCameraDelegate = cameraDelegate;
        this._deepMapView.setCameraDelegate(mCameraDelegate);
    }

    public void setReadyDelegate(ReadyDelegate readyDelegate) {
        this._readyDelegate = readyDelegate;
    }

    public void setState(MapViewState state) {
        this._deepMapState = state;
        this._deepMapView.setState(state);
    }

    /**
     * Refreshes the cached _deepMapState from the rendering view on each call, so the value
     * returned reflects the current camera, not the last setState.
     */
    public MapViewState getState() {
        this._deepMapState = this._deepMapView.getState();
        return _deepMapState;
    }

    public void setMapBackgroundColor(final int color) {
        this._deepMapView.setBackgroundColor(color);
    }

    public void setMapBackgroundColor(final int alpha, final int red, final int green, final int blue) {
        this._deepMapView.setBackgroundColor(Color.argb(alpha, red, green, blue));
    }

    public void setRotateYTop(double rotation, boolean animated) {
        this._deepMapView.setRotateYTop(rotation, animated);
    }

    public void setRotateYBottom(double rotation) {
        this._deepMapView.setRotateYBottom(rotation);
    }

    public void setRotateYBottom(double rotation, boolean animated) {
        this._deepMapView.setRotateYBottom(rotation, animated);
    }

    public void setDirection(double direction, boolean animated) {
        this._deepMapView.setDirection(direction, animated);
    }

    public void moveToPositionAtScale(double x, double y, double scale, boolean animated) {
        this._deepMapView.moveToPositionAtScale(x, y, scale, animated);
    }

    public void moveToObject(long id, boolean animated) {
        this._deepMapView.moveToObject(id, animated);
    }

    public void moveToObjects(long[] ids, boolean animated) {
        this._deepMapView.moveToObjects(ids, animated);
    }

    public void selectObject(long id) {
        this._deepMapView.selectObject(id);
    }

    public void highlightObject(long id) {
        this._deepMapView.highlightObject(id, false);
    }

    public void highlightObject(long id, boolean unhighlightOthers) {
        this._deepMapView.highlightObject(id, unhighlightOthers);
    }

    public void unhighlightObject(long id) {
        this._deepMapView.unhighlightObject(id, false);
    }

    public void unhighlightObject(long id, boolean highlightOthers) {
        this._deepMapView.unhighlightObject(id, highlightOthers);
    }

    public void highlightObjects(long[] ids, boolean unhighlightOthers) {
        this._deepMapView.setObjectsHighlighted(ids, true, unhighlightOthers);
    }

    public void unhighlightObjects(long[] ids, boolean highlightOthers) {
        this._deepMapView.setObjectsHighlighted(ids, false, highlightOthers);
    }

    public void setScrollEnabled(boolean enabled) {
        this._deepMapView.setScrollEnabled(enabled);
    }

    public void setZoomEnabled(boolean enabled) {
        this._deepMapView.setZoomEnabled(enabled);
    }

    public void setRotationEnabled(boolean enabled) {
        this._deepMapView.setRotationEnabled(enabled);
    }

    public void set3DRotation(boolean enabled) {
        set3DRotation(enabled, false);
    }

    /**
     * Tilts the bottom of the view by 0.3 * PI radians, which is 54 degrees, when enabled, and by
     * 0 when disabled. The top rotation is always reset to 0.
     */
    public void set3DRotation(boolean enabled, boolean animated) {
        double topAngle = 0.0;
        double bottomAngle =
                enabled ? 0.3 * Math.PI : 0.0;

        this._deepMapView.setRotateYTop(topAngle, animated);
        this._deepMapView.setRotateYBottom(bottomAngle, animated);
    }

    public void setLevel(final int level) {
        this._deepMapView.setLevel(level);
    }

    public int getLevel() {
        return this._deepMapView.getLevel();
    }

    public double getScale() {
        return this._deepMapView.getScale();
    }

    /**
     * Sets position of view-targeted spotlight in map coordinates
     * @param spotLightPosition spot light position
     */
    public void setSpotLightPosition(Vec3 spotLightPosition, boolean animated) {
        this._deepMapView.setSpotLightPosition(spotLightPosition._x, spotLightPosition._y, spotLightPosition._z, animated);
    }

    /**
     * Sets position of view-targeted spotlight in map coordinates
     * @param spotLightPosition spot light position
     */
    public void setSpotLightPosition(Vec3 spotLightPosition) {
        this._deepMapView.setSpotLightPosition(spotLightPosition._x, spotLightPosition._y, spotLightPosition._z);
    }

    /**
     * Sets position of view-targeted spotlight in map coordinates
     *
     * @param x X coordinate of spotlight position
     * @param y Y coordinate of spotlight position
     * @param z Z coordinate of spotlight position
     */
    public void setSpotLightPosition(double x, double y, double z) {
        this._deepMapView.setSpotLightPosition(x, y, z);
    }

    /**
     * Sets color of view-targeted spotlight
     *
     * @param ambientColor the color of ambient light
     * @param diffuseColor the color of diffuse light
     * @param specularColor the color of specular light
     * @param alpha the alpha value of spotlight intensity
     */
    public void setSpotLightColor(float ambientColor, float diffuseColor, float specularColor, float alpha) {
        this._deepMapView.setSpotLightColor(ambientColor, diffuseColor, specularColor, alpha);
    }

    /**
     * Sets parameters of spotlight falloff
     *
     * @param cutoffAngle the angle from light direction where the
     * light falloff starts
     * @param exponent the falloff exponent
     * @param constantAttenuation the constant term in attenuation factor
     * @param linearAttenuation the linear term in attenuation factor
     */
    public void setSpotLightParams(float cutoffAngle, float exponent, float constantAttenuation, float linearAttenuation) {
        this._deepMapView.setSpotLightParams(cutoffAngle, exponent, constantAttenuation, linearAttenuation);
    }

    public void setVisibilityDelegate(com.prisaza.dm.android.mapcore.Visibility.Delegate visibilityDelegate) {
        this._deepVisibilityDelegate = visibilityDelegate;
        this._deepMapView.setVisibilityDelegate(visibilityDelegate);
    }

    public void invalidateVisibility() {
        this._deepMapView.invalidateVisibility();
    }

    public void projectPoints(com.prisaza.dm.android.mapcore.MapView.Vec3[] vec3s) {
        this._deepMapView.projectPoints(vec3s);
    }

    /**
     * The core view replaces the array's element with a new, projected Vec3, which is returned.
     */
    public com.prisaza.dm.android.mapcore.MapView.Vec3 projectPoint(com.prisaza.dm.android.mapcore.MapView.Vec3 vec3) {
        com.prisaza.dm.android.mapcore.MapView.Vec3[] points = new com.prisaza.dm.android.mapcore.MapView.Vec3[]{vec3};
        this._deepMapView.projectPoints(points);
        return points[0];
    }

    public void setTapDelegate(TapDelegate tapDelegate) {
        this._deepTapDelegate = tapDelegate;
        this._deepMapView.setTapDelegate(_deepTapDelegate);
    }

    /**
     * Removes the route's lines and its points from the map. The route is then reset to an empty
     * state: no line ids, and pointId set to -1. A null route is ignored.
     */
    public void deleteRoute(MapRouteInfo routeInfo) {
        if (null != routeInfo) {
            deleteLines(routeInfo.lineIds);
            routeInfo.lineIds.clear();

            deletePoints(routeInfo.pointId);
            routeInfo.pointId = -1L;
        }
    }

    /**
     * Draws a route as one line per part returned by RouteSplitter, and stores the new line ids in
     * routeInfo.lineIds. Lines from an earlier draw of the same route are deleted first, so
     * drawing again replaces the route and does not stack a second copy.
     */
    public List<Long> drawRoute(MapRouteInfo routeInfo, int textureId, int lineWidth) {
        List<Long> lineIds = new ArrayList<Long>();

        // For a null route, or a route with fewer than two points, nothing is drawn and a new
        // empty list is returned. Otherwise the return value is routeInfo.lineIds itself, so a
        // later deleteRoute also clears the list the caller holds.
        if (null != routeInfo) {
            if (routeInfo.getPathCount() >= 2) { // at least two points to draw
                deleteLines(routeInfo.lineIds);
                routeInfo.lineIds.clear();

                Scene scene = getScene();
                List<RouteSplitter.RoutePart> parts =
                        RouteSplitter.splitPath(scene, routeInfo.getPath(), routeInfo.getEdges());

                for (RouteSplitter.RoutePart part : parts) {
                    logInfo("Route part: " + part);

                    List<Router.Point> pathPoints = part.getRoutePoints();
                    List<com.prisaza.dm.android.mapcore.MapView.Vec3> linePoints =
                            new ArrayList<com.prisaza.dm.android.mapcore.MapView.Vec3>(pathPoints.size());

                    for (Router.Point pathPoint : pathPoints) {
                        // The height is the floor times Router.FLOOR_HEIGHT plus 2.5. This raises
                        // the line above the floor surface. For floor 2 it comes to 2 *
                        // FLOOR_HEIGHT + 2.5.
                        com.prisaza.dm.android.mapcore.MapView.Vec3 point =
                                new com.prisaza.dm.android.mapcore.MapView.Vec3((float) pathPoint.getX(), (float)pathPoint.getY(), pathPoint.getFloor() * Router.FLOOR_HEIGHT + 2.5f);
                        linePoints.add(point);

                        logInfo("Route part point: " + pathPoint + " Map point: " + point);
                    }

                    long lineId = createLine(part.getFloor(), textureId, lineWidth, linePoints.toArray(new com.prisaza.dm.android.mapcore.MapView.Vec3[linePoints.size()]));
                    logInfo("Line id: " + lineId);

                    routeInfo.lineIds.add(lineId);
                }

                lineIds = routeInfo.lineIds;
            }
        }

        return lineIds;
    }

    public List<Long> drawRoute(MapRouteInfo routeInfo) {
        return drawRoute(routeInfo, 201, 0);
    }

    public long createLine(final int floor, final int textureId, final int lineWidth, final com.prisaza.dm.android.mapcore.MapView.Vec3[] points) {
        return _deepMapView.createLine(floor, textureId, lineWidth, points);
    }

    /**
     * Deletes the line from map.
     *
     * @param lineId Id of the line to be deleted.
     */
    public void deleteLine(final Long lineId) {
        this._deepMapView.deleteLine(lineId);
    }

    public void deleteLines(final List<Long> lineIds) {
        if (null != lineIds) {
            for (Long lineId : lineIds) {
                this._deepMapView.deleteLine(lineId);
            }
        }
    }

    /**
     * Deletes the points with specified identifier
     *
     * @param pointId identifier of points that should be removed from the map
     */
    public void deletePoints(long pointId) {
        this._deepMapView.deletePoints(pointId);
    }

    public long createPoints(com.prisaza.dm.android.mapcore.MapView.Point[] points)
    {
        return this._deepMapView.createPoints(points);
    }

    public void moveToLine(long lineId, boolean animated) {
        this._deepMapView.moveToLine(lineId, animated);
    }

    /**
     * Returns a new list, so changing it does not add or remove annotations on the overlay.
     */
    public List<Annotation> getAnnotations() {
        List<Annotation> allAnnotations = new ArrayList<Annotation>();
        allAnnotations.addAll(mMapOverlayLayout.annotations);
        return allAnnotations;
    }

    public void addAnnotation(Annotation annotation) {
        mMapOverlayLayout.addAnnotation(annotation, this);
    }

    public void addAnnotations(Collection<Annotation> annotations) {
        mMapOverlayLayout.addAnnotations(annotations, this);
    }

    public void removeAnnotation(Annotation annotation) {
        mMapOverlayLayout.removeAnnotation(annotation);
    }

    public void removeAnnotations(Collection<Annotation> annotations) {
        mMapOverlayLayout.removeAnnotations(annotations);
    }

    public void removeAllAnnotations() {
        mMapOverlayLayout.removeAllAnnotations();
    }

    /**
     * Keeps at most one current-position marker. Its id lives in currentPositionId, and the old
     * marker is deleted before a new one is created. When draw is false, the marker is removed and
     * the id goes back to -1. The height comes from the scene surface at (x, y) on that level,
     * plus 1, so the marker sits just above it.
     */
    public void showCurrentPosition(boolean draw, double x, double y, int level){
        if ((!draw) && currentPositionId != -1){
            deletePoints(currentPositionId);
            currentPositionId = -1;
        }
        if(draw){
            deletePoints(currentPositionId);
            double z = queryZForWorldPoint(x, y, level) + 1;
            com.prisaza.dm.android.mapcore.MapView.Vec3 point = new com.prisaza.dm.android.mapcore.MapView.Vec3((float)x, (float)y, (float) z);

            currentPositionId = _deepMapView.createPoints(new int[]{level},
                    new int[]{102},
                    new int[]{0},
                    new com.prisaza.dm.android.mapcore.MapView.Vec3[]{point});

            logDebug("showCurrentPosition x:" + x + " y:" + y + "level: " + level);
        }
    }

    /**
     * Same as the overload above, but z is used exactly as given. No scene lookup is made and no
     * offset is added.
     */
    public void showCurrentPosition(boolean draw, double x, double y, double z, int level){
        if ((!draw) && currentPositionId != -1){
            deletePoints(currentPositionId);
            currentPositionId = -1;
        }
        if(draw){
            deletePoints(currentPositionId);
            com.prisaza.dm.android.mapcore.MapView.Vec3 point = new com.prisaza.dm.android.mapcore.MapView.Vec3((float)x, (float)y, (float) z);

            currentPositionId = _deepMapView.createPoints(new int[]{level},
                    new int[]{102},
                    new int[]{0},
                    new com.prisaza.dm.android.mapcore.MapView.Vec3[]{point});

            logDebug("showCurrentPosition " + x + " " + y + " " + z );
        }
    }

    /**
     * Returns the height of the first hit on the requested level from a vertical ray through (x,
     * y). If there is no scene or no hit on that level, it falls back to level * 10. For example,
     * level 3 gives 30, which equals level * LEVEL_HEIGHT.
     */
    protected double queryZForWorldPoint(double x, double y, int level){
        if (_deepMapScene != null){
            Scene.PointInfo[] points = _deepMapScene.traceVerticalRay((float) x, (float) y);
            for (Scene.PointInfo pointInfo : points){
                if (pointInfo.getLevel() == level){
                    return pointInfo.getZ();
                }
            }
        }
        return level * LEVEL_HEIGHT;
    }

    /**
     * Returns the camera of the map view, or null if there is no map view.
     */
    public com.prisaza.dm.android.mapcore.MapView.Camera getCamera() {
        return _deepMapView != null ? _deepMapView.getCamera() : null;
    }

    public Scene getScene() {
        return this._deepMapScene;
    }

    /**
     * Resolves only the first data asset of the current scene through the assets manager. If there
     * is no scene, no raw data or no data assets, an empty string is returned.
     */
    public String getDataPath(Context context) {
        String dataPath = "";
        if (_deepMapScene == null || _deepMapScene.getRawData() == null) {
            return dataPath;
        }
        String[] rawDataPaths = _deepMapScene.getRawData().getDataAssets();
        dataPath = rawDataPaths.length > 0 ? rawDataPaths[0] : "";
        if (dataPath != null && !TextUtils.isEmpty(dataPath)) {
            if (_assetsManager != null) {
                dataPath = _assetsManager.getResourcePath(dataPath);
            }
        }
        return dataPath;
    }

    /**
     * @return externalCacheDir if can be got, otherwise - internal cache dir
     */
    public static String getCachePath(Context context) {
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        return cacheDir.getAbsolutePath();
    }

    /**
     * Same lookup as getDataPath: the first data asset of the scene, resolved through the assets
     * manager, or an empty string.
     */
    public String getDatabasePath(Context context) {
        String databasePath = "";
        if (_deepMapScene == null || _deepMapScene.getRawData() == null) {
            return databasePath;
        }
        String[] rawDataPaths = _deepMapScene.getRawData().getDataAssets();
        databasePath = rawDataPaths.length > 0 ? rawDataPaths[0] : "";
        if (databasePath != null && !TextUtils.isEmpty(databasePath)) {
            if (_assetsManager != null) {
                databasePath = _assetsManager.getResourcePath(databasePath);
            }
        }
        return databasePath;
    }

    public AssetsManager getAssetsManager() {
        return this._assetsManager;
    }

    public Location getCenterCoordinate() {
        return _deepMapView.getCenterCoordinate();
    }

    public void moveToCenterCoordinate(Location coordinate, boolean animation) {
        _deepMapView.moveToCenterCoordinate(coordinate, animation);
    }

    public void moveToCenter(boolean animation) {
        Location location = _deepMapView.getCenterCoordinate();

        _deepMapView.moveToCenterCoordinate(location, animation);
    }

    public Location convertToWGS84Point(Vec2 utmPoint) {
        return _deepMapView.convertToWGS84Point(utmPoint._x, utmPoint._y);
    }

    public com.prisaza.dm.android.mapcore.MapView.Vec2 convertToUTMPoint(Location coordinate) {
        return  _deepMapView.convertToUTMPoint(coordinate);
    }

    private static void logDebug(String text) {
        Log.d(TAG, text);
    }

    private static void logInfo(String text) {
        Log.i(TAG, text);
    }

    private static void logWarning(String text) {
        Log.w(TAG, text);
    }

    private static void logError(String text) {
        Log.e(TAG, text);
    }

    /**
     * Base load task. onPreExecute reads the resource config on the UI thread. doInBackground
     * copies raw data into the assets manager off the UI thread. onPostExecute builds the Scene,
     * again on the UI thread, and hands it to the rendering view and to sceneCallback.
     */
    private class DataInitTask extends AsyncTask<Void, Void, Void> {

        public static final String MAP_RAW_DATA = "rawdata.sqlite3";
        public static final String ANDROID_RAW_DATA = "mapdata.sqlite3";

        MapResourcesConfig mapResourcesConfig = null;

        SceneCallback sceneCallback;
        AssetsManager assetsManager;
        com.prisaza.dm.android.mapcore.MapView mapView;

        public DataInitTask(SceneCallback sceneCallback, AssetsManager assetsManager, com.prisaza.dm.android.mapcore.MapView mapView) {
            this.sceneCallback = sceneCallback;
            this.assetsManager = assetsManager;
            this.mapView = mapView;
        }

        /**
         * Treats the data as already present when the assets manager can resolve
         * map_resources.plist. That file is uploaded last in InitDataPackageTask, after all other
         * resources.
         */
        public boolean isInited() {
            String mapResourcesPath = MapView.this._assetsManager.getResourcePath("map_resources.plist");
            return !TextUtils.isEmpty(mapResourcesPath);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            final Context context = mapView.getContext();
            mapResourcesConfig = getMapConfig(context);
        }

        protected Void doInBackground(final Void... params) {
            logInfo("Uploading raw data...");
            // Place static resources into the assets manager
            uploadRawData(null, mapResourcesConfig.database, mapResourcesConfig.database);
            logInfo("Raw data uploaded.");
            return null;
        }

        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);

            // A cancelled task, such as one cancelled by onDestroy, must not create a scene on a
            // view that may already be disposed.
            if (isCancelled())
                return;

            logInfo("Creating scene...");
            Scene scene = new Scene(assetsManager,
                                    new Scene.RawData("en", mapResourcesConfig.database),
                                    new Scene.Materials(mapResourcesConfig.materials, mapResourcesConfig.icons),
                                    Scene.Font.DEFAULT,
                                    new Scene.Textures(mapResourcesConfig.textures_plist, mapResourcesConfig.textures));

            mapView.setScene(scene);
            if (sceneCallback != null) {
                sceneCallback.onSceneCreated(scene);
            }
            logInfo("Scene created.");
        }

        /**
         * Makes srcPath available to the assets manager under key. When location is empty, the
         * file comes from the app's assets and is first copied to the cache. Otherwise it is taken
         * from location. The file is deleted after upload. A failed delete is only logged, and a
         * missing source is logged and skipped.
         */
        protected void uploadRawData(final String location, final String srcPath, final String key) {
            logDebug(location + " " + srcPath + " " + key);
            File rawData = !TextUtils.isEmpty(location) ? new File(location, srcPath) : copyAsset(srcPath);

            if (rawData != null) {
                String fullPath = rawData.getAbsolutePath();
                logDebug("getAbsolutePath " + fullPath);
                assetsManager.uploadResource(key, fullPath);
                if (!rawData.delete()) {
                    logWarning("Can't delete file: " + rawData.getAbsolutePath());
                }
            } else {
                logWarning("Can't unzip file: " + srcPath);
            }
        }

        /**
         * Copies an asset file into the cache directory. The external cache
         * folder is used if available, otherwise the internal one.
         *
         * @param assetName Name of the asset to be copied.
         */
        private File copyAsset(String assetName) {
            File outFile;

            try {
                InputStream in = MapView.this.getContext().getAssets().open(
                        assetName);

                File cacheDir = MapView.this.getContext().getExternalCacheDir();

                if (cacheDir == null)
                    cacheDir = MapView.this.getContext().getCacheDir();

                outFile = new File(cacheDir, assetName);
                OutputStream out = new FileOutputStream(outFile);

                final int BUFFER_SIZE = 64 * 1024;
                byte[] buffer = new byte[BUFFER_SIZE];
                while (true) {
                    int read = in.read(buffer);
                    if (read == -1)
                        break;

                    out.write(buffer, 0, read);
                }

                out.flush();
                out.close();
                in.close();

            } catch (IOException e) {
                logError("Failed to unzip asset: (" + assetName + ") " + e);
                outFile = null;
            }

            return outFile;
        }

        /**
         * Any failure to open or parse map_resources.plist from the assets yields a default
         * MapResourcesConfig. Loading therefore continues, using whatever values that default
         * config holds.
         */
        protected MapResourcesConfig getMapConfig(Context context) {
            MapResourcesConfig mapResourcesConfig;
            try {
                InputStream stream = context.getAssets().open("map_resources.plist");
                mapResourcesConfig = MapResourcesConfig.readPlistStream(stream);
            } catch (Exception e) {
                mapResourcesConfig = new MapResourcesConfig();
            }
            return mapResourcesConfig;
        }
    }

    private class InitAssetsTask extends DataInitTask {

        public InitAssetsTask(SceneCallback sceneCallback, AssetsManager assetsManager, com.prisaza.dm.android.mapcore.MapView mapView) {
            super(sceneCallback, assetsManager, mapView);
        }

    }

    /**
     * Loads from a zip package. The package is unpacked into a "deepmap" folder in the cache
     * directory, and every listed resource is uploaded from there. If the assets manager already
     * has the data, unpacking is skipped and the config is read again.
     */
    private class InitDataPackageTask extends DataInitTask {
        private static final String DEFAULT_INTERNAL_FOLDER = "hdm";
        private static final String DEFAULT_PACKAGE_NAME = "DeepMap.zip";
        private static final String TEMP_DIR = "deepmap";

        String dataPackagePath;
        String dstDir;

        final Context context;

        public InitDataPackageTask(SceneCallback sceneCallback, AssetsManager assetsManager, com.prisaza.dm.android.mapcore.MapView mapView, String dataPackagePath) {
            super(sceneCallback, assetsManager, mapView);
            this.dataPackagePath = dataPackagePath;
            if (TextUtils.isEmpty(this.dataPackagePath)) {
                this.dataPackagePath = DEFAULT_PACKAGE_NAME;
            }
            context = mapView.getContext();
        }

        /**
         * This override does not call the base onPreExecute. The config is read later, in
         * doInBackground, from dstDir, because only there does the unpacked plist exist.
         */
        protected void onPreExecute() {
            dstDir = getCachePath(context) + File.separator + TEMP_DIR;
            // Defaults until doInBackground reads the plist; a package found nowhere keeps them.
            mapResourcesConfig = new MapResourcesConfig();
        }

        protected Void doInBackground(final Void... params) {
            // check resource for init
            if (isInited()) {
                mapResourcesConfig = getMapConfig(context);
            } else {
                String dataPackage = null;

                // The package is searched in this order: as an absolute path, in external files,
                // in internal files, and finally in the app's assets. The first match wins. An
                // asset match is passed to Decompress with its assets prefix, not as a file path.
                File dataPackageFile = new File(this.dataPackagePath);

                if (dataPackageFile.exists()) {
                    // package exists at specified absolute location
                    dataPackage = dataPackageFile.getAbsolutePath();
                } else {
                    // check for package in external storage
                    File externalFile = new File(context.getExternalFilesDir(null), dataPackagePath);
                    if (externalFile.exists()) {
                        dataPackage = externalFile.getAbsolutePath();
                    } else {
                        // check for package in internal storage
                        File internalFile = new File(context.getFilesDir(), dataPackagePath);
                        if (internalFile.exists()) {
                            dataPackage = internalFile.getAbsolutePath();
                        } else {
                            // check for package in assets
                            try {
                                context.getAssets().open(dataPackagePath).close();
                                dataPackage = Decompress.FILE_ASSETS_PREFIX + dataPackagePath;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }

                // If the package is found nowhere, the error is only logged. The config stays as
                // it is and nothing is uploaded.
                if (TextUtils.isEmpty(dataPackage)) {
                    logError("Can't find data " + dataPackagePath);
                } else {
                    Decompress decompress = new Decompress(context, dataPackage, dstDir);
                    decompress.unzip();

                    mapResourcesConfig = getMapConfig(context);

                    logInfo("Uploading raw data...");
                    uploadRawData(dstDir, mapResourcesConfig.database, mapResourcesConfig.database);
                    uploadRawData(dstDir, mapResourcesConfig.font_plist, mapResourcesConfig.font_plist);
                    uploadRawData(dstDir, mapResourcesConfig.font_pvr, mapResourcesConfig.font_pvr);
                    uploadRawData(dstDir, mapResourcesConfig.materials, mapResourcesConfig.materials);
                    uploadRawData(dstDir, mapResourcesConfig.icons, mapResourcesConfig.icons);
                    uploadRawData(dstDir, mapResourcesConfig.textures_plist, mapResourcesConfig.textures_plist);

                    if (mapResourcesConfig.textures != null && mapResourcesConfig.textures.length > 0) {
                        for (String resource : mapResourcesConfig.textures) {
                            uploadRawData(dstDir, resource, resource);
                        }
                    }
                    logInfo("Raw data uploaded.");

                    // The configs are uploaded after all data. map_resources.plist goes last,
                    // because isInited reads its presence as a sign that the data is complete. The
                    // visibility file is stored under the fixed key that getMapVisibilityConfig
                    // reads.
                    logInfo("Uploading configs...");
                    uploadRawData(dstDir, mapResourcesConfig.visibility, "map_visibility.json");
                    uploadRawData(dstDir, "map_resources.plist", "map_resources.plist");
                    logInfo("Configs uploaded.");
                }
            }

            return null;
        }

        /**
         * Reads the plist from the unpacked folder, not from the app's assets, or, once the data
         * is in the assets manager (the unpacked copy is deleted after upload), its stored copy.
         * The context argument is ignored. A missing or unreadable file yields a default config.
         */
        @Override
        protected MapResourcesConfig getMapConfig(Context context) {
            MapResourcesConfig mapResourcesConfig;
            try {
                InputStream stream = new FileInputStream(isInited() ? assetsManager.getResourcePath("map_resources.plist") : dstDir + File.separator + "map_resources.plist");
                mapResourcesConfig = MapResourcesConfig.readPlistStream(stream);
            } catch (Exception e) {
                mapResourcesConfig = new MapResourcesConfig();
            }
            return mapResourcesConfig;
        }
    }

    private class InitScenePathTask extends DataInitTask {

        String scenePath;

        public InitScenePathTask(SceneCallback sceneCallback, AssetsManager assetsManager, com.prisaza.dm.android.mapcore.MapView mapView, String scenePath) {
            super(sceneCallback, assetsManager, mapView);
            this.scenePath = scenePath;

        }

    }

    /**
     * Stores the created scene. queryZForWorldPoint, drawRoute, getDataPath and getDatabasePath
     * all read it, and see null until a load has finished.
     */
    SceneCallback mSceneCallback = new SceneCallback() {
        @Override
        public void onSceneCreated(Scene scene) {
            _deepMapScene = scene;
        }
    };

    /**
     * Any failure to resolve, open or parse map_visibility.json is printed and replaced by a
     * default config, so a visibility delegate is always built.
     */
    private MapVisibilityConfig getMapVisibilityConfig(Context context) {
        MapVisibilityConfig mapVisibilityConfig;
        try {
            String mapVisibilityFilePath = _assetsManager.getResourcePath("map_visibility.json");
            FileInputStream stream = new FileInputStream(mapVisibilityFilePath);
            mapVisibilityConfig = MapVisibilityConfig.readJsonStream(stream);
        } catch (Exception e) {
            e.printStackTrace();
            mapVisibilityConfig = new MapVisibilityConfig();
        }
        return mapVisibilityConfig;
    }

    /**
     * Interface to handle load events of the map view.
     *
     * @see com.prisaza.dm.android.mapsdk.MapView.ReadyDelegate
     */
    public interface LoadDelegate extends com.prisaza.dm.android.mapcore.MapView.LoadDelegate {
        // Intentionally empty
    }

    /**
     * Interface to handle ready event of the map view
     */
    public interface ReadyDelegate {

        /**
         * Ready event of the map view.
         */
        void onReady(MapView view);
    }

    /**
     * Interface to handle camera events of the map view
     */
    public interface CameraDelegate extends com.prisaza.dm.android.mapcore.MapView.CameraDelegate {
        // Intentionally empty
    }

    /**
     * Interface to handle tap events on the map view
     */
    public interface TapDelegate extends com.prisaza.dm.android.mapcore.MapView.TapDelegate {
        // Intentionally empty
    }

    /**
     * 3D vector class
     */
    public static class Vec3 {
        double _x;
        double _y;
        double _z;

        public Vec3(double x, double y, double z) {
            populate(x, y, z);
        }

        public Vec3(Vec2 xy, double z) {
            populate(xy.getX(), xy.getY(), z);
        }

        public double getX() {
            return this._x;
        }

        public double getY() {
            return this._y;
        }

        public double getZ() {
            return this._z;
        }

        public Vec2 getXY() {
            return new Vec2(this._x, this._y);
        }

        @Override
        public String toString() {
            return "{ " + _x + ", " + _y + ", " + _z + " }";
        }

        void populate(double x, double y, double z) {
            this._x = x;
            this._y = y;
            this._z = z;
        }

        void populate(Vec3 v) {
            this.populate(v._x, v._y, v._z);
        }
    }

    /**
     * 2D vector class
     */
    public static class Vec2 {
        final double _x;
        final double _y;

        public Vec2(double x, double y) {
            this._x = x;
            this._y = y;
        }

        public double getX() {
            return this._x;
        }

        public double getY() {
            return this._y;
        }

        @Override
        public String toString() {
            return "{ " + _x + ", " + _y + " }";
        }
    }

    /**
     * Class that combines parameters of a texture-colored point.
     */
    public static class Point extends com.prisaza.dm.android.mapcore.MapView.Point {

        /**
         * Constructs new instance of point
         * @param level point level
         * @param textureId identifier of texture
         * @param materialType type of material
         * @param position 3D position of point in map coordinates
         */

        public Point(int level, int textureId, int materialType, com.prisaza.dm.android.mapcore.MapView.Vec3 position) {
            super(level, textureId, materialType, position);
        }
    }
}
