package com.ralsadex.mie.launcher.lscreen.support.biz.news.impl;

import android.support.annotation.Keep;

import c.a.f;
import c.a.r;
import c.c_2;

import com.ralsadex.mie.launcher.lscreen.protocol.entity.CloudInfo;
import com.ralsadex.mie.launcher.lscreen.support.biz.news.NewsDetail;
import com.ralsadex.mie.launcher.lscreen.support.network.Protocol;

import java.util.List;

@Keep
public interface NewsService {

	public static final String LIST_ENDPOINT = "/api/news/list";
	public static final String  LIST_PERSONALIZED  = "/api/v1/personalized" ;

	public static final String DETAIL_ENDPOINT = "/api/news/detail";
	public static final String CATEGORY_ENDPOINT  = "/api/column/list";
	public static final String Cloud_ENDPOINT  = "/api/v1/cloud";

	/**
	 * Uses the personalized list path, not LIST_ENDPOINT. The slide direction is sent as a string.
	 */
	@f(a = LIST_PERSONALIZED)
	public c_2<Protocol<NewsListResult>> loadNewsList(@r(a = "categoryCode") String category,
			@r(a = "slideDown") String up, @r(a = "pageSize") int limits);


	@f(a = CATEGORY_ENDPOINT)
	public c_2<Protocol<CategoryListResult>> loadCategories();



	/**
	 * related and option are sent as raw strings.
	 */
	@f(a = DETAIL_ENDPOINT)
	public c_2<Protocol<NewsDetail>> loadNewsDetail(@r(a = "contentId") long id, @r(a = "related") String hasRelated,
			@r(a = "option") String options);


	@f(a = Cloud_ENDPOINT)
	public c_2<Protocol<List<CloudInfo>>> loadClouodInfo();




}
