/*
 * Response model for a page of wallpapers. Its data holds a count and a list of items, each with
 * an id, a thumbnail URL and a type string, but no download URL or MD5 as WallpaperBean has.
 */
package com.ralsadex.tw.tw.api.WallpaperApi;

import com.ralsadex.hawk.ts.config.NoNeedProguard;
import com.ralsadex.tw.tw.api.ApiCommon.BaseEntity;

import java.util.List;

public class WallpaperListEntity extends BaseEntity {

    public WallPaperListDetail data;

    public static class WallPaperListDetail implements NoNeedProguard {

        public int count;

        public List<WallpaperItem> list;

        public static class WallpaperItem implements NoNeedProguard {
            public String id;

            public String thumbnailUrl;

            public String type;            /*  壁纸类型:	Wallpaper: 静态壁纸   VideoWallpaper: 视频壁纸   StillMotionWallpaper: 静态转动壁纸   LiveWallpaper: 动态壁纸*/
        }

    }
}
