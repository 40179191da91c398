/*
 * Pairs a news list with the result metadata read through IResult: its category as id, and the
 * cache, expiry, no-more and paging-index flags. Setters let whoever builds the result fill in
 * each flag. NewsListViewEx.handleResult reads isCache to decide whether a cached result shown on
 * an empty list gets the refresh tip.
 */
package com.ralsadex.mie.launcher.lscreen.view.news;

import com.ralsadex.mie.launcher.lscreen.support.biz.news.News;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.NewsList;
import com.ralsadex.mie.launcher.lscreen.support.network.biz.IResult;
import com.ralsadex.mie.launcher.lscreen.utils.Lists;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultNewsList extends NewsList implements IResult {

    private String category;

    private boolean cached;

    private boolean _expired;

    private boolean _noMore;

    private String[] _pageIndex;

    /**
     * noMore starts true, so the result reports no further pages unless setNoMore(false) is
     * called.
     */
    public ResultNewsList(String cat, List<News> list) {

        category = cat;
        contents = Lists.cloneSafely(list);

        _noMore = true;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        return null;
    }

    @Override
    public String id() {
        return category;
    }

    @Override
    public boolean isCache() {
        return cached;
    }

    public void setCache(boolean cachedValue) {
        cached = cachedValue;
    }

    @Override
    public boolean expired() {
        return _expired;
    }

    public void setExpired(boolean flag) {
        _expired = flag;
    }

    @Override
    public boolean noMore() {
        return _noMore;
    }

    public void setNoMore(boolean value) {
        _noMore = value;
    }

    @Override
    public String[] pagingIndex() {
        return _pageIndex;
    }

    public void setPageIndex(String[] index) {
        _pageIndex = index;
    }
}
