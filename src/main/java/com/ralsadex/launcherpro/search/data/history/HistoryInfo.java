/*
 * Holds one word from search history and prints it in a readable debug form.
 */
package com.ralsadex.launcherpro.search.data.history;

public class HistoryInfo {

    public String mHistoryWord;

    @Override
    public String toString() {
        return "HistoryInfo{" +
                "mHistoryWord='" + mHistoryWord + '\'' +
                '}';
    }
}
