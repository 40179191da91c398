/*
 * Album of the home network themes, read from the home section of NetworkThemeCache with no cap on
 * the count. Pages map cached entries to NetworkThemeItem objects under /NT/item, reusing a live
 * item for the same path and updating it. reload bumps the data version only when the change
 * tracker saw a change on any of its four URIs since the last call.
 */
package com.ralsadex.tw.tw.theme.network;

import android.net.Uri;
import android.util.SparseArray;

import com.ralsadex.hawk.contract.LocalThemeContract;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.tw.DownloadListDatabase;
import com.ralsadex.tw.tw.TWDataManager;
import com.ralsadex.tw.tw.TWObject;
import com.ralsadex.tw.tw.TWPath;
import com.ralsadex.tw.tw.theme.ThemeChangeTracker;
import com.ralsadex.tw.tw.theme.ThemeItem;
import com.ralsadex.tw.tw.theme.ThemeSet;
import com.ralsadex.tw.tw.theme.local.LocalTDBHelp;

import java.util.ArrayList;

import junit.framework.Assert;

public class NetworkThemeSet extends ThemeSet {

    private final TWPath mItemPath = TWPath.fromString("/NT/item");
    /**
     * Watches the local theme contract, download list, network cache and launcher theme URIs;
     * consumeChange reports and clears a pending change.
     */
    private final ThemeChangeTracker mNotifier = new ThemeChangeTracker(this,
            new Uri[]{LocalThemeContract.getContentUri(TWEnvHelp.getApplicationContext()),
            DownloadListDatabase.changeUri, NetworkThemeCache.changeUri,LocalTDBHelp.getLauncherThemeContentUri(TWEnvHelp.getApplicationContext())});

    public NetworkThemeSet(TWPath path) {
        super(path, TWObject.nextVersionNumber());
    }

    @Override
    public ArrayList<ThemeItem> getThemeItem(int start, int count) {

        SparseArray<NetworkThemeData> themes = NetworkThemeCache.getHome().getThemes(
                start, count);
        int size = themes.size();
        // Requires exactly count entries from the cache for the requested range.
        Assert.assertTrue("size = " + size + ",count = " + count, size == count);
        ArrayList<ThemeItem> themeItems = new ArrayList<ThemeItem>(size);
        String selectThemePackageName = LocalTDBHelp.getSelectThemePackageName(TWEnvHelp
                .getApplicationContext());
        for (int i = 0; i < size; i++) {
            int themeIndex = themes.keyAt(i);
            NetworkThemeData networkThemeData = themes.get(themeIndex);
            TWPath childPath;
            if (networkThemeData != null) {
                childPath = mItemPath.getChild(networkThemeData.themeId);
            } else {
                // Empty slots map to the DEFAULT_THEME_ID child, giving an item with no data.
                childPath = mItemPath.getChild(NetworkThemeData.DEFAULT_THEME_ID);
            }
            // Absolute key minus start gives the position; e.g. start 20 and key 22 give position
            // 2, which ArrayList.add accepts only once two items precede it.
            themeItems.add(themeIndex - start,
                    obtainThemeItem(selectThemePackageName, childPath, networkThemeData));
        }
        return themeItems;
    }

    @Override
    public int getThemeItemCount() {
        // Returned unclamped, so every cached home entry counts.
        int cachedCount = NetworkThemeCache.getHome().getCount();
        return cachedCount;
    }

    @Override
    public long reload() {
        // The same version is returned until a watched URI changes.
        if (mNotifier.consumeChange()) {
            mDataVersion = TWObject.nextVersionNumber();
        }
        return mDataVersion;
    }

    @Override
    public boolean isLeafAlbum() {
        return true;
    }

    private static ThemeItem obtainThemeItem(String selectThemePackageName, TWPath childPath,
            NetworkThemeData networkThemeData) {
        ThemeItem result = null;
        TWDataManager twDataManager = TWEnvHelp.getTWDataManager();
        // Lookup and creation run as one step under the data manager's lock; the cast assumes
        // whatever lives at an /NT/item path is a NetworkThemeItem.
        synchronized (TWDataManager.LOCK) {
            NetworkThemeItem peekTWObject = (NetworkThemeItem) twDataManager
                    .peekTWObject(childPath);
            if (peekTWObject == null) {
                peekTWObject = new NetworkThemeItem(selectThemePackageName, childPath,
                        networkThemeData);
            } else {
                peekTWObject.updateContent(selectThemePackageName, networkThemeData);
            }
            result = peekTWObject;
        }
        return result;
    }
}
