/*
 * Both proj4j transforms are built once in the constructor and reused for each point, one in each
 * direction between the map system and WGS84; dispose drops them.
 */
package com.prisaza.dm.android.geo;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateReferenceSystem;
import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;

/**
 * Conversion between a map's projected coordinates, given as a proj4 string, and WGS84. Points are
 * double[] {x, y}, x being the longitude on the WGS84 side, and are transformed in place.
 */
public class Projection {

    private static final String WGS84 = "+proj=longlat +datum=WGS84 +no_defs";

    private CoordinateTransform _toWGS84;
    private CoordinateTransform _fromWGS84;

    public Projection(String proj4) {
        CRSFactory crsFactory = new CRSFactory();
        // The names passed here are labels only; the proj4 string alone defines the map's
        // coordinate system.
        CoordinateReferenceSystem map = crsFactory.createFromParameters("map", proj4);
        CoordinateReferenceSystem wgs84 = crsFactory.createFromParameters("WGS84", WGS84);
        CoordinateTransformFactory transformFactory = new CoordinateTransformFactory();
        _toWGS84 = transformFactory.createTransform(map, wgs84);
        _fromWGS84 = transformFactory.createTransform(wgs84, map);
    }

    public void transformToWGS84(double[] point) {
        transform(_toWGS84, point);
    }

    public void transformFromWGS84(double[] point) {
        transform(_fromWGS84, point);
    }

    /**
     * After this both transforms are null, so any later transform call throws
     * NullPointerException.
     */
    public void dispose() {
        _toWGS84 = null;
        _fromWGS84 = null;
    }

    private static void transform(CoordinateTransform transform, double[] point) {
        // Only the first two entries are read and overwritten, so any further entry in the array,
        // such as a height, is left as it was.
        ProjCoordinate result = transform.transform(new ProjCoordinate(point[0], point[1]), new ProjCoordinate());
        point[0] = result.x;
        point[1] = result.y;
    }
}
