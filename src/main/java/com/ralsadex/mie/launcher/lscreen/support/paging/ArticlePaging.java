/*
 * Keeps an id cursor for article pages: processData stores the ids of a page's first and last
 * items, and the previous and next keys return those ids as decimal strings.
 */
package com.ralsadex.mie.launcher.lscreen.support.paging;

import com.ralsadex.mie.launcher.lscreen.support.bean.ArticleBean;
import com.ralsadex.mie.launcher.lscreen.support.bean.ArticlesBean;
import com.ralsadex.mie.launcher.lscreen.support.network.paging.IPaging;

public class ArticlePaging implements IPaging<ArticleBean, ArticlesBean> {

    private static final long serialVersionUID = -4218422318963552361L;

    private long firstId;

    private long lastId;

    @Override
    public IPaging<ArticleBean, ArticlesBean> newInstance() {
        return new ArticlePaging();
    }

    @Override
    public void processData(ArticlesBean result, ArticleBean first, ArticleBean last) {
        // A null item keeps the earlier id, and a fresh instance gives "0" for both keys.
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
