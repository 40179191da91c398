package com.ralsalia.launcher;

/* Stand-in for the home-screen host program this plug-in code runs inside (not rebuilt): only the members the code calls, doing the plain minimum. */

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** One home-screen page: a grid of countX by countY cells. */
public class CellLayout extends FrameLayout {
    public boolean mShowLayoutBounds;
    private int mCountX = 4;
    private int mCountY = 5;
    private int mCellWidth;
    private int mCellHeight;
    private boolean[][] mOccupied = new boolean[mCountX][mCountY];

    public CellLayout(Context context) {
        super(context);
    }

    public int getCountX() {
        return mCountX;
    }

    public int getCountY() {
        return mCountY;
    }

    public void setGridSize(int x, int y) {
        mCountX = x;
        mCountY = y;
        mOccupied = new boolean[x][y];
        requestLayout();
    }

    public void setCellDimensions(int width, int height) {
        mCellWidth = width;
        mCellHeight = height;
    }

    public void markCellsAsOccupiedForView(View view) {
        if (!(view.getTag() instanceof ItemInfo)) {
            return;
        }
        ItemInfo info = (ItemInfo) view.getTag();
        for (int x = info.cellX; x >= 0 && x < info.cellX + info.spanX && x < mCountX; x++) {
            for (int y = info.cellY; y >= 0 && y < info.cellY + info.spanY && y < mCountY; y++) {
                mOccupied[x][y] = true;
            }
        }
    }
}
