/*
 * Wraps a native routing library. Static methods pass map data paths, points and caller-owned
 * lists to native code, which fills the lists with the found path and edges.
 * CalculateRouteBetweenPoints builds a MapRouteInfo from one or more legs and then computes its
 * length in Java with CalculateLength. CalculateLength uses DistanceBetween, where each floor
 * counts as FLOOR_HEIGHT units of height.
 */
package com.prisaza.dm.android.routing;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Router {
	
	static final String LOG_TAG = "Router";
	
    /** Pro Stockwerk 10 Höhe, die mittels DistanceBetween() auf z addiert wird  */
    public static int FLOOR_HEIGHT = 10;
	
    static {
    	// Runs once, when the class is first used; if a library can't be loaded, class
    	// initialization fails and no method here is usable.
    	System.loadLibrary("gnustl_shared"); 
		System.loadLibrary("hdmrouting");
	}
    
    private static native int Init_Native(String mapDataFilePath, String cacheDir);
    
    private static native int FindPath_Native1(Point from, Point to, List<Point> path);
    
    private static native int FindPath_Native2(Point from, Point to, List<Point> path, List<Edge> edges);
    
    private static native int GetAllEdges_Native(List<Point> edges);
    
    private static native int FindGreedyTSPPath_Native(
    	Point from,
    	List<Point> to,
    	List<Integer> usedGreedyIndex,
    	List<Point> path);
    
    public static int Init(String mapDataFilePath, String cacheDir) {
    	Log.d(LOG_TAG, "Init");
    	Log.d(LOG_TAG, "Mapdata: " + mapDataFilePath);
    	Log.d(LOG_TAG, "Caches: " + cacheDir);
    	
    	return Init_Native(mapDataFilePath, cacheDir);
    }
    
    /**
     * Berechnung der Distanz zwischen 2 Punkten. Bei Verwendung mehrerer Etagen wird die Etage mit FLOOR_HEIGHT multipliziert.
     *
     */
    public static double DistanceBetween(Point p0, Point p1) {
    	// Example: (0,0,floor 0) to (3,4,floor 0) gives 5, and the same x and y one floor apart
    	// gives 10.
    	return Math.sqrt(Math.pow(p0.getX() - p1.getX(), 2) + Math.pow(p0.getY() - p1.getY(), 2) + Math.pow(p0.getFloor() * FLOOR_HEIGHT - p1.getFloor() * FLOOR_HEIGHT, 2));
    }
    
    /**
     * Adds distances between neighbours only, so an empty or single-point list gives 0;
     * (0,0),(3,4),(3,0) gives 5 + 4 = 9.
     */
    public static double CalculateLength(List<Point> path) {
    	double length = 0;
    	
    	Point prevPoint = null;
    	for (Point point : path) {
    		if (prevPoint != null) {
    			length += Router.DistanceBetween(prevPoint, point);
    		}
    		prevPoint = point;
    	}
    	
    	return length;
    }
    
  
    public static MapRouteInfo CalculateRouteBetweenPoints(List<Point> points){
    	// Fewer than two points form no leg, so no route object is made.
    	if(points == null || points.size() < 2 ) return null;
    	
    	MapRouteInfo result = new MapRouteInfo();
    	result.startPoint = points.get(0);
    	result.endPoint = points.get(points.size()-1);
    	// The start is added once here because each leg below drops its own first point.
    	result.path.add(result.startPoint);
    	Point prev = points.get(0);
    	for(Point point: points){
    		// This is a reference check. It skips the first element, and any point that is the
    		// same object as the one before it; equal coordinates in separate objects are still
    		// routed.
    		if(prev == point) continue;
    		List<Point> segment = new ArrayList<Point>();
    		List<Edge> segmentEdges = new ArrayList<Edge>();
    		Router.FindPath(prev, point, segment, segmentEdges);
    		// A leg that yields no points adds nothing, yet prev still moves on, so the next leg
    		// starts from this point.
    		if(segment.size() > 0)
    			segment.remove(segment.get(0)); //First point is equal to end point of previous segment, so remove it
    		
    		result.path.addAll(segment);
    		result.edges.addAll(segmentEdges);
    		prev = point;
    	}
    	
    	result.length = CalculateLength(result.path);
    	return result;
    }
    
    public static MapRouteInfo CalculateRouteBetweenPoints(Point from, Point to){
    	MapRouteInfo result = new MapRouteInfo();
    	result.startPoint = from;
    	result.endPoint = to;
    	Router.FindPath(from, to, result.path, result.edges);
    	result.length = CalculateLength(result.path);
    	return result;
    }
    
    public static int FindPath(Point from, Point to, List<Point> path) {
    	return FindPath_Native1(from, to, path);
    }
    
    public static int FindPath(Point from, Point to, List<Point> path, List<Edge> edges) {
    	return FindPath_Native2(from, to, path, edges);
    }
    
    public static int getAllEdges(List<Point> edges) { 		
    	return GetAllEdges_Native(edges);
    }
    
    public static int FindGreedyTSPPath(
    	Point from,
    	List<Point> to,
    	List<Integer> usedGreedyIndices,
    	List<Point> path) 
    {
    	return FindGreedyTSPPath_Native(from, to, usedGreedyIndices, path);    	
    }
    
    /**
     * A map position whose floor is a storey number that the distance code multiplies by
     * FLOOR_HEIGHT. Point has no equals override, so points compare by identity.
     */
    public static class Point {
    	double _x;
    	double _y;
    	int _floor;
    
    	protected Point() {
    		this(0, 0, 0);
    	}
    	
    	public Point(double x, double y) {
    		this(x, y, 0);
    	}
    	
    	public Point(double x, double y, int floor) {
    		_x = x;
    		_y = y;
    		_floor = floor;
    	}
    	
    	public double getX() {
    		return _x;
    	}
    	
    	public double getY() {
    		return _y;
    	}
    	
    	public int getFloor() {
    		return _floor;
    	}
    	
    	public String toString(){
    		return "{ " + _x + ", " + _y + ", " + _floor + " }";
    	}
    }
    
    public static class Edge {
    	double _weight;
    	int _type;
    	
		public Edge(double weight, int type) {
			super();
			_weight = weight;
			_type = type;
		}
		public double getWeight() {
			return _weight;
		}
		public int getType() {
			return _type;
		}
		
		public String toString(){
			return "{ " + _weight + ", " + _type + " }";
		}
    	
    	
    	
    }
}
