/*
 * Builds the home edit bottom bar: a row of tabs where a click selects one tab and swaps its
 * settings fragment into the launcher's frameLayout_content container. initHomeEdit must run
 * before addItem, because it stores the launcher and creates the tab row and the shared tab params
 * that addItem uses. mCurrentPosition is shared with HomeEditManager, which reads it to deselect
 * the tab and remove its fragment. When the bar itself hides, the grid and text fragments are
 * dropped so that fresh ones are made next time, and the home edit settings are saved.
 */
package com.ralsalia.launcher.homeedit;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ralsalia.launcher.Launcher;
import com.ralsalia.launcher.R;
import com.ralsalia.launcher.palette.ShortcutsAndShadowColor;

public class HomeEditBar extends LinearLayout {
    private static final String TAG = "HomeEditBar";
    public LinearLayout mTabLayout;
    private Launcher mLauncher;
    private LinearLayout.LayoutParams mTabParams;
    /**
     * Index of the selected tab; -2 means no tab has been picked yet. Removing a fragment does not
     * reset it, so it keeps naming the last tab.
     */
    public int	mCurrentPosition = -2;
    FragmentGrid mFragmentGrid;
    FragmentText mFragmentText;
    FragmentIcon mFragmentIcon;
    FrameLayout mFrameLayout;

    public HomeEditBar(Context context) {
        this(context, null);
    }

    public HomeEditBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeEditBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void init(final Context context) {
        setOrientation(LinearLayout.VERTICAL);

        mTabLayout = new LinearLayout(context);
        mTabLayout.setBackgroundColor(context.getResources().getColor(R.color.wallpaper_picker_translucent_gray));
        mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams tabLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mTabLayout.setLayoutParams(tabLayoutParams);
        addView(mTabLayout);
        mTabParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        int iconWidth = getResources().getDimensionPixelSize(R.dimen.all_apps_search_bar_icon_width);
        // With a 1080 px screen and 120 px icons, each tab gets a left margin of (1080 - 360) / 4
        // = 180 px; every tab shares this one params object.
        int screenWidth = mLauncher.getDeviceProfile().widthPx;
        // spread the three tabs evenly across the screen width
        mTabParams.leftMargin = (screenWidth - iconWidth * 3) / 4;
    }

    /**
     * Gives the tab the current child count as its position, so three calls yield 0, 1 and 2, the
     * cases getCurrentItem handles; returns the bar so calls can chain.
     */
    public HomeEditBar addItem(final HomeEditBarTab tab) {
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int _position = tab.getTabPosition();
                // Clicking the selected tab again only re-marks it, which is needed after
                // exitFragment cleared the selection but left mCurrentPosition unchanged.
                if (mCurrentPosition == _position) {
                    if(mCurrentPosition > -1){
                        tab.setSelected(true);
                    }
                } else {
                    if(mCurrentPosition == -2){
                        mCurrentPosition = _position;
                        tab.setSelected(true);
                    }else{
                        mTabLayout.getChildAt(mCurrentPosition).setSelected(false);
                        tab.setSelected(true);
                        mCurrentPosition = _position;
                    }
                }
                FragmentManager fm = mLauncher.getFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                // The fragment is replaced even for the same tab, which re-adds it after
                // exitFragment removed it.
                transaction.replace(R.id.frameLayout_content, getCurrentItem(mCurrentPosition));
                transaction.show(getCurrentItem(mCurrentPosition)).commit(); 
                // exitFragment hides the container, so it is shown again here.
                if(mFrameLayout != null && mFrameLayout.getVisibility() == View.INVISIBLE){
                    mFrameLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        tab.setTabPosition(mTabLayout.getChildCount());
        tab.setLayoutParams(mTabParams);
        mTabLayout.addView(tab);
        return this;
    }

    /**
     * Lazily creates and reuses the fragment for a tab index: 0 grid, 1 icon, 2 text; any other
     * index returns null.
     */
    public Fragment getCurrentItem(int Position){
        Fragment _fragment = null;
        switch (Position) {
            case 0:
                if(mFragmentGrid == null){
                    mFragmentGrid = new FragmentGrid();
                }
                _fragment = mFragmentGrid;
                break;
            case 1:
                if(mFragmentIcon == null){
                    mFragmentIcon = new FragmentIcon();
                }
                _fragment = mFragmentIcon;
                break;
            case 2:
                if(mFragmentText == null){
                    mFragmentText = new FragmentText();
                }
                _fragment = mFragmentText;
                break;
            default:
                break;
        }
        return _fragment;
    }

    public void initHomeEdit(Launcher launcher){
        // Set before init, which reads the device profile width from the launcher.
        mLauncher = launcher;
        init(launcher);
        mFrameLayout = (FrameLayout)mLauncher.findViewById(R.id.frameLayout_content);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
       // Only the bar's own change to INVISIBLE is handled; ancestor changes and GONE are ignored.
       if (changedView == this) {
            if (visibility == View.INVISIBLE) { // when home edit is hiding , clear mFragment
                if (mFragmentGrid != null) {
                    // Shrinks the cell layout bounds back before the grid fragment is dropped.
                    if (mFragmentGrid.mCellLayoutShowBounds) {
                        mFragmentGrid.resizeCellLayout(false);
                    }
                    mFragmentGrid = null;
                }
                if (mFragmentText != null) {
                    mFragmentText = null;
                }
                // save home edit settings when home edit mode exit
                ShortcutsAndShadowColor.getInstance().saveHomeEditSettings();
            }

        }
    }

    /**
     * Posted so the click runs after the current message, through the same path as a tap; position
     * must index an added tab.
     */
    public void  setCurrentItem (final int position) { mTabLayout.post(new Runnable() { @Override public void run() {mTabLayout.getChildAt(position).performClick();}});}

}
