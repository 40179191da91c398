/*
 * Holds one process-wide map from a key to an Entries record, reached only through static methods
 * on an eagerly created instance. Every putEntry overload replaces whatever the key held, while
 * updateEntry changes fields in place. getEntry never returns null.
 */
package com.ralrobex.spaceplus.base.utils.DataReport;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class DataReportEntry {

    private static final DataReportEntry mInstance = new DataReportEntry();
    private Map<String, Entries> mEntryMap;

    private DataReportEntry() {
        mEntryMap = new HashMap<>();
    }

    public static boolean containsKey(String key) {
        return mInstance.mEntryMap.containsKey(key);
    }

    /**
     * A missing key yields a new Entries with empty page entry and back key and a null funEntry.
     * It is not put into the map, so edits to it are lost and containsKey stays false.
     */
    public static Entries getEntry(String key) {
        Entries entries = mInstance.mEntryMap.get(key);
        if (entries == null) {
            entries = new Entries("", "");
        }
        return entries;
    }

    public static void removeEntry(String key) {
        mInstance.mEntryMap.remove(key);
    }

    /**
     * An existing entry only takes non-empty values, so an empty or null argument keeps the old
     * field. A missing key is created through the four-argument putEntry with an empty back key.
     */
    public static void updateEntry(String key, String pageEntry, String funEntry) {
        Entries entries = mInstance.mEntryMap.get(key);
        if (entries == null) {
            putEntry(key, pageEntry, funEntry, "");
            return;
        }
        if (!TextUtils.isEmpty(pageEntry)) {
            entries.setPageEntry(pageEntry);
        }
        if (!TextUtils.isEmpty(funEntry)) {
            entries.setFunEntry(funEntry);
        }
    }

    /**
     * The argument order is page entry, then back key; funEntry stays null, unlike in the
     * four-argument form.
     */
    public static void putEntry(String key, String pageEntry, String backKey) {
        mInstance.mEntryMap.put(key, new Entries(pageEntry, backKey));
    }

    /**
     * The given object itself is stored, so later changes made through the caller's reference show
     * in the map.
     */
    public static void putEntry(String key, Entries entries) {
        mInstance.mEntryMap.put(key, entries);
    }

    public static void putEntry(String key, String pageEntry, String funEntry, String backKey) {
        mInstance.mEntryMap.put(key, new Entries(pageEntry, funEntry, backKey));
    }

}
