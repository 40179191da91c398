/*
 * Stores and reads settings as key/value rows that are shared across every installed package
 * declaring an activity for ACTION. It queries each such package's NotificationDataProvider by
 * building its content URI. Reads return the first non-null value in PackageManager order, while
 * writes go to every host, updating the row and inserting it if no row matched. On top of that
 * string store, typed helpers parse ints, longs and booleans. isPriority uses a stored package
 * list and the running-process state to choose one host as the leader.
 */
package com.ralsadex.clean.plugin.notification.sharedata;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;

import com.ralsadex.clean.plugin.notification.utils.AppsUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class ShareDataGetter {
    /**
     * Intent action used to discover hosts; the same action string decides which providers are
     * read and written.
     */
    public static final String ACTION = "com.ralsadex.clean.plugin.CleanSdkApp";

    // Installed plugin hosts; those named in the stored comma-separated value are moved to the front.
    private List<String> getPriorityList(Context context, String key) {
        List<String> packages = new ArrayList<>();
        String stored = null;
        for (ResolveInfo resolveInfo : context.getPackageManager().queryIntentActivities(new Intent(ACTION), 0)) {
            packages.add(resolveInfo.activityInfo.packageName);
            // Read at most once and only when at least one host exists; getStringValue itself
            // queries the hosts again.
            if (stored == null) {
                stored = getStringValue(context, key, null);
            }
        }
        List<String> ordered = new ArrayList<>(packages);
        if (stored != null) {
            // With hosts [A, B, C] and stored "C,A", A is moved first to give [A, B, C], then C
            // gives [C, A, B]. Matches end up in reverse discovery order, and the order inside the
            // stored text does not change the result.
            String[] split = stored.split(",");
            for (String packageName : packages) {
                for (int length = split.length - 1; length >= 0; length--) {
                    if (packageName.equals(split[length])) {
                        ordered.remove(packageName);
                        ordered.add(0, packageName);
                        break;
                    }
                }
            }
        }
        return ordered;
    }

    /**
     * The first host with a stored row wins, even if a later host holds a different value; the
     * default is used only when no host returns a value.
     */
    public String getStringValue(Context context, String key, String defaultValue) {
        Intent intent = new Intent(ACTION);
        String value = null;
        for (ResolveInfo resolveInfo : context.getPackageManager().queryIntentActivities(intent, 0)) {
            value = getValue(context, resolveInfo.activityInfo.packageName, key);
            if (value != null) {
                break;
            }
        }
        return value != null ? value : defaultValue;
    }

    private String getValue(Context context, String packageName, String key) {
        Cursor cursor = null;
        String value = null;
        try {
            // Selects by key; only the first matching row's value column is read.
            cursor = context.getContentResolver().query(Uri.parse("content://" + packageName + NotificationDataProvider.AUTHORITY_HEAD + "/" + NotificationTable.TABLE_NAME), null, "key = ?", new String[]{key}, null);
            if (cursor != null && cursor.getCount() != 0 && cursor.moveToNext()) {
                value = cursor.getString(cursor.getColumnIndex(NotificationTable.VALUE));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return value;
    }

    private static void saveValue(Context context, String packageName, String key, String value) {
        try {
            Uri parse = Uri.parse("content://" + packageName + NotificationDataProvider.AUTHORITY_HEAD + "/" + NotificationTable.TABLE_NAME);
            ContentValues contentValues = new ContentValues();
            contentValues.put("key", key);
            contentValues.put(NotificationTable.VALUE, value);
            // Update first, so an existing key is overwritten instead of duplicated; insert only
            // when no row was changed.
            if (context.getContentResolver().update(parse, contentValues, "key = ?", new String[]{key}) <= 0) {
                context.getContentResolver().insert(parse, contentValues);
            }
        } catch (Exception e) {
        }
    }

    public void setStringValue(Context context, String key, String value) {
        Intent intent = new Intent(ACTION);
        // With no host installed, nothing is stored and later reads fall back to their defaults.
        for (ResolveInfo resolveInfo : context.getPackageManager().queryIntentActivities(intent, 0)) {
            saveValue(context, resolveInfo.activityInfo.packageName, key, value);
        }
    }

    // True when this app is the first running package in the priority list.
    public boolean isPriority(Context context, String key) {
        String packageName = context.getPackageName();
        for (String candidate : getPriorityList(context, key)) {
            // Only the first running candidate is checked: if it is another package, the answer is
            // false even if this app appears later.
            if (AppsUtil.isProcessRunning(context, candidate)) {
                if (packageName.equals(candidate)) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    public boolean getBooleanValue(Context context, String key, String defaultValue) {
        defaultValue = getStringValue(context, key, defaultValue);
        if (defaultValue == null) {
            return false;
        }
        // True whenever the text contains "0" anywhere, for example "0" or "10"; "1" or "" gives
        // false.
        return defaultValue.contains("0");
    }

    public int getIntValue(Context context, String key, String defaultValue) {
        defaultValue = getStringValue(context, key, defaultValue);
        if (defaultValue == null) {
            return 0;
        }
        // Throws NumberFormatException for non-numeric text, including an empty string.
        return Integer.valueOf(defaultValue).intValue();
    }

    public long getLongValue(Context context, String key, String defaultValue) {
        String stringValue = getStringValue(context, key, defaultValue);
        if (stringValue == null) {
            return 0;
        }
        // Same parsing rule as getIntValue, but wider, so values above Integer.MAX_VALUE fit.
        return Long.valueOf(stringValue).longValue();
    }
}
