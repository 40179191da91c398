/*
 * Hosts two TabFragment lists in a ViewPager, mPraiseTab on page 0 and mCollectionTab on page 1.
 * Most callbacks inherited from BaseActivity read the current page and forward to that page's
 * fragment, so video pause, resume, drag-stop and click handling reach only the visible list.
 * Changing page logs a statistics event and stops video in the page that was left. A deletion in
 * one tab passes the item's state on to the other tab's RecyclerView. One shared WebChromeClient
 * handles full-screen video, hides loading spinners, and turns one JS alert into an error view.
 */
package com.ralsalia.newsflow.delail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ralsalia.newsflow.BaseActivity;
import com.ralsalia.newsflow.R;
import com.ralsalia.newsflow.delail.information.entity.NewsListBean;
import com.ralsalia.newsflow.fragment.TabFragment;
import com.ralsalia.newsflow.fragment.TabViewPagerAdapter;
import com.ralsalia.newsflow.statistics.IStatisticsImp;
import android.support.design.widget.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class PraiseActivity extends BaseActivity {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private TabFragment mCollectionTab;
    private TabFragment mPraiseTab;

    /**
     * Page positions follow fragmentsList order: 0 is mPraiseTab and 1 is mCollectionTab.
     */
    private ViewPager.OnPageChangeListener mPagerChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Selecting page 1 logs myspace_collect and calls into mPraiseTab, the page just left;
            // page 0 does the reverse with myspace_like and mCollectionTab. Logging is posted
            // through mPostHandler instead of being run inside the page callback.
            if(position == 1){
                mPostHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        IStatisticsImp.getInstance().onEvent("myspace_collect", null);
                    }
                });
                if (mPraiseTab != null) {
                    // Passes null to clickYoutuBeView and then calls releasPlayer on the tab that
                    // is no longer shown.
                    mPraiseTab.clickYoutuBeView(null);
                    mPraiseTab.releasPlayer();
                }
            }else if(position == 0){
                mPostHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        IStatisticsImp.getInstance().onEvent("myspace_like", null);
                    }
                });
                if (mCollectionTab != null) {
                    mCollectionTab.clickYoutuBeView(null);
                    mCollectionTab.releasPlayer();
                }
            }

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.praise_layout);

        init();

        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        ImageView backview = (ImageView)findViewById(R.id.action_back);
        backview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // One instance serves both tabs, so a callback that needs a tab must work it out, as
        // onJsAlert does from the current page.
        WebChromeClient mWebChromeClient = new WebChromeClient(){
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                showVideoFullScreen(view,callback);
            }

            @Override
            public void onHideCustomView() {
                hideVideoFullScreen();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 percent, hides the player_loading spinner found under the WebView's
                // parent if it exists; lower progress leaves it showing.
                if (newProgress >= 100){
                    ViewParent webParent = view.getParent();
                    if(webParent != null){
                        ViewGroup webParentView = (ViewGroup)webParent;
                        final ProgressBar progressBar = (ProgressBar)webParentView.findViewById(R.id.player_loading);
                        if(progressBar!=null) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // This exact alert message is treated as a signal and not shown: the visible tab
                // shows its YouTube error view, and cancelling the JsResult and returning true
                // stops the dialog.
                if("youtube_player_JumpToOriginUrl".equals(message)){
                    if(mViewPager!=null){
                        int position = mViewPager.getCurrentItem();
                        if(position == 0){
                            if(mPraiseTab!=null){
                                mPraiseTab.showYoutubeErrorView();
                            }
                        }else if(position == 1){
                            if(mCollectionTab!=null){
                                mCollectionTab.showYoutubeErrorView();
                            }
                        }
                    }

                    result.cancel();
                    return true;
                }
                return super.onJsAlert(view, url, message, result);
            }
        };

        List<TabFragment> fragmentsList = new ArrayList<TabFragment>();
        mCollectionTab = new TabFragment();
        mPraiseTab = new TabFragment();
        // setIndex values do not match ViewPager positions: the collection tab gets index 1 but
        // sits on page 1, and the praise tab gets index 2 but sits on page 0.
        mCollectionTab.setIndex(1);
        mPraiseTab.setIndex(2);
        mCollectionTab.setWebChromeClient(mWebChromeClient);
        mPraiseTab.setWebChromeClient(mWebChromeClient);
        mPraiseTab.setDisPlayListener(this);
        mCollectionTab.setDisPlayListener(this);
        // Insertion order fixes the page positions used throughout: praise first at 0, collection
        // second at 1.
        fragmentsList.add(mPraiseTab);
        fragmentsList.add(mCollectionTab);
        TabViewPagerAdapter mTabAdapter = new TabViewPagerAdapter(this,getSupportFragmentManager(),fragmentsList);
        // The listener is added before the adapter is set and removed in onDestroy.
        mViewPager.addOnPageChangeListener(mPagerChangeListener);
        mViewPager.setAdapter(mTabAdapter);
        mTabLayout.setupWithViewPager(mViewPager);

    }

    @Override
    protected void deleteNewsData(int index, int state, boolean isLoading) {
        if(mCollectionTab != null && state == 0 && !isLoading){
            mCollectionTab.deleteNewsData(index);
            if(mPraiseTab != null){
                RecyclerView newsListRecyclerView = mPraiseTab.getRecyclerView();
                if(newsListRecyclerView != null){
                    updateLikeOrCollectionState(newsListRecyclerView, index, state, isLoading);
                }
            }
        }
        if(mPraiseTab != null && state == 1 && !isLoading){
            mPraiseTab.deleteNewsData(index);
            if(mCollectionTab != null){
                RecyclerView newsListRecyclerView = mCollectionTab.getRecyclerView();
                if(newsListRecyclerView != null){
                    updateLikeOrCollectionState(newsListRecyclerView, index, state, isLoading);
                }
            }
        }
    }

    @Override
    protected void reLoadNewsData() {
        if(mCollectionTab != null){
            mCollectionTab.startLoadTask(false);
        }
        if(mPraiseTab != null){
            mPraiseTab.startLoadTask(false);
        }
    }

    @Override
    protected void onResume() {
        if(mViewPager!=null){
            int position = mViewPager.getCurrentItem();
            if(position == 0){
                if(mPraiseTab!=null){
                    mPraiseTab.resumeWebVideo();
                }
            }else if(position == 1){
                if(mCollectionTab!=null){
                    mCollectionTab.resumeWebVideo();
                }
            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if(mViewPager!=null){
            int position = mViewPager.getCurrentItem();
            if(position == 0){
                if(mPraiseTab!=null){
                    mPraiseTab.pauseWebVideo();
                }
            }else if(position == 1){
                if(mCollectionTab!=null){
                    mCollectionTab.pauseWebVideo();
                }
            }
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the page listener that was registered in onCreate.
        if(mViewPager!=null && mPagerChangeListener != null){
            mViewPager.removeOnPageChangeListener(mPagerChangeListener);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void clickYoutuBeView(NewsListBean newsListBean, View mWebView) {
        super.clickYoutuBeView(newsListBean, mWebView);
        if(mViewPager!=null && newsListBean != null){
            jumpToBrowserFromNews(newsListBean);
        }
    }

    @Override
    public void clickNormalVideoView(NewsListBean newsListBean, View mFeedImage) {
        super.clickNormalVideoView(newsListBean, mFeedImage);
        if(mViewPager!=null){
            int position = mViewPager.getCurrentItem();
            if(position == 0){
                if(mPraiseTab!=null){
                    mPraiseTab.clickNormalVideoView(newsListBean);
                }
            }else if(position == 1){
                if(mCollectionTab!=null){
                    mCollectionTab.clickNormalVideoView(newsListBean);
                }
            }
        }
    }

    @Override

    protected void stopVideoOnDrag() {
        if(mViewPager!=null){
            int position = mViewPager.getCurrentItem();
            if(position == 0){
                if(mPraiseTab!=null){
                    mPraiseTab.stopVideoOnDrag();
                }
            }else if(position == 1){
                if(mCollectionTab!=null){
                    mCollectionTab.stopVideoOnDrag();
                }
            }
        }
    }

    @Override
    protected void updateCacheDatas(int index, int state, boolean isLoading) {
        super.updateCacheDatas(index, state, isLoading);
        if(mViewPager!=null){
            int position = mViewPager.getCurrentItem();
            if(position == 1){
                if(mPraiseTab!=null){
                    mPraiseTab.updateCacheDatas(index, state, isLoading);
                }
            }else if(position == 0){
                if(mCollectionTab!=null){
                    mCollectionTab.updateCacheDatas(index, state, isLoading);
                }
            }
        }

    }
}
