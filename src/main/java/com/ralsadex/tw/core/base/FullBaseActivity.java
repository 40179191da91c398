/*
 * Provides the same head, title, content and footer frame as BaseActivity, inflated from
 * tw_base_full_activity, but without resume tracking or helpers to add views to the root. onCreate
 * sets the layout and initPanels caches the five views, so no setter may be called before
 * super.onCreate. hideSystemUI and showSystemUI pass the window and root view to FullscreenUtil to
 * enter or leave full screen.
 */
package com.ralsadex.tw.core.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralsadex.hawk.common.Utils;
import com.ralsadex.tw.client.R;
import com.ralsadex.tw.core.common.FullscreenUtil;

public class FullBaseActivity extends Activity {
    protected void hideSystemUI() {
        FullscreenUtil.enterFullscreen(getWindow(), mRootView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tw_base_full_activity);
        initPanels();
    }

    public void setContentBgColor(int id) {
        mContentPanel.setBackgroundColor(id);
    }

    /**
     * With layoutId 0 or negative the panel is cleared and set INVISIBLE, still occupying its
     * space; a positive id is inflated directly into the panel, replacing whatever was there.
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
     * Always ends visible, even when layout is null and the panel is left empty.
     */
    public void setContentLayout(View layout) {
    	FrameLayout content = mContentPanel;
    	
        content.removeAllViews();
        if (layout != null) {
            content.addView(layout);
        }
        content.setVisibility(View.VISIBLE);
    }
    
    /**
     * Passes the value to setBackgroundColor, so it is a color, not a resource id.
     */
    public void setFooterBgColor(int id) {
        mFooterPanel.setBackgroundColor(id);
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
        // Each id must exist in tw_base_full_activity, and the title, content and footer views
        // must be FrameLayouts, or the casts throw ClassCastException.
        View rootView = findViewById(R.id.base_activity_root_view);
        View headPanel = findViewById(R.id.base_activity_head_panel);
        FrameLayout titlePanel = (FrameLayout) findViewById(R.id.base_activity_title_panel);
        FrameLayout contentPanel = (FrameLayout) findViewById(R.id.base_activity_content_panel);
        FrameLayout footerPanel = (FrameLayout) findViewById(R.id.base_activity_footer_panel);

        // Utils.fullLayout gets the activity and root before the title margin is set; that margin
        // equals the status bar height from TWEnvHelp, which needs initEnv to have run.
        Utils.fullLayout(this, rootView);
        // Keep the title below the status bar
        int statusHight = TWEnvHelp.getScreenInfo().getStatusBarHeight();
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
    private View mRootView;
    private FrameLayout mTitlePanel;
}
