/*
 * Decides for each query which map objects are drawn, hiding them by level, by hidden type or
 * type/subtype pair, and by the squared distance from the camera eye to the queried level's
 * height. Thresholds come from a MapVisibilityConfig, squared on load, or from built-in defaults
 * when the config is null or loading throws, and the setters change them later. beforeStart takes
 * _typesLock and computes levelDistance, process reads the tables, and afterFinish releases the
 * lock, so setters on other threads wait until a query ends.
 */
package com.prisaza.dm.android.mapsdk;

import android.util.Pair;

import com.prisaza.dm.android.mapcore.Visibility;
import com.prisaza.dm.android.routing.Router;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public class TypeVisibilityDelegate implements Visibility.Delegate {
  MapView mapView;

  /**
   * The tables are indexed directly by object type, so types run from 0 to 511.
   */
  private static final short TYPE_SIZE = 512;
  protected final boolean[] _types = new boolean[TYPE_SIZE];
  protected final float[] _labels = new float[TYPE_SIZE];
  protected final float[] _type_distances_far = new float[TYPE_SIZE];
  protected final float[] _type_distances_near = new float[TYPE_SIZE];

  /**
   * 150 squared, kept squared like every distance here so it compares directly with levelDistance.
   */
  public final static float OVERVIEW_ZOOM_QR = 150*150;
  // Squared distance from the camera to the current level
  protected float levelDistance = 0;

  /**
   * Hidden type/subtype pairs, checked in process together with the per-type hidden flags in
   * _types.
   */
  protected final Set<Pair<Short, Short>> _blackList = new HashSet<Pair<Short, Short>>();
  /**
   * Inclusive squared-distance range per type/subtype pair; when a pair is present it replaces the
   * per-type range.
   */
  protected final HashMap<Pair<Short, Short>, Pair<Float, Float>> _distanceList = new HashMap<Pair<Short, Short>, Pair<Float, Float>>();
  
  public TypeVisibilityDelegate(MapView mapView, MapVisibilityConfig config) {
    this.mapView = mapView;

    configureVisibility(config);
  }

  protected final ReentrantLock _typesLock = new ReentrantLock();

  private float pow2(float a) {
    return a * a;
  }
  
  /**
   * Configure visibility delegate behavior
   * 
   * @param config visibility configuration, defaults are used when null or invalid
   */
  public void configureVisibility(MapVisibilityConfig config) {
    _typesLock.lock();
    if (config != null) {
      try {
        // Every type first gets the default range, squared: default_min 10 and default_max 100
        // give near 100 and far 10000.
        for (short i = 0; i < TYPE_SIZE; i++) {
          _type_distances_near[i] = pow2(config.default_min);
          _type_distances_far[i] = pow2(config.default_max);
          _labels[i] = pow2(Float.MIN_VALUE);
        }

        for (MapVisibilityConfig.FeatureType type : config.types) {
          _type_distances_near[type.type] = pow2(type.type_min);
          _type_distances_far[type.type] = pow2(type.type_max);
          // A type entry without a subtypes key has subtypes null and no subtype distances.
          if (type.subtypes == null)
            continue;
          for (MapVisibilityConfig.FeatureSubType subtype : type.subtypes) {
            Pair<Short, Short> key = new Pair<Short, Short>((short) type.type, (short) subtype.subtype);
            Pair<Float, Float> value = new Pair<Float, Float>(pow2(subtype.subtype_min), pow2(subtype.subtype_max));
            _distanceList.put(key, value);
          }
        }
      } catch (RuntimeException e) {
        // A bad entry, such as a type outside 0 to 511 or a null type list, lands here; subtype
        // ranges are dropped and all per-type arrays are reset, so no partly loaded config stays
        // in force.
        _distanceList.clear();
        configureVisibilityDefault();
      }
    } else {
      configureVisibilityDefault();
    }
    _typesLock.unlock();
  }

  /**
   * Every type is visible at any distance except types 6 and 7, which show only within 150 units
   * of the level.
   */
  private void configureVisibilityDefault() {
    for (short i = 0; i < TYPE_SIZE; i++) {
      _type_distances_far[i] = Float.POSITIVE_INFINITY;
      _type_distances_near[i] = 0.0f;
      _labels[i] = 0.0f;
    }

    _type_distances_far[6] = OVERVIEW_ZOOM_QR;
    _type_distances_far[7] = OVERVIEW_ZOOM_QR;

    _labels[2] = _labels[0] = OVERVIEW_ZOOM_QR;
  }

  @Override
  public void beforeStart(Visibility.ObjectsQuery query) {
    // Read before the lock is taken; with no map view the eye height is 0.
    float eye = (mapView != null) ? mapView.getCamera().getEye().getZ() : 0.0f;
    // Held until afterFinish
    _typesLock.lock();
    // Gap between the eye and the level's floor height, squared: a gap of 30 gives 900, inside the
    // 22500 default limit for types 6 and 7.
    float d = (eye - (query.world.level * Router.FLOOR_HEIGHT));

    levelDistance = d*d;
  }

  @Override
  public void afterFinish(Visibility.ObjectsQuery query) {
    _typesLock.unlock();
  }


  @Override
  public void process(Visibility.ObjectsQuery query) {
  int level = query.world.level;
  Visibility.Objects objects = query.objects;
  int count = objects.count;
  int levels[] = objects.level;
  short type[] = objects.type;
  short subtype[] = objects.subtype;
  float d2[] = objects.distanceSqr;

  int visibility[] = objects.visibility;

  for (int i = 0; i < count; i++) {
    // Type 0 subtype 11 objects count as one level lower, written back into the query's own level
    // array.
    if(type[i] == 0 && subtype[i] == 11)
       levels[i]--;
    // Objects above the queried level are hidden before any type or distance test.
    if (level < levels[i]) {
      visibility[i] = Visibility.kVisibilityNone;
      continue;
    }
    
    visibility[i] = Visibility.kVisibilityAll;

    // Geometry visibility
    if (_types[type[i]] || _blackList.contains(new Pair<Short, Short>(type[i], subtype[i]))) {
      visibility[i] = Visibility.kVisibilityNone;
    } else {
      // Per type and subtype distances
      visibility[i] = Visibility.kVisibilityAll;
      Pair<Short, Short> key = new Pair<Short, Short>(type[i], subtype[i]);
      // A subtype range wins over the type range; both bounds are inclusive.
      if (_distanceList.containsKey(key)) {
        Pair<Float, Float> val = _distanceList.get(key);
        if ((levelDistance >= val.first) && (levelDistance <= val.second))
          visibility[i] = Visibility.kVisibilityAll;
        else
          visibility[i] = Visibility.kVisibilityNone;
      } else {
        // With near 100 and far 10000, levelDistance 2500 is drawn and 12100 is not.
        visibility[i] = Visibility.kVisibilityAll;

        // Default values
        if (levelDistance < _type_distances_near[type[i]] || levelDistance > _type_distances_far[type[i]])
          visibility[i] = Visibility.kVisibilityNone;
        else
          visibility[i] = Visibility.kVisibilityAll;
      }
    }
  }
  }

  // ////////////////
  // Filter methods
  // ////////////////

  public void setTypeDistance(int type, float min, float max) {
    // Stored as given, not squared, so callers pass squared distances to match levelDistance.
    _typesLock.lock();
    _type_distances_far[type] = max;
    _type_distances_near[type] = min;
    _typesLock.unlock();
  }

  public void setTypeDistance(int type, int subtype, float min, float max) {
    _typesLock.lock();
    Pair<Short, Short> key = new Pair<Short, Short>((short) type, (short) subtype);
    Pair<Float, Float> value = new Pair<Float, Float>(min, max);
    _distanceList.put(key, value);
    _typesLock.unlock();
  }

  /**
   * A hidden type stays hidden whatever its distance ranges.
   */
  public void setTypeHidden(int type, boolean hidden) {
    _typesLock.lock();
    _types[type] = hidden;
    _typesLock.unlock();
  }

  public void setTypeHidden(int type, int subtype, boolean hidden) {
    _typesLock.lock();
    Pair<Short, Short> key = new Pair<Short, Short>((short) type, (short) subtype);
    if (hidden)
      _blackList.add(key);
    else
      _blackList.remove(key);
    _typesLock.unlock();
  }
}
