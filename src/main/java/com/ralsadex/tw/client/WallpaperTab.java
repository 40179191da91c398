/*
 * Hosts three wallpaper sub-pages (classify, recommended and special) as child TActivityState
 * instances inside one inflated root view, with three title TextViews acting as tab buttons.
 * onCreate inflates and wires the views, then builds the child pages and their containers. Index
 * 0..2 means the same tab in mTitleList, mStateList and mLayoutList. selectTab marks the title,
 * pauses every other child, resumes the chosen one and shows only its container. onResume
 * reapplies the current tab, onPause pauses only that child, and onDestroy destroys every child
 * and empties the lists.
 */
package com.ralsadex.tw.client;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.tw.core.base.TActivityState;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.core.common.statistics.StatisticsMethod;
import com.ralsadex.tw.core.common.statistics.mibc.MIBCStatisticsImp;

import java.util.ArrayList;
import java.util.List;

public class WallpaperTab extends TActivityState implements View.OnClickListener {
    /**
     * These constants index all three parallel lists, so list order must match them.
     */
    private static final int FIRST_TAB = 0;
    private static final int SECOND_TAB = 1;
    private static final int THIRD_TAB = 2;

    private List<View> mLayoutList;
    private LinearLayout mClassifyLayout;
    private LinearLayout mRecommendedLayout;
    private LinearLayout mSpecialLayout;

    private List<TActivityState> mStateList;
    private List<TextView> mTitleList;

    private View mRootView;
    private TextView mTextViewClassify;
    private TextView mTextViewRecommended;
    private TextView mTextViewSpecial;

    private WallpaperClassifyPager mWallpaperClassifyPager;
    private WallpaperPager mWallpaperPager;
    private WallpaperSpecialPager mWallpaperSpecialPager;

    private Activity mActivity;

    /**
     * Set to SECOND_TAB in initPagers, so a value given through setCurrentPosition before onCreate
     * is overwritten; one given later takes effect at the next onResume.
     */
    private int mCurrentPosition;

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    public void onClick(View v) {
        // Each tab click switches the tab and then records the click twice, once through
        // StatisticsMethod and once as a named MIBC event.
        if (v.getId() == R.id.tv_wallpaper_classify) {
            selectTab(FIRST_TAB);
            StatisticsMethod.countWallpaperClassifyClick(mActivity);
            reportTabStatistics(FIRST_TAB);
        } else if (v.getId() == R.id.tv_wallpaper_recommended) {
            selectTab(SECOND_TAB);
            StatisticsMethod.countWallpaperFeaturedClick(mActivity);
            reportTabStatistics(SECOND_TAB);
        } else if (v.getId() == R.id.tv_wallpaper_special) {
            selectTab(THIRD_TAB);
            StatisticsMethod.countWallpaperTopicsClick(mActivity);
            reportTabStatistics(THIRD_TAB);
        }
    }

    @Override
    public boolean isLeafPage() {
        return false;
    }

    @Override
    public void onCreate(Activity activity) {
        // initView must run before initTabs, because the title and layout lists are built from the
        // TextView and LinearLayout fields that initView assigns.
        mActivity = activity;
        initView(mActivity);
        initTabs();
    }

    @Override
    public void onDestroy() {
        destroyStates();
    }

    @Override
    public void onPause() {
        // Only the current child needs pausing here; switchPager has already paused all the
        // others.
        mStateList.get(mCurrentPosition).pause();
    }

    @Override
    public void onResume() {
        // Reselecting the stored tab resumes its child and pauses the rest, which also restores
        // the state after onPause.
        selectTab(mCurrentPosition);
    }

    public void setCurrentPosition(int position) {
        mCurrentPosition = position;
    }

    private void destroyStates() {
        // Each child is destroyed before the lists are emptied, so no child is left running once
        // its reference is dropped.
        for (TActivityState state : mStateList) {
            state.destroy();
        }
        mTitleList.clear();
        mStateList.clear();
        mLayoutList.clear();
    }

    private void initTabs() {
        initTitleList();
        initPagers();
    }

    private void initTitleList() {
        mTitleList = new ArrayList<>(3);
        mTitleList.add(mTextViewClassify);
        mTitleList.add(mTextViewRecommended);
        mTitleList.add(mTextViewSpecial);
    }

    private void initPagers() {
        // Insertion order defines the tab indices; every child is created with this activity and
        // the inherited page manager before its view is requested below.
        mStateList = new ArrayList<>(3);
        mWallpaperClassifyPager = new WallpaperClassifyPager();
        mWallpaperPager = new WallpaperPager();
        mWallpaperSpecialPager = new WallpaperSpecialPager();
        mStateList.add(mWallpaperClassifyPager);
        mStateList.add(mWallpaperPager);
        mStateList.add(mWallpaperSpecialPager);
        for (TActivityState state : mStateList) {
            state.create(mActivity, mPageManager);
        }
        // Default tab is the recommended one, matching the title marked selected in initView.
        mCurrentPosition = SECOND_TAB;

        // Each child's view goes into its own container; visibility of these containers is what
        // updateLayoutVisibility switches.
        mClassifyLayout.addView(mWallpaperClassifyPager.getView());
        mRecommendedLayout.addView(mWallpaperPager.getView());
        mSpecialLayout.addView(mWallpaperSpecialPager.getView());

        mLayoutList = new ArrayList<>(3);
        mLayoutList.add(mClassifyLayout);
        mLayoutList.add(mRecommendedLayout);
        mLayoutList.add(mSpecialLayout);
    }

    private void initView(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // The throwaway FrameLayout parent with attachToRoot false lets the root's layout params
        // resolve without attaching it anywhere.
        View rootView = layoutInflater.inflate(R.layout.tw_pager_wallpaper_test, new FrameLayout(mActivity), false);
        mRootView = rootView;

        int width = TWEnvHelp.getResources().getDimensionPixelSize(R.dimen.tw_wallpaper_tab_width);
        int height = TWEnvHelp.getResources().getDimensionPixelSize(R.dimen.tw_wallpaper_tab_height);
        int drawablePadding = TWEnvHelp.getResources().getDimensionPixelOffset(R.dimen.tw_wallpaper_tab_drawable_padding);
        Drawable classifyDrawable = ContextCompat.getDrawable(TWEnvHelp.getApplicationContext(), R.drawable.tw_wallpaper_classify);
        // setCompoundDrawables uses the drawable's current bounds, so each icon is sized here to
        // the tab width and height before it is placed above its text.
        classifyDrawable.setBounds(0, 0, width, height);
        Drawable recommendedDrawable = ContextCompat.getDrawable(TWEnvHelp.getApplicationContext(), R.drawable.tw_wallpaper_featured);
        recommendedDrawable.setBounds(0, 0, width, height);
        Drawable specialDrawable = ContextCompat.getDrawable(TWEnvHelp.getApplicationContext(), R.drawable.tw_wallpaper_topics);
        specialDrawable.setBounds(0, 0, width, height);

        mTextViewClassify = (TextView) rootView.findViewById(R.id.tv_wallpaper_classify);
        mTextViewRecommended = (TextView) rootView.findViewById(R.id.tv_wallpaper_recommended);
        // Pre-selects the recommended title to match the default SECOND_TAB.
        mTextViewRecommended.setSelected(true);
        mTextViewSpecial = (TextView) rootView.findViewById(R.id.tv_wallpaper_special);

        mTextViewClassify.setCompoundDrawables(null, classifyDrawable, null, null);
        mTextViewClassify.setCompoundDrawablePadding(drawablePadding);
        mTextViewRecommended.setCompoundDrawables(null, recommendedDrawable, null, null);
        mTextViewRecommended.setCompoundDrawablePadding(drawablePadding);
        mTextViewSpecial.setCompoundDrawables(null, specialDrawable, null, null);
        mTextViewSpecial.setCompoundDrawablePadding(drawablePadding);

        mClassifyLayout = (LinearLayout) rootView.findViewById(R.id.layout_content_classify);
        mRecommendedLayout = (LinearLayout) rootView.findViewById(R.id.layout_content_recommended);
        mSpecialLayout = (LinearLayout) rootView.findViewById(R.id.layout_content_special);

        mTextViewClassify.setOnClickListener(this);
        mTextViewRecommended.setOnClickListener(this);
        mTextViewSpecial.setOnClickListener(this);
    }

    private void reportTabStatistics(int position) {
        // Maps a tab index to its event name; any other index sends no event.
        switch (position) {
            case FIRST_TAB:
                MIBCStatisticsImp.onEvent("theme_wallpaper_category_click",
                        null);
                break;
            case SECOND_TAB:
                MIBCStatisticsImp.onEvent("theme_wallpaper_feature_click",
                        null);
                break;
            case THIRD_TAB:
                MIBCStatisticsImp.onEvent("theme_wallpaper_topic_click",
                        null);
                break;
            default:
                break;
        }
    }

    private void switchPager(int position) {
        // Positions past the last index are ignored; with three children, 3 does nothing.
        if (position > mStateList.size() - 1) {
            return;
        }

        // Every child other than the target is paused, then the target is resumed and stored as
        // current.
        for (int i = 0; i < mStateList.size(); i++) {
            if (position != i) {
                mStateList.get(i).pause();
            }
        }
        mStateList.get(position).resume();
        mCurrentPosition = position;
    }

    private void selectTab(int position) {
        // Titles are updated first, then the child pages, then container visibility.
        updateTitleSelection(position);
        switchPager(position);
        updateLayoutVisibility(position);
    }

    private void updateLayoutVisibility(int position) {
        if (position > mLayoutList.size()) {
            return;
        }

        // Exactly the container at position becomes VISIBLE and all others GONE, so hidden tabs
        // take no layout space.
        for (int i = 0; i < mLayoutList.size(); i++) {
            if (position == i) {
                mLayoutList.get(i).setVisibility(View.VISIBLE);
            } else {
                mLayoutList.get(i).setVisibility(View.GONE);
            }
        }
    }

    private void updateTitleSelection(int position) {
        if (position > mTitleList.size() - 1) {
            return;
        }

        // Only the title at position stays selected, so its selected-state styling moves with the
        // tab.
        for (int i = 0; i < mTitleList.size(); i++) {
            if (position == i) {
                mTitleList.get(i).setSelected(true);
            } else {
                mTitleList.get(i).setSelected(false);
            }
        }
    }
}
