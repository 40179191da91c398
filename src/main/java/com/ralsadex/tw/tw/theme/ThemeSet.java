package com.ralsadex.tw.tw.theme;

import com.ralsadex.tw.tw.ContentSet;
import com.ralsadex.tw.tw.TWPath;

import java.util.ArrayList;

/**
 * A list of themes under one path (e.g. "/LT/all"). reload() brings the set up to date and returns
 * its data version; listeners hear when the content behind the set changed, after which they
 * reload.
 */
public abstract class ThemeSet extends ContentSet {

    public ThemeSet(TWPath path, long version) {
        super(path, version);
    }

    public abstract ArrayList<ThemeItem> getThemeItem(int start, int count);

    public abstract int getThemeItemCount();

    public void notifyThemeContentChanged() {
        notifyContentChanged();
    }
}
