package com.ralsadex.tw.tw.theme;

import com.ralsadex.tw.tw.TWPath;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The selection of themes (by path) in a theme set, for picking themes to delete. selectAll keeps
 * an inverted selection, so themes that load later are selected too. States told to the
 * listener: 1 selection mode entered, 2 left, 3 all selected, 4 all deselected.
 */
public class PathFilter {

    public static final int ENTER_SELECTION_MODE = 1;
    public static final int LEAVE_SELECTION_MODE = 2;
    public static final int SELECT_ALL_MODE = 3;
    public static final int DESELECT_ALL_MODE = 4;

    public interface Listener {
        void onStateChanged(int state);

        void onItemChanged(TWPath path, boolean selected);
    }

    private final HashSet<TWPath> mClickedSet = new HashSet<TWPath>();
    private ThemeSet mSourceSet;
    private Listener mListener;
    private boolean mInverseSelection;
    private boolean mInSelectionMode;

    public void setThemeSet(ThemeSet set) {
        mSourceSet = set;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    private void notifyState(int state) {
        if (mListener != null) mListener.onStateChanged(state);
    }

    public boolean isSelecting() {
        return mInSelectionMode;
    }

    public void startSelection() {
        if (mInSelectionMode) return;
        mInSelectionMode = true;
        notifyState(ENTER_SELECTION_MODE);
    }

    public void stopSelection() {
        if (!mInSelectionMode) return;
        mInSelectionMode = false;
        mInverseSelection = false;
        mClickedSet.clear();
        notifyState(LEAVE_SELECTION_MODE);
    }

    public void selectAll() {
        mInverseSelection = true;
        mClickedSet.clear();
        startSelection();
        notifyState(SELECT_ALL_MODE);
    }

    public void clearSelection() {
        mInverseSelection = false;
        mClickedSet.clear();
        notifyState(DESELECT_ALL_MODE);
    }

    private int getTotalCount() {
        return mSourceSet == null ? 0 : mSourceSet.getThemeItemCount();
    }

    public boolean isAllSelected() {
        int total = getTotalCount();
        return total > 0 && getSelectedCount() == total;
    }

    public int getSelectedCount() {
        int count = mClickedSet.size();
        return mInverseSelection ? getTotalCount() - count : count;
    }

    /** Whether the path is selected. */
    public boolean canModify(TWPath path) {
        return mInverseSelection ^ mClickedSet.contains(path);
    }

    /** Selects or deselects the path, entering selection mode when needed. */
    public void modify(TWPath path) {
        if (mClickedSet.contains(path)) {
            mClickedSet.remove(path);
        } else {
            startSelection();
            mClickedSet.add(path);
        }
        int total = getTotalCount();
        if (total > 0 && getSelectedCount() == total) {
            selectAll();
        }
        if (mListener != null) mListener.onItemChanged(path, canModify(path));
    }

    public ArrayList<TWPath> getSelectedPaths() {
        ArrayList<TWPath> selected = new ArrayList<TWPath>();
        if (mInverseSelection) {
            if (mSourceSet == null) return selected;
            for (ThemeItem item : mSourceSet.getThemeItem(0, getTotalCount())) {
                TWPath path = item.getPath();
                if (canModify(path)) selected.add(path);
            }
        } else {
            for (TWPath path : mClickedSet) {
                if (canModify(path)) selected.add(path);
            }
        }
        return selected;
    }
}
