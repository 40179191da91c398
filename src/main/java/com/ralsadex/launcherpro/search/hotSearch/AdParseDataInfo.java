/*
 * Gson model for a decoded ad reply: its single list field is filled from the JSON "list" array,
 * with one AdInfo per entry.
 */
package com.ralsadex.launcherpro.search.hotSearch;

import java.util.ArrayList;

public class AdParseDataInfo {
    /**
     * Stays null when the JSON has no "list" member, so callers of getList must handle null.
     */
    private ArrayList<AdInfo> list;

    public ArrayList<AdInfo> getList() {
        return list;
    }

    public void setList(ArrayList<AdInfo> list) {
        this.list = list;
    }

    /**
     * Gson fills these public fields by matching JSON keys to field names; any key missing from
     * the JSON leaves its field null.
     */
    public static class AdInfo {
        public String icon;
        public String id;
        public String name;
        public String packageName;
        public String type;
        public String url;
        public String keywords;
    }
}
