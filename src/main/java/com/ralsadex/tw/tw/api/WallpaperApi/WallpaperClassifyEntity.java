/*
 * Response model for the wallpaper category list. Its data holds a count and one item per category
 * with its id, name, thumbnail URL and its own total, separate from the list-level count.
 */
package com.ralsadex.tw.tw.api.WallpaperApi;

import com.ralsadex.hawk.ts.config.NoNeedProguard;
import com.ralsadex.tw.tw.api.ApiCommon.BaseEntity;

import java.util.List;

public class WallpaperClassifyEntity extends BaseEntity {

    public WallpaperClassifyList data;

    public static class WallpaperClassifyList implements NoNeedProguard {

        public int count;

        public List<WallpaperClassifyItem> list;

        public static class WallpaperClassifyItem implements NoNeedProguard {
            public String id;
            public String name;
            public String thumbnailUrl;
            public int total;
        }
    }
}
