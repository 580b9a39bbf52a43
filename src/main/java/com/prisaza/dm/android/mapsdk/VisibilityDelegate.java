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
    long id[] = objects.id;
    int _level[] = objects.level;
    short type[] = objects.type;
    short subtype[] = objects.subtype;
    float d2[] = objects.distanceSqr;

    int visibility[] = objects.visibility;
    for (int i = 0; i < count; i++) {
      // Lowers the level in the caller's array in place, as in TypeVisibilityDelegate.
      if(type[i] == 0 && subtype[i] == 11)
        _level[i]--;
      if (level < _level[i]) {
        visibility[i] = 0x0;
        continue;
      }
      int state = visibility[i];
      // Low four bits are always set; bit 4 marks the label as visible.
      visibility[i] = 0x0f;

      // Label is visible
      if ((state & (1 << 4)) == 0) {
        if (d2[i] < (22500.0f)) {
          visibility[i] |= (1 << 4);
        }
      } else // label with threshold. Need to change back to label.
      {
        if (d2[i] < (40000.0f)) {
          visibility[i] |= (1 << 4);
        }
      }
    }
  }
}
