package com.ralsadex.tw.tw.wallpaper;

import com.ralsadex.tw.tw.theme.ContentDirtyListener;

import com.ralsadex.tw.tw.TWObject;
import com.ralsadex.tw.tw.TWPath;

import java.util.ArrayList;

/**
 * Several wallpaper sets shown as one list, one after the other (e.g. the default theme followed by the
 * downloaded ones). A change in any part is a change of the whole.
 */
public class WallpaperComboSet extends WallpaperSet implements ContentDirtyListener {

    private final WallpaperSet[] mSets;

    public WallpaperComboSet(TWPath path, WallpaperSet[] sets) {
        super(path, TWObject.nextVersionNumber());
        mSets = sets;
        for (WallpaperSet set : mSets) {
            if (set != null) {
                set.addContentListener(this);
            }
        }
    }

    @Override
    public ArrayList<WallpaperItem> getWallpaperItem(int start, int count) {
        ArrayList<WallpaperItem> items = new ArrayList<WallpaperItem>();
        for (WallpaperSet set : mSets) {
            if (set == null) continue;
            int size = set.getWallpaperItemCount();
            if (count < 1) break;
            if (start < size) {
                int fetchCount = (start + count <= size) ? count : size - start;
                ArrayList<WallpaperItem> fetchItems = set.getWallpaperItem(start, fetchCount);
                items.addAll(fetchItems);
                count -= fetchItems.size();
                start = 0;
            } else {
                start -= size;
            }
        }
        return items;
    }

    @Override
    public int getWallpaperItemCount() {
        int count = 0;
        for (WallpaperSet set : mSets) {
            if (set != null) {
                count += set.getWallpaperItemCount();
            }
        }
        return count;
    }

    @Override
    public long reload() {
        boolean changed = false;
        for (WallpaperSet set : mSets) {
            if (set != null && set.reload() > mDataVersion) {
                changed = true;
            }
        }
        if (changed) {
            mDataVersion = nextVersionNumber();
        }
        return mDataVersion;
    }

    @Override
    public void onContentDirty() {
        notifyWallpaperContentChanged();
    }
}
