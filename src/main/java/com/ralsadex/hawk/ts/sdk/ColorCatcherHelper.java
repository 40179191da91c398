/*
 * Talks to one content provider at a fixed authority, with every URI built from that authority.
 * The constructor registers three observers at once, for theme change, theme reset and icon
 * change. Each observer forwards to the one listener, which can be set later. Icons come back in
 * two ways: by class name, or by inserting a bitmap under a temporary name, reading back the
 * provider's version and deleting the row. destroy unregisters the observers and drops the
 * listener, and should be the last call on an instance.
 */
package com.ralsadex.hawk.ts.sdk;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

/**
 * Handle things related to ColorCatcher
 */
class ColorCatcherHelper {
    private static final String TAG = "ColorCatcherHelper";
    /**
     * The bare authority is also queried as a URI: getWallpaper opens a stream on it, and every
     * other URI adds a path segment to it.
     */
    private static final String AUTHORITY = "content://com.ralsalia.colorcatcher.provider.ColorCatcherProvider";
    private static final String PRE_APP_SINGLE_ICON = AUTHORITY + "/pre_app_single_icon";
    private static final String THEME_URI = AUTHORITY + "/theme";
    public static final String PRE_APP_ICON_FOLDER_BACKGROUND_NAME = "foldBgIcon";
    public static final String PRE_APP_ICON_ALL_APP_NAME = "allAppIcon";
    private static final String ICON_CHANGE_URI = AUTHORITY + "/app_icon_change";
    private static final String APP_ICON_URI = AUTHORITY + "/current_theme_app_icon";
    private static final String RESET_THEME_URI = AUTHORITY + "/reset_current_theme";
    private static final String PRE_APP_ICON = AUTHORITY + "/pre_app_icon";

    private static final String APP_ICON_ICON_DATA_FOR_WORK = "icon_data_for_work";
    private static final String APP_ICON_ICON_DATA = "icon_data";
    /**
     * Column names used to write ContentValues and to read cursor blobs; they must match the
     * provider's table or inserts and lookups fail.
     */
    private static final String PRE_APP_ICON_ICON_DATA = "pre_icon_data";

    private static final String PRE_APP_ICON_ACTIVITY_NAME = "pre_activity_name";

    private Context mContext;
    private ContentObserver mThemeChangeObserver;
    private ContentObserver mThemeResetObserver;
    private ContentObserver mIconChangeObserver;
    private OnColorCatcherApplyListener mListener;

    /**
     * Each callback has one source: onChange comes from the theme URI, onReset from the reset URI
     * and onAdd from the icon change URI.
     */
    interface OnColorCatcherApplyListener {
        /**
         * Set on listener
         * @param isClearAll the is clear all
         */
        void onChange(boolean isClearAll);

        /**
         * Set on listener
         */
        void onReset();

        /**
         * Set on listener
         */
        void onAdd();
    }

    /**
     * The theme observer compares these with the last path segment of the notified URI; only the
     * disabled value sets isClearAll to true.
     */
    private static final String THEME_PARAMS_WALL_SHUFFLE_ENABLED = "wallshuffuleenabled";
    private static final String THEME_PARAMS_WALL_SHUFFLE_DISABLED = "wallshuffuledisabled";

    /**
     * Observers deliver onChange on the given handler's thread. Until a listener is set,
     * notifications are seen but dropped.
     */
    ColorCatcherHelper(Context context, Handler handler) {
        mContext = context;
        registerThemeChangeObserver(handler);
    }

    /**
     * Set on listener
     * @param listener the listener
     */
    void setOnColorCatcherApplyListener(OnColorCatcherApplyListener listener) {
        // Replaces any earlier listener; the observers read this field when each notification
        // arrives.
        mListener = listener;
    }

    /**
     * Register theme change observer.
     *
     * @param handler the handler
     */
    private void registerThemeChangeObserver(Handler handler) {
        // Example: a notification on the theme URI with "/wallshuffuledisabled" as its last
        // segment calls onChange(true). A URI with any other last segment, or with no segments,
        // calls onChange(false).
        mThemeChangeObserver = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                if (mListener != null) {
                    boolean isClearAll = false;
                    List<String> themeParams = uri.getPathSegments();
                    if (themeParams != null && themeParams.size() > 0) {
                        String lastedParam = themeParams.get(themeParams.size() - 1);
                        isClearAll = THEME_PARAMS_WALL_SHUFFLE_DISABLED.equals(lastedParam);
                    }
                    mListener.onChange(isClearAll);
                }
            }
        };
        // Overriding only onChange(boolean) is enough, because the platform's onChange(boolean,
        // Uri) calls it by default.
        mThemeResetObserver = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                if (mListener != null) {
                    mListener.onReset();
                }
            }
        };
        mIconChangeObserver = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                if (mListener != null) {
                    mListener.onAdd();
                }
            }
        };
        // notifyForDescendants is true, so changes on sub-paths of each URI also fire. If one
        // registration throws, the ones after it are skipped; the error is logged and shown in a
        // long toast.
        try {
            mContext.getContentResolver().registerContentObserver(Uri.parse(THEME_URI), true, mThemeChangeObserver);
            mContext.getContentResolver().registerContentObserver(Uri.parse(RESET_THEME_URI), true, mThemeResetObserver);
            mContext.getContentResolver().registerContentObserver(Uri.parse(ICON_CHANGE_URI), true, mIconChangeObserver);
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "register theme change observer fail,error is " + e.toString());
            Toast.makeText(mContext, "Register theme change observer fail, please check the version of color catcher,make sure the version is v2.0", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Unregister theme change observer.
     */
    private void unregisterThemeChangeObserver() {
        // Each observer field is set to null after it is unregistered, so a second call does
        // nothing for that observer.
        if (mThemeChangeObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mThemeChangeObserver);
            mThemeChangeObserver = null;
        }
        if (mThemeResetObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mThemeResetObserver);
            mThemeResetObserver = null;
        }
        if (mIconChangeObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mIconChangeObserver);
            mIconChangeObserver = null;
        }
    }

    /**
     * Destroy
     */
    void destroy() {
        // The listener is cleared after unregistering, so callbacks already posted to the handler
        // find it null and do nothing.
        unregisterThemeChangeObserver();
        mListener = null;
    }

    /**
     * Gets input stream of wallpaper.
     *
     * @return InputStream
     */
    InputStream getWallpaper() {
        // On FileNotFoundException the stack trace is printed and null is returned. The caller
        // must handle null and close any stream it gets.
        ContentResolver cr = mContext.getContentResolver();
        Uri uri = Uri.parse(AUTHORITY);
        InputStream is = null;
        try {
            is = cr.openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return is;
    }

    /**
     * Insert a specified pre icon to colorCatcher DB.
     *
     * @param name   icon name for DB, usually a random value
     * @param bitmap icon bitmap
     */
    private void insertIcon(String name, Bitmap bitmap) {
        // The outer catch covers compression and a null bitmap; the inner one covers only the
        // provider rejecting the insert. Both just log, so a failure shows up later as a null
        // read.
        ContentResolver resolver = mContext.getContentResolver();
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument 0 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, os);
            byte[] icon = os.toByteArray();
            ContentValues values = new ContentValues();
            values.put(PRE_APP_ICON_ACTIVITY_NAME, name);
            values.put(PRE_APP_ICON_ICON_DATA, icon);
            try {
                resolver.insert(Uri.parse(PRE_APP_ICON), values);
            } catch (IllegalArgumentException e) {
                Log.d(TAG, "insert pre app icon fail,error is " + e.toString());
            }
        } catch (Exception e) {
            Log.d(TAG, "insert pre icon fail,error is " + e.toString());
        }
    }

    /**
     * Delete a specified pre icon from colorCatcher DB.
     *
     * @param name icon name for DB, usually a random value
     * @return the number of rows deleted
     */
    private int deleteInsertedIcon(String name) {
        // Returns 0 when the delete throws; the name goes in as the only selection argument with a
        // null selection, so the provider chooses how to match it.
        int count = 0;
        try {
            ContentResolver resolver = mContext.getContentResolver();
            count = resolver.delete(Uri.parse(PRE_APP_SINGLE_ICON), null, new String[]{name});
        } catch (Exception e) {
            Log.d(TAG, "delete inserted icon error: exception is " + e.toString());
        }
        return count;
    }


    /**
     * Gets icon bitmap.
     *
     * @param className class name
     * @return Bitmap  icon bitmap
     */
    Bitmap getIconByClassName(String className) {
        // Queries the current theme's icon with the class name as the only selection argument and
        // decodes the icon_data blob of the first row. It returns null when the cursor is null or
        // empty, or when anything throws; the cursor is always closed in finally.
        Log.d(TAG, "getIconByClassName: className is " + className);
        Bitmap bitmap = null;
        Cursor cursor = null;
        try {
            ContentResolver resolver = mContext.getContentResolver();
            cursor = resolver.query(Uri.parse(APP_ICON_URI), null, null, new String[]{className}, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                byte[] data = cursor.getBlob(cursor.getColumnIndex(APP_ICON_ICON_DATA));
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                Log.d(TAG, "getIconByClassName return normal");
            } else {
                Log.d(TAG, "getIconByClassName: cursor is null");
            }
        } catch (Exception e) {
            Log.d(TAG, "getIconByClassName error: exception is " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return bitmap;
    }

    /**
     * Gets icon bitmap.
     *
     * @param name   to insert into colorCatcher DB
     * @param bitmap default bitmap
     * @return bitmap
     */
    Bitmap getIconByInsert(String name, Bitmap bitmap) {
        // Example with name "123": the default bitmap is inserted as row "123" and read back. If
        // the provider returns an image, row "123" is deleted and the themed bitmap is returned.
        // If the read gives null, the row is left in place and the caller's bitmap is returned
        // unchanged.
        insertIcon(name, bitmap);
        Bitmap icon = getIconByRandomName(name);
        if (icon != null) {
            deleteInsertedIcon(name);
            bitmap = icon;
        }
        return bitmap;
    }

    /**
     * Gets icon bitmap.
     *
     * @param name random
     * @return Bitmap  icon bitmap
     */
    Bitmap getIconByRandomName(String name) {
        // Same steps as getIconByClassName, but it queries the single pre-icon URI and reads the
        // pre_icon_data column.
        Log.d(TAG, "getIconByRandomName: randomName is " + name);
        Bitmap bitmap = null;
        Cursor cursor = null;
        try {
            ContentResolver resolver = mContext.getContentResolver();
            cursor = resolver.query(Uri.parse(PRE_APP_SINGLE_ICON), null, null, new String[]{name}, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                byte[] data = cursor.getBlob(cursor.getColumnIndex(PRE_APP_ICON_ICON_DATA));
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                Log.d(TAG, "getIconByRandomName return normal");
            } else {
                Log.d(TAG, "getIconByRandomName: cursor is null");
            }
        } catch (Exception e) {
            Log.d(TAG, "getIconByRandomName error: exception is " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bitmap;
    }
}
