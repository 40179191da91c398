/*
 * Keeps one process-wide instance that forwards events to at most one ISearchReport receiver.
 * Every onEvent overload does nothing while no receiver is set, so events raised before
 * setSearchPeport are dropped rather than queued.
 */
package com.ralsadex.launcherpro.search.report;

import java.util.HashMap;

public class SearchReportManager {

    private ISearchReport mSearchPeport;
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static SearchReportManager instance = new SearchReportManager();
    public static SearchReportManager getInstance() {
        return instance;
    }

    public ISearchReport getSearchPeport() {
        return mSearchPeport;
    }

    public void onEvent(String name, HashMap<String, String> map) {
        if (mSearchPeport != null) {
            mSearchPeport.onEvent(name, map);
        }
    }

    public void setSearchPeport(ISearchReport searchPeport) {
        this.mSearchPeport = searchPeport;
    }

    private boolean isDebug() {
        return false;
    }

    public void onEvent(String name) {
        if (mSearchPeport != null) {
            mSearchPeport.onEvent(name);
        }
    }

    /**
     * Uses the key as the event name and wraps the pair in a new map, so onEvent("a", "b")
     * forwards onEvent("a", {a=b}). A null key drops the event.
     */
    public void onEvent(String key, String value) {
        if (key != null && mSearchPeport != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put(key, value);
            mSearchPeport.onEvent(key, map);
        }
    }
}
