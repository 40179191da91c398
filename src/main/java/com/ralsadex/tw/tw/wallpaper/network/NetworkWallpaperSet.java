/*
 * Pages the general network wallpaper list from the WallpaperCache singleton into
 * NetworkWallpaperItem objects under /NW/item, keyed by wallpaper id. An item the data manager
 * already holds for a path is updated in place under the data manager lock, not recreated. Changes
 * to the local wallpaper contract or to the cache's change URI flag the set, and reload turns a
 * flag into a new data version.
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

public class NetworkWallpaperSet extends WallpaperSet {
    private final TWPath mItemPath = TWPath.fromString("/NW/item");
    private final WallpaperSetUriObserver mNotifier;


    public NetworkWallpaperSet(TWPath path) {
        super(path, nextVersionNumber());
        mNotifier = new WallpaperSetUriObserver(this, new Uri[]{
                LocalWallpaperContract.getContentUri(TWEnvHelp.getApplicationContext()),
                WallpaperCache.changeUri });
    }

    private static WallpaperItem getOrCreateItem(TWPath path, NetworkWallpaperInfo networkWallpaperInfo) {
        TWDataManager dataManager = TWEnvHelp.getTWDataManager();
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
        SparseArray<NetworkWallpaperInfo> datas = WallpaperCache.getInstance().getWallpapers(start,count);
        // A null page throws AssertionFailedError from the JUnit assertion.
        Assert.assertTrue(datas != null);
        int size = datas.size();
        ArrayList<WallpaperItem> result = new ArrayList<WallpaperItem>(size);
        for (int i = 0; i < size; i++) {
            NetworkWallpaperInfo data = datas.get(datas.keyAt(i));
            int index = datas.keyAt(i);
            // Each sparse array key is an absolute position placed at key minus start; e.g. start
            // 40 with keys 40 and 41 fills positions 0 and 1, and a gap or out-of-order key makes
            // ArrayList.add throw.
            result.add(index - start, getOrCreateItem(data != null ? mItemPath.getChild(data.wallpaperId) : mItemPath.getChild("null"), data));
        }
        return result;
    }

    @Override
    public int getWallpaperItemCount() {
        return WallpaperCache.getInstance().getWallpaperCount();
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
