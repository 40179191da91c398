package com.ralsadex.tw.tw.wallpaper;

import com.ralsadex.tw.tw.ContentSet;
import com.ralsadex.tw.tw.TWPath;

import java.util.ArrayList;

/**
 * A list of wallpaper types (classifications or topics) under one path (e.g. "/NW/CLASSIFY/all"). reload() brings the set up to date and returns
 * its data version; listeners hear when the content behind the set changed, after which they
 * reload.
 */
public abstract class WTypeSet extends ContentSet {

    public WTypeSet(TWPath path, long version) {
        super(path, version);
    }

    public abstract ArrayList<WTypeItem> getWTypeItem(int start, int count);

    public abstract int getWallpaperItemCount();

    public void notifyWTypeContentChanged() {
        notifyContentChanged();
    }
}
