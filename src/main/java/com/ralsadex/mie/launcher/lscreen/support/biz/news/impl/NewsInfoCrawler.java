/*
 * Provides a news item's detail. A stored copy under an hour old is served directly; otherwise the
 * detail is requested from the network service and the answer is stored. Each request runs as an
 * AsyncTask that checks the store and then does one of three things: answers from the cached copy,
 * starts an asynchronous service call whose callbacks finish the request, or returns a negative
 * status that onPostExecute turns into a failure. The caller's handler is held weakly, so once it
 * is collected the result is dropped. init must run before requests so the store is ready.
 */
package com.ralsadex.mie.launcher.lscreen.support.biz.news.impl;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ralsadex.framework.log.NLog;
import com.ralsadex.framework.network.NetworkHelper;
import com.ralsadex.mie.launcher.lscreen.Constants;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.News;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.NewsDetail;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.NewsDetailInfo;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.NewsInfoProvider;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.NewsManager;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.NewsReadRecord;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.db.BizSQLiteHelper;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.db.ModelDao;
import com.ralsadex.mie.launcher.lscreen.support.network.Connections;
import com.ralsadex.mie.launcher.lscreen.support.network.Protocol;
import com.ralsadex.mie.launcher.lscreen.support.network.ProtocolHandler;
import com.ralsadex.mie.launcher.lscreen.support.network.ProxyProtocolCallback;
import com.ralsadex.mie.launcher.lscreen.support.network.ResponseHandler;

import java.lang.ref.WeakReference;

public class NewsInfoCrawler implements NewsInfoProvider {

    final Context mContext;
    final NewsManager mNewsManager;
    ModelDao<Long, NewsDetailInfo> mDao;

    NewsInfoCrawler(Context context, NewsManager manager) {
        mContext = context;
        mNewsManager = manager;
        mDao = new DetailModelDao(mContext, BizSQLiteHelper.sharedHelper());
    }

    /**
     * Prepares the detail store; a failure is only logged and not reported to callers.
     */
    public void init() {
        try {
            mDao.init();
        } catch (Exception e) {
            NLog.printStackTrace(e);
        }
    }

    @Override
    public void loadNewsDetailInfo(News news, String latitude, ResponseHandler<NewsDetailInfo> handler) {
        // Starts a new task for every call, so repeated requests for the same item each query the
        // store and may each fetch.
        new DetailTask(news, latitude, handler).execute();
    }

    /**
     * A detail saved exactly ONE_HOUR_MS ago still counts as fresh; only strictly older ones are
     * refetched.
     */
    private boolean expired(NewsDetailInfo info) {
        // One hour, measured from the time the detail was saved.
        return System.currentTimeMillis() - info.lastUpdateTime > Constants.ONE_HOUR_MS;
    }

    private class DetailTask extends AsyncTask<Void, Void, Integer> implements ProtocolHandler<NewsDetail> {

        final News news;
        final String option;
        /**
         * Held weakly so a pending task does not keep the caller's handler alive.
         */
        final WeakReference<ResponseHandler<NewsDetailInfo>> handlerRef;

        public DetailTask(News news, String latitude, ResponseHandler<NewsDetailInfo> handler) {
            this.news = news;
            this.option = latitude;
            this.handlerRef = new WeakReference<>(handler);
        }

        @Override
        protected void onPostExecute(Integer status) {
            super.onPostExecute(status);
            final int code;
            ResponseHandler<NewsDetailInfo> handler = handlerRef.get();

            if (handler == null) {
                return;
            }
            // A cancelled task reports -5. A status of 0 means the result was or will be delivered
            // elsewhere, so nothing is sent from here.
            if (isCancelled()) {
                code = -5;
            } else {
                code = status;
            }
            if (code != 0) {
                handler.onFailure(code, null);
            }
        }

        @Override
        protected Integer doInBackground(Void... params) {
            int status = 0;

            // Looks up the cached detail by content id; null means it was never stored.
            NewsDetailInfo local = mDao.get(news.contentId);

            if (local == null || expired(local)) {
                if (!NetworkHelper.sharedHelper().isNetworkAvailable()) {
                    // -6 signals that no network is available, and onPostExecute passes it to
                    // onFailure.
                    status = -6;
                } else {
                    // The call is enqueued and returns at once with status 0; the outcome arrives
                    // later through this task's onSuccess or onFailure via the proxy callback.
                    Connections.createService(NewsService.class)
                            .loadNewsDetail(news.contentId, "1", option)
                            .enqueue(new ProxyProtocolCallback<>(this));
                }
            } else {
                // On a cache hit the handler is invoked here, on the background thread, not in
                // onPostExecute.
                final ResponseHandler<NewsDetailInfo> handler = handlerRef.get();
                if (handler == null) {
                    status = -5;
                } else {

                    // Attaches the tracker's read record, or a fresh one built from the news item
                    // with its category taken from the stored detail.
                    NewsReadRecord readRecord = mNewsManager.getReaderTracker().getReadInfo(news);
                    if (readRecord == null) {
                        readRecord = new NewsReadRecord();
                        readRecord.newsId = news.contentId;
                        readRecord.liked = news.praised;
                        readRecord.category = local.category;
                    }
                    local.readRecord = readRecord;

                    Protocol<NewsDetailInfo> protocol = new Protocol<>();
                    protocol.code = 200;
                    protocol.data = local;
                    handler.onSuccess(protocol);
                }
            }
            return status;
        }

        @Override
        public void onSuccess(Protocol<NewsDetail> protocol) {
            final ResponseHandler<NewsDetailInfo> handler = handlerRef.get();
            if (handler == null) {
                return;
            }
            // A response without data is turned into failure -3.
            if (protocol.data == null) {
                onFailure(-3, "success with empty detail?");
                return;
            }

            Protocol<NewsDetailInfo> responseProtocol = new Protocol<>();

            responseProtocol.code = protocol.code;
            responseProtocol.msg = protocol.msg;

            NewsDetailInfo info = new NewsDetailInfo();

            info.content = protocol.data;
            info.category = news.category;
            // Category falls back to the detail's column id as text, so column 12 becomes "12".
            if (TextUtils.isEmpty(info.category)) {
                info.category = "" + info.content.columnId;
            }

            // This timestamp is what expired compares against on the next request.
            info.lastUpdateTime = System.currentTimeMillis();

            // If the save fails it is logged, and the detail is still delivered but not cached.
            try {
                mDao.saveOrUpdate(info);
            } catch (Exception e) {
                NLog.printStackTrace(e);
            }

            responseProtocol.data = info;

            // Unlike the cache path, a fresh record here takes its category from the news item,
            // which may be empty.
            NewsReadRecord readRecord = mNewsManager.getReaderTracker().getReadInfo(news);
            if (readRecord == null) {
                readRecord = new NewsReadRecord();
                readRecord.newsId = news.contentId;
                readRecord.liked = news.praised;
                readRecord.category = news.category;
            }
            info.readRecord = readRecord;

            handler.onSuccess(responseProtocol);
        }

        @Override
        public void onFailure(int code, String msg) {
            // Network failures and the -3 case reach the handler unchanged, if it still exists.
            final ResponseHandler<NewsDetailInfo> handler = handlerRef.get();
            if (handler != null) {
                handler.onFailure(code, msg);
            }
        }
    }

}
