package com.ralsalia.privateApp.util;

import com.ralsalia.privateApp.view.LockPatternView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

/**
 * Geometry and hashing for the unlock pattern.
 */
public class LockPatternUtil {

    /**
     * True when (x, y) lies within radius + offset of the centre (cx, cy).
     */
    public static boolean checkInRound(float cx, float cy, float radius, float x, float y,
                                       float offset) {
        return getDistanceBetweenTwoPoints(cx, cy, x, y) <= radius + offset;
    }

    public static float getDistanceBetweenTwoPoints(float x1, float y1, float x2, float y2) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * SHA-1 of the cells' indexes in drawing order; null for a null pattern.
     */
    public static byte[] patternToHash(List<LockPatternView.Cell> pattern) {
        if (pattern == null) {
            return null;
        }
        byte[] res = new byte[pattern.size()];
        for (int i = 0; i < pattern.size(); i++) {
            res[i] = (byte) pattern.get(i).getIndex();
        }
        try {
            return MessageDigest.getInstance("SHA-1").digest(res);
        } catch (NoSuchAlgorithmException e) {
            return res;
        }
    }

    /** True when the drawn pattern hashes to the stored one. */
    public static boolean checkPattern(List<LockPatternView.Cell> pattern, byte[] password) {
        if (pattern == null || password == null) {
            return false;
        }
        return Arrays.equals(patternToHash(pattern), password);
    }
}
