/*
 * Runs a paging list screen on top of APagingView with a ListView. It asks for the next page when
 * the user scrolls near the end, or stops with the footer on screen, and it shows or hides an
 * animated back-to-top button. The scroll callbacks start requests through requestData or
 * onPullUpToRefresh. taskStateChanged then updates the footer views for each task state and clears
 * isLoad, the flag that blocks repeated preloads. setInitRefreshView wires the scroll listener and
 * footer onto the list, and the show and dismiss runnables share isTopBtnShow with the scroll and
 * click handlers.
 */
package com.ralsadex.mie.launcher.lscreen.module;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsadex.framework.log.NLog;
import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskException;
import com.ralsadex.support.lscreen.utils.InnAndroidUtil;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;
import com.ralsadex.mie.launcher.lscreen.view.news.ViewLoading;

import java.io.Serializable;

/**
 * Subclasses change behaviour through the config hooks (configFooterAutoLoadView,
 * configFooterAutoLoad), the footer label hooks and setInitRefresh.
 */
public abstract class AListView<T extends Serializable, Ts extends Serializable>
        extends APagingView<T, Ts, ListView> implements
        AbsListView.OnScrollListener {
    /**
     * Assigned in _layoutInit from R.id.listView; getRefreshView returns it, so it is null until
     * layout init has run.
     */
    ListView mListView;

    public AListView(Context context) {
        super(context);
    }

    @Override
    protected int inflateContentView() {
        return R.layout.layout_alist;
    }

    /**
     * Inflated only when configFooterAutoLoadView returns true, so every footer access in the
     * state handlers is guarded by that same check.
     */
    protected View mFooterView;

    /**
     * True from the moment onScroll starts an update request until taskStateChanged reports
     * finished or success for RefreshMode.update; while true, onScroll cannot start another
     * preload.
     */
    private boolean isLoad = false;
    /**
     * Holds the first non-zero footer height measured in onScrollStateChanged and is not
     * overwritten after that.
     */
    int footviewHeight = 0;

    /**
     * Becomes true only when the show animation ends and false when the dismiss animation ends, so
     * it describes the settled state of the button, not an animation in progress.
     */
    boolean isTopBtnShow = false;
    private View btnToTop;

    @Override
    void _layoutInit(Context context, View rootView) {
        // Views are looked up before delegating to the superclass, so mListView and btnToTop are
        // already set for anything the superclass does during its own init.
        mListView = (ListView) getContentView().findViewById(R.id.listView);
        btnToTop = findViewById(R.id.btnToTop);
        if (btnToTop != null) {
            // The button starts at scale 0, so it is invisible; onScroll compares the scale
            // against exactly 0 and 1 to decide whether to animate.
            btnToTop.setScaleX(0);
            btnToTop.setScaleY(0);
            setViewOnClick(btnToTop);
        }
        super._layoutInit(context, rootView);
    }


    @Override
    protected final void setInitRefreshView(AbsListView refreshView) {
        super.setInitRefreshView(refreshView);
        // This class is the list's only scroll listener here; both load-more paths and the
        // back-to-top button depend on this registration.
        refreshView.setOnScrollListener(this);

        if (configFooterAutoLoadView()) {
            // 添加底部加载更多视图
            mFooterView = View.inflate(getContext(),
                    R.layout.layout_footerview, null);
            TextView btnLoadMore = (TextView) mFooterView
                    .findViewById(R.id.btnLoadMore);
            // Tapping the footer button runs the same refresh as the back-to-top button: it jumps
            // to the top and reloads in reset mode, not an append.
            btnLoadMore.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    refresh();
                }
            });
            ((ViewLoading) mFooterView.findViewById(R.id.imgFooterLoading))
                    .round();
            // The footer is added before setInitRefresh runs, so subclasses see the list with its
            // footer already attached.
            getListView().addFooterView(mFooterView);
        }

        setInitRefresh(getListView());

    }

    protected void setInitRefresh(ListView lv) {

    }


    @Override
    public AbsListView getRefreshView() {
        return mListView;
    }

    private ListView getListView() {
        return (ListView) getRefreshView();
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The fling branch is empty; only SCROLL_STATE_IDLE triggers the footer check.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {// 抛出状态
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (configFooterAutoLoadView() && configFooterAutoLoad()) {
                // 判断最后一项是否为footer
                for (int i = 0; i < getListView().getFooterViewsCount(); i++) {
                    // Walks the children from the last one backwards, one step per footer. With a
                    // single footer, only the last visible child is checked. Matching mFooterView
                    // means the footer is actually on screen.
                    View view2 = getListView().getChildAt(getListView().getChildCount()-i-1 );
                    if( view2==mFooterView){
                        if (this.refreshConfig.canLoadMore) {
                            View layLoading = mFooterView
                                    .findViewById(R.id.layLoading);
                            // 刷新中不请求
                            if (null != layLoading && layLoading.getVisibility() != View.VISIBLE) {
                                onPullUpToRefresh();
                            }
                            if (footviewHeight == 0 && mFooterView.getHeight() > 0) {
                                footviewHeight = mFooterView.getHeight();
                            }
                        }else{
                            // 没有数据可以加载了
                            TextView btnLoadMore = (TextView) mFooterView
                                    .findViewById(R.id.btnLoadMore);
                            // No further pages exist, so the button becomes a static "no more"
                            // label instead of triggering a load.
                            btnLoadMore.setText(R.string.no_more);
                            btnLoadMore.setVisibility(View.VISIBLE);

                        }
                        break;
                    }

                }
            }
        }


        // Runs on every scroll-state change, including fling, so the network settings panel closes
        // as soon as the user touches the list.
        View view2 = findViewById(R.id.setting_net_container);
        if (view2 != null && view2.getVisibility() == View.VISIBLE) {
            view2.setVisibility(View.GONE);
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        NLog.i("BaseView-A", "onScroll first: %d, count: %d, total: %d", firstVisibleItem, visibleItemCount, totalItemCount);
        NLog.i("BaseView-A", "isLoad: %b, canLoadMore: %b", isLoad, refreshConfig.canLoadMore);

        // Preloads before the footer is reached. The check needs all of these: not the first row,
        // no load in flight, more pages available, Wi-Fi connected, and either exactly 22 items or
        // the last visible position within 8 of the end. For example, with 30 items, a last
        // visible position of 22 passes, because 22 >= 30 - 8.
        if (firstVisibleItem > 0
                && !isLoad
                && refreshConfig.canLoadMore
                && ((totalItemCount == 22)
                || view.getLastVisiblePosition() >= totalItemCount - 8)
                && InnAndroidUtil.isWifiConnected(getContext())) {
            requestData(RefreshMode.update);
            // Set immediately after the request so the many onScroll calls that follow do not
            // queue the same page again.
            isLoad = true;
        }

        if (btnToTop != null) {
            // The button appears once the first visible row is index 7 or later. Each post is
            // guarded by the current scale, the in-progress flag and isTopBtnShow, so repeated
            // scroll events do not stack animations.
            if (firstVisibleItem >= 7) {
                if (btnToTop.getScaleX() == 0 && !showRunnable.isShowing() && !isTopBtnShow) {
                    getHandler().post(showRunnable);
                }
            } else {
                lastAnimPos = 0;
                if (btnToTop.getScaleX() == 1 && !dismissRunnable.isDismissing() && isTopBtnShow) {
                    getHandler().post(dismissRunnable);
                }
            }

        }
    }

    /**
     * Scales btnToTop from 0 to 1 over 300 ms. isShow blocks re-entry while the animation runs and
     * is cleared on end or cancel; only a completed animation sets isTopBtnShow.
     */
    private class MyShowRunnable implements Runnable {

        private boolean isShow = false;

        @Override
        public void run() {
            if (!isShow) {
                isShow = true;
                PropertyValuesHolder pvhx = PropertyValuesHolder.ofFloat("scaleX", 0, 1f);
                PropertyValuesHolder pvhy = PropertyValuesHolder.ofFloat("scaleY", 0, 1f);
                ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(btnToTop, pvhx, pvhy);
                objectAnimator.setDuration(300);
                objectAnimator.start();
                objectAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        isShow = false;
                        if (btnToTop != null) {
                            isTopBtnShow = true;
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                        isShow = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });

            }
        }

        public boolean isShowing() {
            return isShow;
        }
    }

    /**
     * Mirror of the show runnable: scales btnToTop from 1 to 0. Only a completed animation clears
     * isTopBtnShow; a cancel just releases the isDismiss guard.
     */
    private class MyDissmissRunnable implements Runnable {

        boolean isDismiss = false;

        @Override
        public void run() {
            if (!isDismiss) {
                isDismiss = true;

                PropertyValuesHolder pvhx = PropertyValuesHolder.ofFloat("scaleX", 1f, 0);
                PropertyValuesHolder pvhy = PropertyValuesHolder.ofFloat("scaleY", 1f, 0);
                ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(btnToTop, pvhx, pvhy);
                objectAnimator.setDuration(300);
                objectAnimator.start();
                objectAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        isDismiss = false;
                        if (btnToTop != null) {
                            isTopBtnShow = false;
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        isDismiss = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });

            }
        }

        public boolean isDismissing() {
            return isDismiss;
        }
    }

    private MyShowRunnable showRunnable = new MyShowRunnable();
    private MyDissmissRunnable dismissRunnable = new MyDissmissRunnable();

    @Override
    public  boolean setRefreshing() {
        return false;
    }

    /**
     * Static instance counter, raised in onCreate and lowered in finalize, used only in log lines.
     */
    static int count = 0;

    @Override
    public void onRefreshViewComplete(RefreshMode refreshMode) {
    }

    @Override
    protected void taskStateChanged(ABaseTaskState state, TaskException te,
                                    RefreshMode nowState) {
        // The superclass handles the state first; the footer updates below follow it. Any
        // exception in them is caught and logged so a missing footer child cannot break the task
        // callback.
        super.taskStateChanged(state, te, nowState);

        try {
            if (state == ABaseTaskState.finished) {
                // isLoad is released on both finished and success, so a failed update still allows
                // onScroll to retry once finished arrives.
                if (nowState == RefreshMode.update) {
                    isLoad = false;
                }
                if (nowState == RefreshMode.update && configFooterAutoLoadView()) {
                    View layLoading = mFooterView
                            .findViewById(R.id.layLoading);
                    TextView btnLoadMore = (TextView) mFooterView
                            .findViewById(R.id.btnLoadMore);

                    layLoading.setVisibility(View.GONE);
                    btnLoadMore.setVisibility(View.VISIBLE);
                }
            } else if (state == ABaseTaskState.prepare) {
                if (nowState == RefreshMode.update && configFooterAutoLoadView()) {
                    View layLoading = mFooterView
                            .findViewById(R.id.layLoading);
                    TextView txtLoadingHint = (TextView) mFooterView
                            .findViewById(R.id.txtLoadingHint);
                    TextView btnLoadMore = (TextView) mFooterView
                            .findViewById(R.id.btnLoadMore);

                    // The loading hint is filled from loadingLabel only when it is empty, so text
                    // already set in the layout is kept.
                    if(TextUtils.isEmpty(txtLoadingHint.getText())){
                        txtLoadingHint.setText(loadingLabel());
                    }

                    layLoading.setVisibility(View.VISIBLE);
                    btnLoadMore.setVisibility(View.GONE);
                    // The button is hidden while loading but relabelled now, so it shows the
                    // load-more text when finished makes it visible again.
                    btnLoadMore.setText(this.loadMoreBtnLabel());
                }
            } else if (state == ABaseTaskState.success) {
                if (nowState == RefreshMode.update) {
                    isLoad = false;
                }

                // Reset also updates the label, because a fresh first page can change canLoadMore.
                if ((nowState == RefreshMode.update || nowState == RefreshMode.reset)
                        && configFooterAutoLoadView()) {
                    TextView btnLoadMore = (TextView) mFooterView.findViewById(R.id.btnLoadMore);

                    if (refreshConfig.canLoadMore){
                         btnLoadMore.setText(loadMoreBtnLabel());
                    }else{
                         btnLoadMore.setText(loadDisabledLabel());
                    }

                    try {
                        if (refreshConfig.canLoadMore) {
                            // When more pages exist and the gap placeholder is showing, it is
                            // swapped for the real footer layout. Errors here are caught locally
                            // so the label update above still stands.
                            View gap = mFooterView.findViewById(R.id.viewGap);
                            if (gap.getVisibility() == View.VISIBLE) {
                                View footer = mFooterView
                                        .findViewById(R.id.layFooter);
                                footer.setVisibility(View.VISIBLE);
                                gap.setVisibility(View.GONE);
                            }
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            } else if (state == ABaseTaskState.falid) {
                if (nowState == RefreshMode.update
                        && configFooterAutoLoadView()) {
                    View layLoading = mFooterView
                            .findViewById(R.id.layLoading);
                    // The failure text is set only when the loading layout is visible, that is,
                    // while the footer was showing progress for this request.
                    if (layLoading.getVisibility() == View.VISIBLE) {
                        TextView btnLoadMore = (TextView) mFooterView
                                .findViewById(R.id.btnLoadMore);
                        btnLoadMore.setText(R.string.news_load_fail);
                    }
                }
            }
        } catch (Throwable e) {
            Logger.printExc(getClass(), e);
        }
    }

    /**
     * Default label hooks return an empty string; subclasses override them to supply the footer
     * texts.
     */
    protected String loadMoreBtnLabel(){
        return "";
    }
    protected String loadingLabel(){
        return "";
    }
    protected String loadDisabledLabel(){
        return "";
    }

    @Override
    public void onChangedByConfig(RefreshConfig config) {

    }


    @Override
    public void onCreate() {
        super.onCreate();
        Logger.e("AListView---" + (++count));
        Logger.e("AListView-onCreate");
    }

    /**
     * When this returns false, no footer is inflated and every footer update and idle-state
     * auto-load is skipped.
     */
    protected boolean configFooterAutoLoadView() {
        return true;
    }

    /**
     * Lets a subclass keep the footer but stop idle-state auto-loading; the onScroll preload does
     * not consult it.
     */
    protected boolean configFooterAutoLoad() {
        return true;
    }


    @Override
    public void onDestroy() {
        Logger.e("AListView-OnDestory");
        super.onDestroy();
        // Detaches the click listener and empties the footer so its children are released along
        // with this view.
        if (mFooterView != null) {
            ((TextView) mFooterView.findViewById(R.id.btnLoadMore))
                    .setOnClickListener(null);
            ((ViewGroup)mFooterView).removeAllViews();
        }

        // Ends the refresh animator if one is set and drops the reference.
        if(mRefreshAnim!=null){
            mRefreshAnim.end();
            mRefreshAnim = null;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Logger.e("AListView---finalize()---" + (--count));
    }

    private ObjectAnimator mRefreshAnim;
    @Override
    public synchronized void onViewClicked(View v) {
        super.onViewClicked(v);
        // A click on btnToTop counts only while the button is showing or fully shown, so taps on
        // the scale-0 button do nothing.
        if ((showRunnable.isShowing() || isTopBtnShow) && v.getId() == R.id.btnToTop) {
            refresh();
        }
    }

    protected void gotoTop(){
        // setSelectionFromTop is called through AbsListView only on API 21 and later; older
        // versions fall back to setSelection(0).
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            getRefreshView().setSelectionFromTop(0,0);
        }else{
            getRefreshView().setSelection(0);
        }
    }

    private void refresh() {
        // 清掉列表的触摸默认效果
        this.getRefreshView().dispatchTouchEvent(
                MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_CANCEL, 0, 0, 0));
        gotoTop();
        // Scrolls to the top, reloads the first page in reset mode, then hides the back-to-top button.
        requestDataAndSetRefreshing(RefreshMode.reset);
        // Posting the dismiss runnable has no effect if a dismiss is already running, because of
        // its isDismiss guard.
        getHandler().post(dismissRunnable);
    }

    int lastAnimPos = 0;

}
