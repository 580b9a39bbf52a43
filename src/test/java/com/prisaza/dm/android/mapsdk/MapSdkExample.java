/*
 * Builds a small indoor map package on disk and walks mapsdk.MapView through loading, annotations,
 * routing, coordinate conversion and a camera move under Robolectric; MapViewTest reuses its
 * constants and static helpers. writeDataPackage fills a SQLite database with scene, objects and
 * edges tables and zips it with the plist and visibility JSON; showMapView attaches a resumed view
 * to a started activity; load starts the asynchronous load and polls until a scene exists. Work
 * the view posts to the main looper runs only when idle or waitFor pumps it, so steps that read
 * positions or the camera come after one of them.
 */
package com.prisaza.dm.android.mapsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Looper;

import com.prisaza.dm.android.routing.MapRouteInfo;
import com.prisaza.dm.android.routing.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The map SDK's example, a host of mapsdk.MapView on the native engine's stand-in: it makes a
 * small data package, loads it, adds two annotations, draws a route, converts a coordinate both
 * ways and moves the camera, printing what each call gave. Run it with
 * {@code mvn -B test -Dtest=MapSdkExample}; plain {@code mvn -B test} leaves it out by its name.
 */
@RunWith(RobolectricTestRunner.class)
public class MapSdkExample {

    /** Map coordinates: metres east and north of 49.4 N, 8.7 E. */
    static final String PROJ4 = "+proj=tmerc +lat_0=49.4 +lon_0=8.7 +k=1 +x_0=0 +y_0=0 +datum=WGS84 +units=m +no_defs";

    /**
     * The plist names the two entries that writeDataPackage puts beside it in the zip.
     */
    static final String PLIST = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plist version=\"1.0\"><dict>"
            + "<key>dataBase</key><string>mapdata.sqlite3</string>"
            + "<key>visibility</key><string>map_visibility.json</string>"
            + "<key>androidSdkVersion</key><string>1.3.0</string></dict></plist>\n";

    /**
     * Every type is limited to 1000, type 6 is cut to 100 and its subtype 2 to 50.
     */
    static final String VISIBILITY = "{\"min_distance\": 0, \"max_distance\": 1000, \"types\": ["
            + "{\"type\": 6, \"max_distance\": 100, \"subtypes\": [{\"subtype\": 2, \"max_distance\": 50}]}]}";

    /** Two buildings, A (x 0..50) and B (x 50..100), two floors each. */
    static final Object[][] OBJECTS = {
            // geo_id, type, subtype, level, min_x, min_y, max_x, max_y, height
            {101, 0, 1, 0, 0, 0, 50, 60, 0.5}, {102, 0, 1, 1, 0, 0, 50, 60, 10.5},
            {201, 0, 1, 0, 50, 0, 100, 60, 0.5}, {202, 0, 1, 1, 50, 0, 100, 60, 10.5},
            {111, 6, 2, 0, 5, 5, 20, 25, 0.8}, {121, 6, 2, 1, 70, 30, 95, 55, 11.0},
            {131, 0, 11, 1, 20, 45, 30, 55, 10.6}};

    /**
     * Walk weights are planar lengths, such as (60, 35) to (80, 40) at √425 ≈ 20.6, while each
     * stairs edge costs 15. The last edge, (95, 5) to (98, 5), shares no end with any other.
     */
    static final Object[][] EDGES = {
            // x1, y1, floor1, x2, y2, floor2, weight, type (1 walk, 2 stairs)
            {10, 30, 0, 40, 30, 0, 30, 1}, {40, 30, 0, 40, 35, 1, 15, 2}, {40, 35, 1, 45, 35, 1, 5, 1},
            {45, 35, 1, 60, 35, 1, 15, 1}, {60, 35, 1, 80, 40, 1, 20.6, 1}, {80, 40, 1, 90, 50, 1, 14.1, 1},
            {40, 30, 0, 70, 20, 0, 31.6, 1}, {70, 20, 0, 70, 25, 1, 15, 2}, {70, 25, 1, 80, 40, 1, 18, 1},
            {95, 5, 0, 98, 5, 0, 3, 1}};

    @Test
    public void run() throws Exception {
        MapView mapView = showMapView();
        // The zip goes into the app's files directory, and its absolute path is what gets loaded.
        String dataPackage = writeDataPackage(mapView.getContext().getFilesDir(), PLIST).getAbsolutePath();
        System.out.println("loadAsyncDataPackage(" + dataPackage + ")");
        boolean ready = load(mapView, dataPackage);
        System.out.println("ready: " + ready + ", projection: " + mapView.getScene().getProjectionString());
        System.out.println("bounds: " + mapView.getScene().getOriginalBounds());

        Annotation entrance = new Annotation("Entrance", "Building A", 10, 30);
        Annotation room = new Annotation("Room B1", 82, 42, 11);
        mapView.addAnnotation(entrance);
        mapView.addAnnotation(room);
        // Runs the queued main-thread work before the annotations' screen positions are read.
        idle();
        for (Annotation a : mapView.getAnnotations()) {
            System.out.println("annotation " + a.getTitle() + " at screen (" + a.screen_x + ", " + a.screen_y + ")");
        }

        // MapViewTest requires Init to return 0 before it asks for a route.
        System.out.println("Router.Init: " + Router.Init(mapView.getDataPath(mapView.getContext()),
                mapView.getContext().getCacheDir().getAbsolutePath()));
        // From floor 0 to floor 1; MapViewTest shows this route splitting into four parts.
        MapRouteInfo route = Router.CalculateRouteBetweenPoints(
                Arrays.asList(new Router.Point(10, 30, 0), new Router.Point(80, 40, 1)));
        System.out.printf("route: length %.2f m, %d points: %s%n", route.getLength(), route.getPathCount(), route.getPath());
        List<Long> lineIds = mapView.drawRoute(route);
        for (RouteSplitter.RoutePart part : RouteSplitter.splitPath(mapView.getScene(), route.getPath(), route.getEdges())) {
            System.out.println("route part: floor " + part.getFloor() + ", points " + part.getRoutePoints() + " " + part);
        }
        System.out.println("route line ids: " + lineIds);

        Location location = new Location("example");
        location.setLatitude(49.4002);
        location.setLongitude(8.7003);
        // convertToUTMPoint returns the core MapView.Vec2 while convertToWGS84Point takes the
        // SDK's own Vec2, so x and y are copied across.
        com.prisaza.dm.android.mapcore.MapView.Vec2 map = mapView.convertToUTMPoint(location);
        Location back = mapView.convertToWGS84Point(new MapView.Vec2(map.getX(), map.getY()));
        System.out.println("WGS84 (" + location.getLatitude() + ", " + location.getLongitude() + ") -> map " + map
                + " -> WGS84 (" + back.getLatitude() + ", " + back.getLongitude() + ")");

        System.out.println("camera before move: " + mapView.getCamera());
        // The camera is printed again only after idling, as MapViewTest also idles before reading
        // a moved camera.
        mapView.moveToCenterCoordinate(location, true);
        idle();
        System.out.println("camera after moveToCenterCoordinate: " + mapView.getCamera());
        mapView.onDestroy();
    }

    static MapView showMapView() {
        // setup() brings the activity to resumed and visible, so setContentView attaches the view
        // to a shown window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapView mapView = new MapView(activity);
        activity.setContentView(mapView);
        mapView.onResume();
        // Idling lets work posted while attaching run before the view is used.
        idle();
        return mapView;
    }

    /** Loads the package and runs the main thread until the scene is made; true when ready was reached. */
    static boolean load(MapView mapView, String dataPackage) {
        // A one-element array lets the anonymous delegate set a flag that this method reads.
        final boolean[] ready = {false};
        mapView.loadAsyncDataPackage(dataPackage, new MapView.ReadyDelegate() {
            @Override
            public void onReady(MapView view) {
                ready[0] = true;
            }
        });
        // Waits on the scene, not on ready, because a failed load still makes a scene but never
        // calls onReady, as MapViewTest's missing-package case shows.
        waitFor(() -> mapView.getScene() != null);
        // One more idle gives onReady, if posted, its chance to run before the flag is read.
        idle();
        return ready[0];
    }

    static void idle() {
        // Runs the main-looper tasks that are due, on the test thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier done) {
        // A wall-clock limit of 20 seconds turns a load that never ends into a failed assertion
        // instead of a hung test.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            try {
                // The short sleep leaves time for the asynchronous load between polls.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Writes the data package (map_resources.plist, map_visibility.json, mapdata.sqlite3) as dir/map.zip. */
    static File writeDataPackage(File dir, String plist) throws IOException {
        File data = new File(dir, "mapdata.sqlite3");
        // The loose database file is deleted at the end, so a second call in the same directory
        // starts from an empty file instead of meeting existing tables.
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(data, null)) {
            db.execSQL("CREATE TABLE scene(proj4 TEXT, min_x REAL, min_y REAL, min_z REAL, max_x REAL, max_y REAL, max_z REAL)");
            // One scene row holds the projection and bounds 0 to 100, 0 to 60 and 0 to 30, whose
            // centre (50, 30) is where MapViewTest finds the camera after loading.
            db.execSQL("INSERT INTO scene VALUES (?, 0, 0, 0, 100, 60, 30)", new Object[] {PROJ4});
            db.execSQL("CREATE TABLE objects(geo_id INTEGER, type INTEGER, subtype INTEGER, level INTEGER,"
                    + " min_x REAL, min_y REAL, max_x REAL, max_y REAL, height REAL)");
            for (Object[] row : OBJECTS) {
                db.execSQL("INSERT INTO objects VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", row);
            }
            db.execSQL("CREATE TABLE edges(x1 REAL, y1 REAL, floor1 INTEGER, x2 REAL, y2 REAL, floor2 INTEGER,"
                    + " weight REAL, type INTEGER)");
            for (Object[] row : EDGES) {
                db.execSQL("INSERT INTO edges VALUES (?, ?, ?, ?, ?, ?, ?, ?)", row);
            }
        }
        // The zip is written after the try-with-resources has closed the database, so the bytes
        // read into it are complete.
        File zip = new File(dir, "map.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("map_resources.plist"));
            out.write(plist.getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("map_visibility.json"));
            out.write(VISIBILITY.getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("mapdata.sqlite3"));
            out.write(Files.readAllBytes(data.toPath()));
        }
        data.delete();
        return zip;
    }
}
