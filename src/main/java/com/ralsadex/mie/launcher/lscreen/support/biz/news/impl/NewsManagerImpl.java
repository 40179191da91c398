/*
 * Keeps one shared news list that every fetch and load-more request fills, whatever category is
 * asked for. A fetch must come before any load-more, because only FetchTask creates
 * mCurrentNewsList, either by reading it from the "mix" file or by starting it empty; without it
 * MoreTask fails with -3. Each task only checks its preconditions and enqueues a request.
 * NewsListResponseHandler later merges the response into the list, trims it, updates its tokens,
 * saves it to memory and to a JSON file, and calls the caller's callback. Early failures reach
 * onFailed as negative codes.
 */
package com.ralsadex.mie.launcher.lscreen.support.biz.news.impl;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ralsadex.framework.log.NLog;
import com.ralsadex.framework.network.NetworkHelper;
import com.ralsadex.hawk.framework.util.CollectionUtils;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.CategoryManager;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.News;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.NewsCache;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.NewsInfoProvider;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.NewsList;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.NewsManager;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.NewsReaderTracker;
import com.ralsadex.mie.launcher.lscreen.support.network.Connections;
import com.ralsadex.mie.launcher.lscreen.support.network.ProxyProtocolCallback;
import com.ralsadex.mie.launcher.lscreen.support.network.ResponseHandler;
import com.ralsadex.mie.launcher.lscreen.utils.Lists;
import com.ralsadex.mie.launcher.lscreen.utils.ObjectUtils;
import com.ralsadex.mie.launcher.lscreen.utils.Streams;
import com.ralsadex.mie.launcher.lscreen.utils.StringUtils;
import com.ralsadex.mie.launcher.lscreen.utils.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NewsManagerImpl implements NewsManager {

    private final Context mContext;

    /**
     * Created with this manager and given a reference back to it; returned as the news info
     * provider.
     */
    private final NewsInfoCrawler mProvider;

    /**
     * Created on the first call to getReaderTracker, so code should go through the getter rather
     * than read the field.
     */
    private NewsReaderTracker mReaderTracker;

    private static final String TAG = "NewsManagerImpl";

    /**
     * May be null from the constructor; checkNewCacheDir then falls back to the app's external
     * "news" files directory.
     */
    private File mNewsCacheDir;

    private final CategoryManager mCategoryManager;

    /**
     * One cache file per list id, e.g. id "mix" gives "mix.news".
     */
    private static final String CACHE_FILE_FORMAT = "%s.news";

    /**
     * A ten-item memory cache that this class only hands out through getNewsCache and never fills
     * itself.
     */
    private NewsCache mNewsCache;

    /**
     * Guards only mNewsListCache; mCurrentNewsList and file access are not taken under it.
     */
    private final Object mCacheLock = new Object();

    /**
     * Page size of every request, and also the scale of the handler's limits: 24 items are kept,
     * and 30 items is the cutoff for saving after a pull up.
     */
    private final static int DEFAULT_PAGE_SIZE = 10;

    /**
     * Lists keyed by NewsList.id(), holding the same objects that the response handler keeps
     * changing.
     */
    private final Map<String, NewsList> mNewsListCache = new HashMap<>();

    /**
     * The single list every request merges into; null until the first FetchTask runs and again
     * after clearCache.
     */
    private MixNewsList mCurrentNewsList;

    public NewsManagerImpl(Context context, CategoryManager categoryManager, File cacheDir) {
        mContext = context;
        mCategoryManager = categoryManager;
        mNewsCache = new NewsMemoryCache(DEFAULT_PAGE_SIZE);
        mProvider = new NewsInfoCrawler(context, this);
        mNewsCacheDir = cacheDir;
    }

    /**
     * Loads the next page into mCurrentNewsList. It returns 0 once the request is enqueued, -6
     * without network, -3 before any fetch, and -5 when the callback was collected or the task
     * cancelled. Only non-zero codes reach onFailed here; success arrives through the response
     * handler.
     */
    private class MoreTask extends AsyncTask<String, Void, Integer> {
        /**
         * Weak, so a pending task does not keep the caller's callback alive; once it is collected,
         * the results are dropped.
         */
        final WeakReference<NewsCallback> callbackRef;

        MoreTask(NewsCallback callback) {
            callbackRef = new WeakReference<>(callback);
        }


        @Override
        protected void onPostExecute(Integer code) {
            super.onPostExecute(code);
            final NewsCallback callback = callbackRef.get();
            if (callback != null) {
                if (isCancelled()) {
                    // canceled
                    code = -5;
                }
                if (code != 0) {
                    callback.onFailed(code, null);
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            final NewsCallback callback = callbackRef.get();
            if (callback != null) {
                callback.onFailed(-5, null);
            }
        }

        @Override
        protected Integer doInBackground(String... params) {
            if (!NetworkHelper.sharedHelper().isNetworkAvailable()) {
                // network unavailable
                return -6;
            }

            final String category = params[0];
            // Read once into a local, so the request and handler work on one list even if
            // clearCache nulls the field meanwhile.
            final NewsList cached = mCurrentNewsList;
            if (cached == null) {
                NLog.w(TAG, "current cache is null");
                return -3;
            }
            final String upToken = cached.upToken;

            // Checked before sending, so no request goes out when nobody can receive the result.
            final NewsCallback callback = callbackRef.get();
            if (callback == null) {
                return -5;
            }


            // Asynchronous; returning 0 only means the request has been enqueued, not that it
            // succeeded.
            final NewsService newsService = Connections.createService(NewsService.class);
            newsService
                    .loadNewsList(category, String.valueOf(0), DEFAULT_PAGE_SIZE)
                    .enqueue(new ProxyProtocolCallback<>(new NewsListResponseHandler(cached, category, true, callback)));
            return 0;
        }

    }

    /**
     * Merges one response into the target list. forMore picks a pull up (append) over a pull down
     * (prepend). The callback is held weakly, so a response that arrives after the caller is gone
     * is ignored.
     */
    private class NewsListResponseHandler extends ResponseHandler<NewsListResult> {
        final boolean forMore;
        final String category;
        final NewsList resultNewsList;
        final WeakReference<NewsCallback> callbackRef;

        public NewsListResponseHandler(NewsList newsList, String category, boolean forMore, NewsCallback callback) {
            resultNewsList = newsList;
            this.category = category;
            this.forMore = forMore;
            callbackRef = new WeakReference<>(callback);
        }

        @Override
        protected void success(NewsListResult result) {
            NewsCallback cb = callbackRef.get();
            if (cb == null) {
                return;
            }

            NLog.i(TAG, "success load news, for more: %b, size: %d, token: %s",
                    forMore,
                    Utils.sizeOf(result.newsList), result.token);

            boolean resultIsNotEmpty = !CollectionUtils.isEmpty(result.newsList);
            // Taken before the contents change, so it records whether the list was empty before
            // this response.
            boolean empty = CollectionUtils.isEmpty(resultNewsList.contents);

            // Stays true except after a pull up onto a list that already holds 30 or more items.
            boolean persistence = true;
            if (resultIsNotEmpty) {
                pre(result.newsList);

                // A lastUpdateTime of 0 means the list has never taken a response, so the page
                // replaces the contents. Otherwise a pull down prepends and a pull up appends. For
                // a pull up, the save decision uses the size before appending: with 25 items the
                // list is saved, with 30 it is not.
                if (resultNewsList.lastUpdateTime == 0) {
                    // never load after launch
                    resultNewsList.contents = Lists.cloneSafely(result.newsList);
                } else if (!forMore) {
                    // pull down
                    resultNewsList.contents = Lists.merge(result.newsList, resultNewsList.contents);
                } else {
                    // pull up
                    persistence = Utils.sizeOf(resultNewsList.contents) < 3 * DEFAULT_PAGE_SIZE;
                    resultNewsList.contents = Lists.merge(resultNewsList.contents, result.newsList);
                }

                // Only the new batch is synced here; older items were synced when they were first
                // loaded or read from the file.
                getReaderTracker().syncReads(result.newsList);

                // The map holds this same object, so the trimming and token updates below show up
                // there too.
                addToCache(resultNewsList);

                // Caps the list at 24 items (2.4 × 10). With 35 items, indices 24 to 34 are
                // cleared and 24 remain.
                int sizeOf = Utils.sizeOf(resultNewsList.contents);
                if (sizeOf >= 2.4 * DEFAULT_PAGE_SIZE) {
                    resultNewsList.contents.subList((int) (2.4 * DEFAULT_PAGE_SIZE), sizeOf).clear();
                }

                resultNewsList.lastUpdateTime = System.currentTimeMillis();
                // A pull down sets downToken and a pull up sets upToken. When the list was empty
                // before, both tokens take the same value, so either direction can continue from
                // it.
                if (!forMore) {
                    resultNewsList.downToken = result.token;
                    if (empty) {
                        resultNewsList.upToken = result.token;
                    }
                } else {
                    resultNewsList.upToken = result.token;
                    if (empty) {
                        resultNewsList.downToken = result.token;
                    }
                }

                if (persistence) {
                    saveToCache(resultNewsList);
                }

            }
            // Called even for an empty page, passing the unchanged list along with the empty or
            // null batch.
            cb.onSuccess(resultNewsList, result.newsList);

        }

        /**
         * Tags every incoming item with the request's category and copies jumpUrl into detailUrl
         * before it is merged or saved.
         */
        private void pre(List<News> newsList) {
            if (newsList != null && !newsList.isEmpty()) {
                for (News news : newsList) {
                    news.detailUrl = news.jumpUrl;
                    news.category = category;
                }
            }
        }

        @Override
        protected void fail(int code, String message) {
            NewsCallback callback = callbackRef.get();
            if (callback != null) {
                callback.onFailed(code, message);
            }
        }
    }

    /**
     * Loads the newest page into mCurrentNewsList. It first creates that list if needed and
     * publishes a usable cache to onCached before the network call. Its result codes match
     * MoreTask's, minus -3.
     */
    private class FetchTask extends AsyncTask<String, NewsList, Integer> {

        final WeakReference<NewsCallback> callbackRef;

        FetchTask(NewsCallback callback) {
            callbackRef = new WeakReference<>(callback);
        }

        @Override
        protected void onProgressUpdate(NewsList... values) {
            super.onProgressUpdate(values);
            final NewsCallback callback = callbackRef.get();
            if (callback != null) {
                callback.onCached(values[0]);
            }
        }

        @Override
        protected void onPostExecute(Integer code) {
            super.onPostExecute(code);
            final NewsCallback callback = callbackRef.get();
            if (callback != null) {
                if (isCancelled()) {
                    // canceled
                    code = -5;
                }
                if (code != 0) {
                    callback.onFailed(code, null);
                }
            }
        }

        @Override
        protected Integer doInBackground(String... params) {
            final String category = params[0];

            NewsList cached = mCurrentNewsList;
            boolean needPublish = false;
            // Only the first fetch after creation or clearCache reads the file; later fetches
            // reuse the in-memory list.
            if (cached == null) {
                cached = readFromCache("mix");
                if (cached != null) {
                    // readFromCache parses the "mix" file as MixNewsList, so the cast holds for
                    // that name.
                    mCurrentNewsList = (MixNewsList) cached;
                } else {
                    mCurrentNewsList = new MixNewsList();
                    cached = mCurrentNewsList;
                }
                needPublish = true;
            }

            final String downToken = cached.downToken;
            // Publishes only a list just loaded here that has both a down token and items, so a
            // newly created empty list is never shown.
            if (needPublish && !TextUtils.isEmpty(downToken) && !CollectionUtils.isEmpty(cached.contents)) {
                NLog.d(TAG, "publish cache for category %s", "mix");
                publishProgress(cached);
            }

            long downTokenCreateTime = cached.lastUpdateTime;
            long now = System.currentTimeMillis();

            final int EXPIRED_TIME = 3 * 60 * 60 * 1000;

            // The age check only logs a warning; the request below goes out either way.
            if (now - downTokenCreateTime > EXPIRED_TIME) {
                NLog.w(TAG, "cache expired 3 hours, ignore the downToken!");
            }

            if (!NetworkHelper.sharedHelper().isNetworkAvailable()) {
                // network unavailable
                return -6;
            }

            final NewsCallback callback = callbackRef.get();
            if (callback == null) {
                return -5;
            }


            // Sent as a pull down (forMore false), so the handler prepends the page.
            final NewsService newsService = Connections.createService(NewsService.class);
            newsService
                    .loadNewsList(category, String.valueOf(1), DEFAULT_PAGE_SIZE)
                    .enqueue(new ProxyProtocolCallback<>(new NewsListResponseHandler(cached, category, false, callback)));
            return 0;
        }
    }

    public Context getContext() {
        return mContext;
    }


    public void init() {
        // Do nothing currently.
    }

    @Override
    public void fetchLatestNews(String category, NewsCallback callback) {
        new FetchTask(callback).execute(category);
    }

    @Override
    public void loadMoreNews(String category, NewsCallback callback) {
        new MoreTask(callback).execute(category);
    }

    @Override
    public NewsInfoProvider getNewsInfoProvider() {
        return mProvider;
    }

    @Override
    public NewsCache getNewsCache() {
        return mNewsCache;
    }

    @Override
    public NewsReaderTracker getReaderTracker() {
        if (mReaderTracker == null) {
            mReaderTracker = new NewsReaderTrackerImpl(mContext);
        }
        return mReaderTracker;
    }


    /**
     * Stores the list under its id, replacing any earlier list with that id.
     */
    void addToCache(NewsList newsList) {
        NLog.v(TAG, "addToCache for %s", newsList.id());
        synchronized (mCacheLock) {
            mNewsListCache.put(newsList.id(), newsList);
        }
    }

    NewsList getCache(String category) {
        NLog.v(TAG, "getCache for %s", category);
        synchronized (mCacheLock) {
            return mNewsListCache.get(category);
        }
    }

    /**
     * Reads "<category>.news" and parses "mix" as MixNewsList and any other name as
     * CachedNewsList. When parsing fails or yields nothing usable, the file is deleted and null is
     * returned.
     */
    NewsList readFromCache(String category) {
        NLog.v(TAG, "readFromCache for category %s", category);
        String cacheFileName = String.format(CACHE_FILE_FORMAT, category);
        checkNewCacheDir();
        File cacheFile = new File(mNewsCacheDir, cacheFileName);
        if (cacheFile != null && cacheFile.exists()) {
            FileInputStream fileInputStream = null;
            BufferedInputStream bufferedOutputStream = null;
            try {
                fileInputStream = new FileInputStream(cacheFile);
                bufferedOutputStream = new BufferedInputStream(fileInputStream);
                String content = StringUtils.readAsString(bufferedOutputStream, "utf-8");
                NewsList newsList;
                if (category.equals("mix")) {
                    newsList = MixNewsList.fromJSON(content);
                } else {
                    newsList = CachedNewsList.fromJSON(content);
                }

                // A lastUpdateTime later than the current clock fails this test and leads to the
                // file being deleted.
                if (newsList != null && newsList.lastUpdateTime <= System.currentTimeMillis()) {
                    final List<News> contents = newsList.contents;
                    if (!CollectionUtils.isEmpty(contents)) {
                        // Read state is restored before the list is handed out.
                        getReaderTracker().syncReads(contents);
                    }
                    return newsList;
                }
            } catch (Exception e) {
                NLog.printStackTrace(e);
            } finally {
                Streams.safeClose(bufferedOutputStream);
                Streams.safeClose(fileInputStream);
            }
            NLog.w(TAG, "readFromCache io failed, delete the file");
            // Reached only when no list was returned above, whether from an exception, a null
            // parse or a future timestamp.
            cacheFile.delete();
        }
        return null;
    }

    /**
     * Writes the list's JSON under its id, overwriting any earlier file; on any error the file is
     * deleted so a partial write is never read back.
     */
    void saveToCache(NewsList newsList) {
        NLog.v(TAG, "saveToCache");

        String file = String.format(CACHE_FILE_FORMAT, newsList.id());
        checkNewCacheDir();
        File cacheFile = new File(mNewsCacheDir, file);
        FileOutputStream fileOutputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            if (mNewsCacheDir != null && !mNewsCacheDir.exists()) {
                mNewsCacheDir.mkdirs();
            }
            fileOutputStream = new FileOutputStream(cacheFile);
            bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
            String content = newsList.toJSON().toString();
            StringUtils.writeStringTo(bufferedOutputStream, content, "utf-8");
        } catch (Exception e) {
            NLog.printStackTrace(e);
            NLog.w(TAG, "saveToCache io failed, delete the file");
            cacheFile.delete();
        } finally {
            Streams.safeClose(bufferedOutputStream);
            Streams.safeClose(fileOutputStream);
        }
    }


    private void checkNewCacheDir() {
        // getExternalFilesDir can return null when shared storage is unavailable, in which case
        // the directory stays null.
        if (mNewsCacheDir == null) {
            mNewsCacheDir = mContext.getExternalFilesDir("news");
        }
        if (mNewsCacheDir != null && !mNewsCacheDir.exists()) {
            mNewsCacheDir.mkdirs();
        }
    }

    /**
     * Empties the given list object itself; its file and its map entry stay in place.
     */
    void deleteCache(NewsList cached) {
        cached.clear();
    }

    /**
     * Drops only the in-memory lists; the cache files remain, so the next fetch reads "mix.news"
     * again.
     */
    public void clearCache() {
        synchronized (mCacheLock) {
            mNewsListCache.clear();
        }
        mCurrentNewsList = null;
    }

    /**
     * Debug dump of one list from the map: its update time, tokens and items, and then any
     * contentId that occurs more than once.
     */
    public void printNewsList(String category) {
        NLog.v(TAG, "printNewsList for %s", category);
        NewsList list = getCache(category);
        if (list == null) {
            NLog.w(TAG, "cannot find the cached news list!");
        } else {
            NLog.d(TAG, "=======NewsList %s========", category);
            int maxSize = Utils.sizeOf(list.contents);
            NLog.d(TAG, "# last update time: %d", list.lastUpdateTime);
            NLog.d(TAG, "# downToken: %s", list.downToken);
            NLog.d(TAG, "# upToken: %s", list.upToken);
            NLog.d(TAG, "# contents: %d", maxSize);
            if (maxSize > 0) {
                NLog.d(TAG, "# contents begin------------------");
                for (News news : list.contents) {
                    NLog.d(TAG, "#      news id: %d, title: %s, views: %d",
                            news.contentId, news.title, news.viewCount);
                }
                NLog.d(TAG, "# contents end------------------");

                // Sorting a copy puts equal ids next to each other and leaves the list's own order
                // intact for the index report below.
                List<News> wrappers = new ArrayList<>(list.contents);
                Collections.sort(wrappers, new Comparator<News>() {
                    @Override
                    public int compare(News lw, News rw) {
                        return ObjectUtils.compare(lw.contentId, rw.contentId);
                    }
                });

                long current = -1;
                int times = 0;
                int index = -1;

                final Set<Long> repeatedIds = new HashSet<>();

                for (News wrapper : wrappers) {
                    if (current == wrapper.contentId) {
                        // times is 0 on the first repeat in a run, so each duplicated id is added
                        // once; sorted ids 3, 5, 5, 5 add 5 a single time.
                        if (times == 0) {
                            repeatedIds.add(current);
                        }
                        times++;
                    } else {
                        if (times > 0) {
                            NLog.w(TAG, "news repeats, id: %d", current);
                            times = 0;
                        }
                    }
                    current = wrapper.contentId;
                    index++;
                }

                if (repeatedIds.size() > 0) {
                    // A second pass over the original order logs every position of each duplicated
                    // id; ids 5, 3, 5 log indices 0 and 2.
                    for (Long id : repeatedIds) {

                        index = 0;
                        for (News wrapper : list.contents) {
                            if (wrapper.contentId == id) {
                                NLog.w(TAG, "news id: %d, index: %d repeated", id, index);
                            }
                            index++;
                        }
                    }
                }


            }
        }
    }

}
