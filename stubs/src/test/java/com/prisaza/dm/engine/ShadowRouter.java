package com.prisaza.dm.engine;

import com.prisaza.dm.android.routing.Router;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the native routing engine (Router's natives in libhdmrouting): it loads the route
 * edges of the map data file (see {@link MapData}) and finds shortest paths on their weights
 * (Dijkstra), from the node nearest the start to the node nearest the end.
 */
@Implements(Router.class)
public class ShadowRouter {

    private static final List<Router.Point> nodes = new ArrayList<>();
    private static final List<MapData.MapEdge> edges = new ArrayList<>();

    @Resetter
    public static void reset() {
        nodes.clear();
        edges.clear();
    }

    /** Returns 0 when the edges were loaded, 1 when the file could not be read. */
    @Implementation
    protected static int Init_Native(String mapDataFilePath, String cacheDir) {
        reset();
        try {
            edges.addAll(MapData.readEdges(mapDataFilePath));
        } catch (RuntimeException e) {
            return 1;
        }
        for (MapData.MapEdge e : edges) {
            node(e.x1, e.y1, e.floor1);
            node(e.x2, e.y2, e.floor2);
        }
        return 0;
    }

    @Implementation
    protected static int FindPath_Native1(Router.Point from, Router.Point to, List<Router.Point> path) {
        return FindPath_Native2(from, to, path, new ArrayList<Router.Edge>());
    }

    /** Returns 0 and fills the path and its edges, or 1 and fills nothing when there is no path. */
    @Implementation
    protected static int FindPath_Native2(Router.Point from, Router.Point to, List<Router.Point> path,
            List<Router.Edge> pathEdges) {
        if (nodes.isEmpty()) {
            return 1;
        }
        int start = nearest(from);
        int end = nearest(to);
        int n = nodes.size();
        double[] dist = new double[n];
        int[] prevNode = new int[n];
        MapData.MapEdge[] prevEdge = new MapData.MapEdge[n];
        boolean[] done = new boolean[n];
        Arrays.fill(dist, Double.POSITIVE_INFINITY);
        dist[start] = 0;
        while (true) {
            int u = -1;
            for (int i = 0; i < n; i++) {
                if (!done[i] && (u < 0 || dist[i] < dist[u])) {
                    u = i;
                }
            }
            if (u < 0 || dist[u] == Double.POSITIVE_INFINITY || u == end) {
                break;
            }
            done[u] = true;
            for (MapData.MapEdge e : edges) {
                int a = node(e.x1, e.y1, e.floor1), b = node(e.x2, e.y2, e.floor2);
                int v = a == u ? b : b == u ? a : -1;
                if (v >= 0 && dist[u] + e.weight < dist[v]) {
                    dist[v] = dist[u] + e.weight;
                    prevNode[v] = u;
                    prevEdge[v] = e;
                }
            }
        }
        if (dist[end] == Double.POSITIVE_INFINITY) {
            return 1;
        }
        List<Router.Point> points = new ArrayList<>();
        List<Router.Edge> taken = new ArrayList<>();
        for (int v = end; v != start; v = prevNode[v]) {
            points.add(nodes.get(v));
            taken.add(new Router.Edge(prevEdge[v].weight, prevEdge[v].type));
        }
        points.add(nodes.get(start));
        Collections.reverse(points);
        Collections.reverse(taken);
        path.addAll(points);
        pathEdges.addAll(taken);
        return 0;
    }

    @Implementation
    protected static int GetAllEdges_Native(List<Router.Point> out) {
        for (MapData.MapEdge e : edges) {
            out.add(new Router.Point(e.x1, e.y1, e.floor1));
            out.add(new Router.Point(e.x2, e.y2, e.floor2));
        }
        return 0;
    }

    /**
     * Visits the points of to nearest-first by path length; returns 0 when every point was
     * reached, 1 when some could not be.
     */
    @Implementation
    protected static int FindGreedyTSPPath_Native(Router.Point from, List<Router.Point> to,
            List<Integer> usedGreedyIndex, List<Router.Point> path) {
        Router.Point current = from;
        List<Integer> left = new ArrayList<>();
        for (int i = 0; i < to.size(); i++) {
            left.add(i);
        }
        while (!left.isEmpty()) {
            Integer best = null;
            List<Router.Point> bestPath = null;
            for (Integer i : left) {
                List<Router.Point> leg = new ArrayList<>();
                if (FindPath_Native1(current, to.get(i), leg) == 0
                        && (bestPath == null || Router.CalculateLength(leg) < Router.CalculateLength(bestPath))) {
                    best = i;
                    bestPath = leg;
                }
            }
            if (best == null) {
                return 1;
            }
            if (!path.isEmpty()) {
                bestPath.remove(0);
            }
            path.addAll(bestPath);
            usedGreedyIndex.add(best);
            left.remove(best);
            current = to.get(best);
        }
        return 0;
    }

    private static int nearest(Router.Point p) {
        int best = 0;
        for (int i = 1; i < nodes.size(); i++) {
            if (Router.DistanceBetween(p, nodes.get(i)) < Router.DistanceBetween(p, nodes.get(best))) {
                best = i;
            }
        }
        return best;
    }

    /** The index of the node at (x, y, floor), added when new. */
    private static int node(double x, double y, int floor) {
        for (int i = 0; i < nodes.size(); i++) {
            Router.Point p = nodes.get(i);
            if (p.getX() == x && p.getY() == y && p.getFloor() == floor) {
                return i;
            }
        }
        nodes.add(new Router.Point(x, y, floor));
        return nodes.size() - 1;
    }
}
