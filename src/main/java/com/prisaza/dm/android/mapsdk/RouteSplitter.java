package com.prisaza.dm.android.mapsdk;

import android.util.Log;

import com.prisaza.dm.android.mapcore.MapView.Vec3;
import com.prisaza.dm.android.mapcore.Scene;
import com.prisaza.dm.android.mapcore.Scene.PointInfo;
import com.prisaza.dm.android.routing.Router;
import com.prisaza.dm.android.routing.Router.Edge;
import com.prisaza.dm.android.routing.Router.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * Used to split the path into the parts (floors, buildings, continuously smooth paths)
 */
public class RouteSplitter {
    public static class RoutePart {
        // Estimate relative offset from the map
        public static float  Z_OFFSET = 0.05f;

        // Source path
        private ArrayList<Point> _points;

        // Source path processed to be used with map 
        private ArrayList<Vec3> _mapPoints;

        // Path weight
        private double _weight;

        // RoutePart type
        private int _type;

        // Room Id
        Long _roomId = null;

        // Enter / leave building id
        Long _leaveBuildingId = null;
        Long _enterBuildingId = null;

        // Leave / enter floor id
        int _leaveFloorId;
        int _enterFloorId;

        // Get path points
        public List<Router.Point> getRoutePoints() { return _points;}
        public List<Vec3> getMapVec3Points() { return _mapPoints;}
        public int getFloor() {
            // Starts at Integer.MAX_VALUE, so a part with no points reports that value instead of
            // a floor.
            int floor = Integer.MAX_VALUE;
            for(Router.Point point: _points) {
                floor = Math.min(floor, point.getFloor());
            }
            return floor;
        }

        /**
         * Get path weight
         */
        public double getWeight() {
            return _weight;
        }

        /**
         * Get path type
         */
        public int getType() {
            return _type;
        }

        /**
         * Get room id
         * Null if part is not associated with room
         */
        public Long getRoomId() {
            return _roomId;
        }

        /**
         * Get id of leave building
         * Null if part is not associated with this building
         */
        public Long getLeaveBuildingId() {
            return _leaveBuildingId;
        }

        /**
         * Get id of enter building
         * Null if part is not associated with this building
         */
        public Long getEnterBuildingId() {
            return _enterBuildingId;
        }

        /**
         * Is path part associated with two different buildings
         */
        public boolean IsChangingBuilding() {
            // True when exactly one of the two ids is null as well, so a part that only enters or
            // only leaves a building counts as changing building.
            return !equals(_leaveBuildingId, _enterBuildingId);
        }

        /**
         * Is path part associated with leave building
         */
        public boolean IsLeavingBuilding() {
            return _leaveBuildingId != null;
        }

        /**
         * Is path part associated with enter building
         */
        public boolean IsEnteringBuilding() {
            return _enterBuildingId != null;
        }

        /**
         * Get level id from which path part is started
         */
        public int getLeaveFloorId() {
            return _leaveFloorId;
        }

        /**
         * Get level id on which path part is ended
         */
        public int getEnterFloorId() {
            return _enterFloorId;
        }

        /**
         * Is path part changing floor
         */
        public boolean IsChangingFloor() {
            return _leaveFloorId != _enterFloorId;
        }

        /**
         * Is path part going up
         */
        public boolean IsGoingUp() {
            return _leaveFloorId < _enterFloorId;
        }

        /**
         * Is path part going down
         */
        public boolean IsGoinDown() {
            return _enterFloorId < _leaveFloorId;
        }

        // Package visibility constructor
        RoutePart() {
            _points = new ArrayList<Point>();
            _mapPoints = new ArrayList<Vec3>();
        }

        /**
         * Set path weight
         */
        void setWeight(double weight) {
            _weight = weight;
        }

        /**
         * Set type of path part
         */
        void setType(int type) {
            _type = type;
        }

        /**
         * Set id of room
         */
        void setRoomId(Long roomId) {
            _roomId = roomId;
        }

        /**
         * Set id of leave building
         */
        void setLeaveBuildingId(Long leaveBuildingId) {
            _leaveBuildingId = leaveBuildingId;
        }

        /**
         * Set id of enter building
         */
        void setEnterBuildingId(Long enterBuildingId) {
            _enterBuildingId = enterBuildingId;
        }

        /**
         * Set id of leave floor
         */
        void setLeaveFloorId(int leaveFloorId) {
            _leaveFloorId = leaveFloorId;
        }

        /**
         * Set id of enter floor
         */
        void setEnterFloorId(int enterFloorId) {
            _enterFloorId = enterFloorId;
        }

        /**
         * Add path point to part
         */
        void addPoint(Point point) {
            _points.add(point);
        }

        /**
         * Null-safe equality check of two ids
         */
        private static boolean equals(Long first, Long second) {
            // When first is null this is true only if second is also null.
            return first != null ? first.equals(second) : first == second;
        }

        @Override
        public String toString()
        {
            return "{ Type: " + _type
                + "; Weight: " + _weight
                + "; Room:" + _roomId
                + "; Building:" + _enterBuildingId + "," + _leaveBuildingId
                + "; Floor:" + _enterFloorId + "," + _leaveFloorId
                + "}";
        }

        void processPoints(Scene scene)
        {
            if (_points == null || scene == null)
                return;
            
            // Rebuilt on every call, so calling this twice gives the same result rather than
            // appending twice.
            _mapPoints = new ArrayList<Vec3>(_points.size());
            
            for(Router.Point point: _points) {
                float x = (float)point.getX();
                float y = (float)point.getY();
                // Initial setup
                float z = point.getFloor()*Router.FLOOR_HEIGHT + Z_OFFSET;
                
                Scene.PointInfo []infos = scene.traceVerticalRay(x, y);
                if (infos != null)
                {
                    for (Scene.PointInfo info : infos) {
                        // Every point is matched against its own floor, so a part that climbs
                        // floors draws each point at the height of its floor.
                        if (info.getLevel() == point.getFloor()) {
                            z= info.getZ() + Z_OFFSET;
                            break;
                        }
                    }
                }
                Vec3 mapPoint = new Vec3(x, y, z);
                _mapPoints.add(mapPoint);
            }
        }
    }

    private static final String TAG = "Route splitter";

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

    /**
     * Split path into continuous parts
     * Each part can be divided further with @var getFloor()
     */
    public static List<RoutePart> splitPath(Scene scene, List<Router.Point> points, List<Router.Edge> edges) {
        if (points == null || edges == null) {
            return new ArrayList<RoutePart>();
        }

        // The arrays are sized from the lists, so the array overload gets the same counts.
        return splitPath(scene, points.toArray(new Router.Point[points.size()]), edges.toArray(new Router.Edge[edges.size()]));
    }

    public static List<RoutePart> splitPath(Scene scene, Router.Point[] points, Router.Edge[] edges) {
        ArrayList<RoutePart> parts = new ArrayList<RoutePart>();

        // Assume if number of points less than 2 nothing to do
        int count = points.length;
        // Fewer than two points gives an empty list, and no processing is done.
        if (count >= 2)
        {
            // Initial setup
            RoutePart part = new RoutePart();
            parts.add(part);

            if (count == 2)
            {
                // If we have simple route on one level
                for (Point point : points) {
                    part.addPoint(point);
                }
                // Only edges[0] is read, so a two-point route needs at least one edge.
                part.setWeight(edges[0].getWeight());
                part.setType(edges[0].getType());
                part.setLeaveFloorId(points[0].getFloor());
                part.setEnterFloorId(points[1].getFloor());
                part.setRoomId(bindToRoom(scene, points[count - 1]));
            }
            else
            {
                // Initial setup
                Point current = points[0];
                Edge edge = edges[0];
                Point next = null;
                part.addPoint(current);

                // Placeholder for variables
                Long buildingId, prevBuildingId;
                int floorId, prevFloorId;
                // type is the transition type of the floor change in progress
                int type, edgeType;
                double weight = 0.0;

                // Calculate initial values
                floorId = current.getFloor();
                type = edge.getType();
                prevBuildingId = bindToBuilding(scene, current);

                // Process multilevel routes
                boolean changeInProgress = false;
                // Visits count-1 edges; point index always runs one ahead of edge i, so edges must
                // hold at least count-1 entries.
                for (int i = 0, index = 1, left = count-1; left > 0; left--, i++, index++)
                {
                    next = points[index];
                    edge = edges[i];
                    weight += edge.getWeight();

                    // Update current values
                    prevFloorId = floorId;
                    floorId = next.getFloor();
                    edgeType = edge.getType();
                    buildingId = bindToBuilding(scene, next);

                    // If level changes
                    if (floorId != prevFloorId)
                    {
                        if (!changeInProgress) {
                            // Closes the current part with a copy of the next point placed on the
                            // old floor, so this part ends on the level it leaves from.
                            part.addPoint(new Point(next.getX(), next.getY(), prevFloorId));

                            // Initial settings
                            changeInProgress = true;
                            part = new RoutePart();
                            parts.add(part);
                            // The floor-change part starts at the last point on the old floor; the
                            // loop then appends next below.
                            part.addPoint(current);
                            part.setLeaveFloorId(prevFloorId);
                            part.setType(edgeType);
                            type = edgeType;
                            weight = edge.getWeight();
                        }
                        else if (edgeType != type)
                        {
                            part.setEnterFloorId(prevFloorId);
                            // Weight restarts at this edge's before the new part is made; the old
                            // part keeps the weight last set on it.
                            weight = edge.getWeight();
                            part = new RoutePart();
                            parts.add(part);
                            part.addPoint(current);
                            part.setLeaveFloorId(prevFloorId);
                            part.setType(edgeType);
                            type = edgeType;
                        }
                    }
                    else if(changeInProgress)
                    {
                        part.setEnterFloorId(prevFloorId);
                        weight = edge.getWeight();
                        part = new RoutePart();
                        parts.add(part);
                        part.addPoint(current);
                        changeInProgress = false;
                    }
                    else if (buildingId != null && !buildingId.equals(prevBuildingId))
                    {
                        part.setLeaveBuildingId(prevBuildingId);
                        part.setEnterBuildingId(buildingId);
                        // On the last edge no new part is opened, so the route never ends with a
                        // part that holds only one point.
                        if (left > 1) {
                            // The boundary point is added to both parts: here to close this one,
                            // and again below to open the next.
                            part.addPoint(next);
                            part.setWeight(weight);
                            weight = 0;
                            // New part
                            part = new RoutePart();
                            parts.add(part);
                        }
                    }

                    part.addPoint(next);
                    part.setWeight(weight);

                    // Update starting points of next
                    prevBuildingId = (buildingId != null) ? buildingId : prevBuildingId;
                    current = next;
                }
                // Only the last part gets a room, taken from the route's end point.
                part.setRoomId(bindToRoom(scene, points[points.length - 1]));
            }
        }

        // Process parts for map usage
        for (RoutePart part: parts) {
            part.processPoints(scene);
        }

        return parts;
    }

    private static Long bindToType(Scene scene, Point point, int geoType) {
        PointInfo[] infos = scene.traceVerticalRay((float) point.getX(), (float) point.getY());
        if (infos != null) {
            for (PointInfo info : infos) {
                if (info.getLevel() == point.getFloor() && info.getType() == geoType) {
                    return new Long(info.getGeoId());
                }
            }
        }
        return null;
    }

    private static Long bindToRoom(Scene scene, Point point) {
        // 6 and 0 are scene geometry type codes for room and building.
        return bindToType(scene, point, 6);
    }

    private static Long bindToBuilding(Scene scene, Point point) {
        return bindToType(scene, point, 0);
    }
}
