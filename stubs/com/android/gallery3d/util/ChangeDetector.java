/*
 * Stand-in for a Gallery3D-style change detector (com.android.gallery3d.util) that the theme store
 * code was built against: merge*() returns the new value and remembers whether it differed from
 * the old one.
 */
package com.android.gallery3d.util;

public class ChangeDetector {

    private boolean mChanged = false;

    public int mergeInt(int original, int update) {
        if (original != update) {
            mChanged = true;
        }
        return update;
    }

    public String mergeString(String original, String update) {
        if (original == null ? update != null : !original.equals(update)) {
            mChanged = true;
        }
        return update;
    }

    public boolean hasChanges() {
        return mChanged;
    }
}
