package com.ralsadex.launcherpro.search.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.ralsadex.launcherpro.search.data.history.HistoryInfo;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class SPMgrUtils {

    public final static String SEARCHWORD = "searchWord";
    public final static String WORDDATA = "wordData";

    public @interface SPCategory {}

    private String mSharedPreferenceName = null;
    private SharedPreferences mShardPreferences = null;

    /**
     * spName picks the preferences file; MODE_PRIVATE limits it to this app's uid.
     */
    public SPMgrUtils(Context context, @SPCategory String spName) {
        mSharedPreferenceName = spName;
        mShardPreferences = context.getSharedPreferences(mSharedPreferenceName, Context.MODE_PRIVATE);
    }

    /**
     * The lint warning is suppressed because apply() is reached only on API 9 and up, where it
     * writes asynchronously; older devices fall back to the synchronous commit().
     */
    @SuppressLint("NewApi")
    public static void applyToEditor(SharedPreferences.Editor editor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    private SharedPreferences getSharedPreference() {
        return mShardPreferences;
    }

    /**
     * The words are stored as a JSON array, so "a","b" becomes ["a","b"] and a word may hold commas,
     * quotes or brackets. An empty list is stored as an empty string.
     */
    private String  listToHistoryStr (List<HistoryInfo> list){
        JSONArray array = new JSONArray();
        for(HistoryInfo info : list){
            array.put(info.mHistoryWord);
        }
        return array.length() == 0 ? "" : array.toString();
    }

    public void clearSharedPreference() {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.clear();
        applyToEditor(editor);
    }

    /**
     * Returns null, not an empty list, when the key is missing or holds an empty string.
     */
    public ArrayList getHistoryList(String key, String defValue) {
        String list = getSharedPreference().getString(key, defValue);
        if (list != null && !list.isEmpty()) {
            return getHistoryList(list);
        }
        return null;
    }

    public Set<String> getSetValue(String key, Set<String> defValue) {
        return getSharedPreference().getStringSet(key, defValue);
    }


    public String getStringValue(String key, String defValue) {
        return getSharedPreference().getString(key, defValue);
    }
    public void saveList(String key, List<HistoryInfo> values) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(key, listToHistoryStr(values));
        applyToEditor(editor);
    }



    public void setSetValue(String key, Set<String> values) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putStringSet(key, values);
        applyToEditor(editor);
    }



    public void setStringValue(String key, String value) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(key, value);
        applyToEditor(editor);
    }


    /**
     * A JSON array such as ["a","b"] is read word by word. Any other text, such as the older
     * "a,b,", has every '[', ']' and '"' stripped before it is split on commas. Both examples give
     * the words a and b. Empty input gives an empty list; null input throws.
     */
    public static ArrayList<HistoryInfo> getHistoryList(String list){
        ArrayList<HistoryInfo> historyList = new ArrayList<>();
        if (list.isEmpty()){
            return historyList;
        }
        if (list.endsWith("]")) {
            try {
                JSONArray array = new JSONArray(list);
                for (int i = 0; i < array.length(); i++) {
                    HistoryInfo info = new HistoryInfo();
                    info.mHistoryWord = array.getString(i);
                    historyList.add(info);
                }
                return historyList;
            } catch (JSONException e) {
                // Not one JSON array: drop what was read and read it as plain text below.
                historyList.clear();
            }
        }
        list = list.replace("[","");
        list = list.replace("]","");
        list = list.replace("\"", "");
        List<String> strList = Arrays.asList(list.split(","));
        for(int i=0;i<strList.size();i++){
            HistoryInfo info = new HistoryInfo();
            info.mHistoryWord = strList.get(i);
            historyList.add(info);
        }
        return historyList;
    }

}
