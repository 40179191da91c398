/*
 * Holds one category's news items with a token, marked Keep so its fields survive code shrinking.
 */
package com.ralsadex.mie.launcher.lscreen.support.biz.news.impl;

import android.support.annotation.Keep;

import com.ralsadex.mie.launcher.lscreen.support.biz.news.News;

import java.util.List;

@Keep
public class NewsListResult {
    public String category;
    public List<News> newsList;
    public String token;
}
