package com.prisaza.dm.engine;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native map engine's reading of its map data (the scene's data asset,
 * mapdata.sqlite3). The stand-in's data file is an SQLite file with these tables (lengths in
 * metres, in the map's projected coordinates):
 *
 * <pre>
 * scene(proj4 TEXT, min_x REAL, min_y REAL, min_z REAL, max_x REAL, max_y REAL, max_z REAL)
 *     one row: the projection of the map coordinates and the scene's bounds
 * objects(geo_id INTEGER, type INTEGER, subtype INTEGER, level INTEGER,
 *         min_x REAL, min_y REAL, max_x REAL, max_y REAL, height REAL)
 *     one row per map object: its footprint rectangle and the height (z) of its top surface
 * edges(x1 REAL, y1 REAL, floor1 INTEGER, x2 REAL, y2 REAL, floor2 INTEGER, weight REAL, type INTEGER)
 *     the routing graph: one row per edge, walkable both ways
 * </pre>
 */
public final class MapData {

    /** One row of the objects table. */
    public static final class MapObject {
        public long objectId;
        public long geoId;
        public int type;
        public int subtype;
        public int level;
        public double minX, minY, maxX, maxY;
        public double height;

        boolean holds(double x, double y) {
            return minX <= x && x <= maxX && minY <= y && y <= maxY;
        }
    }

    /** One row of the edges table. */
    public static final class MapEdge {
        public double x1, y1, x2, y2;
        public int floor1, floor2;
        public double weight;
        public int type;
    }

    public String proj4;
    public final double[] bounds = new double[6];
    public final List<MapObject> objects = new ArrayList<>();

    private MapData() {
    }

    /** Reads the scene and its objects, ordered by level, then top surface first. */
    public static MapData readScene(String path) {
        MapData data = new MapData();
        try (SQLiteDatabase db = open(path)) {
            try (Cursor c = db.rawQuery("SELECT proj4, min_x, min_y, min_z, max_x, max_y, max_z FROM scene", null)) {
                if (!c.moveToFirst()) {
                    throw new IllegalStateException("no scene row in " + path);
                }
                data.proj4 = c.getString(0);
                for (int i = 0; i < 6; i++) {
                    data.bounds[i] = c.getDouble(i + 1);
                }
            }
            try (Cursor c = db.rawQuery("SELECT rowid, geo_id, type, subtype, level, min_x, min_y, max_x, max_y, height"
                    + " FROM objects ORDER BY level, height DESC, rowid", null)) {
                while (c.moveToNext()) {
                    MapObject o = new MapObject();
                    o.objectId = c.getLong(0);
                    o.geoId = c.getLong(1);
                    o.type = c.getInt(2);
                    o.subtype = c.getInt(3);
                    o.level = c.getInt(4);
                    o.minX = c.getDouble(5);
                    o.minY = c.getDouble(6);
                    o.maxX = c.getDouble(7);
                    o.maxY = c.getDouble(8);
                    o.height = c.getDouble(9);
                    data.objects.add(o);
                }
            }
        }
        return data;
    }

    /** Reads the routing graph. */
    public static List<MapEdge> readEdges(String path) {
        List<MapEdge> edges = new ArrayList<>();
        try (SQLiteDatabase db = open(path);
             Cursor c = db.rawQuery("SELECT x1, y1, floor1, x2, y2, floor2, weight, type FROM edges", null)) {
            while (c.moveToNext()) {
                MapEdge e = new MapEdge();
                e.x1 = c.getDouble(0);
                e.y1 = c.getDouble(1);
                e.floor1 = c.getInt(2);
                e.x2 = c.getDouble(3);
                e.y2 = c.getDouble(4);
                e.floor2 = c.getInt(5);
                e.weight = c.getDouble(6);
                e.type = c.getInt(7);
                edges.add(e);
            }
        }
        return edges;
    }

    /** The objects whose footprint holds (x, y), lowest level first. */
    public List<MapObject> objectsAt(double x, double y) {
        List<MapObject> hits = new ArrayList<>();
        for (MapObject o : objects) {
            if (o.holds(x, y)) {
                hits.add(o);
            }
        }
        return hits;
    }

    private static SQLiteDatabase open(String path) {
        return SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
    }
}
