package com.ralsadex.tw.tw.wallpaper.local;

import android.database.Cursor;
import android.net.Uri;

import com.ralsadex.hawk.contract.LocalWallpaperContract;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.tw.TWDataManager;
import com.ralsadex.tw.tw.TWObject;
import com.ralsadex.tw.tw.TWPath;
import com.ralsadex.tw.tw.wallpaper.WallpaperItem;
import com.ralsadex.tw.tw.wallpaper.WallpaperSet;

import java.util.ArrayList;

/**
 * The system default wallpaper: the local wallpaper row whose wallpaper_id is "0" ("/LW/item/0"),
 * which LocalWallpaperSet leaves out. Always one item.
 */
public class DefaultWallpaperSet extends WallpaperSet {

    private final Uri mBaseUri = LocalWallpaperContract.getContentUri(TWEnvHelp.getApplicationContext());
    private final TWPath mItemPath;

    public DefaultWallpaperSet(TWPath path) {
        super(path, TWObject.nextVersionNumber());
        mItemPath = TWPath.fromString("/LW/item");
    }

    @Override
    public ArrayList<WallpaperItem> getWallpaperItem(int start, int count) {
        // "a" selects the rows whose wallpaper_id equals the argument
        Cursor cursor = TWEnvHelp.getContentResolver().query(mBaseUri, null, "a", new String[]{"0"}, null);
        ArrayList<WallpaperItem> items = new ArrayList<WallpaperItem>();
        if (cursor == null) {
            return items;
        }
        while (cursor.moveToNext()) {
            TWPath childPath = mItemPath.getChild(cursor.getString(cursor.getColumnIndex("wallpaper_id")));
            TWDataManager dataManager = TWEnvHelp.getTWDataManager();
            synchronized (TWDataManager.LOCK) {
                LocalWallpaperItem item = (LocalWallpaperItem) dataManager.peekTWObject(childPath);
                if (item == null) {
                    item = new LocalWallpaperItem(childPath, cursor);
                } else {
                    item.updateContent(cursor);
                }
                items.add(item);
            }
        }
        cursor.close();
        return items;
    }

    @Override
    public int getWallpaperItemCount() {
        return 1;
    }

    @Override
    public long reload() {
        return mDataVersion;
    }

    @Override
    public boolean isLeafAlbum() {
        return true;
    }
}
