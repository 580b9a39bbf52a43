package com.prisaza.dm.android.mapcore;

import android.util.Log;

/**
 * Visibility definition for the MapView.
 *
 * Lets the way MAP objects are shown in the scene be customized through a {@link Delegate}.
 * If no delegate is set, {@link DefaultDelegate} is used.
 */
public final class Visibility {

    private static final String TAG = "mapcore::Visibility";

    /** hide Object */
    public static final int kVisibilityNone = 0;
    /** visualize Object's Polygon */
    public static final int kVisibilityFace = 1 << 0;
    /** visualize Object's Polyline */
    public static final int kVisibilityLine = 1 << 1;
    /** visualize Object's Label */
    public static final int kVisibilityLabel = 1 << 2;
    /** visualize Object's Icon */
    public static final int kVisibilityIcon = 1 << 3;
    /** visualize Object's Children */
    public static final int kVisibilityChildren = 1 << 4;
    /** visualize Object's Self */
    public static final int kVisibilitySelf = kVisibilityFace | kVisibilityLine | kVisibilityLabel | kVisibilityIcon;
    /** visualize Object's All*/
    public static final int kVisibilityAll = kVisibilitySelf | kVisibilityChildren;

    private static void logDebug(String message) { Log.d(TAG, message); }
    private static void logInfo(String message) { Log.i(TAG, message); }
    private static void logWarning(String message) { Log.w(TAG, message); }
    private static void logError(String message) { Log.e(TAG, message); }

    private Visibility(){
    }

    /**
     * Holds the query state and forwards each query step to the current delegate.
     */
    static final class QueryManager {

        /**
         * Objects views these arrays directly, so whatever the caller writes here is what the
         * delegate reads, and the delegate's visibility output lands back here.
         */
        final Buffers buffers = new Buffers();
        private final Delegate _defaultDelegate = new DefaultDelegate();
        private final World _world = new World();
        private final ObjectsQuery _objectsQuery = new ObjectsQuery(_world, buffers);
        private Delegate _delegate = _defaultDelegate;

        Delegate getDelegate(){ return _delegate; }

        void setDelegate(Delegate delegate) {
            _delegate = delegate;
            // A null delegate falls back to the default one, so start, processObjects and finish
            // never call through null.
            if (_delegate == null) _delegate = _defaultDelegate;
        }

        /**
         * Overwrites the shared World in place before beforeStart, so the delegate sees this
         * query's values rather than the previous query's.
         */
        void start(int level, float area, float distanceSqr) {
            _world.level = level;
            _world.area = area;
            _world.distanceSqr = distanceSqr;
            _objectsQuery.start(_delegate);
        }

        /**
         * The count must not exceed Buffers.CAPACITY (128); the arrays are fixed at that size and
         * a larger count makes a delegate index past their end.
         */
        void processObjects(int queriedObjectsCount) {
            _objectsQuery.process(_delegate, queriedObjectsCount);
        }

        void finish() {
            _objectsQuery.finish(_delegate);
        }

    }

    /**
     * Structure with buffers for each metric of geo filed.
     * It is used as reservoir of pre-allocated memory between functions calls
     */
    static final class Buffers {

        /**
         * Every metric array is allocated once at this size and reused by every query, so no query
         * can hand over more than 128 objects at once.
         */
        static final int CAPACITY = 128;

        final long[] geoId = new long[CAPACITY];
        final int[] mapId = new int[CAPACITY];
        final int[] level = new int[CAPACITY];
        final short[] type = new short[CAPACITY];
        final short[] subtype = new short[CAPACITY];
        final float[] area = new float[CAPACITY];
        final float[] distance = new float[CAPACITY];
        final int[] visibility = new int[CAPACITY];

    }


    /**
     * Delegate, that used for processing and controlling MapVisibility.
     */
    public interface Delegate {
        /**
         * Notifies that querying is about to start
         *
         * @param query all needed data for query. Never {@code null}
         */
        void beforeStart(ObjectsQuery query);
        /**
         * Notifies that querying is in progress.
         * It is well defined only at this time.
         *
         * @param query all needed data for query. Never {@code null}
         */
        void process(ObjectsQuery query);

        /**
         * Notifies that querying is already finished
         *
         * @param query latest state of query. Never {@code null}
         */
        void afterFinish(ObjectsQuery query);
    }

    /**
     * Default delegate: hides objects whose level is above the world level and shows
     * the children of objects that are close enough to the camera.
     */
    public static final class DefaultDelegate implements Delegate {

        @Override
        public void beforeStart(ObjectsQuery query) {
        }

        @Override
        public void process(ObjectsQuery query) {
            // Compared against each object's level: an object whose level is above the world level
            // is hidden completely, children included.
            int worldLevel = query.world.level;
            Objects objects = query.objects;
            int count = objects.count;
            int[] level = objects.level;
            float[] distanceSqr = objects.distanceSqr;

            int[] visibility = objects.visibility;
            for (int i = 0; i < count; ++i) {
                if (worldLevel < level[i]) {
                    visibility[i] = kVisibilityNone;
                } else {
                    // Reads the flags left from the previous pass, which works only because the
                    // visibility buffer is reused between queries.
                    int previous = visibility[i];
                    int flags = kVisibilitySelf;
                    // Children already shown stay visible up to a larger distance than it takes to show them
                    if ((previous & kVisibilityChildren) == 0) {
                        // Distances are squared, so this shows children within 150 units; 150 *
                        // 150 = 22500.
                        if (distanceSqr[i] < (150 * 150))
                            flags |= kVisibilityChildren;
                    } else {
                        // Children stay shown out to 200 units (40000 squared), so an object near
                        // 150 does not flicker between showing and hiding them.
                        if (distanceSqr[i] < (200 * 200))
                            flags |= kVisibilityChildren;
                    }
                    // Overwrites the previous flags completely; only the children bit carries
                    // over, through the threshold choice above.
                    visibility[i] = flags;
                }
            }
        }

        @Override
        public void afterFinish(ObjectsQuery query) {
        }
    }

    /**
     * Structure that contains query result, visible MAP space, description, etc.
     * All result from visibility map processing counter should be placed here
     */
    public static final class ObjectsQuery {

        /**
         * A set of all geo filed stated related parameters
         */
        public final World world;
        /**
         * Requested objects that should define their visibility.
         */
        public final Objects objects;

        ObjectsQuery(World world, Buffers buffers) {
            this.world = world;
            this.objects = new Objects(buffers);
        }

        void start(Delegate delegate) {
            delegate.beforeStart(this);
        }

        void process(Delegate delegate, int count) {
            // Sets how many leading array entries are valid before the delegate runs; entries past
            // count hold stale data from earlier queries.
            this.objects.count = count;
            delegate.process(this);
        }

        void finish(Delegate delegate) {
            delegate.afterFinish(this);
        }
    }

    /**
     * Requested objects that should define their visibility in {@link Delegate#process} call.
     * Count of useful elements in the arrays is defined by {@link Objects#count}.
     * <p>
     * Actual size of array { id/level/type/subtype/area/distance/visibility } is defined by {@link Buffers#CAPACITY},
     * so {@link Visibility.Objects#count} can not be more than {@link Buffers#CAPACITY}.
     * <p>
     * Fill the buffer {@link Objects#visibility} with proper data to control representation of given geo filed
     */
    public static final class Objects {
        /**
         * Count of queried objects. Aka count of useful elements in arrays.
         */
        public int count;

        /**
         * Id of each requested object.
         */
        public final long[] id;

        /**
         * Related level value for requested Objects.
         */
        public final int[] level;

        /**
         * Related type value for requested Objects.
         */
        public final short[] type;

        /**
         * Related subtype value for requested Objects.
         */
        public final short[] subtype;

        /**
         * Related area value for requested Objects.
         * @note this is unnormalized value
         */
        public final float[] area;

        /**
         * Related squared distance from camera position value for requested Objects.
         * @note this is unnormalized value
         */
        public final float[] distanceSqr;

        /**
         * Calculated visibility value for requested Object, a combination of the kVisibility flags
         * @see Visibility.DefaultDelegate
         * <pre>
         * Layout:
         *    0  - hide
         *    b0 - visualise Object's Polygon
         *    b1 - visualise Object's Polyline
         *    b2 - visualise Object's Label
         *    b3 - visualise Object's Icon
         *    b4 - visualise Object's Children
         * </pre>
         */
        public final int[] visibility;


        /**
         * Shares the Buffers arrays rather than copying them, so writes to visibility are seen by
         * the owner of the buffers.
         */
        Objects(Buffers buffers) {
            this.id = buffers.geoId;
            this.level = buffers.level;
            this.type = buffers.type;
            this.subtype = buffers.subtype;
            this.area = buffers.area;
            this.distanceSqr = buffers.distance;
            this.visibility = buffers.visibility;
        }
    }

    /**
     * A set of all geo filed state related parameters in query.
     */
    public static final class World {

        /**
         * Current level; objects with a higher level are hidden by {@link DefaultDelegate}
         */
        public int level;

        /** Self's area value */
        public float area;
        /** Squared distance from camera position */
        public float distanceSqr;

        World() {
        }
    }

}
