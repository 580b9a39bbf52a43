/*
 * Checks Router's geometry helpers. DistanceBetween is Euclidean, with the optional third
 * coordinate, the floor, counted as height, and CalculateLength sums the legs between consecutive
 * points of a path.
 */
package com.prisaza.dm.android.routing;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    @Test
    public void distanceScalesFloorsIntoHeight() {
        assertEquals(5.0, Router.DistanceBetween(new Router.Point(0, 0), new Router.Point(3, 4)), 1e-9);
        // A floor difference of 1 adds 10 of height: sqrt(3² + 4² + 10²) = sqrt(125).
        assertEquals(Math.sqrt(125), Router.DistanceBetween(new Router.Point(0, 0, 0), new Router.Point(3, 4, 1)), 1e-9);
    }

    @Test
    public void lengthSumsConsecutiveLegs() {
        // Empty and one-point paths have no legs, so their length is 0. The third path gives 5
        // across, then 10 for one floor up.
        assertEquals(0.0, Router.CalculateLength(Collections.<Router.Point>emptyList()), 0);
        assertEquals(0.0, Router.CalculateLength(Collections.singletonList(new Router.Point(1, 1))), 0);
        assertEquals(5.0 + 10.0, Router.CalculateLength(Arrays.asList(
                new Router.Point(0, 0, 0), new Router.Point(3, 4, 0), new Router.Point(3, 4, 1))), 1e-9);
    }
}
