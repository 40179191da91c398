/*
 * Exposes the network wallpaper categories as a paged set of ClassifyItem objects. Page contents
 * come from the WallpaperClassifyCache singleton, and each entry becomes an item under
 * /NW/CLASSIFY/item. Any item the data manager already holds for that path is reused. A URI
 * observer on the local wallpaper contract and on the cache's change URI flags the set, and reload
 * turns a flag into a new data version.
 */
package com.ralsadex.tw.tw.wallpaper.network;

import android.net.Uri;
import android.util.SparseArray;

import com.ralsadex.hawk.contract.LocalWallpaperContract;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.tw.TWDataManager;
import com.ralsadex.tw.tw.TWPath;
import com.ralsadex.tw.tw.wallpaper.WTypeItem;
import com.ralsadex.tw.tw.wallpaper.WTypeSet;
import com.ralsadex.tw.tw.wallpaper.WTypeSetUriObserver;

import java.util.ArrayList;

public class ClassifySet extends WTypeSet {
    private final TWPath mItemPath = TWPath.fromString("/NW/CLASSIFY/item");
    private final WTypeSetUriObserver mNotifier;


    public ClassifySet(TWPath path) {
        super(path, nextVersionNumber());
        mNotifier = new WTypeSetUriObserver(this, new Uri[] {
                LocalWallpaperContract.getContentUri(TWEnvHelp.getApplicationContext()),
                WallpaperClassifyCache.CHANGE_URI });
    }
    /**
     * The peek and the following create or update happen under the data manager lock, so two
     * threads cannot interleave on one path; an existing item is updated in place, not replaced.
     */
    private static WTypeItem getOrCreateItem(TWPath path, ClassifyInfo networkWallpaperClassifyWallpaperData) {
        TWDataManager dataManager = TWEnvHelp.getTWDataManager();
        synchronized (TWDataManager.LOCK) {
            ClassifyItem item = (ClassifyItem) dataManager.peekTWObject(path);
            if (item == null) {
                item = new ClassifyItem(path,networkWallpaperClassifyWallpaperData);
            } else {
                item.updateContent(networkWallpaperClassifyWallpaperData);
            }
            return item;
        }
    }

    @Override
    public ArrayList<WTypeItem> getWTypeItem(int start, int count) {
        SparseArray<ClassifyInfo> classifyInfoArray = null;
        classifyInfoArray = WallpaperClassifyCache.getInstance().getClassifyItems(start,count);

        int size = classifyInfoArray.size();
        ArrayList<WTypeItem> result = new ArrayList<WTypeItem>(size);
        for (int i = 0; i < size; i++) {
            // Sparse array keys are absolute positions; an entry whose value is null becomes an
            // item at the child path "null".
            ClassifyInfo classifyInfo = classifyInfoArray.get(classifyInfoArray.keyAt(i));
            int index = classifyInfoArray.keyAt(i);
            WTypeItem item = getOrCreateItem(
                    classifyInfo != null ?
                            mItemPath.getChild(classifyInfo.specialId) : mItemPath.getChild("null"),
                    classifyInfo);
            // Inserting at index - start needs keys in ascending order with no gaps from start,
            // since ArrayList.add throws when the index exceeds the current size; e.g. start 10
            // with keys 10, 11, 12 fills positions 0, 1, 2.
            result.add(index - start, item);
        }
        return result;
    }

    @Override
    public int getWallpaperItemCount() {
        return WallpaperClassifyCache.getInstance().getCount();
    }

    @Override
    public long reload() {
        // A new version is taken only when the notifier has a pending change; otherwise the
        // previous version is returned unchanged.
        if (mNotifier.consumePending()) mDataVersion = nextVersionNumber();
        return mDataVersion;
    }

    @Override
    public boolean isLeafAlbum() {
        return true;
    }
}
