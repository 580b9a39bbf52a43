/*
 * Easing curves that map an elapsed time t within a duration d to a value that starts at b and
 * moves by c. Most curves give b at t = 0 and b + c at t = d. The static methods hold the
 * formulas, and each nested class wraps one of them as a MapView.ScalarEasingDelegate so it can be
 * passed around as an object. The Bezier classes also store their control values. Most formulas
 * divide by d, so a zero duration gives NaN or infinite values.
 */
package com.prisaza.dm.android.mapcore;

final public class Easing {

    /**
     * Returns 0 for every input and ignores the start value b.
     */
    public static double zero(double t, double b, double c, double d) {
        return 0;
    }

    public static double source(double t, double b, double c, double d) {
        return b;
    }
    /**
     * Jumps straight to the end value b + c for every t.
     */
    public static double destination(double t, double b, double c, double d) {
        return b + c;
    }

    public static double linearTween(double t, double b, double c, double d) {
        // Example: t = 5, b = 10, c = 20, d = 10 gives 10 + 20 * 0.5 = 20.
        return b + c * (t / d);
    }

    public static double squareIn(double t, double b, double c, double d) {
        double tn = t / d;
        return b + c * tn * tn;
    }

    public static double squareOut(double t, double b, double c, double d) {
        double tn = t / d;
        // Equal to b + c * (1 - (1 - tn)^2). At tn = 0.5 this gives b + 0.75c, ahead of the linear
        // b + 0.5c.
        return b + (-c) * tn * (tn - 2);
    }

    public static double squareInOut(double t, double b, double c, double d) {
        // Time is normalized against half the duration, so tn runs from 0 to 2. The first half
        // uses a rising square and the second half a falling one.
        double tn = t / (d / 2);
        if (tn < 1) {
            return b + c / 2 * tn *tn;
        }
        // Example: at t = 3d/4, tn goes from 1.5 to 0.5. Then 0.5 * (-1.5) - 1 = -1.75, and
        // multiplying by -c/2 gives b + 0.875c.
        tn = tn - 1;
        return b + (-c / 2) * (tn * (tn - 2) - 1);
    }

    public static double cubicIn(double t, double b, double c, double d) {
        double tn = t / d;
        return b + c * tn * tn * tn;
    }

    public static double cubicOut(double t, double b, double c, double d) {
        // Shifting tn to run from -1 to 0 makes tn^3 + 1 rise from 0 to 1. At t = d/2, tn = -0.5
        // and the result is b + 0.875c.
        double tn = (t / d - 1);
        return b + c * ( tn * tn * tn + 1 );
    }

    public static double cubicInOut(double t, double b, double c, double d) {
        double tn = t / (d / 2);
        if (tn < 1) {
            return b + (c / 2) * tn * tn * tn;
        }
        // The second half shifts tn into -1..0, so tn^3 + 2 runs from 1 to 2. At t = 3d/4 this
        // gives b + 0.9375c.
        tn = tn - 2;
        return b + (c / 2) * (tn * tn * tn + 2);
    }

    public static double expIn(double t, double b, double c, double d) {
        // The result is not exactly b at t = 0: 2^-10 leaves b + c/1024. It reaches b + c at t =
        // d.
        return b + c * ( java.lang.Math.pow(2, 10 * (t / d - 1)) );
    }

    public static double expOut(double t, double b, double c, double d) {
        // At t = d this reaches b + c * 1023/1024 rather than exactly b + c.
        return (b + c *  (1 - java.lang.Math.pow(2, -10 * t/d)) );
    }

    public static double expInOut(double t, double b, double c, double d) {
        double tn = t / (d * 0.5);
        double result = 0;
        // Both branches give b + 0.5c at the midpoint tn = 1, so the two halves meet there.
        if (tn < 1)
            result = b + 0.5 * c * java.lang.Math.pow(2, 10 * (tn - 1));
        else result = b + 0.5 * c * (2 - java.lang.Math.pow(2, -10 * (tn - 1)));
        return result;
    }

    public static double bezier(double t, double b, double c, double d) {
        // With no control values the Bezier curve is the straight line, so this delegates to
        // linearTween.
        return linearTween(t, b, c, d);
    }

    public static double bezier(double t, double b, double c, double d, double p1) {
        double tn = t / d;
        // Quadratic Bernstein form in which p1 is an absolute control value, not an offset from b.
        // At tn = 0.5 it gives 0.25b + 0.5p1 + 0.25(b + c).
        return (1 - tn) * (1 - tn) * b + 2 * tn * (1 - tn) * p1 + tn * tn * (b + c);
    }

    public static double bezier(double t, double b, double c, double d, double p1, double p2) {
        double tn = t / d;
        // The first product expands to 3(1 - tn)^2 tn * p1 + 3(1 - tn) tn^2 * p2, the two middle
        // terms of a cubic Bezier running from b to b + c.
        return  (tn * p2 + (1 - tn) * p1) * (3 * (1 - tn) * tn)
                + (1 - tn) * (1 - tn) * (1 - tn) * b 
                + (tn * tn * tn) * (b + c);
    }

    private Easing() {
    }

    public static class Zero implements MapView.ScalarEasingDelegate {

        @Override
        public double ease(double t, double b, double c, double d) {
            // Each nested class forwards ease unchanged to the matching static function, adapting
            // it to MapView.ScalarEasingDelegate.
            return zero(t, b, c, d);
        }
    }

    public static class Source implements MapView.ScalarEasingDelegate {

        @Override
        public double ease(double t, double b, double c, double d) {
            return source(t, b, c, d);
        }
    }

    public static class Destination implements MapView.ScalarEasingDelegate {

        @Override
        public double ease(double t, double b, double c, double d) {
            return destination(t, b, c, d);
        }
    }

    public static class LinearTween implements MapView.ScalarEasingDelegate {

        @Override
        public double ease(double t, double b, double c, double d) {
            return linearTween(t, b, c, d);
        }

    }

    public static class SquareIn implements MapView.ScalarEasingDelegate {

        @Override
        public double ease(double t, double b, double c, double d) {
            return squareIn(t, b, c, d);
        }
    }

    public static class SquareOut implements MapView.ScalarEasingDelegate {

        @Override
        public double ease(double t, double b, double c, double d) {
            return squareOut(t, b, c, d);
        }
    }

    public static class SquareInOut implements MapView.ScalarEasingDelegate {

        @Override
        public double ease(double t, double b, double c, double d) {
            return squareInOut(t, b, c, d);
        }
    }


    public static class CubicIn implements MapView.ScalarEasingDelegate {

        @Override
        public double ease(double t, double b, double c, double d) {
            return cubicIn(t, b, c, d);
        }
    }

    public static class CubicOut implements MapView.ScalarEasingDelegate {

        @Override
        public double ease(double t, double b, double c, double d) {
            return cubicOut(t, b, c, d);
        }
    }

    public static class CubicInOut implements MapView.ScalarEasingDelegate {

        @Override
        public double ease(double t, double b, double c, double d) {
            return cubicInOut(t, b, c, d);
        }
    }

    public static class ExpIn implements MapView.ScalarEasingDelegate {

        @Override
        public double ease(double t, double b, double c, double d) {
            return expIn(t, b, c, d);
        }
    }

    public static class ExpOut implements MapView.ScalarEasingDelegate {

        @Override
        public double ease(double t, double b, double c, double d) {
            return expOut(t, b, c, d);
        }
    }

    public static class ExpInOut implements MapView.ScalarEasingDelegate {

        @Override
        public double ease(double t, double b, double c, double d) {
            return expInOut(t, b, c, d);
        }
    }

    public static class BezierLinear implements MapView.ScalarEasingDelegate {

        @Override
        public double ease(double t, double b, double c, double d) {
            return bezier(t, b, c, d);
        }
    }

    public static class BezierSquare implements MapView.ScalarEasingDelegate {

        public BezierSquare(double p1) {
            // The control value is fixed at construction and reused for every ease call.
            _p1 = p1;
        }

        @Override
        public double ease(double t, double b, double c, double d) {
            return bezier(t, b, c, d, _p1);
        }

        private double _p1;
    }

    public static class BezierCubic implements MapView.ScalarEasingDelegate {

        public BezierCubic(double p1, double p2) {
            // Both control values are fixed at construction and passed to the cubic bezier on
            // every call.
            _p1 = p1;
            _p2 = p2;
        }

        @Override
        public double ease(double t, double b, double c, double d) {
            return bezier(t, b, c, d, _p1, _p2);
        }

        private double _p1;
        private double _p2;
    }

}
