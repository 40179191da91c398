/*
 * Response model for the detail of one wallpaper special: BaseEntity plus a data object holding
 * the special's name, a count and a list of wallpaper ids with thumbnail URLs.
 */
package com.ralsadex.tw.tw.api.WallpaperApi;

import com.ralsadex.hawk.ts.config.NoNeedProguard;
import com.ralsadex.tw.tw.api.ApiCommon.BaseEntity;

import java.util.List;

public class WSpecialDetailEntity extends BaseEntity {

    public WSpecialDetailListEntity data;

    /**
     * This is a non-static inner class, so creating one needs an enclosing WSpecialDetailEntity.
     * The nested WallpaperDetail likewise needs an enclosing WSpecialDetailListEntity.
     */
    public class WSpecialDetailListEntity implements NoNeedProguard{

        public String name;

        public int count;

        public List<WallpaperDetail> list;

        public class WallpaperDetail implements NoNeedProguard{
            public String id;

            public String thumbnailUrl;
        }
    }
}
