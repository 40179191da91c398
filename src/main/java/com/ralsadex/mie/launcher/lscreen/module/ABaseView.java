/*
 * Base for a screen card module that inflates a layout, drives a loading, failure, empty and
 * content state display from network task callbacks, and refreshes its data when cached results
 * expire. The constructor inflates the subclass layout and then runs onCreate on the main thread,
 * which wires the state layouts and click targets before the subclass's layoutInit. Each ABaseTask
 * registers itself as the current task, which is what isRefreshing reports, and it reports
 * prepare, success, failure and finish to taskStateChanged. The contentEmpty flag and
 * lastResultGetTime are the shared state that decide which layout shows and whether refreshCache
 * or outofdate asks for new data.
 */
package com.ralsadex.mie.launcher.lscreen.module;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.ralsadex.mie.launcher.lscreen.BuildConfig;
import com.ralsadex.mie.launcher.lscreen.Constants;
import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.protocol.entity.proguard.Keepable;
import com.ralsadex.mie.launcher.lscreen.support.network.biz.ABizLogic;
import com.ralsadex.mie.launcher.lscreen.support.network.biz.IResult;
import com.ralsadex.mie.launcher.lscreen.support.network.task.ITaskManager;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskException;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskManager;
import com.ralsadex.mie.launcher.lscreen.support.network.task.WorkTask;
import com.ralsadex.support.lscreen.utils.InnAndroidUtil;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;
import com.ralsadex.mie.launcher.lscreen.utils.ToastHelper;
import com.ralsadex.mie.launcher.lscreen.view.news.ViewLoadingPhone;
import com.ralsadex.mie.launcher.lscreen.widgets.OnFilterClickListener;
import com.ralsadex.mie.launcher.lscreen.widgets.ScreenPopRootView;

import java.text.SimpleDateFormat;

/**
 * Acts as its own task manager by delegating to a private TaskManager, and reports its destroyed
 * flag to the HTTP layer so late results can be ignored.
 */
public abstract class ABaseView implements AScreenView.OnScreenViewCacheRefresh, Keepable, ABizLogic.HttpOwner, ITaskManager, ScreenPopRootView.OnScreenPopCallback {

    static final String TAG = "BaseView-A";

    protected Context mContext;
    private View mContentView;

    View loadingLayout;    //正在加载
    View loadFailureLayout;  //加载失败
    View emptyLayout;   //服务端加载成功，但没有内容
    View contentLayout;//加载成功，有内容

    private View btnRefresh;
    private View layBtnRefresh;
    public View btnFullScreen;
    private ObjectAnimator mRefreshAnim;

    private boolean destoryed;

    private TaskManager taskManager;
    /**
     * Static, so one click lock is shared by every instance; zero means no click has been seen
     * yet.
     */
    public static long mLastClickMillis;

    /**
     * Live instance counter, raised in the constructor and lowered in finalize, used only for
     * logging.
     */
    static int count = 0;

    /**
     * The handler is bound to the main looper before anything else because onCreate may be posted
     * to it when construction happens off the main thread.
     */
    public ABaseView(Context context) {
        this.mContext = context;
        this.mHandler = new Handler(Looper.getMainLooper());
        taskManager = new TaskManager();
        mContentView = View.inflate(getContext(), inflateContentView(), null);
        // The _onCreate hook runs synchronously, before the views are wired by onCreate.
        _onCreate();
        if (Looper.getMainLooper() == Looper.myLooper()) {
            onCreate();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onCreate();
                }
            });
        }
        Logger.e("onCreate()---ABaseView---" + (++count));
    }


    void _onCreate() {
    }

    /**
     * Wires the base state layouts first so subclass layoutInit can rely on them already being
     * found and hidden or shown.
     */
    public void onCreate() {
        _layoutInit(getContext(), mContentView);
        layoutInit(getContext(), mContentView);
    }

    public void onRunning() {
        requestData();
    }

    /**
     * Removes queued tasks without cancelling them and drops any pending expiry re-request; the
     * destroyed flag makes late ABaseTask success and failure callbacks return early.
     */
    public void onDestroy() {
        this.destoryed = true;
        Logger.e("onDestory-ABaseView");
        this.removeAllTask(false);
        mHandler.removeCallbacks(requestDelayRunnable);
        // Animation cleanup errors are swallowed so teardown always completes.
        try {
            if (mRefreshAnim != null) {
                mRefreshAnim.end();
            }
            if (btnRefresh != null) {
                btnRefresh.clearAnimation();
            }
        } catch (Exception e) {
            //do nothing
        }
    }

    public boolean isDestoryed() {
        return destoryed;
    }

    @Override
    public boolean isHttpDestory() {
        return isDestoryed();
    }

    public void requestData() {
    }

    /**
     * Called by the delayed expiry runnable; subclasses can override it to treat a stale-data
     * reload differently from a normal request.
     */
    public void requestDataOutofdate() {
        requestData();
    }

    /**
     * Finds the four state layouts by fixed ids; any of them may be missing and every later
     * visibility change tolerates null.
     */
    void _layoutInit(Context context, View view) {
        loadingLayout = getContentView().findViewById(R.id.layoutLoading);
        loadFailureLayout = getContentView().findViewById(R.id.layoutLoadFailed);
        contentLayout = getContentView().findViewById(R.id.layoutContent);
        emptyLayout = getContentView().findViewById(R.id.layoutEmpty);
        if (emptyLayout != null) {
            View mView = emptyLayout.findViewById(R.id.layoutReload);
            if (mView != null) {
                setViewOnClick(mView);
            }
        }
        if (loadFailureLayout != null) {
            View mView = loadFailureLayout.findViewById(R.id.layoutReload);
            if (mView != null) {
                setViewOnClick(mView);
            }
        }

        if (loadingLayout != null) {
            View m = loadingLayout.findViewById(R.id.loading_view);
            if (m != null) {
                ((ViewLoadingPhone) m).setSDK(false);
                ((ViewLoadingPhone) m).setThemeWhite(true);
                ((ViewLoadingPhone) m).start();
            }
        }
        // All state layouts start hidden, then empty or content is shown from contentEmpty, which
        // is true until a subclass or a successful task changes it.
        setViewVisiable(loadingLayout, View.GONE);
        setViewVisiable(loadFailureLayout, View.GONE);
        setViewVisiable(emptyLayout, View.GONE);
        if (isContentEmpty()) {
            setViewVisiable(emptyLayout, View.VISIBLE);
            setViewVisiable(contentLayout, View.GONE);
        } else {
            setViewVisiable(contentLayout, View.VISIBLE);
        }

        //设置刷新和全屏按钮点击事件
        btnRefresh = view.findViewById(R.id.refresh_btn);
        layBtnRefresh = view.findViewById(R.id.layRefresh);
        setViewOnClick(layBtnRefresh);
        btnFullScreen = view.findViewById(R.id.btn_fullscreen);
        setViewOnClick(btnFullScreen);

        // The title is routed through the same click path so tapping it reaches launchModuleApp.
        setViewOnClick(view.findViewById(R.id.txt_title));

        //设置无网状态下的点击进入设置页
        if (findViewById(R.id.setting_net_container) != null) {
            // The settings shortcut only acts while the network error icon is visible, so taps on
            // the container at other times do nothing.
            findViewById(R.id.setting_net_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (findViewById(R.id.settting_net_error_icon) != null && findViewById(R.id.settting_net_error_icon).getVisibility() == View.VISIBLE) {
                        getContext().startActivity(new Intent(Settings.ACTION_SETTINGS));
                    }
                }
            });
        }
    }

    protected void setViewOnClick(View view) {
        if (view != null) {
            view.setOnClickListener(innerOnClickListener);
        }
    }

    /**
     * Every click registered through setViewOnClick goes through OnFilterClickListener, whose
     * filterOnclick hook forwards to onViewClicked.
     */
    View.OnClickListener innerOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ABaseView.this.onFilterClickListener.onClick(v);
        }
    };

    OnFilterClickListener onFilterClickListener = new OnFilterClickListener() {

        @Override
        public void filterOnclick(View v) {
            onViewClicked(v);
        }
    };

    protected void layoutInit(Context context, View view) {
    }

    protected abstract int inflateContentView();

    protected Context getContext() {
        return mContext;
    }

    public View getContentView() {
        return mContentView;
    }

    protected View findViewById(int id) {
        return getContentView() == null ? null : getContentView().findViewById(id);
    }

    /**
     * Starts true, so before any data arrives the empty layout is shown and the refresh button
     * stays visible after the animation stops.
     */
    private boolean contentEmpty = true;

    public void setContentEmpty(boolean contentEmpty) {
        this.contentEmpty = contentEmpty;
    }

    public boolean isContentEmpty() {
        return contentEmpty;
    }

    /**
     * A click within MIN_CLICK_LOCK_TIME of the previous one is dropped but still restarts the
     * lock window, so steady rapid tapping keeps being ignored; with a lock time L, clicks at 0,
     * 0.6L and 1.2L pass only the first. Math.abs also treats a clock set backwards as a recent
     * click.
     */
    public synchronized void onViewClicked(View v) {
        if (Math.abs(System.currentTimeMillis() - mLastClickMillis) < Constants.MIN_CLICK_LOCK_TIME && mLastClickMillis > 0) {
            mLastClickMillis = System.currentTimeMillis();
            return;
        }
        mLastClickMillis = System.currentTimeMillis();
        // Reload and refresh both skip the request while a task is still running, so repeated taps
        // never start a second overlapping load.
        if (v.getId() == R.id.layoutReload) {
            if (!isRefreshing()) {
                requestData();
            }
        } else if (v.getId() == R.id.layRefresh) {
            if (!isRefreshing()) {
                requestData();
            }
        } else if (v.getId() == R.id.btn_fullscreen) {
            launchFullScreen();
        } else if (v.getId() == R.id.txt_title) {
            launchModuleApp();
        }
    }

    void setViewVisiable(View view, int visiable) {
        if (view != null) {
            view.setVisibility(visiable);
        }
    }

    /**
     * Maps task progress onto layout visibility; when content already exists, loading and failure
     * leave it on screen and only empty content switches to the loading, failure or empty layouts.
     */
    protected void taskStateChanged(ABaseTaskState state, TaskException err) {
        if (state == ABaseTaskState.prepare) {
            //显示正在加载
            if (isContentEmpty()) {
                setViewVisiable(contentLayout, View.GONE);
                setViewVisiable(loadingLayout, View.VISIBLE);
            } else {
                setViewVisiable(contentLayout, View.VISIBLE);
                setViewVisiable(loadingLayout, View.GONE);
            }
            setViewVisiable(emptyLayout, View.GONE);
            //数据为为空并且loadingLayout==null，显示默认emptyLayout
            if (isContentEmpty() && loadingLayout == null) {
                setViewVisiable(emptyLayout, View.VISIBLE);
            }
            setViewVisiable(loadFailureLayout, View.GONE);
        } else if (state == ABaseTaskState.success) {
            //隐藏正在加载
            setViewVisiable(loadingLayout, View.GONE);
            //是否有数据
            if (isContentEmpty()) {
                setViewVisiable(emptyLayout, View.VISIBLE);
                setViewVisiable(contentLayout, View.GONE);
            } else {
                setViewVisiable(contentLayout, View.VISIBLE);
                setViewVisiable(emptyLayout, View.GONE);
            }
        } else if (state == ABaseTaskState.canceled) {
            // A cancelled load on an empty card falls back to the empty layout instead of leaving
            // the loading layout up.
            if (isContentEmpty()) {
                setViewVisiable(loadingLayout, View.GONE);
                setViewVisiable(emptyLayout, View.VISIBLE);
            }
        } else if (state == ABaseTaskState.falid) {
            //显示失败
            if (isContentEmpty()) {
                // Cards without a failure layout use the empty layout as the failure display.
                if (loadFailureLayout != null) {
                    setViewVisiable(loadFailureLayout, View.VISIBLE);
                    // The raw error message is written into the failure text only in debug builds;
                    // a missing TextView is caught and logged.
                    if (BuildConfig.DEBUG) {
                        if (err != null) {
                            try {
                                setTextViewValue(loadFailureLayout, R.id.txtLoadFailed, err.getMessage());
                            } catch (Exception e) {
                                Logger.printExc(getClass(), e);
                            }
                        }
                    }
                    setViewVisiable(emptyLayout, View.GONE);
                } else {
                    setViewVisiable(emptyLayout, View.VISIBLE);
                }
                setViewVisiable(loadingLayout, View.GONE);
            }
        } else if (state == ABaseTaskState.finished) {
            //do nothing
        }
    }

    /**
     * NOTE 任务状态
     */
    protected enum ABaseTaskState {

        /**
         * NOTE 无；
         */
        none,

        /**
         * NOTE 进入页面的准备阶段；
         */
        prepare,

        /**
         * NOTE 失败；
         */
        falid,

        /**
         * NOTE 成功；
         */
        success,

        /**
         * NOTE 完成,
         */
        finished,

        /**
         * NOTE 取消 . <br>
         */
        canceled,
    }

    /**
     * Wall clock time of the last result that did not come from cache; zero means no fresh result
     * yet, which refreshCache and outofdate rely on.
     */
    protected long lastResultGetTime = 0;

    /**
     * True from the moment an ABaseTask is constructed until its onFinished runs.
     */
    public boolean isRefreshing() {
        return mBaseTask != null;
    }

    /**
     * Delay in milliseconds before reloading after an expired cached result is shown.
     */
    protected int configRequedtDelay() {
        return 500;
    }

    /**
     * Null or empty messages are skipped so no blank toast appears.
     */
    protected void showMessage(CharSequence msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastHelper.showRealToast(getContext(), msg.toString());
        }
    }

    protected void showMessage(int msg) {
        ToastHelper.showRealToast(getContext(), msg);
    }

    /**
     * Each constructed task cancels any pending expiry reload and becomes the single current task
     * tracked in mBaseTask; a newer task replaces an older one there.
     */
    abstract protected class ABaseTask<Params, Progress, Result> extends WorkTask<Params, Progress, Result> {

        public ABaseTask(String key) {
            super(key, ABaseView.this);
            mHandler.removeCallbacks(requestDelayRunnable);
            mBaseTask = this;
        }

        @Override
        protected void onPrepare() {
            super.onPrepare();
            taskStateChanged(ABaseTaskState.prepare, null);
        }

        @Override
        protected void onSuccess(Result result) {
            // Results delivered after onDestroy are dropped so no view is touched.
            if (isDestoryed()) {
                return;
            }
            super.onSuccess(result);
            try {
                // A throwing resultIsEmpty is treated as empty content so the card shows the empty
                // layout instead of stale content.
                setContentEmpty(resultIsEmpty(result));
            } catch (Throwable e) {
                Logger.printExc(ABaseView.class, e);
                setContentEmpty(true);
            }
            taskStateChanged(ABaseTaskState.success, null);
            if(Logger.DEBUG){
                // The logged time is the previous fresh-result time, since lastResultGetTime is
                // updated only below.
                Logger.d(TAG, "Result获取时间：%s", new SimpleDateFormat("HH:mm:ss").format(lastResultGetTime));
            }
            if (result instanceof IResult) {
                IResult iResult = (IResult) result;
                // A cached result never updates lastResultGetTime, so outofdate keeps measuring
                // from the last network result; an expired cache schedules one reload after
                // configRequedtDelay, removing any earlier pending one first.
                if (iResult.isCache()) {
                    //缓存数据已过期，延迟后重新请求
                    if (iResult.expired()) {
                        mHandler.removeCallbacks(requestDelayRunnable);
                        mHandler.postDelayed(requestDelayRunnable, configRequedtDelay());
                    }
                } else {
                    lastResultGetTime = System.currentTimeMillis();
                }
            } else {
                lastResultGetTime = System.currentTimeMillis();
            }
        }

        /**
         * Default emptiness check is null only; subclasses override it for results that can be
         * present but hold no items.
         */
        protected boolean resultIsEmpty(Result result) {
            return result == null;
        }

        @Override
        protected void onFailure(TaskException err) {
            // A failure that arrives after onDestroy is dropped without touching the views.
            if (isDestoryed()) {
                return;
            }
            super.onFailure(err);
            taskStateChanged(ABaseTaskState.falid, err);
            // Paging views skip the network toast on failure.
            if (!(ABaseView.this instanceof APagingView)) {
                ToastHelper.toastNetDisable(ABaseView.this.getContext());
            }
        }

        @Override
        protected void onFinished() {
            // Cleared before the finished state is reported so isRefreshing is already false for
            // code reacting to finish, allowing a new request right away.
            mBaseTask = null;
            super.onFinished();
            taskStateChanged(ABaseTaskState.finished, null);
        }

    }

    /**
     * Expects a TextView with the given id inside the view; a missing view throws, which the
     * failure path catches.
     */
    protected void setTextViewValue(View mView, int resid, String value) {
        TextView mTextView = (TextView) mView.findViewById(resid);
        mTextView.setText(value);
    }

    /**
     * Runs on the main handler after an expired cached result and reloads only when the network is
     * connected, otherwise the stale data simply stays.
     */
    Runnable requestDelayRunnable = new Runnable() {

        @Override
        public void run() {
            Logger.d(TAG, "数据过期，开始刷新, " + toString());
            if (InnAndroidUtil.isNetworkConnected(getContext())) {
                requestDataOutofdate();
            }
        }
    };

    /**
     * True when at least interval milliseconds have passed since the last fresh result; for
     * example, a result at time T with interval 60000 checked at T plus 30000 gives false, at T
     * plus 60000 gives true. With no fresh result yet, lastResultGetTime is zero and the gap is
     * the whole clock value, so it reports true.
     */
    @Override
    public boolean outofdate(long interval) {
        Logger.v(TAG, "outofdate --->interval = %s, 保存时间 %s ms, " + toString(),
                interval + "", (System.currentTimeMillis() - lastResultGetTime) + "");
        return Math.abs(System.currentTimeMillis() - lastResultGetTime) >= interval;
    }

    /**
     * Requests only when idle and when no fresh result has ever been recorded; once a result
     * arrives, later calls do nothing until resetCacheTime sets the time back to zero.
     */
    @Override
    public void refreshCache() {
        Logger.d(TAG, "开始刷新数据， " + toString());
        if (isRefreshing()) {
            return;
        }
        if (lastResultGetTime == 0) {
            requestData();
        }
    }

    /**
     * The current task, set by the ABaseTask constructor and cleared in its onFinished.
     */
    ABaseTask mBaseTask;
    protected Handler mHandler;

    protected Handler getHandler() {
        return mHandler;
    }

    /**
     * module card logic
     */
    public void dismissFullScreen() {
        // Closing full screen reuses the full screen button click, so it passes through the same
        // click lock as a user tap.
        if (this instanceof APagingView) {
            findViewById(R.id.btn_fullscreen).performClick();
        }
    }

    protected void launchFullScreen() {
    }

    protected void launchModuleApp() {
    }

    @Override
    public void onScreenExpand() {
    }

    @Override
    public void onScreenClosed(long timestamp) {
    }

    /**
     * Starts only when no rotation is running; btnRefresh existing implies layBtnRefresh and
     * btnFullScreen must also exist, as both are used without checks.
     */
    private void _startAnim() {
        if (btnRefresh != null && (mRefreshAnim == null || !mRefreshAnim.isRunning())) {
            // Ending any previous animation first keeps a single animator; on the main thread this
            // runs _stopAnim synchronously before the buttons are switched below.
            stopAnim();
            LinearInterpolator lir = new LinearInterpolator();
            layBtnRefresh.setVisibility(View.VISIBLE);
            btnFullScreen.setVisibility(View.GONE);
            // Spins the refresh icon one full turn per 1000 ms with a linear rate and repeats
            // forever until ended.
            mRefreshAnim = ObjectAnimator.ofFloat(btnRefresh, "rotation", 0, 360);
            mRefreshAnim.setRepeatCount(-1);
            mRefreshAnim.setDuration(1000);
            mRefreshAnim.setInterpolator(lir);
            mRefreshAnim.start();
        }
    }

    private void _stopAnim() {
        if (layBtnRefresh != null) {
            if (mRefreshAnim != null && mRefreshAnim.isRunning()) {
                mRefreshAnim.end();
            }
            // After stopping, an empty card keeps the refresh button visible for retrying, while a
            // card with content shows the full screen button instead.
            if (isContentEmpty()) {
                layBtnRefresh.setVisibility(View.VISIBLE);
                btnFullScreen.setVisibility(View.GONE);
            } else {
                layBtnRefresh.setVisibility(View.GONE);
                btnFullScreen.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Animation changes touch views, so calls from other threads are posted to the main handler.
     */
    public void startAnim() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            _startAnim();
        } else {
            mHandler.post(new Runnable() {
                public void run() {
                    _startAnim();
                }
            });
        }
    }

    public void stopAnim() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            _stopAnim();
        } else {
            mHandler.post(new Runnable() {
                public void run() {
                    _stopAnim();
                }
            });
        }
    }


    @Override
    public void onScreenExandPrepare() {
    }

    @Override
    public void onScreenClosePrepare() {
    }

    /**
     * Task management methods are final so every subclass shares this delegation to the private
     * TaskManager.
     */
    @Override
    public final void addTask(WorkTask task) {
        taskManager.addTask(task);
    }

    @Override
    public final void removeTask(String taskKey, boolean isCancel) {
        taskManager.removeTask(taskKey, isCancel);
    }

    @Override
    public final void removeTask(WorkTask task) {
        taskManager.removeTask(task);
    }

    @Override
    public final void removeAllTask(boolean isCancel) {
        taskManager.removeAllTask(isCancel);
    }

    @Override
    public final int getTaskCount(String taskKey) {
        return taskManager.getTaskCount(taskKey);
    }

    /**
     * 仅当任务首次执行时使用缓存
     *
     * @param task
     * @return
     */
    protected final ABizLogic.CacheMode getTaskCacheMode(WorkTask task) {
        // Tasks without an id never use the cache.
        if (task == null || TextUtils.isEmpty(task.getTaskId())) {
            return ABizLogic.CacheMode.disable;
        }
        // Cache is allowed only when the manager counts exactly one run for this id, so the first
        // run can show cached data and every later run goes to the network.
        return getTaskCount(task.getTaskId()) == 1 ? ABizLogic.CacheMode.auto : ABizLogic.CacheMode.disable;
    }

    /**
     * Passes the key to the task manager's count clearing, whose counts getTaskCacheMode reads.
     */
    protected void cleatTaskCount(String taskKey) {
        taskManager.cleatTaskCount(taskKey);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Logger.e("finalize()---ABaseView---" + (--count));
    }

    /**
     * Makes the next refreshCache call request data and the next outofdate check report true.
     */
    public void resetCacheTime() {
        lastResultGetTime = 0;
    }
}
