/*
 * Sets visibility from fixed rules with no configuration or locking: objects above the queried
 * level are hidden, the rest draw themselves, and their children are added by squared distance.
 */
package com.prisaza.dm.android.mapsdk;

import com.prisaza.dm.android.mapcore.Visibility;

public final class VisibilityDelegate implements Visibility.Delegate {

  @Override
  public void beforeStart(Visibility.ObjectsQuery query) {
  }
  
  @Override
  public void afterFinish(Visibility.ObjectsQuery query) {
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
      // Type 0 subtype 11 objects count as one level lower, written into the query's level array.
      if(type[i] == 0 && subtype[i] == 11)
        levels[i]--;
      if (level < levels[i]) {
        visibility[i] = Visibility.kVisibilityNone;
        continue;
      }
      // The previous flags pick the threshold: children appear within 150 units (22500 squared)
      // and, once shown, stay until 200 units (40000), so they do not flicker near one boundary.
      int state = visibility[i];
      visibility[i] = Visibility.kVisibilitySelf;

      // Label is visible
      if ((state & Visibility.kVisibilityChildren) == 0) {
        if (d2[i] < (22500.0f)) {
          visibility[i] |= Visibility.kVisibilityChildren;
        }
      } else // label with threshold. Need to change back to label.
      {
        if (d2[i] < (40000.0f)) {
          visibility[i] |= Visibility.kVisibilityChildren;
        }
      }
    }
  }
}
