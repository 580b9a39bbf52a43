/*
 * Holds one computed route: its start and end points, the ordered point path, the edges returned
 * with it and its total length. Router fills the package-private fields directly, the getters hand
 * back the live objects, and toString writes the whole route to the log.
 */
package com.prisaza.dm.android.routing;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MapRouteInfo {
	protected static String TAG = MapRouteInfo.class.getSimpleName();
	Router.Point startPoint = new Router.Point();
	Router.Point endPoint = new Router.Point();
	List<Router.Point> path = new ArrayList<Router.Point>();
	List<Router.Edge> edges = new ArrayList<Router.Edge>();
	/**
	 * Sum of straight distances along path, set by Router; zero until then.
	 */
	double length = 0;
	
	
	public List<Long> lineIds = new ArrayList<Long>();
	public long pointId = -1;

	
	protected static void lv(String message){
		Log.v(TAG, message);
	}
	
	protected static void ld(String message){
		Log.d(TAG, message);
	}
	
	protected static void li(String message){
		Log.i(TAG, message);
	}
	

	public Router.Point getStartPoint() {
		return startPoint;
	}

	public Router.Point getEndPoint() {
		return endPoint;
	}

	public long getPathCount() {
		return path.size();
	}

	public double getLength() {
		return length;
	}
	
	public List<Router.Point> getPath(){
		return this.path;
	}
	
	public List<Router.Edge> getEdges(){
		return this.edges;
	}
	
	/**
	 * Logs each point with its floor scaled by FLOOR_HEIGHT, so floor 2 shows as 20, then returns
	 * Object's default string rather than route text.
	 */
	public String toString(){
		li("Route length: "+ length);
		li("Path: "+ path.size());
		for(Router.Point p: path){
			li("Route point: " + p + " Map point: { "+p._x+", " + p._y+", "+ p._floor * Router.FLOOR_HEIGHT +" }");
		}
		for(Router.Edge e: edges){
			li("Route edge: " + e);
		}
		return super.toString();
	}
	
}
