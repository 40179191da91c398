/*
 * Adds one locked path to the inherited PathFilter checks: canModify refuses it and modify skips
 * it, comparing by reference, while every other path goes to the superclass.
 */
package com.ralsadex.tw.tw.theme;

import com.ralsadex.tw.tw.TWPath;

public class SinglePathLock extends PathFilter {
    private TWPath lockedPath;

    public void setLockedPath(TWPath path) {
        lockedPath = path;
    }

    public boolean isLocked(TWPath path) {
        return path == lockedPath;
    }

    @Override
    public boolean canModify(TWPath path) {
        if (path == lockedPath) {
            return false;
        }

        return super.canModify(path);
    }

    @Override
    public void modify(TWPath path) {
        if (path == lockedPath) {
            return;
        }

        super.modify(path);
    }
}
