/*
 * Exercises mapsdk.MapView end to end under Robolectric on MapSdkExample's two-building, two-floor
 * package, using its helpers to show a view, write the package and load it. Tests read the view's
 * package-level fields, such as the engine view, the visibility delegate, the overlay layout and
 * the position marker id, and look drawn lines and points up by id through the engine's shadow.
 * They cover loading and its fallbacks, annotations, routing and route drawing, the position
 * marker, coordinate conversion, camera moves, tap-reported visibility and state carried through a
 * Parcel; steps that depend on posted work idle the main looper first.
 */
package com.prisaza.dm.android.mapsdk;

import static com.prisaza.dm.android.mapsdk.MapSdkExample.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;

import com.prisaza.dm.android.mapcore.MapView.Vec3;
import com.prisaza.dm.android.mapcore.MapViewState;
import com.prisaza.dm.android.mapcore.Scene;
import com.prisaza.dm.android.routing.MapRouteInfo;
import com.prisaza.dm.android.routing.Router;
import com.prisaza.dm.engine.ShadowMapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MapViewTest {

    private MapView mapView;
    /**
     * Filled by the tap delegate with each hit object's id and visibility code, and cleared on
     * every tap so only the latest tap's hits remain.
     */
    private final Map<Long, Long> tapped = new HashMap<>();

    /**
     * Makes a fresh view on each call, writes the package with the given plist into its files
     * directory and fails the test unless ready is reached.
     */
    private void load(String plist) throws IOException {
        mapView = MapSdkExample.showMapView();
        String dataPackage = MapSdkExample.writeDataPackage(mapView.getContext().getFilesDir(), plist).getAbsolutePath();
        assertTrue(MapSdkExample.load(mapView, dataPackage));
    }

    private ShadowMapView engine() {
        // The shadow keeps the lines and points drawn on the engine view, looked up by id, and
        // gives null once one is removed.
        return Shadow.extract(mapView._deepMapView);
    }

    private static Location location(double latitude, double longitude) {
        Location location = new Location("test");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    private void initRouter() {
        // Init takes the loaded package's data path, so it follows load; the test demands 0.
        assertEquals(0, Router.Init(mapView.getDataPath(mapView.getContext()),
                mapView.getContext().getCacheDir().getAbsolutePath()));
    }

    @Test
    public void loadingADataPackageReachesReadyWithTheSceneAndTheConfiguredVisibility() throws IOException {
        load(MapSdkExample.PLIST);

        assertEquals(MapSdkExample.PROJ4, mapView.getScene().getProjectionString());
        // A width of 100 comes from the scene row's x bounds of 0 to 100.
        assertEquals(100f, mapView.getScene().getOriginalBounds().getSize().getX(), 0f);
        TypeVisibilityDelegate delegate = (TypeVisibilityDelegate) mapView._deepVisibilityDelegate;
        // The delegate built from the package is the one installed on the engine view.
        assertSame(delegate, mapView._deepMapView.getVisibilityDelegate());
        // map_visibility.json: max 1000 for every type, 100 for type 6; squared
        assertEquals(1000f * 1000f, delegate._type_distances_far[0], 0f);
        assertEquals(100f * 100f, delegate._type_distances_far[6], 0f);
    }

    @Test
    public void mistypedResourceKeysFallBackToTheDefaultNames() throws IOException {
        // An integer and a real make both keys mistyped, so their defaults are used; those
        // defaults match the names inside the zip, so the load still succeeds.
        load(MapSdkExample.PLIST.replace("<string>mapdata.sqlite3</string>", "<integer>7</integer>")
                .replace("<string>map_visibility.json</string>", "<real>1.5</real>"));

        assertNotNull(mapView.getScene().getProjectionString());
        // Type 6 still has 100 squared, so the default visibility name found the packaged JSON.
        assertEquals(100f * 100f, ((TypeVisibilityDelegate) mapView._deepVisibilityDelegate)._type_distances_far[6], 0f);
    }

    @Test
    public void aMissingDataPackageIsLoggedAndNeverReady() {
        mapView = MapSdkExample.showMapView();

        // A missing file still ends with a scene, so load stops waiting but ready stays false.
        assertFalse(MapSdkExample.load(mapView, "/no/such/map.zip"));
        List<String> errors = new ArrayList<>();
        // The expected messages are looked for among everything logged under the sdk::MapView tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("sdk::MapView")) {
            errors.add(item.msg);
        }
        assertTrue(errors.toString(), errors.contains("Can't find data /no/such/map.zip"));
        // the scene made from the default names has no data: the engine fails the load
        assertTrue(errors.toString(), errors.contains("Can't load data of map from Scene file 1"));
    }

    @Test
    public void aSecondLoadKeepsThePackagesResourceNames() throws IOException {
        // A materials key is slipped in before dataBase, naming venue.plist.
        load(MapSdkExample.PLIST.replace("<key>dataBase</key>", "<key>materials</key><string>venue.plist</string><key>dataBase</key>"));
        Scene first = mapView.getScene();

        mapView.loadAsyncDataPackage(new File(mapView.getContext().getFilesDir(), "map.zip").getPath(), null);
        // The new scene is told apart from the first by identity.
        MapSdkExample.waitFor(() -> mapView.getScene() != first);
        // The reload with no delegate keeps the materials name read from the package.
        assertEquals("venue.plist", mapView.getScene().getMaterials().getMaterialAssets()[0]);
    }

    @Test
    public void annotationsFollowTheCameraHideOffScreenAnswerClicksAndGo() throws IOException {
        load(MapSdkExample.PLIST);
        Annotation annotation = new Annotation("Entrance", "Building A", 10, 30);
        List<Annotation> clicked = new ArrayList<>();
        // The listener receives the annotation itself.
        annotation.setClickListener(clicked::add);

        mapView.addAnnotation(annotation);
        idle();
        AnnotationView view = (AnnotationView) annotation.view;
        assertEquals("Entrance", view._titleText.getText().toString());
        assertEquals("Building A", view._subtitleText.getText().toString());
        // The annotation's view is placed in the view's overlay layout.
        assertSame(mapView.mMapOverlayLayout, view.getParent());
        // camera on the scene's centre (50, 30) at 1 pixel per metre
        float centreX = mapView.getWidth() / 2f;
        // x 10 is 40 m left of the centre 50, so it sits 40 pixels left of the view's centre.
        assertEquals(centreX - 40, annotation.screen_x, 1e-3f);
        assertEquals(View.VISIBLE, view.getVisibility());

        mapView.moveToPositionAtScale(10, 30, 2, false);
        idle();
        // With the camera on the annotation's own x, its screen x is the view's centre, and
        // clicking the view calls the listener once.
        assertEquals(centreX, annotation.screen_x, 1e-3f);
        view.performClick();
        assertEquals(Arrays.asList(annotation), clicked);

        mapView.moveToPositionAtScale(90, 30, 8, false);
        idle();
        // Centred on (90, 30) at scale 8, the annotation at x 10 is off screen and its view is set
        // to GONE.
        assertEquals(View.GONE, view.getVisibility());

        mapView.removeAnnotation(annotation);
        assertTrue(mapView.getAnnotations().isEmpty());
        // Removing it empties the list and detaches its view from the overlay.
        assertNull(view.getParent());
    }

    @Test
    public void annotationsAddedTogetherAreLaidOut() throws IOException {
        load(MapSdkExample.PLIST);
        Annotation first = new Annotation("Entrance", "Building A", 10, 30);
        Annotation second = new Annotation("Room B1", 82, 42, 11);

        mapView.addAnnotations(Arrays.asList(first, second));
        idle();
        for (Annotation annotation : mapView.getAnnotations()) {
            // Each view added as part of a list has been measured, seen as a positive width after
            // idling.
            assertTrue(annotation.view.getWidth() > 0);
        }
    }

    @Test
    public void drawRouteDrawsOneLinePerPartAndDeleteRouteRemovesThem() throws IOException {
        load(MapSdkExample.PLIST);
        initRouter();
        // The route climbs in building A: 30 + 15 + 5 + 15 + 20.6 ≈ 85.6, less than crossing floor
        // 0 and climbing in B at 30 + 31.6 + 15 + 18 ≈ 94.6.
        MapRouteInfo route = Router.CalculateRouteBetweenPoints(
                Arrays.asList(new Router.Point(10, 30, 0), new Router.Point(80, 40, 1)));

        // up the stairs of building A, then across into building B, to room 121
        List<RouteSplitter.RoutePart> parts = RouteSplitter.splitPath(mapView.getScene(), route.getPath(), route.getEdges());
        assertEquals(4, parts.size());
        assertEquals(0, parts.get(0).getFloor());
        assertTrue(parts.get(1).IsGoingUp());
        assertEquals(Long.valueOf(102), parts.get(2).getLeaveBuildingId());
        assertEquals(Long.valueOf(202), parts.get(2).getEnterBuildingId());
        assertEquals(Long.valueOf(121), parts.get(3).getRoomId());

        List<Long> lineIds = mapView.drawRoute(route);
        // drawRoute hands back the route's own lineIds list, one id per part.
        assertSame(route.lineIds, lineIds);
        assertEquals(4, lineIds.size());
        List<Long> drawn = new ArrayList<>(lineIds);
        // floor * 10 + 2.5: the first part on floor 0, the third on floor 1
        assertEquals(2.5f, engine().getLine(drawn.get(0))[2], 0f);
        assertEquals(12.5f, engine().getLine(drawn.get(2))[2], 0f);

        mapView.deleteRoute(route);
        assertTrue(route.lineIds.isEmpty());
        // deleteRoute empties lineIds, resets pointId to -1 and removes every drawn line from the
        // engine.
        assertEquals(-1L, route.pointId);
        for (Long id : drawn) {
            assertNull(engine().getLine(id));
        }
    }

    @Test
    public void splitPathGivesEachFloorChangeItsFloorsTypeAndWeightAndDrawsPointsOnTheirFloor() throws IOException {
        load(MapSdkExample.PLIST);
        // walk, stairs up two floors, a lift up one, walk
        List<RouteSplitter.RoutePart> parts = RouteSplitter.splitPath(mapView.getScene(), Arrays.asList(
                new Router.Point(10, 30, 0), new Router.Point(40, 30, 0), new Router.Point(40, 35, 1),
                new Router.Point(40, 40, 2), new Router.Point(40, 40, 3), new Router.Point(45, 40, 3)), Arrays.asList(
                new Router.Edge(30, 1), new Router.Edge(15, 2), new Router.Edge(15, 2), new Router.Edge(12, 3), new Router.Edge(5, 1)));
        assertEquals(4, parts.size());
        // The two stairs edges merge into one part of 15 + 15 = 30 from floor 0 to 2, the lift
        // edge of type 3 is its own part of 12, and the walks keep 30 and 5.
        double[] weights = {30, 30, 12, 5};
        for (int i = 0; i < 4; i++) {
            assertEquals(weights[i], parts.get(i).getWeight(), 0.0);
        }
        assertEquals(2, parts.get(1).getType());
        assertEquals(0, parts.get(1).getLeaveFloorId());
        assertEquals(2, parts.get(1).getEnterFloorId());
        assertEquals(3, parts.get(2).getType());
        assertEquals(2, parts.get(2).getLeaveFloorId());

        // a walk on floor 1 lies on building A's floor 1 (10.5)
        parts = RouteSplitter.splitPath(mapView.getScene(), Arrays.asList(new Router.Point(10, 30, 1),
                new Router.Point(40, 30, 1)), Arrays.asList(new Router.Edge(30, 1)));
        // The z is the height of the floor found under the point plus Z_OFFSET.
        assertEquals(10.5f + RouteSplitter.RoutePart.Z_OFFSET, parts.get(0).getMapVec3Points().get(1).getZ(), 1e-5f);
        // a two-point route up the stairs
        assertTrue(RouteSplitter.splitPath(mapView.getScene(), Arrays.asList(new Router.Point(40, 30, 0),
                new Router.Point(40, 35, 1)), Arrays.asList(new Router.Edge(15, 2))).get(0).IsGoingUp());
    }

    @Test
    public void routingWithNoPathDrawsNothing() throws IOException {
        load(MapSdkExample.PLIST);

        // (97, 5) is only linked to its own short corridor
        initRouter();
        // No chain of edges joins the two points, so the route has no points, zero length and no
        // lines.
        MapRouteInfo route = Router.CalculateRouteBetweenPoints(new Router.Point(10, 30, 0), new Router.Point(97, 5, 0));
        assertEquals(0, route.getPathCount());
        assertEquals(0.0, route.getLength(), 0.0);
        assertTrue(mapView.drawRoute(route).isEmpty());
        // FindPath gives 1 for the same pair.
        assertEquals(1, Router.FindPath(new Router.Point(10, 30, 0), new Router.Point(97, 5, 0), new ArrayList<Router.Point>()));
    }

    @Test
    public void showCurrentPositionKeepsOneMarkerJustAboveTheTracedSurface() throws IOException {
        load(MapSdkExample.PLIST);

        // At level 0, (10, 10) falls in room 111's box, 5 to 20 by 5 to 25.
        mapView.showCurrentPosition(true, 10, 10, 0);
        long first = mapView.currentPositionId;
        // room 111's floor at 0.8, plus 1
        assertEquals(1.8f, engine().getPoints(first)[2], 1e-5f);

        mapView.showCurrentPosition(true, 10, 10, 1);
        // A second call replaces the marker: the old id's points are gone and a new id holds the
        // new one.
        assertNull(engine().getPoints(first));
        // building A's floor 1 at 10.5, plus 1
        assertEquals(11.5f, engine().getPoints(mapView.currentPositionId)[2], 1e-5f);

        long second = mapView.currentPositionId;
        mapView.showCurrentPosition(false, 10, 10, 1);
        // Passing false removes the marker and resets the id to -1.
        assertEquals(-1L, mapView.currentPositionId);
        assertNull(engine().getPoints(second));
    }

    @Test
    public void coordinatesConvertBetweenWGS84AndTheMapAndCentreTheCamera() throws IOException {
        load(MapSdkExample.PLIST);
        Location location = location(49.4002, 8.7003);

        com.prisaza.dm.android.mapcore.MapView.Vec2 map = mapView.convertToUTMPoint(location);
        // 0.0003° of longitude at 49.4 N is about 21.8 m east, and 0.0002° of latitude is about
        // 22.2 m north.
        assertEquals(21.775, map.getX(), 0.01);
        assertEquals(22.244, map.getY(), 0.01);
        Location back = mapView.convertToWGS84Point(new MapView.Vec2(map.getX(), map.getY()));
        assertEquals(49.4002, back.getLatitude(), 1e-7);
        assertEquals(8.7003, back.getLongitude(), 1e-7);

        mapView.moveToCenterCoordinate(location, false);
        idle();
        // The move is applied after idling, leaving the camera target on the converted point.
        assertEquals(map.getX(), mapView.getCamera().getTarget().getX(), 1e-4f);
        assertEquals(map.getY(), mapView.getCamera().getTarget().getY(), 1e-4f);

        Vec3 centre = mapView.projectPoint(new Vec3(map.getX(), map.getY(), 0));
        assertEquals(mapView.getWidth() / 2f, centre.getX(), 0.5f);
        // projectPoint maps the target to within half a pixel of the view's centre.
        assertEquals(mapView.getHeight() / 2f, centre.getY(), 0.5f);
    }

    @Test
    public void moveToCenterCoordinateOutsideTheBoundsDoesNotMove() throws IOException {
        load(MapSdkExample.PLIST);

        // 49.3999 N lies south of the origin, about 11 m below y 0 and so outside the bounds; the
        // camera stays on the scene centre (50, 30).
        mapView.moveToCenterCoordinate(location(49.3999, 8.7003), false);
        idle();
        assertEquals(50f, mapView.getCamera().getTarget().getX(), 0f);
        assertEquals(30f, mapView.getCamera().getTarget().getY(), 0f);
    }

    @Test
    public void aTypeWithoutSubtypesKeepsTheConfiguredDistances() throws IOException {
        TypeVisibilityDelegate delegate = new TypeVisibilityDelegate(null, MapVisibilityConfig.readJsonStream(
                new ByteArrayInputStream("{\"types\": [{\"type\": 3, \"max_distance\": 80}]}".getBytes(StandardCharsets.UTF_8))));
        // A type with a maximum but no subtypes still stores it squared.
        assertEquals(80f * 80f, delegate._type_distances_far[3], 0f);
    }

    private void tap(double x, double y) {
        // The map point is projected to screen pixels, where a down and an up are sent through the
        // engine view.
        Vec3[] points = {new Vec3((float) x, (float) y, 0)};
        mapView.projectPoints(points);
        Vec3 p = points[0];
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            mapView._deepMapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, p.getX(), p.getY(), 0));
        }
        // Idling lets the tap reach the delegate before the results are read.
        idle();
    }

    @Test
    public void typeVisibilityDelegateShowsByTypeDistanceHiddenTypeAndLevel() throws IOException {
        load(MapSdkExample.PLIST);
        mapView.setTapDelegate((ids, visibilities, coords) -> {
            tapped.clear();
            for (int i = 0; i < ids.length; i++) {
                tapped.put(ids[i], visibilities[i]);
            }
        });

        // eye 200 m above level 0: within type 0's 1000 m, beyond room type 6's 100 m
        tap(12, 15);
        assertEquals(Long.valueOf(0x1f), tapped.get(101L));
        assertEquals(Long.valueOf(0), tapped.get(111L));
        // Building A's floor 1 is above the current level 0 and is hidden.
        assertEquals(Long.valueOf(0), tapped.get(102L));
        // type 0 subtype 11 on level 1 is shown a level lower
        tap(25, 50);
        assertEquals(Long.valueOf(0x1f), tapped.get(131L));
        // Building A's floor 1 stays hidden even though 131 sits on it.
        assertEquals(Long.valueOf(0), tapped.get(102L));

        // eye 80 m up: within type 6's 100 m, beyond its subtype 2's 50 m
        mapView.moveToPositionAtScale(50, 30, 2.5, false);
        idle();
        tap(12, 15);
        assertEquals(Long.valueOf(0), tapped.get(111L));
        mapView.moveToPositionAtScale(50, 30, 4, false);
        idle();
        tap(12, 15);
        // Scale 4 brings the eye to 50 m, following 200 / scale as at 1 and 2.5, and room 111 is
        // then shown.
        assertEquals(Long.valueOf(0x1f), tapped.get(111L));

        ((TypeVisibilityDelegate) mapView._deepVisibilityDelegate).setTypeHidden(0, true);
        // Hiding type 0 is followed by invalidateVisibility before tapping; building 101 is then
        // hidden while room 111 stays shown.
        mapView.invalidateVisibility();
        tap(12, 15);
        assertEquals(Long.valueOf(0), tapped.get(101L));
        assertEquals(Long.valueOf(0x1f), tapped.get(111L));

        ((TypeVisibilityDelegate) mapView._deepVisibilityDelegate).setTypeHidden(6, 2, true);
        // Hiding only type 6 subtype 2 is enough to hide room 111.
        mapView.invalidateVisibility();
        tap(12, 15);
        assertEquals(Long.valueOf(0), tapped.get(111L));
    }

    @Test
    public void mapViewStateCarriesLevelAndCameraThroughAParcel() throws IOException {
        load(MapSdkExample.PLIST);
        mapView.setLevel(1);
        mapView.moveToPositionAtScale(20, 40, 3, false);
        // Level 1, target (20, 40), scale 3 and direction 30 are the values checked on the other
        // view.
        mapView.setDirection(30, false);

        Parcel parcel = Parcel.obtain();
        mapView.getState().writeToParcel(parcel, 0);
        // The parcel is rewound so reading starts at the first written byte.
        parcel.setDataPosition(0);
        MapViewState restored = MapViewState.CREATOR.createFromParcel(parcel);
        // A second view, with no package loaded, receives the restored state.
        MapView other = MapSdkExample.showMapView();
        other.setState(restored);
        idle();

        assertEquals(1, other.getLevel());
        assertEquals(3.0, other.getScale(), 0.0);
        assertEquals(30.0, other._deepMapView.getDirection(), 1e-6);
        assertEquals(20f, other.getCamera().getTarget().getX(), 0f);
        assertEquals(40f, other.getCamera().getTarget().getY(), 0f);
    }
}
