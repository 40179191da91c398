package com.ralsadex.tw.tw.theme;

import com.ralsadex.tw.tw.TWObject;
import com.ralsadex.tw.tw.TWPath;

import java.util.ArrayList;

/**
 * Several theme sets shown as one list, one after the other (e.g. the default theme followed by the
 * downloaded ones). A change in any part is a change of the whole.
 */
public class ThemeComboSet extends ThemeSet implements ContentDirtyListener {

    private final ThemeSet[] mSets;

    public ThemeComboSet(TWPath path, ThemeSet[] sets) {
        super(path, TWObject.nextVersionNumber());
        mSets = sets;
        for (ThemeSet set : mSets) {
            if (set != null) {
                set.addContentListener(this);
            }
        }
    }

    @Override
    public ArrayList<ThemeItem> getThemeItem(int start, int count) {
        ArrayList<ThemeItem> items = new ArrayList<ThemeItem>();
        for (ThemeSet set : mSets) {
            if (set == null) continue;
            int size = set.getThemeItemCount();
            if (count < 1) break;
            if (start < size) {
                int fetchCount = (start + count <= size) ? count : size - start;
                ArrayList<ThemeItem> fetchItems = set.getThemeItem(start, fetchCount);
                items.addAll(fetchItems);
                count -= fetchItems.size();
                start = 0;
            } else {
                start -= size;
            }
        }
        return items;
    }

    @Override
    public int getThemeItemCount() {
        int count = 0;
        for (ThemeSet set : mSets) {
            if (set != null) {
                count += set.getThemeItemCount();
            }
        }
        return count;
    }

    @Override
    public long reload() {
        boolean changed = false;
        for (ThemeSet set : mSets) {
            if (set != null && set.reload() > mDataVersion) {
                changed = true;
            }
        }
        if (changed) {
            mDataVersion = nextVersionNumber();
        }
        return mDataVersion;
    }

    @Override
    public void onContentDirty() {
        notifyThemeContentChanged();
    }
}
