/*
 * Supplies the local theme list as ThemeItems built from rows of the local theme content provider.
 * getThemeItem runs one query (selection "a_a" with argument "0", oldest add_time first) and reads
 * the launcher's selected package once. It then turns each row into an item at
 * /LT/item/<theme_id>, reusing any object the data manager already holds. start and count are not
 * used, so every matching row is returned, and reload leaves the version unchanged.
 */
package com.ralsadex.tw.tw.theme.local;

import android.database.Cursor;
import android.net.Uri;

import com.ralsadex.hawk.contract.LocalThemeContract;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.tw.TWDataManager;
import com.ralsadex.tw.tw.TWObject;
import com.ralsadex.tw.tw.TWPath;
import com.ralsadex.tw.tw.theme.ThemeItem;
import com.ralsadex.tw.tw.theme.ThemeSet;

import java.util.ArrayList;

public class DefaultThemeSet extends ThemeSet {

    private final Uri mBaseUri = LocalThemeContract.getContentUri(TWEnvHelp.getApplicationContext());
    private final TWPath mItemPath;


    public DefaultThemeSet(TWPath path) {
        super(path, TWObject.nextVersionNumber());
        mItemPath = TWPath.fromString("/LT/item");
    }

    @Override
    public long reload() {
        return mDataVersion;
    }

    @Override
    public int getThemeItemCount() {
        return 1;
    }

    @Override
    public ArrayList<ThemeItem> getThemeItem(int start, int count) {
        Cursor cursor = TWEnvHelp.getContentResolver()
                .query(mBaseUri, null, "a_a",
                        new String[]{"0"}, "add_time ASC");

        String selectThemePackageName = LocalTDBHelp.getSelectThemePackageName(TWEnvHelp.getApplicationContext());

        ArrayList<ThemeItem> items = new ArrayList<ThemeItem>();
        // A null cursor yields an empty list.
        if (cursor == null) {
            return items;
        }
        while (cursor.moveToNext()) {
            String themeId = cursor.getString(cursor.getColumnIndex("theme_id"));
            items.add(createItem(selectThemePackageName, mItemPath.getChild(themeId), cursor));
        }
        cursor.close();

        return items;
    }

    @Override
    public boolean isLeafAlbum() {
        return true;
    }


    /**
     * Holding TWDataManager.LOCK makes the peek and the following create or update one step
     * relative to other code using that lock. An existing item is refreshed from the cursor's
     * current row.
     */
    private static ThemeItem createItem(String selectThemePackageName, TWPath objectPath, Cursor cursor) {
        TWDataManager dataManager = TWEnvHelp.getTWDataManager();
        synchronized (TWDataManager.LOCK) {
            LocalThemeItem item = (LocalThemeItem) dataManager.peekTWObject(objectPath);
            if (item == null) {
                item = new LocalThemeItem(selectThemePackageName, objectPath, cursor);
            } else {
                item.updateContent(selectThemePackageName, cursor);
            }
            return item;
        }
    }
}
