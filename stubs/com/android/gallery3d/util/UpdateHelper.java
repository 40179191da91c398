/*
 * Stand-in for the Gallery3D utility UpdateHelper (com.android.gallery3d.util) that the theme store
 * code was built against: a small working rewrite. Each update() returns the new value and
 * remembers whether any value differed from the old one.
 */
package com.android.gallery3d.util;

public class UpdateHelper {

    private boolean mUpdated = false;

    public int update(int original, int update) {
        if (original != update) {
            mUpdated = true;
            original = update;
        }
        return original;
    }

    public <T> T update(T original, T update) {
        if (original == null ? update != null : !original.equals(update)) {
            mUpdated = true;
            original = update;
        }
        return original;
    }

    public boolean isUpdated() {
        return mUpdated;
    }
}
