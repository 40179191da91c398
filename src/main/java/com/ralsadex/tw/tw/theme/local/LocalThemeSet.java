/*
 * Pages local theme rows from a content provider into LocalThemeItem objects under
 * "/LT/item/<theme_id>", newest first by add_time. The row count is cached after its first
 * successful query. A ThemeChangeTracker watches both the local theme uri and the launcher theme
 * uri. reload consumes a pending change, bumps the data version and invalidates the cached count,
 * so the next getThemeItemCount queries again.
 */
package com.ralsadex.tw.tw.theme.local;

import android.database.Cursor;
import android.net.Uri;

import com.ralsadex.hawk.contract.LocalThemeContract;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.tw.TWDataManager;
import com.ralsadex.tw.tw.TWObject;
import com.ralsadex.tw.tw.TWPath;
import com.ralsadex.tw.tw.theme.ThemeChangeTracker;
import com.ralsadex.tw.tw.theme.ThemeItem;
import com.ralsadex.tw.tw.theme.ThemeSet;

import java.util.ArrayList;

public class LocalThemeSet extends ThemeSet {

    /**
     * -1 marks a count that has not been queried yet or was invalidated by reload.
     */
    private static final int INVALID_COUNT = -1;
    private int mCachedCount = INVALID_COUNT;
    private final Uri mBaseUri;
    private final TWPath mItemPath;
    private final ThemeChangeTracker mNotifier;

    public LocalThemeSet(TWPath path) {
        super(path, TWObject.nextVersionNumber());
        mBaseUri = LocalThemeContract.getContentUri(TWEnvHelp.getApplicationContext());
        mItemPath = TWPath.fromString("/LT/item");
        mNotifier = new ThemeChangeTracker(this, new Uri[]{mBaseUri, LocalTDBHelp.getLauncherThemeContentUri(TWEnvHelp.getApplicationContext())});
    }

    @Override
    public ArrayList<ThemeItem> getThemeItem(int start, int count) {
        String whereClause = "a_b";

        // Paging goes through a "limit" query parameter of "start,count"; for example, start 20
        // and count 10 send "20,10". The selection matches the count query, so pages and count
        // cover the same rows.
        Cursor result = TWEnvHelp.getContentResolver().query(mBaseUri.buildUpon().appendQueryParameter("limit", start + "," + count).build(), null, whereClause, new String[]{"0"}, "add_time DESC");

        // The selected package name is read once per page and passed to every item built from it.
        String selectThemePackageName = LocalTDBHelp.getSelectThemePackageName(TWEnvHelp.getApplicationContext());

        ArrayList<ThemeItem> list = new ArrayList<>();
        if (result == null) {
            return list;
        }
        while (result.moveToNext()) {
            list.add(createItem(selectThemePackageName, mItemPath.getChild(result.getString(result.getColumnIndex("theme_id"))), result));
        }
        result.close();
        return list;
    }

    /**
     * Under the data manager lock, reuses any object already registered for the path and refreshes
     * it from the cursor, or creates a new item otherwise.
     */
    private static ThemeItem createItem(String selectPackageName, TWPath path, Cursor cursor) {
        TWDataManager dm = TWEnvHelp.getTWDataManager();
        synchronized (TWDataManager.LOCK) {
            LocalThemeItem item = (LocalThemeItem) dm.peekTWObject(path);
            if (item == null) {
                item = new LocalThemeItem(selectPackageName, path, cursor);
            } else {
                item.updateContent(selectPackageName, cursor);
            }
            return item;
        }
    }

    @Override
    public int getThemeItemCount() {
        if (mCachedCount == INVALID_COUNT) {
            Uri uri = mBaseUri;

            String whereClause = "a_b";

            Cursor cursor = TWEnvHelp.getContentResolver().query(uri, null, whereClause, new String[]{"0"}, null);
            // A null cursor returns 0 without caching it, so the next call queries again.
            if (cursor == null) {
                return 0;
            }
            mCachedCount = cursor.getCount();
            cursor.close();
        }
        return mCachedCount;
    }

    @Override
    public long reload() {
        // The version changes only when the tracker reports a change; otherwise the same version
        // comes back and the cached count stays valid.
        if (mNotifier.consumeChange()) {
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
