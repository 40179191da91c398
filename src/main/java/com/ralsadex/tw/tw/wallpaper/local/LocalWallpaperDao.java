/*
 * Checks for, deletes and inserts rows of the local wallpaper table through the app's content
 * resolver and the content URI from LocalWallpaperContract. Each static method makes one provider
 * call and reduces the reply to a boolean.
 */
package com.ralsadex.tw.tw.wallpaper.local;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.ralsadex.hawk.common.Utils;
import com.ralsadex.hawk.contract.LocalWallpaperContract;
import com.ralsadex.tw.core.base.TWEnvHelp;

import java.io.File;

public class LocalWallpaperDao {

     /**
      * Returns true only when the query gives back a non-null cursor with at least one row. The
      * selection string is passed as-is, with the id as its single argument.
      */
     public static boolean isWallpaperSaved(String wallpaperId) {
        Cursor cur    =  null;
        boolean isExist = false;
        try {
            final     ContentResolver cr = TWEnvHelp.getContentResolver();
            final  Uri  uri = LocalWallpaperContract.getContentUri(TWEnvHelp.getApplicationContext());
            final     String   selection = "a" ;
            final String[]   selectionArgs = new String[]{wallpaperId};
            String[]        projection = new String[]{"wallpaper_id"};

            cur = cr.query(uri, projection, selection, selectionArgs, null);
            isExist = cur != null && cur.getCount() != 0;
        } finally {
            Utils.closeSilently(cur);
        }

        return isExist;
    }

     public static boolean removeWallpaper(String key) {
        Uri uri = LocalWallpaperContract.getContentUri(TWEnvHelp.getApplicationContext());
        // The provider returns how many rows it deleted, so any positive count means the key was
        // present.
        int r = TWEnvHelp.getContentResolver().delete(uri, "a", new String[]{key});
        return  r > 0;
    }

     public static boolean saveWallpaper(String wallpaperId, String filePath, String author, String md5, String type) {
        ContentValues values = new ContentValues();
        values.put("wallpaper_id", wallpaperId);
        values.put("filePath", filePath);
        values.put("author", author);
        // File.length() returns 0 for a missing file, so an absent path is stored with size 0
        // rather than failing.
        File file = new File(filePath);
        values.put("wallpaper_size", file.length());
        values.put("add_time", System.currentTimeMillis());
        values.put("md5", md5);
        values.put("type", type);
        Uri uri = LocalWallpaperContract.getContentUri(TWEnvHelp.getApplicationContext());
        Uri ret = TWEnvHelp.getContentResolver().insert(uri, values);

        // Success needs a returned URI whose trailing id parses above zero; parseId gives -1 when
        // the URI has no last segment, which also counts as failure.
        return ret != null && ContentUris.parseId(ret) > 0;
    }
}
