/*
 * Wraps PathFilter so that one chosen path is never modified: canModify returns false for it and
 * modify ignores it, while every other path goes to the parent.
 */
package com.ralsadex.tw.tw.theme;

import com.ralsadex.tw.tw.TWPath;

public class ExcludingPathFilter extends PathFilter {
    private TWPath excludedPath;
    public void setExcludedPath(TWPath path) {
        excludedPath = path;
    }
    public boolean isExcludedPath(TWPath path) {
        // Compares by reference, so an equal but distinct TWPath object is not excluded.
        return path == excludedPath;
    }
    @Override
    public boolean canModify(TWPath file) {
        if (file == excludedPath) {
            return false;
        } else {
            return super.canModify(file);
        }
    }
    @Override
    public void modify(TWPath path) {
        if (path != excludedPath) {
            super.modify(path);
        }
    }
}
