package com.ralsalia.newsflow.delail.information;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralsalia.newsflow.data.NewsFlowDBUtils;
import com.ralsalia.newsflow.data.NewsFlowDataHelper;
import com.ralsalia.newsflow.delail.cloudcontrol.HttpUtils;
import com.ralsalia.newsflow.delail.information.entity.NewsBean;
import com.ralsalia.newsflow.delail.information.entity.NewsContentImagesBean;
import com.ralsalia.newsflow.delail.information.entity.NewsHeadBean;
import com.ralsalia.newsflow.delail.information.entity.NewsListBean;
import com.ralsalia.newsflow.delail.information.entity.NewsUserBean;
import com.ralsalia.newsflow.delail.util.BrowserJsonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches news lists from the news server (InformationURL) and keeps them in news_flow.db: the
 * old news shown at the next start in news_flow_table, and the prefetched next batch in
 * news_flow_cache_table.
 */
public class InformationNet {

    /** Token handed in by NewsFlowSDK.init, sent with every request. */
    public static String TOKEN;

    public static Map<String, Object> getDefaultHead(Context context) {
        Map<String, Object> head = new HashMap<>();
        head.put("token", TOKEN);
        head.put("pkg", context.getPackageName());
        return head;
    }

    public NewsBean getNewsList(Context context, InformationURL.UrlEnum urlEnum, int count) {
        return getNewsList(context, urlEnum, count, -1, -1);
    }

    public NewsBean getNewsList(Context context, InformationURL.UrlEnum urlEnum, int count, int columnId, long lastContentId) {
        String url = InformationURL.getUrl(urlEnum);
        if (url == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(url).append("?count=").append(count);
        if (columnId != -1) {
            sb.append("&columnId=").append(columnId);
        }
        if (lastContentId != -1) {
            sb.append("&lastContentId=").append(lastContentId);
        }
        String json = new HttpUtils().sendGet(sb.toString(), getDefaultHead(context));
        if (json == null || json.length() == 0) {
            return null;
        }
        return BrowserJsonUtils.jsonToObj(json, NewsBean.class);
    }

    public static ContentValues[] getDataContentValuse(List<NewsListBean> list, boolean oldCache) {
        ContentValues[] values = new ContentValues[list.size()];
        for (int i = 0; i < list.size(); i++) {
            NewsListBean b = list.get(i);
            ContentValues v = new ContentValues();
            v.put(NewsFlowDBUtils.CONTENT_ID, b.getContentId());
            v.put(NewsFlowDBUtils.TITLE, b.getTitle());
            v.put(NewsFlowDBUtils.TYPE, b.getType());
            v.put(NewsFlowDBUtils.SOURCE_ID, b.getSourceId());
            v.put(NewsFlowDBUtils.SOURCE_DESC, b.getSourceDesc());
            v.put(NewsFlowDBUtils.LIKE_NUM, b.getLikeNum());
            v.put(NewsFlowDBUtils.RELEASE_TIME, b.getReleaseTime());
            v.put(NewsFlowDBUtils.LIKE, b.getLike() ? 1 : 0);
            v.put(NewsFlowDBUtils.COLLECTION, b.getCollection() ? 1 : 0);
            v.put(NewsFlowDBUtils.SUMMARY, b.getSummary());
            v.put(NewsFlowDBUtils.VIEW_COUNT, b.getViewCount());
            v.put(NewsFlowDBUtils.IMAGE_COUNT, b.getImageCount());
            v.put(NewsFlowDBUtils.DISPLAY_STYLE, b.getDisplayStyle());
            v.put(NewsFlowDBUtils.OPEN_TYPE, b.getOpenType());
            v.put(NewsFlowDBUtils.JUMP_URL, b.getJumpUrl());
            v.put(NewsFlowDBUtils.CONTENT_FROM, b.getContentFrom());
            v.put(NewsFlowDBUtils.COLUMN_ID, b.getColumnId());
            v.put(NewsFlowDBUtils.VIDEO_URL, b.getVideoUrl());
            v.put(NewsFlowDBUtils.VID, b.getVid());
            v.put(NewsFlowDBUtils.DURATION, b.getDuration());
            if (b.getHeadImages() != null) {
                v.put(NewsFlowDBUtils.HEAD_URL, BrowserJsonUtils.objToJson(b.getHeadImages()));
            }
            if (b.getContentImagesBeans() != null) {
                v.put(NewsFlowDBUtils.CONTENT_URL, BrowserJsonUtils.objToJson(b.getContentImagesBeans()));
            }
            NewsUserBean user = b.getColumn();
            if (user != null) {
                v.put(NewsFlowDBUtils.COLUMN_USER_COLUMN_ID, user.getColumnId());
                v.put(NewsFlowDBUtils.COLUMN_USER_TITLE, user.getTitle());
                v.put(NewsFlowDBUtils.COLUMN_USER_ICON, user.getIconUrl());
                v.put(NewsFlowDBUtils.COLUMN_USER_DESCR, user.getDescr());
            }
            v.put(NewsFlowDBUtils.OLD_CACHE, oldCache ? 1 : 0);
            values[i] = v;
        }
        return values;
    }

    private static NewsListBean readBean(Cursor c) {
        NewsListBean b = new NewsListBean();
        b.setContentId(c.getInt(c.getColumnIndex(NewsFlowDBUtils.CONTENT_ID)));
        b.setTitle(c.getString(c.getColumnIndex(NewsFlowDBUtils.TITLE)));
        b.setType(c.getInt(c.getColumnIndex(NewsFlowDBUtils.TYPE)));
        b.setSourceId(c.getInt(c.getColumnIndex(NewsFlowDBUtils.SOURCE_ID)));
        b.setSourceDesc(c.getString(c.getColumnIndex(NewsFlowDBUtils.SOURCE_DESC)));
        b.setLikeNum(c.getInt(c.getColumnIndex(NewsFlowDBUtils.LIKE_NUM)));
        b.setReleaseTime(c.getLong(c.getColumnIndex(NewsFlowDBUtils.RELEASE_TIME)));
        b.setLike(c.getInt(c.getColumnIndex(NewsFlowDBUtils.LIKE)) == 1);
        b.setCollection(c.getInt(c.getColumnIndex(NewsFlowDBUtils.COLLECTION)) == 1);
        b.setSummary(c.getString(c.getColumnIndex(NewsFlowDBUtils.SUMMARY)));
        b.setViewCount(c.getInt(c.getColumnIndex(NewsFlowDBUtils.VIEW_COUNT)));
        b.setImageCount(c.getInt(c.getColumnIndex(NewsFlowDBUtils.IMAGE_COUNT)));
        b.setDisplayStyle(c.getInt(c.getColumnIndex(NewsFlowDBUtils.DISPLAY_STYLE)));
        b.setOpenType(c.getInt(c.getColumnIndex(NewsFlowDBUtils.OPEN_TYPE)));
        b.setJumpUrl(c.getString(c.getColumnIndex(NewsFlowDBUtils.JUMP_URL)));
        b.setContentFrom(c.getInt(c.getColumnIndex(NewsFlowDBUtils.CONTENT_FROM)));
        b.setColumnId(c.getInt(c.getColumnIndex(NewsFlowDBUtils.COLUMN_ID)));
        b.setVideoUrl(c.getString(c.getColumnIndex(NewsFlowDBUtils.VIDEO_URL)));
        b.setVid(c.getString(c.getColumnIndex(NewsFlowDBUtils.VID)));
        b.setDuration(c.getLong(c.getColumnIndex(NewsFlowDBUtils.DURATION)));
        String head = c.getString(c.getColumnIndex(NewsFlowDBUtils.HEAD_URL));
        if (head != null) {
            b.setHeadImages(BrowserJsonUtils.jsonToList(head, NewsHeadBean[].class));
        }
        String content = c.getString(c.getColumnIndex(NewsFlowDBUtils.CONTENT_URL));
        if (content != null) {
            b.setContentImages(BrowserJsonUtils.jsonToList(content, NewsContentImagesBean[].class));
        }
        String userTitle = c.getString(c.getColumnIndex(NewsFlowDBUtils.COLUMN_USER_TITLE));
        if (userTitle != null) {
            NewsUserBean user = new NewsUserBean();
            user.setColumnId(c.getInt(c.getColumnIndex(NewsFlowDBUtils.COLUMN_USER_COLUMN_ID)));
            user.setTitle(userTitle);
            user.setIconUrl(c.getString(c.getColumnIndex(NewsFlowDBUtils.COLUMN_USER_ICON)));
            user.setDescr(c.getString(c.getColumnIndex(NewsFlowDBUtils.COLUMN_USER_DESCR)));
            b.setColumn(user);
        }
        return b;
    }

    private static List<NewsListBean> query(Context context, String table, String selection, Map<Integer, NewsListBean> map) {
        List<NewsListBean> list = new ArrayList<>();
        SQLiteDatabase db = NewsFlowDataHelper.getInstance(context).getReadableDatabase();
        Cursor c = db.query(table, null, selection, null, null, null, NewsFlowDBUtils._ID + " ASC");
        try {
            while (c.moveToNext()) {
                NewsListBean b = readBean(c);
                list.add(b);
                if (map != null) {
                    map.put(b.getContentId(), b);
                }
            }
        } finally {
            c.close();
        }
        return list;
    }

    private static void insert(Context context, String table, List<NewsListBean> list, boolean oldCache) {
        SQLiteDatabase db = NewsFlowDataHelper.getInstance(context).getWritableDatabase();
        db.beginTransaction();
        try {
            if (oldCache) {
                db.delete(table, null, null);
            }
            for (ContentValues v : getDataContentValuse(list, oldCache)) {
                db.insert(table, null, v);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The old news kept from the last first/refresh load, indexed into map by content id. */
    public static List<NewsListBean> getOldCacheNews(Context context, Map<Integer, NewsListBean> map) {
        return query(context, NewsFlowDBUtils.NEWS_FLOW_TABLE_NAME, NewsFlowDBUtils.OLD_CACHE + "=1", map);
    }

    /** Keeps list as the old news; with cache set (first or refresh load) it replaces the old ones. */
    public static void cacheOldNews(Context context, List<NewsListBean> list, boolean cache) {
        insert(context, NewsFlowDBUtils.NEWS_FLOW_TABLE_NAME, list, cache);
    }

    public static List<NewsListBean> getRefreshCache(Context context, Map<Integer, NewsListBean> map) {
        return query(context, NewsFlowDBUtils.NEWS_FLOW_CACHE_TABLE_NAME, null, map);
    }

    public static void saveRefreshCache(Context context, List<NewsListBean> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        insert(context, NewsFlowDBUtils.NEWS_FLOW_CACHE_TABLE_NAME, new ArrayList<>(list), false);
    }

    public static void clearRefreshCache(Context context) {
        NewsFlowDataHelper.getInstance(context).getWritableDatabase()
                .delete(NewsFlowDBUtils.NEWS_FLOW_CACHE_TABLE_NAME, null, null);
    }
}
