/*
 * Keeps the two paging tokens from the most recent NewsList and hands them out as page keys:
 * downToken for the previous page, upToken for the next one.
 */
package com.ralsadex.mie.launcher.lscreen.view.news;

import com.ralsadex.mie.launcher.lscreen.support.biz.news.News;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.NewsList;
import com.ralsadex.mie.launcher.lscreen.support.network.paging.IPaging;

public class TokenNewsPaging implements IPaging<News, NewsList> {

    private String upToken;
    private String downToken;


    /**
     * Returns a fresh pager whose tokens stay null until processData runs.
     */
    @Override
    public IPaging<News, NewsList> newInstance() {
        return new TokenNewsPaging();
    }

    @Override
    public void processData(NewsList data, News firstItemInList, News lastItemInList) {
        this.downToken = data.downToken;
        this.upToken = data.upToken;
    }

    @Override
    public String getPreviousPage() {
        return downToken;
    }

    @Override
    public String getNextPage() {
        return upToken;
    }
}
