/*
 * Lists wallpaper specials as a leaf type set backed by SpecialWallpaperCache. Each page of
 * records becomes SpecialItem objects, which are reused by path under /NW/SPECIAL/item. A watcher
 * on the local wallpaper content URI and the cache's change URI makes reload return a new data
 * version after either one changes.
 */
package com.ralsadex.tw.tw.wallpaper.network;

import android.net.Uri;
import android.util.SparseArray;

import com.ralsadex.hawk.contract.LocalWallpaperContract;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.tw.TWDataManager;
import com.ralsadex.tw.tw.TWObject;
import com.ralsadex.tw.tw.TWPath;
import com.ralsadex.tw.tw.wallpaper.WTypeItem;
import com.ralsadex.tw.tw.wallpaper.WTypeSet;
import com.ralsadex.tw.tw.wallpaper.WTypeSetUriWatcher;

import java.util.ArrayList;

public class SpecialSet extends WTypeSet {

    private final WTypeSetUriWatcher mNotifier;
    private final TWPath         mItemPath;          // children path for all items

    public SpecialSet(TWPath path) {
        super(path, TWObject.nextVersionNumber());
        mItemPath = TWPath.fromString("/NW/SPECIAL/item");
        mNotifier = new WTypeSetUriWatcher(this, new Uri[] {
            LocalWallpaperContract.getContentUri(TWEnvHelp.getApplicationContext()), SpecialWallpaperCache.CHANGE_URI
        });
    }

    private static WTypeItem obtainItem(TWPath path, WallpaperRecord info) {
        TWDataManager dataManager = TWEnvHelp.getTWDataManager();
        // Peek and create-or-update share one lock, so only one item exists per path. An existing
        // item is refreshed through updateContent.
        synchronized (TWDataManager.LOCK) {
            SpecialItem item = (SpecialItem) dataManager.peekTWObject(path);
            if (item == null) {
                item = new SpecialItem(path, info);
            } else {
                item.updateContent(info);
            }
            return item;
        }
    }

    @Override
    public ArrayList<WTypeItem> getWTypeItem(int start, int count) {
        SparseArray<WallpaperRecord> wallpapers = SpecialWallpaperCache.getInstance().getSpecials(start, count);
        int n = wallpapers.size();
        ArrayList<WTypeItem> result = new ArrayList<WTypeItem>(n);

        for (int i = 0; i < n; i++) {
            int index = wallpapers.keyAt(i);
            WallpaperRecord data = wallpapers.get(index);
            TWPath childPath;
            if (data != null) {
                // Children are keyed by record name. Positions without a record share the child
                // path null.
                childPath = mItemPath.getChild(data.name);
            } else {
                childPath = mItemPath.getChild("null");
            }
            WTypeItem item = obtainItem(childPath, data);
            // Each item is inserted at its offset from start, so the keys must run contiguously
            // from start or the add throws.
            result.add(index - start, item);
        }
        return result;
    }

    @Override
    public int getWallpaperItemCount() {
        return SpecialWallpaperCache.getInstance().getCount();
    }

    @Override
    public long reload() {
        // The version advances only when the watcher has a pending change.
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
