/*
 * Declares the Retrofit HTTP calls for the news feed: the news list, the categories, one news
 * detail and the cloud info list. Each method returns a Call that issues a GET on a path relative
 * to the client's base URL, adds its @Query arguments as URL parameters, and parses the body into
 * a Protocol wrapper. @Keep stops code shrinking from removing or renaming the interface, which
 * Retrofit reads by reflection.
 */
package com.ralsadex.mie.launcher.lscreen.support.biz.news.impl;

import android.support.annotation.Keep;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Query;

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
	 * Requests go to the personalized path; categoryCode, slideDown and pageSize are sent exactly
	 * as passed.
	 */
	@GET(LIST_PERSONALIZED)
	public Call<Protocol<NewsListResult>> loadNewsList(@Query("categoryCode") String category,
			@Query("slideDown") String up, @Query("pageSize") int limits);


	@GET(CATEGORY_ENDPOINT)
	public Call<Protocol<CategoryListResult>> loadCategories();



	/**
	 * The related and option flags travel as strings, and contentId identifies the single item to
	 * fetch.
	 */
	@GET(DETAIL_ENDPOINT)
	public Call<Protocol<NewsDetail>> loadNewsDetail(@Query("contentId") long id, @Query("related") String hasRelated,
			@Query("option") String options);


	/**
	 * Answers with a bare list of CloudInfo entries inside the Protocol wrapper.
	 */
	@GET(Cloud_ENDPOINT)
	public Call<Protocol<List<CloudInfo>>> loadClouodInfo();




}
