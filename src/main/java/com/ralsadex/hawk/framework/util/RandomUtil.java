/*
 * Draws pseudo-random ints from one shared Random, which the nested holder class builds on first
 * use.
 */
package com.ralsadex.hawk.framework.util;

import java.util.Random;

/**
 * 生成随机数，你还可以使用{@link java.util.Random#ints()}
 */
public class RandomUtil {

    public static int randInt(int max) {
        // nextInt rejects a zero bound, so zero returns 0 directly.
        if (max == 0) return 0;
        int sign = 1;
        if (max < 0) {
            max = -max;
            sign = -1;
        }
        int rInt = InstanceHolder.instance.nextInt(max);
        return rInt * sign;
    }
    /**
     * Returns a pseudo-random uniformly distributed int number in the half-open
     * range [startInclusive, endExclusive).
     */
    public static int randInt(int startInclusive, int endExclusive) {
        // Start is the smaller bound: for (10, 3) it gives 3 + [0, 7), and equal bounds return
        // that bound.
        int length = startInclusive - endExclusive;
        int start = endExclusive;
        if (endExclusive > startInclusive) {
            length = endExclusive - startInclusive;
            start = startInclusive;
        }
        return start + randInt(length);
    }

    static class InstanceHolder {
        static final Random instance = new Random();
    }

}
