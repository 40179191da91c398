/*
 * Response model for full wallpaper records. Its data wraps a list of WallpaperBean, each giving
 * the wallpaper id, type, resolution-matched download and preview URLs, author and an MD5 value.
 * Unlike the list and category models, WallpaperList carries no count.
 */
package com.ralsadex.tw.tw.api.WallpaperApi;

import com.ralsadex.hawk.ts.config.NoNeedProguard;
import com.ralsadex.tw.tw.api.ApiCommon.BaseEntity;

import java.util.List;

public class WallpaperDetail extends BaseEntity {
    public WallpaperList data;

    public static class WallpaperList implements NoNeedProguard{
        public List<WallpaperBean> list;

        public static class WallpaperBean implements NoNeedProguard{
            public String id;
            public String type;            /*  壁纸类型:	Wallpaper: 静态壁纸   VideoWallpaper: 视频壁纸   StillMotionWallpaper: 静态转动壁纸   LiveWallpaper: 动态壁纸*/
            public String url;              /*分辨率匹配的壁纸下载路径*/
            public String previewUrl;   /*分辨率匹配的壁纸缩略图*/
            public String author;         /* 作者*/
            public String md5;              /* 壁纸的MD5值*/
        }
    }
}
