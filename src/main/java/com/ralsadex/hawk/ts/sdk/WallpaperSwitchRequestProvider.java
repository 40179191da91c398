package com.ralsadex.hawk.ts.sdk;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.F;
import android.support.annotation.G;

public class WallpaperSwitchRequestProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return false;
    }

    @G
    @Override
    public Cursor query(@F Uri uri, @G String[] projection, @G String selection, @G String[] selectionArgs, @G String sortOrder) {
        return null;
    }

    @G
    @Override
    public String getType(@F Uri uri) {
        return null;
    }

    @G
    @Override
    public Uri insert(@F Uri uri, @G ContentValues values) {
        return null;
    }

    @Override
    public int delete(@F Uri uri, @G String selection, @G String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@F Uri uri, @G ContentValues values, @G String selection, @G String[] selectionArgs) {
        return 0;
    }
}
