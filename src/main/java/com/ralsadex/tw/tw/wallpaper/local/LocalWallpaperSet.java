/*
 * Presents the provider's rows as a paged wallpaper collection, leaving out rows whose
 * wallpaper_id is "0" and sorting the newest add_time first. Each row becomes a LocalWallpaperItem
 * under "/LW/item", and an item already held by the data manager is reused and refreshed rather
 * than recreated. The item count is cached until the URI observer reports a change, and reload
 * then starts a new data version and clears the count.
 */
package com.ralsadex.tw.tw.wallpaper.local;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.ralsadex.hawk.contract.LocalWallpaperContract;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.tw.TWDataManager;
import com.ralsadex.tw.tw.TWObject;
import com.ralsadex.tw.tw.TWPath;
import com.ralsadex.tw.tw.wallpaper.WallpaperItem;
import com.ralsadex.tw.tw.wallpaper.WallpaperSet;
import com.ralsadex.tw.tw.wallpaper.WallpaperSetUriObserver;

import java.util.ArrayList;

public class LocalWallpaperSet extends WallpaperSet {
    private static final int INVALID_COUNT = -1;

    private int mCachedCount = INVALID_COUNT;

    private final TWPath mItemPath;

    private final Uri mBaseUri;

    private final WallpaperSetUriObserver mNotifier;

    public LocalWallpaperSet(TWPath path) {
        super(path, TWObject.nextVersionNumber());
        mItemPath = TWPath.fromString("/LW/item");
        mBaseUri = LocalWallpaperContract.getContentUri(TWEnvHelp.getApplicationContext());
        mNotifier = new WallpaperSetUriObserver(this, mBaseUri);
    }

    /**
     * The lookup and the create-or-refresh run together under the data manager lock, so another
     * thread holding that lock cannot run between the peek and the update. A reused object keeps
     * its identity, and only its fields and version change.
     */
    private static WallpaperItem obtainItem(TWPath path, Cursor data) {
        LocalWallpaperItem item = null;
        TWDataManager dataManager = TWEnvHelp.getTWDataManager();
        synchronized (TWDataManager.LOCK) {
            item = (LocalWallpaperItem) dataManager.peekTWObject(path);
            if (item == null) {
                item = new LocalWallpaperItem(path, data);
            } else {
                item.updateContent(data);
            }

        }
        return item;
    }

    @Override
    public ArrayList<WallpaperItem> getWallpaperItem(int start, int count) {
        // The limit "start,count" becomes an offset and a row count, so start 20 with count 10
        // returns rows 21 to 30 of the sorted result.
        Uri query = mBaseUri.buildUpon()
                .appendQueryParameter("limit", start + "," + count)
                .build();
        ContentResolver resolver = TWEnvHelp.getContentResolver();
        // "b" excludes the rows whose wallpaper_id equals the argument
        Cursor cursor = resolver.query(query, null,
                "b",
                new String[] {"0"},
                "add_time DESC");

        ArrayList<WallpaperItem> items = new ArrayList<WallpaperItem>();
        while (cursor != null && cursor.moveToNext()) {
            final int index = cursor.getColumnIndex("wallpaper_id");
            // The child path is built from the row's wallpaper_id, which ties item identity to
            // that id.
            final TWPath childPath = mItemPath.getChild(cursor.getString(index));
            WallpaperItem item = obtainItem(childPath, cursor);
            items.add(item);
        }

        if (cursor != null) {
            cursor.close();
        }
        return items;
    }

    /**
     * A null cursor returns 0 without caching it, so the next call queries again. A real count is
     * kept until reload clears it.
     */
    @Override
    public int getWallpaperItemCount() {
        if (mCachedCount != INVALID_COUNT) {
            return mCachedCount;
        }

        ContentResolver resolver = TWEnvHelp.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(mBaseUri, null,
                    "b",
                    new String[] {"0"}, null);
            if (cursor == null) {
                return 0;
            }
            mCachedCount = cursor.getCount();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mCachedCount;
    }

    /**
     * Only a change reported by the observer creates a new version and drops the cached count;
     * otherwise the current version is returned as is.
     */
    @Override
    public long reload() {
        if (mNotifier.consumePending()) {
            mDataVersion = TWObject.nextVersionNumber();
            mCachedCount = INVALID_COUNT;
        }
        return mDataVersion;
    }

    @Override
    public boolean isLeafAlbum() {
        return true;
    }
}
