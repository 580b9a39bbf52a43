/*
 * Drives Visibility.QueryManager by hand: query fills the manager's shared buffers with each
 * object's level, type, subtype and squared distance, runs start, processObjects and finish in
 * that order, then copies the visibility codes out. Each test reuses one manager across its
 * queries, so a later query's result can depend on what an earlier one showed.
 */
package com.prisaza.dm.android.mapcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.prisaza.dm.android.mapsdk.VisibilityDelegate;

import org.junit.Test;

public class VisibilityTest {

    private final Visibility.QueryManager manager = new Visibility.QueryManager();

    /** Runs one query over objects given as {level, type, subtype, distance}. */
    private int[] query(int worldLevel, float[][] objects) {
        Visibility.Buffers buffers = manager.buffers;
        for (int i = 0; i < objects.length; i++) {
            buffers.level[i] = (int) objects[i][0];
            buffers.type[i] = (short) objects[i][1];
            buffers.subtype[i] = (short) objects[i][2];
            // Distances are stored squared, so 10 becomes 100.
            buffers.distance[i] = objects[i][3] * objects[i][3];
        }
        manager.start(worldLevel, 0f, 0f);
        manager.processObjects(objects.length);
        manager.finish();
        int[] result = new int[objects.length];
        // The codes are copied out because the next query rewrites the same buffer.
        System.arraycopy(buffers.visibility, 0, result, 0, objects.length);
        return result;
    }

    @Test
    public void defaultDelegateHidesUpperLevelsAndShowsNearChildren() {
        // Null installs the default delegate.
        manager.setDelegate(null);
        assertSame(Visibility.DefaultDelegate.class, manager.getDelegate().getClass());

        // At world level 1 the level-2 object is hidden, the level-1 object at 100 shows all, and
        // the level-0 child at 170 shows only itself.
        int[] first = query(1, new float[][] {{2, 0, 0, 10}, {1, 0, 0, 100}, {0, 0, 0, 170}});
        assertEquals(Visibility.kVisibilityNone, first[0]);
        assertEquals(Visibility.kVisibilityAll, first[1]);
        assertEquals(Visibility.kVisibilitySelf, first[2]);

        // Children already shown are kept up to 200, not shown anew past 150.
        int[] second = query(1, new float[][] {{2, 0, 0, 10}, {1, 0, 0, 170}, {0, 0, 0, 170}});
        assertEquals(Visibility.kVisibilityAll, second[1]);
        assertEquals(Visibility.kVisibilitySelf, second[2]);

        // At 210, past the keep limit, the level-1 object drops to showing only itself.
        int[] third = query(1, new float[][] {{2, 0, 0, 10}, {1, 0, 0, 210}, {0, 0, 0, 170}});
        assertEquals(Visibility.kVisibilitySelf, third[1]);
    }

    @Test
    public void sdkDelegateLowersType0Subtype11AndKeepsLabelsByThreshold() {
        manager.setDelegate(new VisibilityDelegate());

        int[] first = query(0, new float[][] {{1, 0, 11, 10}, {1, 0, 3, 10}, {0, 2, 0, 100}, {0, 2, 0, 170}});
        assertEquals(0x1f, first[0]);
        assertEquals(0, first[1]);
        assertEquals(0x1f, first[2]);
        assertEquals(0x0f, first[3]);

        // At 190 both labels keep the codes they had before, 0x1f and 0x0f, so equal distances
        // give different results.
        int[] second = query(0, new float[][] {{1, 0, 11, 10}, {1, 0, 3, 10}, {0, 2, 0, 190}, {0, 2, 0, 190}});
        assertEquals(0x1f, second[2]);
        assertEquals(0x0f, second[3]);
    }
}
