/*
 * Response model for the wallpapers in one category. Its data holds the category name, a count and
 * entries that each give a wallpaper id and a thumbnail URL. All nested classes are static.
 */
package com.ralsadex.tw.tw.api.WallpaperApi;

import com.ralsadex.hawk.ts.config.NoNeedProguard;
import com.ralsadex.tw.tw.api.ApiCommon.BaseEntity;

import java.util.List;

public class WallpaperClassifyDetailEntity extends BaseEntity{
    public WallpaperClassifyDetailListEntity data;

    public static class WallpaperClassifyDetailListEntity implements NoNeedProguard {

        public String name;

        public int count;

        public List<WallpaperClassifyDetail> list;

        public static class WallpaperClassifyDetail implements NoNeedProguard {
            public String id;

            public String thumbnailUrl;
        }
    }
}
