/*
 * Groups history entries into one list row; the constructor starts it empty with type tag 2.
 */
package com.ralsadex.launcherpro.search.data.history;

import java.util.ArrayList;

public class HistoryList extends IHistoryImpl {
    public ArrayList<HistoryInfo> mHistoryList;

    public HistoryList () {
        mHistoryList = new ArrayList<HistoryInfo>();
        mType = 2;
    }
}
