/*
 * Presents exactly one network wallpaper, found by id in the WallpaperCache singleton, as a
 * one-item set. start and count are ignored: a page is either a single NetworkWallpaperItem or
 * null when the cache has no detail for the id. The set watches the local wallpaper contract and
 * its own change URI, and reload takes a new version only after one of them has signalled.
 */
package com.ralsadex.tw.tw.wallpaper.network;

import android.content.ContentResolver;
import android.net.Uri;

import com.ralsadex.hawk.contract.LocalWallpaperContract;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.tw.TWDataManager;
import com.ralsadex.tw.tw.TWPath;
import com.ralsadex.tw.tw.wallpaper.WallpaperItem;
import com.ralsadex.tw.tw.wallpaper.WallpaperSet;
import com.ralsadex.tw.tw.wallpaper.WallpaperSetUriObserver;

import java.util.ArrayList;

public class NetworkWallpaperLauncherSet extends WallpaperSet {

    private String mWallpaperId;

    private final TWPath mItemPath = TWPath.fromString("/NW/item");
    private final WallpaperSetUriObserver mNotifier;
    private static final String AUTHORITY = "com.ralsadex.tw.tw.wallpaper.launcher";
    private static final String TW_WALLPAPER_LAUNCHER_CHANGE = "change";
    public static final Uri TW_WALLPAPER_CHANGE_LAUNCHER_URI = Uri.parse(
            ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY + "/" + TW_WALLPAPER_LAUNCHER_CHANGE);

    public NetworkWallpaperLauncherSet(TWPath path, String wallpaperId) {
        super(path, nextVersionNumber());
        mWallpaperId = wallpaperId;
        mNotifier = new WallpaperSetUriObserver(this, new Uri[]{
                LocalWallpaperContract.getContentUri(TWEnvHelp.getApplicationContext()),
                TW_WALLPAPER_CHANGE_LAUNCHER_URI });
    }
    /**
     * Same lock-guarded peek-then-create-or-update as the other sets, so the wallpaper keeps one
     * item instance per path.
     */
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
        NetworkWallpaperInfo wallpaper = WallpaperCache.getInstance().getWallpaperDetail(mWallpaperId);
        // A missing detail yields null rather than an empty list, so callers must handle null.
        if (wallpaper == null) return null;

        ArrayList<WallpaperItem> result = new ArrayList<>(1);
        WallpaperItem item = getOrCreateItem(
                mItemPath.getChild(wallpaper.wallpaperId),
                wallpaper);
        result.add(item);
        return result;
    }

    @Override
    public long reload() {
        if (mNotifier.consumePending()) mDataVersion = nextVersionNumber();
        return mDataVersion;
    }

    @Override
    public int getWallpaperItemCount() {
        // Fixed at 1 even when getWallpaperItem would return null for a missing detail.
        return 1;
    }

    @Override
    public boolean isLeafAlbum() {
        return true;
    }
}
