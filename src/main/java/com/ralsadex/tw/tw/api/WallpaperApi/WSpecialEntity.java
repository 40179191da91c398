/*
 * Response model for a list of wallpaper specials. Its data carries a total count and one item per
 * special, each with its id, its name and a list of wallpaper thumbnails.
 */
package com.ralsadex.tw.tw.api.WallpaperApi;

import com.ralsadex.hawk.ts.config.NoNeedProguard;
import com.ralsadex.tw.tw.api.ApiCommon.BaseEntity;

import java.util.List;

public class WSpecialEntity extends BaseEntity{
    public WSpecialList data;

    public static class WSpecialList implements NoNeedProguard {

        public int count;        /* 专题内容总数量*/
        public List<WSpecialItem> list;

        public static class WallpaperThumb implements NoNeedProguard{
            public String id;           /* 壁纸 ID*/
            public String thumbnailUrl; /* 壁纸缩略图 Url*/

            /**
             * Declaring this constructor removes the implicit no-argument one, so every
             * WallpaperThumb has to be built with an id and a thumbnail URL.
             */
            public WallpaperThumb(String id, String url) {
                this.id = id;
                thumbnailUrl =url;
            }
        }

        public static class WSpecialItem implements NoNeedProguard{
            public String id;        /*专题 ID */
            public String name;    /* 专题名称 */
            public List<WallpaperThumb> wallpaper;
        }

    }
}
