/*
 * Wraps a path selection so that one chosen path can never be removed: canRemove answers false for
 * it and remove ignores it, while every other path goes to the base selection.
 */
package com.ralsadex.tw.tw.wallpaper;

import com.ralsadex.tw.tw.TWPath;

public class ProtectedPathFilter extends TWPathSelection {
    private TWPath protectedPath;

    public void setProtectedPath(TWPath protectedPath) {
        this.protectedPath = protectedPath;
    }

    public boolean isProtected(TWPath path) {
        // The check is by reference, so an equal but separate TWPath object is not protected.
        return path == protectedPath;
    }

    @Override
    public boolean canRemove(TWPath path) {
        if (path == protectedPath) {
            return false;
        }
        return super.canRemove(path);
    }

    @Override
    public void remove(TWPath path) {
        if (path == protectedPath) {
            return;
        }
        super.remove(path);
    }
}
