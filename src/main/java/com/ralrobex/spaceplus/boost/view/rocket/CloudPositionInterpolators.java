/*
 * Turns four keyframe tables into fractions for cloud positions. Each table lists points as
 * {frame, percent} over 120 frames. A static block rescales the points in place to 0..1 on both
 * axes. getFractions samples the four PathMeasure fields at the same share of their length and
 * returns the y value of each, so those fields must be set before it is called.
 */
package com.ralrobex.spaceplus.boost.view.rocket;

import android.graphics.Path;
import android.graphics.PathMeasure;

public class CloudPositionInterpolators {
    /**
     * Frame count that every table's x values are divided by.
     */
    static final float TOTAL_FRAME = 120;

    static float[][] positionPath1Points = new float[][]{{0, 0},
            {45, 25}, {60, 50}, {100, 75}, {TOTAL_FRAME, 100}};

    static float[][] positionPath2Points = new float[][]{{0, 0}, {5, 0},
            {15, 20}, {35, 40}, {55, 60}, {90, 80}, {110, 100},
            {TOTAL_FRAME, 100}};

    static float[][] positionPath3Points = new float[][]{{0, 0}, {5, 0},
            {15, 20}, {20, 40}, {25, 60}, {45, 80}, {80, 100},
            {TOTAL_FRAME, 100}};
    static float[][] positionPath4Points = new float[][]{{0, 0}, {5, 0},
            {15, 20}, {20, 40}, {25, 60}, {35, 80}, {70, 100},
            {TOTAL_FRAME, 100}};

    Path positionInterpolatorPath1;
    Path positionInterpolatorPath2;
    Path positionInterpolatorPath3;
    Path positionInterpolatorPath4;

    static {
        // Runs once when the class loads, and convertCoors overwrites the arrays, so a second pass
        // would scale them again. For example {45, 25} becomes {0.375, 0.25} and {TOTAL_FRAME,
        // 100} becomes {1, 1}.
        convertCoors(positionPath1Points, TOTAL_FRAME);
        convertCoors(positionPath2Points, TOTAL_FRAME);
        convertCoors(positionPath3Points, TOTAL_FRAME);
        convertCoors(positionPath4Points, TOTAL_FRAME);
    }

    private static void convertCoors(float[][] coors, float xSize) {
        for (int i = 0; i < coors.length; i++) {
            for (int j = 0; j < coors[i].length; j++) {
                // Even indexes hold the frame (x) and odd ones the percent (y).
                if (j % 2 == 0) {
                    coors[i][j] = coors[i][j] / xSize;
                } else {
                    coors[i][j] = coors[i][j] / 100;
                }
            }
        }
    }

    PathMeasure mPositionPathMeasure1;
    PathMeasure mPositionPathMeasure2;
    PathMeasure mPositionPathMeasure3;
    PathMeasure mPositionPathMeasure4;

    /**
     * Both arrays are reused on every call, so the next getFractions call overwrites the returned
     * array; copy it to keep the values.
     */
    float[] mFractions = new float[4];
    float[] pos = new float[2];

    public float[] getFractions(float f) {
        // The distance is f times the whole path length, so f measures progress along the curve,
        // not along the x axis; only the y coordinate is kept.
        mPositionPathMeasure1.getPosTan(mPositionPathMeasure1.getLength()
                * f, pos, null);
        mFractions[0] = pos[1];
        mPositionPathMeasure2.getPosTan(mPositionPathMeasure2.getLength()
                * f, pos, null);
        mFractions[1] = pos[1];
        mPositionPathMeasure3.getPosTan(mPositionPathMeasure3.getLength()
                * f, pos, null);
        mFractions[2] = pos[1];
        mPositionPathMeasure4.getPosTan(mPositionPathMeasure4.getLength()
                * f, pos, null);
        mFractions[3] = pos[1];
        return mFractions;
    }
}
