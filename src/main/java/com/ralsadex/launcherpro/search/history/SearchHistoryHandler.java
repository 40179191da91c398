package com.ralsadex.launcherpro.search.history;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralsadex.launcherpro.search.data.App.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Recently opened apps from the search page, newest first, at most MAX_HISTORY, each component
 * once. Kept in preferences as flattened component names joined by ';'.
 */
public class SearchHistoryHandler {
    public static final int MAX_HISTORY = 10;
    static final String PREFS_NAME = "search_history";
    static final String KEY_RECENT_APPS = "recent_apps";
    private final SharedPreferences mPrefs;

    public SearchHistoryHandler(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private List<String> load() {
        List<String> list = new ArrayList<>();
        String saved = mPrefs.getString(KEY_RECENT_APPS, "");
        for (String s : saved.split(";")) {
            if (!TextUtils.isEmpty(s) && ComponentName.unflattenFromString(s) != null) {
                list.add(s);
            }
        }
        return list;
    }

    /** The saved apps, newest first; each AppInfo carries only its component and package. */
    public List<AppInfo> getHistory() {
        List<AppInfo> history = new ArrayList<>();
        for (String s : load()) {
            ComponentName cn = ComponentName.unflattenFromString(s);
            AppInfo info = new AppInfo();
            info.setComponentName(cn);
            info.setPackageName(cn.getPackageName());
            history.add(info);
        }
        return history;
    }

    /** Puts cn first, dropping an older entry of it and anything past MAX_HISTORY. */
    public void saveHistory(ComponentName cn) {
        if (cn == null) {
            return;
        }
        String key = cn.flattenToString();
        List<String> list = load();
        list.remove(key);
        list.add(0, key);
        while (list.size() > MAX_HISTORY) {
            list.remove(list.size() - 1);
        }
        mPrefs.edit().putString(KEY_RECENT_APPS, TextUtils.join(";", list)).apply();
    }
}
