/*
 * Builds a fixed screen frame from tw_base_activity: a root view holding head, title, content and
 * footer panels, which subclasses fill by layout id or by view. onCreate sets the content view and
 * then initPanels looks up the panels and keeps them in fields. Every setter and the add/remove
 * helpers therefore work only after super.onCreate has run. The title panel is moved below the
 * status bar using the height from TWEnvHelp's shared ScreenInfo. The activity also records
 * whether it sits between onResume and onPause.
 */
package com.ralsadex.tw.core.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ralsadex.hawk.common.Utils;
import com.ralsadex.hawk.ts.config.NoNeedProguard;
import com.ralsadex.tw.client.R;
import com.ralsadex.tw.core.common.FullscreenUtil;

/**
 * TW组件化模块在当前Activity显示的组件化基础类
 *
 *
 */
public class BaseActivity extends Activity implements NoNeedProguard{

    /**
     * The root is cast to RelativeLayout, so the root view in tw_base_activity has to be one;
     * addView without params gives the child that parent's default layout params.
     */
    protected void addViewToRootView(View view) {
        ((RelativeLayout) mRootView).addView(view);
    }

    protected void hideSystemUI() {
        FullscreenUtil.enterFullscreen(getWindow(), mRootView);
    }

    /**
     * True from onResume until the next onPause, and false before the first resume.
     */
    public boolean isResume() {
        return mIsResume;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tw_base_activity);
        initPanels();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsResume = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsResume = true;
    }

    protected void removeViewToRootView(View view) {
        ((RelativeLayout) mRootView).removeView(view);
    }

    /**
     * The value goes straight to setBackgroundColor, so callers pass a color, not a resource id.
     */
    public void setContentBgColor(int id) {
        mContentPanel.setBackgroundColor(id);
    }

    /**
     * A layoutId of 0 or less empties the panel and hides it with INVISIBLE, which still keeps its
     * space; a positive id is inflated with attachToRoot true, so the new views become direct
     * children of the panel.
     */
    public void setContentLayout(int layoutId) {
    	FrameLayout content = mContentPanel;
    	
        content.removeAllViews();
        if (layoutId > 0) {
            getLayoutInflater().inflate(layoutId, content, true);
            content.setVisibility(View.VISIBLE);
        } else {
            content.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * Unlike the id version, the panel always ends visible, so passing null leaves it empty but
     * shown.
     */
    public void setContentLayout(View layout) {
    	FrameLayout content = mContentPanel;
    	
        content.removeAllViews();
        if (layout != null) {
            content.addView(layout);
        }
        content.setVisibility(View.VISIBLE);
    }
    
    public void setFooterLayout(int layoutId) {
    	FrameLayout footer = mFooterPanel;
    	
        footer.removeAllViews();
        if (layoutId > 0) {
            getLayoutInflater().inflate(layoutId, footer, true);
            footer.setVisibility(View.VISIBLE);
        } else {
            footer.setVisibility(View.INVISIBLE);
        }
    }

    public void setHeadBgColor(int id) {
        mHeadPanel.setBackgroundColor(id);
    }

    public void setRootViewBgColor(int id) {
        mRootView.setBackgroundColor(id);
    }

    public void setTitleBgColor(int id) {
        mTitlePanel.setBackgroundColor(id);
    }

    public void setTitleLayout(int layoutId) {
        FrameLayout title = mTitlePanel;
    	title.removeAllViews();
        if (layoutId > 0) {
            getLayoutInflater().inflate(layoutId, title, true);
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.INVISIBLE);
        }
    }

    protected void showSystemUI() {
        FullscreenUtil.exitFullscreen(getWindow(), mRootView);
    }

    private void initPanels() {
        View rootView = findViewById(R.id.base_activity_root_view);
        View headPanel = findViewById(R.id.base_activity_head_panel);
        FrameLayout titlePanel = (FrameLayout) findViewById(R.id.base_activity_title_panel);
        FrameLayout contentPanel = (FrameLayout) findViewById(R.id.base_activity_content_panel);
        FrameLayout footerPanel = (FrameLayout) findViewById(R.id.base_activity_footer_panel);

        Utils.fullLayout(this, rootView);
        // Keep the title below the status bar
        int statusHight = TWEnvHelp.getScreenInfo().getStatusBarHeight();
        // The cast needs the title panel's parent to give margin-capable params; the top margin
        // becomes the status bar height, e.g. 72 when ScreenInfo reports 72, and TWEnvHelp.initEnv
        // must already have created that ScreenInfo.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) titlePanel.getLayoutParams();
        lp.topMargin = statusHight;
        titlePanel.setLayoutParams(lp);

        mRootView = rootView;
        mHeadPanel = headPanel;
        mTitlePanel = titlePanel;
        mContentPanel = contentPanel;
        mFooterPanel = footerPanel;
    }

    private FrameLayout mContentPanel;
    private FrameLayout mFooterPanel;
    private View mHeadPanel;
    private boolean mIsResume;
    private View mRootView;
    private FrameLayout mTitlePanel;
    
}
