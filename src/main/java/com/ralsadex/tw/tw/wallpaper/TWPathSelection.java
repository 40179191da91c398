package com.ralsadex.tw.tw.wallpaper;

import com.ralsadex.tw.tw.TWPath;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The selection of wallpapers (by path) in a wallpaper set, for picking wallpapers to delete.
 * selectAll keeps an inverted selection, so wallpapers that load later are selected too. Modes
 * told to the listeners: 1 selection mode entered, 2 left, 3 all selected, 4 all deselected.
 */
public class TWPathSelection {

    public static final int ENTER_SELECTION_MODE = 1;
    public static final int LEAVE_SELECTION_MODE = 2;
    public static final int SELECT_ALL_MODE = 3;
    public static final int DESELECT_ALL_MODE = 4;

    public interface SelectionListener {
        void onSelectionChange(TWPath path, boolean selected);

        void onSelectionModeChange(int mode);
    }

    private final HashSet<TWPath> mClickedSet = new HashSet<TWPath>();
    private final ArrayList<SelectionListener> mListeners = new ArrayList<SelectionListener>();
    private WallpaperSet mSourceSet;
    private boolean mInverseSelection;
    private boolean mInSelectionMode;

    public void setWallpaperSet(WallpaperSet set) {
        mSourceSet = set;
    }

    public void addSelectionListener(SelectionListener listener) {
        mListeners.add(listener);
    }

    private void notifyMode(int mode) {
        for (SelectionListener listener : new ArrayList<SelectionListener>(mListeners)) {
            listener.onSelectionModeChange(mode);
        }
    }

    public boolean isSelecting() {
        return mInSelectionMode;
    }

    public void enterSelection() {
        if (mInSelectionMode) return;
        mInSelectionMode = true;
        notifyMode(ENTER_SELECTION_MODE);
    }

    public void exitSelection() {
        if (!mInSelectionMode) return;
        mInSelectionMode = false;
        mInverseSelection = false;
        mClickedSet.clear();
        notifyMode(LEAVE_SELECTION_MODE);
    }

    public void selectAll() {
        mInverseSelection = true;
        mClickedSet.clear();
        enterSelection();
        notifyMode(SELECT_ALL_MODE);
    }

    public void deselectAll() {
        mInverseSelection = false;
        mClickedSet.clear();
        notifyMode(DESELECT_ALL_MODE);
    }

    private int getTotalCount() {
        return mSourceSet == null ? 0 : mSourceSet.getWallpaperItemCount();
    }

    public boolean isAllSelected() {
        int total = getTotalCount();
        return total > 0 && getSelectedCount() == total;
    }

    public int getSelectedCount() {
        int count = mClickedSet.size();
        return mInverseSelection ? getTotalCount() - count : count;
    }

    /** Whether the path is selected (and so would be removed). */
    public boolean canRemove(TWPath path) {
        return mInverseSelection ^ mClickedSet.contains(path);
    }

    /** Selects or deselects the path for removal, entering selection mode when needed. */
    public void remove(TWPath path) {
        if (mClickedSet.contains(path)) {
            mClickedSet.remove(path);
        } else {
            enterSelection();
            mClickedSet.add(path);
        }
        int total = getTotalCount();
        if (total > 0 && getSelectedCount() == total) {
            selectAll();
        }
        boolean selected = canRemove(path);
        for (SelectionListener listener : new ArrayList<SelectionListener>(mListeners)) {
            listener.onSelectionChange(path, selected);
        }
    }

    public ArrayList<TWPath> getSelectedPaths() {
        ArrayList<TWPath> selected = new ArrayList<TWPath>();
        if (mInverseSelection) {
            if (mSourceSet == null) return selected;
            for (WallpaperItem item : mSourceSet.getWallpaperItem(0, getTotalCount())) {
                TWPath path = item.getPath();
                if (canRemove(path)) selected.add(path);
            }
        } else {
            for (TWPath path : mClickedSet) {
                if (canRemove(path)) selected.add(path);
            }
        }
        return selected;
    }
}
