/*
 * Pages the wallpapers of a single network category into NetworkWallpaperItem objects. The
 * ClassifyDetailCache instance for the id passed to the constructor supplies both the entries and
 * the count. Each entry becomes an item under /NW/item named by its wallpaper id, and an item the
 * data manager already holds is reused. Changes to the local wallpaper contract or to the detail
 * cache's change URI are caught by the observer and show up as a new version in reload.
 */
package com.ralsadex.tw.tw.wallpaper.network;

import android.net.Uri;
import android.util.SparseArray;

import com.ralsadex.hawk.contract.LocalWallpaperContract;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.tw.TWDataManager;
import com.ralsadex.tw.tw.TWPath;
import com.ralsadex.tw.tw.wallpaper.WallpaperItem;
import com.ralsadex.tw.tw.wallpaper.WallpaperSet;
import com.ralsadex.tw.tw.wallpaper.WallpaperSetUriObserver;

import java.util.ArrayList;

import junit.framework.Assert;

public class NetworkWallpaperClassifySet extends WallpaperSet {
    private final TWPath mItemPath;
    private final WallpaperSetUriObserver mNotifier;
    /**
     * Key that picks the detail cache instance for every page and count query.
     */
    private final String mWallpaperTypeId;


    public NetworkWallpaperClassifySet(TWPath path, String wallpaperTypeIdHashCode) {
        super(path, nextVersionNumber());
        mWallpaperTypeId = wallpaperTypeIdHashCode;
        mItemPath = TWPath.fromString("/NW/item");
        mNotifier = new WallpaperSetUriObserver(this, new Uri[]{
                LocalWallpaperContract.getContentUri(TWEnvHelp.getApplicationContext()),
                ClassifyDetailCache.changeUri });
    }

    private static WallpaperItem getOrCreateItem(TWPath path, NetworkWallpaperInfo networkWallpaperInfo) {
        TWDataManager dataManager = TWEnvHelp.getTWDataManager();
        // Peek and create-or-update run together under the data manager lock, so each path keeps
        // one item, which is updated in place.
        synchronized (TWDataManager.LOCK) {
            NetworkWallpaperItem item = (NetworkWallpaperItem) dataManager.peekTWObject(path);
            if (item == null) {
                item = new NetworkWallpaperItem(path,networkWallpaperInfo);
            } else {
                item.updateContent(networkWallpaperInfo);
            }
            return item;
        }
    }

    @Override
    public ArrayList<WallpaperItem> getWallpaperItem(int start, int count) {
        SparseArray<NetworkWallpaperInfo> datas = ClassifyDetailCache.getInstance(mWallpaperTypeId).getWallpapers(start,count);
        // A null page fails the JUnit assertion, which throws AssertionFailedError instead of
        // returning.
        Assert.assertTrue(datas != null);
        int size = datas.size();
        ArrayList<WallpaperItem> result = new ArrayList<WallpaperItem>(size);
        for (int i = 0; i < size; i++) {
            NetworkWallpaperInfo data = datas.get(datas.keyAt(i));
            int index = datas.keyAt(i);
            // List position is key minus start, so keys must be ascending and gapless from start;
            // e.g. start 20 with keys 20, 21 fills positions 0, 1. A null entry maps to the child
            // path "null".
            result.add(index - start, getOrCreateItem(data != null ? mItemPath.getChild(data.wallpaperId) : mItemPath.getChild("null"), data));
        }
        return result;
    }

    @Override
    public int getWallpaperItemCount() {
        return ClassifyDetailCache.getInstance(mWallpaperTypeId).getWallpaperCount();
    }

    @Override
    public long reload() {
        // Returns the previous version unless the notifier reports a pending change.
        if (mNotifier.consumePending()) mDataVersion = nextVersionNumber();
        return mDataVersion;
    }

    @Override
    public boolean isLeafAlbum() {
        return true;
    }
}
