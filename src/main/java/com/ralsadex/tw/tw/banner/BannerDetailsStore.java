/*
 * Records and looks up which theme and package a banner points to. Each call opens a fresh
 * BannerDetailsDatabase under BannerDetailsDatabase.lock, does one insert or one query, and closes
 * it in finally, so no connection outlives a call. Throwables are logged and turned into false or
 * null.
 */
package com.ralsadex.tw.tw.banner;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.ralsadex.hawk.common.Utils;

/**
 * banner details store
 */

public class BannerDetailsStore {
    public static boolean saveBanner(Context context, String bannerId, String themeId, String packageName) {
        ContentValues values = new ContentValues();
        values.put("bannerId", bannerId);
        values.put("themeId", themeId);
        values.put("packageName", packageName);
        synchronized (BannerDetailsDatabase.lock) {
            BannerDetailsDatabase db = new BannerDetailsDatabase(context);
            try {
                long rowId = db.insert(values);
                // A failed insert gives -1 and rowid keys start at 1, so a positive id means the
                // row was written.
                return rowId > 0;
            } catch (Throwable t) {
                Log.w("ts_exception", "error", t);
            } finally {
                db.close();
            }
            return false;
        }
    }

    public static String[] findThemeByBannerId(Context context, String bannerId) {
        synchronized (BannerDetailsDatabase.lock) {
            BannerDetailsDatabase db = new BannerDetailsDatabase(context);
            Cursor cursor = null;
            try {
                cursor = db.query(null, "bannerId=?", new String[]{bannerId});
                if (cursor == null) return null;
                // No match yields null. When several rows share the bannerId, only the first row
                // the cursor returns is used, and the query sets no order.
                if (cursor.getCount() == 0) return null;
                cursor.moveToNext();
                String themeId = cursor.getString(cursor.getColumnIndex("themeId"));
                String packageName = cursor.getString(cursor.getColumnIndex("packageName"));
                // Index 0 is the theme id and index 1 the package name. If a column is missing,
                // getColumnIndex returns -1, getString throws, and the method returns null.
                return new String[]{themeId, packageName};
            } catch (Throwable t) {
                Log.w("ts_exception", "error", t);
            } finally {
                // The cursor is closed before the database it reads from.
                Utils.closeSilently(cursor);
                db.close();
            }
            return null;
        }
    }
}
