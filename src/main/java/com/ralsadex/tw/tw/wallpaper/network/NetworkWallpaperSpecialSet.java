/*
 * Presents the wallpapers of one special, identified by a type id, as a leaf wallpaper set backed
 * by SpecialDetailCache. Each page of entries becomes NetworkWallpaperItem objects, which are
 * looked up by path and reused under the data manager's lock. Repeated reads therefore refresh
 * existing items instead of creating duplicates. An observer on the local wallpaper content URI
 * and the cache's change URI lets reload hand out a new data version after either one changes.
 */
package com.ralsadex.tw.tw.wallpaper.network;

import android.net.Uri;
import android.util.SparseArray;

import com.ralsadex.hawk.contract.LocalWallpaperContract;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.tw.TWDataManager;
import com.ralsadex.tw.tw.TWObject;
import com.ralsadex.tw.tw.TWPath;
import com.ralsadex.tw.tw.wallpaper.WallpaperItem;
import com.ralsadex.tw.tw.wallpaper.WallpaperSet;
import com.ralsadex.tw.tw.wallpaper.WallpaperSetUriObserver;

import java.util.ArrayList;

import junit.framework.Assert;

public class NetworkWallpaperSpecialSet extends WallpaperSet {

    private final WallpaperSetUriObserver mNotifier;
    private final TWPath                  mItemPath;          // children path for
                                                                // all items
    private final String                  mWallpaperTypeId;

    public NetworkWallpaperSpecialSet(TWPath path, String wallpaperTypeId) {
        super(path, TWObject.nextVersionNumber());
        mWallpaperTypeId = wallpaperTypeId;
        mItemPath = TWPath.fromString("/NW/item");
        mNotifier = new WallpaperSetUriObserver(this, new Uri[] {
            LocalWallpaperContract.getContentUri(TWEnvHelp.getApplicationContext()), SpecialDetailCache.changeUri
        });
    }

    private static WallpaperItem obtainItem(TWPath path, NetworkWallpaperInfo info) {
        TWDataManager dataManager = TWEnvHelp.getTWDataManager();
        // The peek and the create-or-update happen under one lock, so two threads cannot build
        // separate items for the same path.
        synchronized (TWDataManager.LOCK) {
            NetworkWallpaperItem item = (NetworkWallpaperItem) dataManager.peekTWObject(path);
            if (item == null) {
                item = new NetworkWallpaperItem(path, info);
            } else {
                item.updateContent(info);
            }
            return item;
        }
    }

    @Override
    public ArrayList<WallpaperItem> getWallpaperItem(int start, int count) {
        SparseArray<NetworkWallpaperInfo> wallpapers = SpecialDetailCache.getInstance(mWallpaperTypeId).getEntries(start, count);
        
        Assert.assertTrue(wallpapers != null);
        int n = wallpapers.size();
        ArrayList<WallpaperItem> result = new ArrayList<WallpaperItem>(n);

        for (int i = 0; i < n; i++) {
            int index = wallpapers.keyAt(i);
            NetworkWallpaperInfo data = wallpapers.get(index);
            TWPath childPath;
            if (data != null) {
                childPath = mItemPath.getChild(data.wallpaperId);
            } else {
                // Entries without data all map to the shared child path null, so they reuse a
                // single item.
                childPath = mItemPath.getChild("null");              
            }
            WallpaperItem item = obtainItem(childPath, data);
            // Each item is inserted at its offset from start, so the keys must run contiguously
            // from start. With start 20, keys 20, 21 and 22 land at positions 0, 1 and 2. A gap
            // would put an offset past the list size and throw.
            result.add(index - start, item);
        }

        return result;
    }

    @Override
    public int getWallpaperItemCount() {
        return SpecialDetailCache.getInstance(mWallpaperTypeId).getWallpaperCount();
    }

    @Override
    public long reload() {
        // A new version number is taken only when the observer has recorded a change since the
        // last call. Callers comparing versions reload only then.
        if (mNotifier.consumePending()) {
            mDataVersion = TWObject.nextVersionNumber();
        }
        return mDataVersion;
    }

    @Override
    public boolean isLeafAlbum() {
        return true;
    }
}
