/*
 * Album of the latest network themes, read from the latest-themes section of NetworkThemeCache and
 * capped at six items. Each page maps cached entries to NetworkThemeItem objects under /NT/item,
 * reusing any live object for the same path so its data version carries over. reload bumps the
 * album's data version only when the change tracker reports a change on the local theme, download
 * list, network cache or launcher theme URIs.
 */
package com.ralsadex.tw.tw.theme.network;

import android.net.Uri;
import android.util.SparseArray;

import com.ralsadex.hawk.common.Utils;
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

public class NLatestThemeSet extends ThemeSet {
    private static final int MAX_COUNT = 6;
    private final TWPath mItemPath = TWPath.fromString("/NT/item");
    private final ThemeChangeTracker mNotifier = new ThemeChangeTracker(this,
            new Uri[]{LocalThemeContract.getContentUri(TWEnvHelp.getApplicationContext()),
            DownloadListDatabase.changeUri,
            NetworkThemeCache.changeUri,LocalTDBHelp.getLauncherThemeContentUri(TWEnvHelp.getApplicationContext())});

    public NLatestThemeSet(TWPath path) {
        super(path, TWObject.nextVersionNumber());
    }

    @Override
    public ArrayList<ThemeItem> getThemeItem(int start, int count) {
        SparseArray<NetworkThemeData> themes = NetworkThemeCache.getLatest()
                .getThemes(start, count);
        int size = themes.size();
        // The cache must return exactly count entries for the requested range; any other size
        // fails the assertion.
        Assert.assertTrue("size = " + size + ",count = " + count, size == count);
        ArrayList<ThemeItem> themeItems = new ArrayList<ThemeItem>(size);
        String selectThemePackageName = LocalTDBHelp.getSelectThemePackageName(TWEnvHelp.getApplicationContext());
        for (int i = 0; i < size; i++) {
            int themeIndex = themes.keyAt(i);
            NetworkThemeData networkThemeData = themes.get(themeIndex);
            TWPath childPath;
            if (networkThemeData != null) {
                childPath = mItemPath.getChild(networkThemeData.themeId);
            } else {
                // An empty slot maps to the child for DEFAULT_THEME_ID, giving an item with no
                // data.
                childPath = mItemPath.getChild(NetworkThemeData.DEFAULT_THEME_ID);
            }
            // Keys are absolute indexes, so themeIndex - start is the list position, e.g. start 6
            // and key 7 go to position 1; ArrayList.add throws if that position exceeds the
            // current size.
            themeItems.add(themeIndex - start, obtainThemeItem(selectThemePackageName, childPath, networkThemeData));
        }
        return themeItems;
    }

    @Override
    public int getThemeItemCount() {
        int cachedCount = NetworkThemeCache.getLatest().getCount();
        // Clamped to 0..6: a cached count of 10 reports 6, and a negative value reports 0.
        return Utils.clamp(cachedCount, 0, MAX_COUNT);
    }

    @Override
    public long reload() {
        if (mNotifier.consumeChange()) {
            // The version changes only when a watched URI reported a change since the last call;
            // otherwise the same value is returned.
            mDataVersion = TWObject.nextVersionNumber();
        }
        return mDataVersion;
    }

    @Override
    public boolean isLeafAlbum() {
        return true;
    }

    private static ThemeItem obtainThemeItem(String selectThemePackageName, TWPath childPath, NetworkThemeData networkThemeData) {
        ThemeItem result = null;
        TWDataManager twDataManager = TWEnvHelp.getTWDataManager();
        // Peek and create run as one step under the data manager's lock; the cast assumes any
        // object at an /NT/item path is a NetworkThemeItem.
        synchronized (TWDataManager.LOCK) {
            NetworkThemeItem peekTWObject = (NetworkThemeItem) twDataManager.peekTWObject(childPath);
            if (peekTWObject == null) {
                peekTWObject = new NetworkThemeItem(selectThemePackageName, childPath, networkThemeData);
            } else {
                // An existing item is updated in place, bumping its data version only when content
                // or state changed.
                peekTWObject.updateContent(selectThemePackageName, networkThemeData);
            }
            result = peekTWObject;
        }
        return result;
    }


}
