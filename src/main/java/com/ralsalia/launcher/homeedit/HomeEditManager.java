/*
 * Drives home edit mode for the launcher through one shared instance: it wires up the edit button,
 * builds the bottom bar with its three tabs, and fades the bar in and out. setLauncher must be
 * called before initHomeEditButton, which finds the bar that the other methods use. Entering edit
 * mode hides the hotseat, shows the edit layout and fades the bar in. Leaving it deselects the
 * current tab, removes that tab's fragment, and hides the bar and the layout. A two-finger pinch
 * seen by onInterceptTouchEvent also enters edit mode while the bar is hidden.
 */
package com.ralsalia.launcher.homeedit;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.ralsalia.launcher.Launcher;
import com.ralsalia.launcher.R;
import com.ralsalia.launcher.Workspace;

public class HomeEditManager{
    public static final String TAG = "HomeEdit";

    public static final int HOME_EDIT_CHANGE_ROWS_COUNT = 4;
    public static final int HOME_EDIT_CHANGE_CELL_MAX_ROW_NUM = 6;
    public static final int HOME_EDIT_CHANGE_CELL_MAX_COLUM_NUM = 6;

    public static final int HOME_EDIT_CHANGE_TEXT_DEFAULT = -1;
    public static final int HOME_EDIT_CHANGE_TEXT_COLOR = 0;
    public static final int HOME_EDIT_CHANGE_TEXT_SHADOW = 1;
    public static final int HOME_EDIT_CHANGE_TEXT_ICON = 2;
    public static final int HOME_EDIT_CHANGE_TEXT_SIZE = 3;

    public static HomeEditManager sHomeEditManager;
    private Launcher mLauncher;
    /**
     * Finger count of the current gesture as tracked by onInterceptTouchEvent.
     */
    int mode = 0;
    float oldDist;
    public HomeEditBar mHomeEditBar;
    private LinearLayout mHomeEditLayout;
    ViewPropertyAnimator mAnim;

    /**
     * Created on the first call and kept in a static field for later calls.
     */
    public static HomeEditManager getInstance() {
        if (sHomeEditManager == null) {
            sHomeEditManager = new HomeEditManager();
        }
        return sHomeEditManager;
    }

    private void setupmHomeEditPanel() {
        mHomeEditLayout = (LinearLayout) mLauncher.findViewById(R.id.home_edit_layout);
        mHomeEditBar = (HomeEditBar) mLauncher.findViewById(R.id.bottombar);
        if (mHomeEditBar != null) {
            // Must come before addItem, since it creates the tab row and params. Tabs are added as
            // grid, icon size, text, giving positions 0, 1 and 2 to match
            // HomeEditBar.getCurrentItem.
            mHomeEditBar.initHomeEdit(mLauncher);
            mHomeEditBar.addItem(new HomeEditBarTab(mLauncher,
                    R.drawable.ic_home_edit_gird, mLauncher.getString(R.string.home_edit_grid)))
            .addItem(new HomeEditBarTab(mLauncher,
                    R.drawable.ic_home_edit_icon_size, mLauncher.getString(R.string.home_edit_icon_size)))
            .addItem(new HomeEditBarTab(mLauncher,
                    R.drawable.ic_home_edit_text, mLauncher.getString(R.string.home_edit_text)));
            // Starts transparent so the first fade-in begins from 0 alpha.
            mHomeEditBar.setAlpha(0);
        }
    }

    /** Determine the space between the first two fingers
     */
    private float spacing(MotionEvent dest) {
      // Euclidean distance between pointers 0 and 1; for example, (0,0) and (3,4) give 5. The
      // event must carry at least two pointers.
      float x = dest.getX(0) - dest.getX(1);
      float y = dest.getY(0) - dest.getY(1);
      return (float)Math.sqrt(x * x + y * y);
    }

    /**
     * Closes the open tab's fragment but keeps the bar shown, and expects mCurrentPosition to
     * index a tab. The position is kept, so clicking the same tab reopens the fragment.
     * commitAllowingStateLoss lets this run after the activity state is saved.
     */
    public void exitFragment(){
        if(mHomeEditBar != null && mLauncher != null){
            mHomeEditBar.mTabLayout.getChildAt(mHomeEditBar.mCurrentPosition).setSelected(false);
            FragmentManager fm = mLauncher.getFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(mHomeEditBar.getCurrentItem(mHomeEditBar.mCurrentPosition)).commitAllowingStateLoss();
            mHomeEditBar.mFrameLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void exitHomeEdit() {
        // Acts only while the bar is visible, and hides it at once without the fade.
        if (getHomeEditVisible()) {
            homeEditTransitionAnimation(View.INVISIBLE, false);
            mLauncher.getHotseat().setVisibility(View.VISIBLE);
        }
    }

    public boolean getHomeEditVisible() {
        return mHomeEditBar != null && mHomeEditBar.getVisibility() == View.VISIBLE;
    }

    public void homeEditTransitionAnimation(int visibility, boolean animated) {
        // Handles only INVISIBLE and VISIBLE; any other value, such as GONE, does nothing.
        if(visibility == View.INVISIBLE){
            // this is for when the home edit bar disappear
            if(animated){
                if(mAnim != null){
                    // ViewPropertyAnimator runs end actions only when an animation ends normally,
                    // so cancelling here stops an earlier animation's end action from hiding the
                    // bar later.
                    mAnim.cancel();
                }
                mAnim = mHomeEditBar.animate();
                mAnim.alpha(0).setDuration(150).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        HomeEditBar bar = mHomeEditBar;
                        int position = bar.mCurrentPosition ;
                        if(position > -1 ){
                            bar.mTabLayout.getChildAt(position).setSelected(false);
                            FragmentManager fm = mLauncher.getFragmentManager();
                            FragmentTransaction transaction = fm.beginTransaction();
                            // Removed before the bar is hidden, because hiding makes HomeEditBar
                            // drop its grid and text fragments. In this order, getCurrentItem
                            // still returns the attached fragment rather than a new one.
                            transaction.remove(mHomeEditBar.getCurrentItem(mHomeEditBar.mCurrentPosition)).commitAllowingStateLoss();
                        }
                        mHomeEditBar.setVisibility(View.INVISIBLE);
                        mHomeEditLayout.setVisibility(View.INVISIBLE);
                    }
                });
                mAnim.setInterpolator(new AccelerateInterpolator(0.75f));
                mAnim.start();
            }else{
                HomeEditBar bar = mHomeEditBar;
                int position = bar.mCurrentPosition ;
                if(position > -1 ){
                    bar.mTabLayout.getChildAt(position).setSelected(false);
                    FragmentManager fm = mLauncher.getFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    transaction.remove(mHomeEditBar.getCurrentItem(mHomeEditBar.mCurrentPosition)).commitAllowingStateLoss();
                }
                mHomeEditBar.setVisibility(View.INVISIBLE);
                // Reset to 0 so the next fade-in starts from transparent.
                mHomeEditBar.setAlpha(0);
                mHomeEditLayout.setVisibility(View.INVISIBLE);
            }
        }else if(visibility == View.VISIBLE){
            // this is for when the home edit bar show out
            if(animated){
                if(mAnim != null){
                    mAnim.cancel();
                }
                // Made visible before the fade so the animation can be seen; the edit layout is
                // shown by the caller.
                mHomeEditBar.setVisibility(View.VISIBLE);
                mAnim = mHomeEditBar.animate();
                mAnim.alpha(1).setDuration(150).setInterpolator(new DecelerateInterpolator(0.75f));
                mAnim.start();
            }else{
                mHomeEditBar.setVisibility(View.VISIBLE);
                mHomeEditBar.setAlpha(1);
            }
        }
    }

    public void initHomeEditButton() {
        if (null != mLauncher) {
            View edit = mLauncher.findViewById(R.id.home_edit);
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are ignored while the workspace is missing or switching state.
                    if (mLauncher.getWorkspace() == null || mLauncher.getWorkspace().isSwitchingState()) {
                        return;
                    }
                    if (mHomeEditBar != null) {
                        onClickHomeEditButton();
                    }
                }
            });
            setupmHomeEditPanel();
            // The edit button is only made visible when the bar was found.
            if (mHomeEditBar != null) {
                edit.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onClickHomeEditButton() {
        Log.d(TAG, "onClickSettingsHomeEdit ");
        final Workspace workspace = mLauncher.getWorkspace();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (workspace != null && workspace.isOnOrMovingToCustomContent()) {
                    workspace.moveToDefaultScreen(true);
                }
                mLauncher.getHotseat().setVisibility(View.INVISIBLE);
                mHomeEditBar.requestFocus();
                mHomeEditLayout.setVisibility(View.VISIBLE);
                homeEditTransitionAnimation(View.VISIBLE, true);
            }
        };
        // In overview mode the workspace is shown first and the runnable runs afterwards. When
        // mLScreenIsOn is set and page 0 is nearest the center, it goes to mDefaultPage instead.
        if(workspace.isInOverviewMode()){
            if(mLauncher.mLScreenIsOn && workspace.getPageNearestToCenterOfScreen() == 0)
                mLauncher.showWorkspace(workspace.mDefaultPage, true, runnable);
            else mLauncher.showWorkspace(true, runnable);
        }else{
            runnable.run();
        }
    }

    //mode: 1 = one finger , 2 =more fingers;
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mode = 1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Recorded each time a finger goes down, so the pinch is measured from the spacing
                // at the latest added finger.
                oldDist = spacing(ev);
                mode += 1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode >= 2) {
                    float newDist = spacing(ev);
                    // Fires when the fingers have not spread by 2 px or more, for example oldDist
                    // 300 and newDist 301. It fires at most once per gesture, only while the bar
                    // exists and is hidden, and intercepts the gesture.
                    if (mHomeEditBar != null && !getHomeEditVisible() && newDist < oldDist + 2) {
                        onClickHomeEditButton();
                        mode = 0;
                        // Returning true takes the gesture away from the child views, so the
                        // workspace does not scroll.
                        return true;// disable scroll
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                mode = 0;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mode -= 1;
                break;
        }
        return false;
    }

    public void setLauncher(Launcher launcher) {
        Log.d(TAG, "setLauncher launcher=" + launcher);
        mLauncher = launcher;
    }
}
