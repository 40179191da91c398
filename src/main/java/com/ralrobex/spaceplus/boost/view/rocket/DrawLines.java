/*
 * Builds an android Path from a table of coordinate rows, starting at a given point. The length of
 * each row picks the segment: 2 values draw a line, 4 a quadratic curve and 6 a cubic curve, each
 * ending at the row's last pair. With the relative flag, every x and y is first shifted by the
 * start point into new arrays, leaving the input unchanged.
 */
package com.ralrobex.spaceplus.boost.view.rocket;

import android.graphics.Path;

public class DrawLines {
    public static Path parseCoordinate(float[][] coors, boolean isEveryCoorRelative,
                                float startX, float startY) {
        Path path = new Path();
        path.moveTo(startX, startY);
        if (isEveryCoorRelative) {
            // Offsets are measured from the start point, not from the previous row: with start
            // (10, 20), the row {5, 5} becomes lineTo(15, 25).
            coors = convertCoordinatesToAbsolute(coors, startX, startY);
            return getPath(path, coors);
        } else {
            path = getPath(path, coors);
            return path;
        }
    }

    public static Path getPath(Path path, float[][] coors) {

        for (int i = 0; i < coors.length; i++) {
            float[] coor = coors[i];
            if (coor.length == 2) {
                path.lineTo(coor[0], coor[1]);
            } else if (coor.length == 4) {
                path.quadTo(coor[0], coor[1], coor[2], coor[3]);
            } else if (coor.length == 6) {
                path.cubicTo(coor[0], coor[1], coor[2], coor[3], coor[4],
                        coor[5]);
            } else {

                // Any other row length makes the whole result null, even though the passed path
                // already holds the segments of earlier rows.
                return null;
            }
        }
        return path;

    }

    private static float[][] convertCoordinatesToAbsolute(
            float[][] coordinates, float startX, float startY) {

        float[][] results = new float[coordinates.length][];
        for (int i = 0; i < coordinates.length; i++) {
            float[] eachCoordinatesCurrent = coordinates[i];
            float[] tempCoordinates = new float[eachCoordinatesCurrent.length];
            for (int j = 0; j < tempCoordinates.length; j++) {
                // Even indexes are x values and odd ones are y, so each pair moves by (startX,
                // startY).
                if (j % 2 == 0) {
                    tempCoordinates[j] = eachCoordinatesCurrent[j] + startX;
                } else {
                    tempCoordinates[j] = eachCoordinatesCurrent[j] + startY;
                }
            }
            results[i] = tempCoordinates;
        }
        return results;
    }
}
