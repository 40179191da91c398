/*
 * Float math helpers: absolute value, logarithm, min, max, magnitude, square, tangent, linear
 * range mapping and random numbers. Each random overload draws from one shared Random. The min and
 * max overloads compare with strict < or >, and the int versions also return float.
 */
package com.ralrobex.spaceplus.util;

import java.util.Random;

public class MathUtils {

    /**
     * Private so the class is used only through its static methods.
     */
    private MathUtils() {
    }

    public static float abs(float n) {
        return (n > 0) ? n : -n;
    }

    public static float log(float f) {
        return (float) Math.log(f);
    }

    public static float max(float a, float b) {
        return (a > b) ? a : b;
    }

    /**
     * The ints are compared as ints and only then widened to float, so values above 2^24 may lose
     * precision.
     */
    public static float max(int a, int b) {
        return (a > b) ? a : b;
    }

    public static float max(float a, float b, float c) {
        return (a > b) ? ((a > c) ? a : c) : ((b > c) ? b : c);
    }

    public static float max(int a, int b, int c) {
        return (a > b) ? ((a > c) ? a : c) : ((b > c) ? b : c);
    }

    public static float min(float a, float b) {
        return (a < b) ? a : b;
    }

    public static float min(int a, int b) {
        return (a < b) ? a : b;
    }

    public static float min(float a, float b, float c) {
        return (a < b) ? ((a < c) ? a : c) : ((b < c) ? b : c);
    }

    public static float min(int a, int b, int c) {
        return (a < b) ? ((a < c) ? a : c) : ((b < c) ? b : c);
    }

    public static float mag(float a, float b) {
        return (float) Math.hypot(a, b);
    }

    public static float mag(float a, float b, float c) {
        return (float) Math.sqrt(a * a + b * b + c * c);
    }

    public static float sq(float a) {
        return a * a;
    }

    public static float tan(float angle) {
        return (float) Math.tan(angle);
    }

    /**
     * Rescales value linearly from [start1, stop1] to [start2, stop2]; e.g. map(5, 0, 10, 100,
     * 200) = 100 + 100 * 0.5 = 150. Values outside the first range extrapolate, and start1 ==
     * stop1 divides by zero.
     */
    public static float map(float value, float start1, float stop1, float start2, float stop2) {
        return start2 + (stop2 - start2) * ((value - start1) / (stop1 - start1));
    }

    private static final Random sRandom = new Random();

    public static float random(float howbig) {
        return sRandom.nextFloat() * howbig;
    }

    /**
     * Returns howsmall when the range is empty or inverted, otherwise howsmall plus a random share
     * of the gap up to howbig.
     */
    public static float random(float howsmall, float howbig) {
        return (howsmall >= howbig) ? howsmall : howsmall + sRandom.nextFloat() * (howbig - howsmall);
    }

    /**
     * The cast truncates toward zero, so random(5) gives 0 through 4.
     */
    public static int random(int howbig) {
        return (int) (sRandom.nextFloat() * howbig);
    }

    /**
     * Same truncation: random(2, 5) gives 2, 3 or 4, and howsmall >= howbig returns howsmall.
     */
    public static int random(int howsmall, int howbig) {
        return (howsmall < howbig) ? (int) (howsmall + sRandom.nextFloat() * (howbig - howsmall)) : howsmall;
    }

}
