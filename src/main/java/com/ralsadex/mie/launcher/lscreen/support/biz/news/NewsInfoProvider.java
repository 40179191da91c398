/*
 * Loads detail info for a news item and a source id, reporting the result through the response
 * handler.
 */
package com.ralsadex.mie.launcher.lscreen.support.biz.news;

import com.ralsadex.mie.launcher.lscreen.support.network.ResponseHandler;

public interface NewsInfoProvider {

    void loadNewsDetailInfo(News news, String sourceId, ResponseHandler<NewsDetailInfo> listener);
}
