/*
 * Turns a news-list response into News objects and leaves onSuccess and onFailure to subclasses.
 * The array is read from data.newsList, and each element fills one News through opt reads. A
 * missing data or newsList key makes the getJSON* call throw, and that exception leaves parse
 * unhandled.
 */
package com.ralledor.sdk;

import com.ralledor.bean.News;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

abstract public class NewsListCallback implements JSONCallback<List<News>> {
	/**
	 * 解析返回的新闻
	 * @param json 要解析的json 字符串
	 * @return 解析之后的新闻,如果有异常抛出异常
	 */
	@Override
	public List<News> parse(String json) throws Exception {
		JSONObject root = new JSONObject(json);

		JSONObject data = root.getJSONObject("data");
		
		JSONArray arr = data.getJSONArray("newsList");

		// As with categories, an empty list is reported as null.
		if (arr == null || arr.length() == 0) {
			return null;
		}

		List<News> newsList = new ArrayList<News>();
		News news;

		for (int i = 0; i < arr.length(); i++) {
			JSONObject jsonNews = arr.getJSONObject(i);
			news = new News();
			news.setBody(jsonNews.optString("body"));
			news.setContentId(jsonNews.optLong("contentId"));
			news.setDetailUrl(jsonNews.optString("detailUrl"));
			JSONArray headImageArray = jsonNews.optJSONArray("headImages");
			// Starting from an empty array gives every News a non-null headImages, even when the
			// key is absent or not an array. For ["a","b"] the result has length 2.
			String[] headImages = new String[0];
			if(headImageArray!=null) {
			    headImages = new String[headImageArray.length()];

			    for(int j=0;j<headImageArray.length();j++) {
			        headImages[j] = headImageArray.optString(j);
                }
            }
			news.setHeadImages(headImages);
			// Missing numeric keys default to 0 and missing strings to "", so none of these values
			// is null.
			news.setImageCount(jsonNews.optInt("imageCount"));
			news.setOriginalReleaseTimestamp(jsonNews.optLong("originalReleaseTimestamp"));
			news.setViews(jsonNews.optInt("views"));
			news.setPublishedTime(jsonNews.optLong("publishedTime"));
			news.setSourceDesc(jsonNews.optString("sourceDesc"));
			news.setTitle(jsonNews.optString("title"));
			news.setToken(jsonNews.optString("token"));
			news.setType(jsonNews.optInt("type"));
			news.setCommentNum(jsonNews.optLong("commentNum"));
			news.setPraisenNum(jsonNews.optLong("praisenNum"));
			news.setShowStyle(jsonNews.optInt("showStyle"));

			newsList.add(news);
		}

		return newsList;
	}

}
