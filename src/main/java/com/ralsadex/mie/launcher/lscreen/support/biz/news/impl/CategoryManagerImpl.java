/*
 * Keeps the in-memory category list and an id index, backed by a private file and a saved
 * timestamp. init must run first: it reads the last update time from preferences, then loads the
 * file unless the file is more than a day old. loadCategories fetches a fresh list from the
 * network service and replaces the categories and locale. It then stamps and saves the time and
 * rewrites the file when the list changed. Both setAllCategories forms clear and refill
 * mCategories and mId2Categories together, so lookups match the list.
 */
package com.ralsadex.mie.launcher.lscreen.support.biz.news.impl;

import android.content.Context;
import android.text.TextUtils;

import com.ralsadex.framework.log.NLog;
import com.ralsadex.hawk.framework.util.CollectionUtils;
import com.ralsadex.hawk.framework.util.PrefsUtils;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.Category;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.CategoryManager;
import com.ralsadex.mie.launcher.lscreen.support.network.Callback;
import com.ralsadex.mie.launcher.lscreen.support.network.Connections;
import com.ralsadex.mie.launcher.lscreen.support.network.ProxyProtocolCallback;
import com.ralsadex.mie.launcher.lscreen.support.network.ResponseHandler;
import com.ralsadex.mie.launcher.lscreen.utils.Lists;
import com.ralsadex.mie.launcher.lscreen.utils.Streams;
import com.ralsadex.mie.launcher.lscreen.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CategoryManagerImpl implements CategoryManager {

    private static final String TAG = "CategoryManagerImpl";

    private static final String PREF_LAST_UPDATE_TIME = "pref_key_category_update_time";
    private static final String CATEGORY_CACHE = ".category";

    private final Context mContext;
    private final List<Category> mCategories;
    /**
     * Maps id to category; with duplicate ids the last one wins here, while mCategories keeps
     * both.
     */
    private final Map<String, Category> mId2Categories;

    private Locale mLocale;
    /**
     * Time of the last successful network load, 0 when there has been none or after a locale
     * reset; getRecommendCategory depends on it.
     */
    private long mLastUpdateTime;
    /**
     * Set when the one-argument setAllCategories replaces the list, and cleared only after a
     * successful file write; while it is false, saveToCache writes nothing.
     */
    private boolean mChanged;

    public CategoryManagerImpl(Context context) {
        mContext = context;
        mCategories = new ArrayList<>();
        mId2Categories = new HashMap<>();
    }

    public void init() {
        // The time comes from preferences, not from the file; loadFromCache uses the file's own
        // time only to decide whether to load it.
        mLastUpdateTime = PrefsUtils.loadPrefLong(mContext, PREF_LAST_UPDATE_TIME, 0);
        loadFromCache();
    }

    private boolean expired(long lastUpdateTime) {
        final long currentTimeMillis = System.currentTimeMillis();
        // True if the clock is behind the stored time or if more than 86,400,000 ms (24 h) have
        // passed. Example: a stamp of 0 is expired, and so is one from 25 hours ago.
        return currentTimeMillis < lastUpdateTime || currentTimeMillis - lastUpdateTime > 24 * 60 * 60 * 1000;
    }

    private void loadFromCache() {
        NLog.v(TAG, "loadFromCache");
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        try {
            fis = mContext.openFileInput(CATEGORY_CACHE);
            bis = new BufferedInputStream(fis);
            final CategoryCache cache = CategoryCache.fromJSON(StringUtils.readAsString(bis, "utf-8"));
            // A missing or unparsable file throws into the catch below, and a missing locale
            // returns here; either way the lists stay as they were.
            if (cache == null || TextUtils.isEmpty(cache.locale)) {
                NLog.w(TAG, "cache is empty or locale not matched");
                return;
            }
            // don't load when cache is older than 24 hours
            if (expired(cache.lastUpdateTime)) {
                NLog.w(TAG, "cache is expired one day, ignore it!");
                return;
            }

            // Splits on an underscore or a hyphen: en_US or en-US gives Locale(en, US), and fr
            // gives Locale(fr); any parts after the second are ignored.
            final String[] locale = cache.locale.split("_|-");
            mLocale = locale.length == 1 ? new Locale(locale[0]) : new Locale(locale[0], locale[1]);
            // The one-argument form sets mChanged unless Lists.sameTo treats the lists as equal,
            // and it leaves mLastUpdateTime untouched.
            setAllCategories(cache.all);
        } catch (Exception ignore) {
            NLog.printStackTrace(ignore);
        } finally {
            Streams.safeClose(bis);
            Streams.safeClose(fis);
        }
    }

    private void saveToCache() {
        NLog.v(TAG, "saveToCache");
        // If an exception occurs below, mChanged stays true, so the next successful load tries the
        // write again.
        if (!mChanged) {
            NLog.w(TAG, "category no changed!");
            return;
        }
        FileOutputStream fis = null;
        BufferedOutputStream bos = null;
        try {
            fis = mContext.openFileOutput(CATEGORY_CACHE, Context.MODE_PRIVATE);
            bos = new BufferedOutputStream(fis);
            final CategoryCache cache = new CategoryCache();
            // Locale.toString gives the underscore form that loadFromCache splits back apart.
            cache.locale = mLocale.toString();
            cache.subscribed = null;
            cache.all = new ArrayList<>(mCategories);
            cache.lastUpdateTime = mLastUpdateTime;
            StringUtils.writeStringTo(bos, cache.toJSON().toString(), "utf-8");
            mChanged = false;
        } catch (Exception ignore) {
            NLog.printStackTrace(ignore);
        } finally {
            Streams.safeClose(bos);
            Streams.safeClose(fis);
        }
    }

    /**
     * Replaces the list and index and sets the time. Unlike the one-argument form, it never
     * compares the lists and never sets mChanged, so saveToCache does not write this change on its
     * own.
     */
    void setAllCategories(List<Category> categories, long lastUpdateTime) {
        mLastUpdateTime = lastUpdateTime;

        mCategories.clear();
        mId2Categories.clear();
        if (!CollectionUtils.isEmpty(categories)) {
            mCategories.addAll(categories);
            for (Category category : categories) {
                mId2Categories.put(category.id, category);
            }
        }
    }

    void setAllCategories(List<Category> categories) {
        if (Lists.sameTo(categories, mCategories)) {
            return;
        }
        mCategories.clear();
        mId2Categories.clear();
        mChanged = true;

        if (!CollectionUtils.isEmpty(categories)) {
            mCategories.addAll(categories);
            for (Category category : categories) {
                mId2Categories.put(category.id, category);
            }
        }
    }

    /**
     * Unknown ids are skipped, so the result can be shorter than ids; null or empty ids give null
     * rather than an empty list.
     */
    public List<Category> getCategoriesByID(List<String> ids) {
        if (CollectionUtils.isEmpty(ids)) {
            return null;
        }
        final List<Category> result = new ArrayList<>(ids.size());

        for (String id : ids) {
            final Category category = mId2Categories.get(id);
            if (category != null) {
                result.add(category);
            }
        }

        return result;
    }

    /**
     * Returns the ids in list order; null or empty input gives null.
     */
    private static List<String> category2Ids(List<Category> from) {
        if (CollectionUtils.isEmpty(from)) {
            return null;
        }

        final List<String> result = new ArrayList<>(from.size());
        for (Category category : from) {
            result.add(category.id);
        }

        return result;
    }

    @Override
    public List<Category> getAllCategories() {
        // Returns a copy, so callers cannot change the internal list or put it out of step with
        // the id index.
        return new ArrayList<>(mCategories);
    }

    @Override
    public Category getCategoryByID(String id) {
        return TextUtils.isEmpty(id) ? null : mId2Categories.get(id);
    }

    @Override
    public Category getRecommendCategory() {
        // The first category is the recommendation, but only while the last update is less than a
        // day old. After updateCategoriesWithLocale resets the time to 0, this returns null until
        // a load succeeds.
        return expired(mLastUpdateTime) || mCategories.size() == 0 ? null : mCategories.get(0);
    }

    @Override
    public void updateCategoriesWithLocale(Locale locale) {
        // Clearing through the one-argument form marks the cache as changed when categories
        // existed, so the next successful load rewrites the file under the new locale.
        setAllCategories(null);
        mLastUpdateTime = 0;
        mLocale = locale;
    }

    @Override
    public synchronized void loadCategories(final Callback callback) {
        final NewsService netService = Connections.createService(NewsService.class);
        netService.loadCategories().enqueue(new ProxyProtocolCallback(
                new ResponseHandler<CategoryListResult>() {

                    @Override
                    protected void success(CategoryListResult result) {
                        // A blank locale in the response keeps the previous mLocale.
                        if (!TextUtils.isEmpty(result.locale)) {
                            final String[] locale = result.locale.split("_|-");
                            final Locale ref = locale.length == 1 ? new Locale(locale[0]) : new Locale(locale[0], locale[1]);
                            mLocale = ref;
                        }

                        // The list and time are set before saveToCache, which reads both. The
                        // callback runs last, so listeners see the new data.
                        setAllCategories(result.toCategories());
                        mLastUpdateTime = System.currentTimeMillis();
                        PrefsUtils.savePrefLong(mContext, PREF_LAST_UPDATE_TIME, mLastUpdateTime);

                        saveToCache();

                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    protected void fail(final int errorCode, String errMsg) {
                        if (callback != null) {
                            // Only the error code is passed on; the categories, time and file stay
                            // unchanged.
                            callback.onFailed(errorCode);
                        }
                    }

                })
        );
    }

}
