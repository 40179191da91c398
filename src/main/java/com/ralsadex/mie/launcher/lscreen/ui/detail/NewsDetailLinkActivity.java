/*
 * Shows one news article in the inherited web view, tracks how far the reader got, and reports
 * load, click and close statistics. onContentCreate resolves the News item before the parent
 * builds the content. onLoadBefore and onLoadAfter time the page load, and a successful load
 * fetches or creates a read record on the IO thread and may scroll back to the saved position. The
 * scroll listener and onPause keep that record current, and onDestroy ends reading with it.
 * mReadRecordLock makes the IO task and onDestroy agree on whether reading began.
 */
package com.ralsadex.mie.launcher.lscreen.ui.detail;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.ralsadex.framework.log.NLog;
import com.ralsadex.mie.launcher.lscreen.Constants;
import com.ralsadex.mie.launcher.lscreen.utils.TemplateRunnable;
import com.ralsadex.mie.launcher.lscreen.hook.Routable;
import com.ralsadex.mie.launcher.lscreen.statistics.EventGenerator;
import com.ralsadex.mie.launcher.lscreen.statistics.StatisticManager;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.BizManager;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.News;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.NewsReadRecord;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.NewsReaderTracker;
import com.ralsadex.mie.launcher.lscreen.widgets.SlideBackLayout;

@Routable
public class NewsDetailLinkActivity extends WebActivity {
    private static final String TAG = "NewsDetailLinkActivity";
    /**
     * Volatile because the IO thread publishes it while the scroll listener and onPause read it on
     * the UI thread.
     */
    private volatile NewsReadRecord mReadRecord;
    private final Object mReadRecordLock = new Object();
    /**
     * Set and read only under mReadRecordLock, so a record is either begun and later ended, or
     * never begun.
     */
    private boolean mReadDestroyed;
    int loadedResultError;
    long loadStartTime = 0;
    long loadDuration = 0;
    long resumeTimestamp;//保存当前时间

    @Override
    protected void makeSureFeatureBeforeCreate(Bundle savedInstanceState) {
        super.makeSureFeatureBeforeCreate(savedInstanceState);
    }

    @Override
    protected void endLoading(int errorCode) {
        super.endLoading(errorCode);
        // The options menu is usable only after an error-free load.
        mMenuEnabled = errorCode == 0;
        ActivityCompat.invalidateOptionsMenu(this);
    }

    @Override
    protected void onLoadReady() {
        super.onLoadReady();
        enableToolbarScrolling(true);
        // View.setOnScrollChangeListener needs API 23; on older devices the record is updated only
        // in onPause.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mContentWebView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (mReadRecord != null) {
                        mReadRecord.lastReadPosition = scrollY;
                        // canScrollVertically(1) asks whether it can scroll further down, so false
                        // means the bottom is reached.
                        mReadRecord.readFinished = !v.canScrollVertically(1);
                    }
                }
            });
        }
    }

    private void doScrollToLast(NewsReadRecord rec) {
        NLog.v(TAG, "doScrollToLast position: %d, finished: %b", rec.lastReadPosition, rec.readFinished);
        // Restores only unfinished reads with a positive offset and start time, so a finished
        // article reopens at the top.
        if (!rec.readFinished && rec.lastReadPosition > 0 && rec.lastReadStartTime > 0L) {
            NLog.i(TAG, "scroll to y = %d", rec.lastReadPosition);
            // doScrollToLast runs on the IO thread, and the web view must be touched on the UI
            // thread.
            runOnUiThread(new TemplateRunnable<Integer>(rec.lastReadPosition) {
                @Override
                protected void doRun(Integer t) {
                    mContentWebView.scrollTo(0, t);
                }
            });
        }
    }

    @Override
    protected void onLoadBefore() {
        loadStartTime = System.currentTimeMillis();
        // Event "1" marks the load start; "2" reports success with the duration and "3" a failure
        // with code and duration.
        webViewDetailEvent("1", "", "");

    }

    @Override
    protected void onLoadAfter(int loadedResultCode) {
        loadedResultError = loadedResultCode;
        if (loadedResultCode == 0) {
            // negative durations and durations over an hour are reported as 0
            loadDuration = (int) (System.currentTimeMillis() - loadStartTime);
            loadDuration = loadDuration < 0 ? 0 : loadDuration;
            loadDuration = loadDuration > Constants.ONE_HOUR_MS ? 0 : loadDuration;

            // For example, a start at 1000 ms and a finish at 3500 ms reports "2500".
            webViewDetailEvent("2", "", (loadDuration + ""));
            runOnIoThread(new Runnable() {
                @Override
                public void run() {
                    NewsReaderTracker rc = BizManager.get().getNewsManager().getReaderTracker();
                    NewsReadRecord record = rc.getReadInfo(mNews);
                    // Only a stored record carries a position worth restoring; a new one starts
                    // from the current item's id and liked state.
                    boolean stored = record != null;
                    if (record == null) {
                        record = new NewsReadRecord();
                        record.newsId = mNews.contentId;
                        record.liked = mNews.praised;
                    }
                    synchronized (mReadRecordLock) {
                        // onDestroy already ran and took a null record, so beginning now would
                        // leave reading never ended.
                        if (mReadDestroyed) {
                            return;
                        }
                        if (stored) {
                            doScrollToLast(record);
                        }
                        rc.beginReading(mNews, record);
                        mReadRecord = record;
                    }
                }
            });
        } else {
            loadDuration = (int) (System.currentTimeMillis() - loadStartTime);
            loadDuration = loadDuration < 0 ? 0 : loadDuration;
            loadDuration = loadDuration > Constants.ONE_HOUR_MS ? 0 : loadDuration;
            webViewDetailEvent("3", loadedResultCode + "", (loadDuration + ""));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Captures the final position, and is the only update on devices without the scroll
        // listener.
        if (mReadRecord != null) {
            mReadRecord.lastReadPosition = mContentWebView.getScrollY();
            mReadRecord.readFinished = !mContentWebView.canScrollVertically(1);
        }

        // Skips the interval if the clock went backwards; resuming at 10000 and pausing at 13000
        // adds 3000 to activeTime.
        if (resumeTimestamp != 0 && resumeTimestamp < System.currentTimeMillis()) {
            activeTime = activeTime + (System.currentTimeMillis() - resumeTimestamp);
        }
        // Zeroing stops a second onPause from counting the same interval again.
        resumeTimestamp = 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTimestamp = System.currentTimeMillis();
    }

    @Override
    protected void onContentCreate(Bundle savedInstanceState, View mainContent) {
        SlideBackLayout slideBack = new SlideBackLayout(this);
        slideBack.bindActivity(this);

        mNews = (News) getIntent().getSerializableExtra("news");
        // The id comes from the serialized item or the "news_id" extra; an id of 0 or below skips
        // the cache lookup.
        long contentId = mNews == null ? getIntent().getLongExtra("news_id", 0L) : mNews.contentId;
        if (contentId > 0L) {
            News refNews = BizManager.get().getNewsManager().getNewsCache().get(contentId);
            if (refNews != null) {
                mNews = refNews;
            }
        }
        if (mNews == null) {
            // Thrown before the parent sets up content, so later code can rely on mNews being
            // non-null.
            throw new RuntimeException("no news or category! news: " + mNews);
        }
        super.onContentCreate(savedInstanceState, mainContent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A successful load is reported as "0", a failed one as an empty string.
        webViewDetailClose(loadedResultError == 0 ? (loadedResultError + "") : "", activeTime, loadDuration + "");
        NewsReadRecord record;
        synchronized (mReadRecordLock) {
            mReadDestroyed = true;
            record = mReadRecord;
        }
        // The record stays null when the load failed or the IO task had not yet published it.
        if (record != null && mNews != null) {
            BizManager.get().getNewsManager().getReaderTracker().endReading(mNews, record);
        }
    }

    @Override
    public void onDetailClickEvent(String type) {
        onWebViewClickEvent(type);
    }

    @Override
    public void onDetailReportClickEvent(String type) {

        // mNews is non-null here because onContentCreate throws without it.
        StatisticManager.onEvent(EventGenerator.genWebViewDetailEvent(String.valueOf(mNews.contentId), mNews.sourceId, type));

    }
}
