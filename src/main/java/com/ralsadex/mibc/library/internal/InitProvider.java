/*
 * A ContentProvider used only for its startup hook: Android creates declared providers when the
 * app process starts, before Application.onCreate runs, so onCreate initializes the push library
 * through TclPusher.init with the provider's context. The data methods are stubs that return null
 * or 0 and store nothing.
 */
package com.ralsadex.mibc.library.internal;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.ralsadex.mibc.library.TclPusher;
import com.ralsadex.mibc.library.utils.PLog;

public class InitProvider extends ContentProvider {
    private static final String TAG = "InitProvider";
    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
    }

    @Override
    public boolean onCreate() {
        PLog.i(TAG, "start init push sdk");
        // getContext is available here because attachInfo has already run before onCreate.
        TclPusher.init(getContext());
        return false;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No data is exposed; each query, insert, delete and update is a no-op.
        return null;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
