/*
 * Keeps an id cursor for news pages: processData records the ids of the first and last items, and
 * the previous and next page keys are those ids as decimal strings.
 */
package com.ralsadex.mie.launcher.lscreen.support.paging;

import com.ralsadex.mie.launcher.lscreen.support.bean.NewsBean;
import com.ralsadex.mie.launcher.lscreen.support.bean.NewsBeans;
import com.ralsadex.mie.launcher.lscreen.support.network.paging.IPaging;

public class NewsPaging implements IPaging<NewsBean, NewsBeans> {

    private long firstId;

    private long lastId;

    @Override
    public IPaging<NewsBean, NewsBeans> newInstance() {
        return new NewsPaging();
    }

    @Override
    public void processData(NewsBeans result, NewsBean first, NewsBean last) {
        // A null item keeps the earlier id, and a fresh instance from newInstance starts both ids
        // at 0.
        if (first != null) {
            firstId = first.getId();
        }
        if (last != null) {
            lastId = last.getId();
        }
    }

    @Override
    public String getPreviousPage() {
        return String.valueOf(firstId);
    }

    @Override
    public String getNextPage() {
        return String.valueOf(lastId);
    }
}
