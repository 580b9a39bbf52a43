package com.prisaza.dm.android.mapcore;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EasingTest {

    /**
     * Arguments in the easing methods' order: time, start value, change, duration.
     */
    private interface Function {
        double at(double t, double b, double c, double d);
    }

    /** From 0 by 10 over 2: the values at 0, at half time and at full time. */
    private static void assertEases(Function f, double start, double half, double end) {
        assertEquals(start, f.at(0, 0, 10, 2), 1e-9);
        assertEquals(half, f.at(1, 0, 10, 2), 1e-9);
        assertEquals(end, f.at(2, 0, 10, 2), 1e-9);
    }

    @Test
    public void easingFunctionsRunFromTheStartToTheEnd() {
        assertEases(Easing::zero, 0, 0, 0);
        // source returns the start value at every time, so b is 3 here to tell it apart from 0.
        assertEases((t, b, c, d) -> Easing.source(t, 3, c, d), 3, 3, 3);
        assertEases(Easing::destination, 10, 10, 10);
        assertEases(Easing::linearTween, 0, 5, 10);
        assertEases(Easing::bezier, 0, 5, 10);
        // Quadratic at half time: 10 * (1/2)^2 = 2.5, and the out form mirrors it to 10 - 2.5 =
        // 7.5.
        assertEases(Easing::squareIn, 0, 2.5, 10);
        assertEases(Easing::squareOut, 0, 7.5, 10);
        assertEases(Easing::squareInOut, 0, 5, 10);
        // Cubic at half time: 10 * (1/2)^3 = 1.25, mirrored to 8.75.
        assertEases(Easing::cubicIn, 0, 1.25, 10);
        assertEases(Easing::cubicOut, 0, 8.75, 10);
        assertEases(Easing::cubicInOut, 0, 5, 10);
        // the exponential ones miss the ends by c * 2^-10
        assertEases(Easing::expIn, 10 / 1024.0, 10 / 32.0, 10);
        assertEases(Easing::expOut, 0, 10 - 10 / 32.0, 10 - 10 / 1024.0);
        assertEases(Easing::expInOut, 5 / 1024.0, 5, 10 - 5 / 1024.0);
        // control values are absolute: 0 pulls the curve down, 10 and 0 make a cubic symmetric
        assertEases((t, b, c, d) -> Easing.bezier(t, b, c, d, 0), 0, 2.5, 10);
        assertEases((t, b, c, d) -> Easing.bezier(t, b, c, d, 0, 10), 0, 5, 10);
        // An instance's ease must give the same values as the static form.
        assertEases(new Easing.CubicOut()::ease, 0, 8.75, 10);
    }
}
