/*
 * Lets the user change the workspace grid's column and row counts from the home edit panel, and
 * applies each change live to every workspace page. onActivityCreated reads the starting counts
 * from the visible CellLayout, or from the ShortcutsAndShadowColor statics when it finds none. It
 * then wires the four plus and minus buttons and shows the cell bounds. A click moves one count by
 * one and clamps columns to 3..HOME_EDIT_CHANGE_CELL_MAX_COLUM_NUM and rows to 3..mMaxRowsNum,
 * toggling button clickability at the limits. resizeCellLayout pushes the counts into the device
 * profile, every CellLayout and the shared statics. onStop calls it again to hide the bounds.
 */
package com.ralsalia.launcher.homeedit;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralsalia.launcher.CellLayout;
import com.ralsalia.launcher.DeviceProfile;
import com.ralsalia.launcher.Launcher;
import com.ralsalia.launcher.R;
import com.ralsalia.launcher.Utilities;
import com.ralsalia.launcher.Workspace;
import com.ralsalia.launcher.custom.CustomUtil;
import com.ralsalia.launcher.palette.ShortcutsAndShadowColor;

public class FragmentGrid extends Fragment implements View.OnClickListener{

    Launcher mLauncher;
    CellLayout mCellLayout;
    int mColumNumCount;
    int mRowsNumCount;
    /**
     * Upper row limit: HOME_EDIT_CHANGE_CELL_MAX_ROW_NUM when CustomUtil.sIsSingleLine is set,
     * otherwise 5.
     */
    int mMaxRowsNum;

    TextView mColumnsNum;
    Button mColumnsSubtract;
    Button mColumnsAdd;
    TextView mRowsNum;
    Button mRowsSubtract;
    Button mRowsAdd;
    /**
     * True after the last resize showed cell bounds, so onStop knows it must redraw the pages
     * without them.
     */
    boolean mCellLayoutShowBounds = false ;

    /**
     * Disables the buttons that would push the starting counts past a limit, where 3 is the
     * minimum for both axes; counts strictly inside the range leave all four buttons clickable.
     */
    public void initButton(){
        if(mColumNumCount == 3){
            mColumnsSubtract.setClickable(false);
        }else if(mColumNumCount == HomeEditManager.HOME_EDIT_CHANGE_CELL_MAX_COLUM_NUM){
            mColumnsAdd.setClickable(false);
        }
        if (mRowsNumCount == HomeEditManager.HOME_EDIT_CHANGE_CELL_MAX_ROW_NUM) {
            mRowsAdd.setClickable(false);
        } else if (mRowsNumCount == 3) {
            mRowsSubtract.setClickable(false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mLauncher = (Launcher)getActivity();
        Workspace workspace = mLauncher.getWorkspace();
        // The current page index is used as a child index, which gives the page the user is
        // looking at.
        View cellLayout = workspace.getChildAt(workspace.getCurrentPage());
        if(cellLayout != null && cellLayout instanceof CellLayout){
            mCellLayout = (CellLayout)cellLayout;
        }

        // The panel is looked up in the activity's view tree; if it isn't there, the fragment
        // leaves through exitFragment.
        View rootView = getActivity().findViewById(R.id.home_edit_grid);
        if (rootView != null) {
            boolean isLayoutLtr = !Utilities.isRtl(getResources());

            mColumnsSubtract = (Button) rootView.findViewById(R.id.num_columns_subtract);
            mColumnsAdd = (Button) rootView.findViewById(R.id.num_columns_add);
            mRowsSubtract = (Button) rootView.findViewById(R.id.num_rows_subtract);
            mRowsAdd = (Button) rootView.findViewById(R.id.num_rows_add);

            mColumnsNum = (TextView) rootView.findViewById(R.id.num_columns);
            mRowsNum = (TextView) rootView.findViewById(R.id.num_rows);

            // Subtract arrows are turned 180 degrees from the add arrows, and the pair is swapped
            // for right-to-left layouts so the arrows follow the reading direction.
            if (isLayoutLtr) {
                mColumnsSubtract.setRotation(180);
                mColumnsAdd.setRotation(0);
                mRowsSubtract.setRotation(180);
                mRowsAdd.setRotation(0);
            } else {
                mColumnsSubtract.setRotation(0);
                mColumnsAdd.setRotation(180);
                mRowsSubtract.setRotation(0);
                mRowsAdd.setRotation(180);
            }

            if (mCellLayout != null) {
                mColumNumCount = mCellLayout.getCountX();
                mRowsNumCount = mCellLayout.getCountY();
            } else {
                mColumNumCount = ShortcutsAndShadowColor.sCellLayoutColumns;
                mRowsNumCount = ShortcutsAndShadowColor.sCellLayoutRows;
            }

            mMaxRowsNum = ((CustomUtil.sIsSingleLine) ? HomeEditManager.HOME_EDIT_CHANGE_CELL_MAX_ROW_NUM : 5);

            // sync the number value from cell layout.
            mColumnsNum.setText(Integer.toString(mColumNumCount));
            mRowsNum.setText(Integer.toString(mRowsNumCount));

            mColumnsSubtract.setOnClickListener(this);
            mColumnsAdd.setOnClickListener(this);
            mRowsSubtract.setOnClickListener(this);
            mRowsAdd.setOnClickListener(this);
            initButton();
            // Re-grids all pages right away with the starting counts and turns on cell bounds
            // while the panel is open.
            resizeCellLayout(true);
        } else {
            HomeEditManager.getInstance().exitFragment();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.num_columns_add:
                mColumNumCount++;
                // Reaching the maximum clamps the count and disables add; any lower result
                // re-enables subtract, because one step down is now possible.
                if(mColumNumCount >= HomeEditManager.HOME_EDIT_CHANGE_CELL_MAX_COLUM_NUM ){
                    mColumNumCount = HomeEditManager.HOME_EDIT_CHANGE_CELL_MAX_COLUM_NUM;
                    mColumnsAdd.setClickable(false);
                }else{
                    mColumnsSubtract.setClickable(true);
                }
                break;
            case R.id.num_columns_subtract:
                mColumNumCount--;
                // For example, 4 columns minus one gives 3, which disables subtract; 5 minus one
                // gives 4 and re-enables add.
                if(mColumNumCount <= 3){
                    mColumNumCount = 3;
                    mColumnsSubtract.setClickable(false);
                }else{
                    mColumnsAdd.setClickable(true);
                }
                break;
            case R.id.num_rows_add:
                mRowsNumCount++;
                if(mRowsNumCount >= mMaxRowsNum){
                    mRowsNumCount = mMaxRowsNum;
                    mRowsAdd.setClickable(false);
                }else{
                    mRowsSubtract.setClickable(true);
                }
                break;
            case R.id.num_rows_subtract:
                mRowsNumCount--;
                if(mRowsNumCount <= 3){
                    mRowsNumCount = 3;
                    mRowsSubtract.setClickable(false);
                }else{
                    mRowsAdd.setClickable(true);
                }
                break;
        }

        // Each case above clamps its own count, so this skips the resize only when a starting
        // count read from the layout was already outside its range.
        if(mColumNumCount < 3 || mColumNumCount > HomeEditManager.HOME_EDIT_CHANGE_CELL_MAX_COLUM_NUM
                || mRowsNumCount < 3 || mRowsNumCount > mMaxRowsNum){
            return;
        }
        resizeCellLayout(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_edit_grid, container, false);
    }

    @Override
    public void onStop() {
        super.onStop();
        if(mCellLayoutShowBounds) {
            resizeCellLayout(false);
        }
    }

    public void resizeCellLayout(boolean showBounds) {
        if(mCellLayout == null){
            return;
        }
        // The cell height uses the same helper, with the layout height and the row count in place
        // of width and columns.
        int cellWidth = DeviceProfile.calculateCellWidth(mCellLayout.getWidth(), mColumNumCount);
        int cellHeight = DeviceProfile.calculateCellWidth(mCellLayout.getHeight(), mRowsNumCount);

        // The profile's grid counts are updated before the pages are re-gridded, so the profile
        // and the pages agree on the new size.
        mLauncher.getDeviceProfile().inv.numColumns = mColumNumCount;
        mLauncher.getDeviceProfile().inv.numRows = mRowsNumCount;
        mLauncher.getDeviceProfile().clearIconRect();

        // Every page is re-gridded, not just the visible one, so all pages share the same column
        // and row counts.
        for (int j = 0; j < mLauncher.getWorkspace().getChildCount(); j++) {
            View currentView = mLauncher.getWorkspace().getChildAt(j);
            if (currentView != null && currentView instanceof CellLayout) {
                final CellLayout currentCellLayout = ((CellLayout) currentView);

                currentCellLayout.setCellDimensions(cellWidth, cellHeight);
                currentCellLayout.setGridSize(mColumNumCount , mRowsNumCount);

                int count = currentCellLayout.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = currentCellLayout.getChildAt(i);

                    currentCellLayout.mShowLayoutBounds = showBounds;

                    child.requestLayout();
                    // After setGridSize, each child's cells are marked as occupied again in the
                    // new grid.
                    currentCellLayout.markCellsAsOccupiedForView(child);
                }

                currentCellLayout.requestLayout();
            }
        }

        mCellLayoutShowBounds = showBounds;

        // Update UI
        mColumnsNum.setText(Integer.toString(mColumNumCount));
        mRowsNum.setText(Integer.toString(mRowsNumCount));

        // update the observer 
        ShortcutsAndShadowColor.sCellLayoutColumns = mColumNumCount;
        ShortcutsAndShadowColor.sCellLayoutRows = mRowsNumCount;
        ShortcutsAndShadowColor.getInstance().onHomeEditSettingsChanged(1);
    }
}
