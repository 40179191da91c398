package com.ralsadex.tw.tw.wallpaper.local;

import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.tw.TWObject;
import com.ralsadex.tw.tw.TWPath;
import com.ralsadex.tw.tw.wallpaper.WallpaperItem;
import com.ralsadex.tw.tw.wallpaper.WallpaperSet;

import java.util.ArrayList;

/**
 * "/LW/choose": the one image the user picked from the gallery, as its only item
 * "/LW/choose/item".
 */
public class LocalChooseSet extends WallpaperSet {

    private final TWPath mItemPath = TWPath.fromString("/LW/choose/item");

    public LocalChooseSet(TWPath path) {
        super(path, TWObject.nextVersionNumber());
    }

    @Override
    public ArrayList<WallpaperItem> getWallpaperItem(int start, int count) {
        ArrayList<WallpaperItem> items = new ArrayList<WallpaperItem>(1);
        if (start == 0 && count > 0) {
            items.add((WallpaperItem) TWEnvHelp.getTWDataManager().getTWObject(mItemPath));
        }
        return items;
    }

    @Override
    public int getWallpaperItemCount() {
        return 1;
    }

    @Override
    public long reload() {
        return mDataVersion;
    }

    @Override
    public boolean isLeafAlbum() {
        return true;
    }
}
