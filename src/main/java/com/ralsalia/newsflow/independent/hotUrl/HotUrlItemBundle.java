/*
 * Pairs a section title with its URL rows. The list stays null until the first addHotUrlItem, so
 * callers must handle a null list as well as an empty one.
 */
package com.ralsalia.newsflow.independent.hotUrl;

import java.util.ArrayList;
import java.util.List;

public class HotUrlItemBundle {
    private String mTitle;
    private List<HotUrlItem> mItemList;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public List<HotUrlItem> getItemList() {
        return mItemList;
    }

    public void setItemList(List<HotUrlItem> itemList) {
        mItemList = itemList;
    }

    public void addHotUrlItem(HotUrlItem item) {
        if (mItemList == null) {
            mItemList = new ArrayList<HotUrlItem>();
        }
        mItemList.add(item);
    }
}
