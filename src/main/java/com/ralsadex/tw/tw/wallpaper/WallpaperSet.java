package com.ralsadex.tw.tw.wallpaper;

import com.ralsadex.tw.tw.ContentSet;
import com.ralsadex.tw.tw.TWPath;

import java.util.ArrayList;

/**
 * A list of wallpapers under one path (e.g. "/LW/all"). reload() brings the set up to date and returns
 * its data version; listeners hear when the content behind the set changed, after which they
 * reload.
 */
public abstract class WallpaperSet extends ContentSet {

    public WallpaperSet(TWPath path, long version) {
        super(path, version);
    }

    public abstract ArrayList<WallpaperItem> getWallpaperItem(int start, int count);

    public abstract int getWallpaperItemCount();

    public void notifyWallpaperContentChanged() {
        notifyContentChanged();
    }
}
