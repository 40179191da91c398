/*
 * Response shape for theme/isUpdate: data.result lists, for each theme package, its package name,
 * download URL, MD5, size and themId.
 */
package com.ralsadex.tw.tw.api.ThemeApi;

import com.ralsadex.hawk.ts.config.NoNeedProguard;
import com.ralsadex.tw.tw.api.ApiCommon.BaseEntity;

import java.util.List;

public class ThemeUpdateEntity  extends BaseEntity {
    public ThemePackageInfo data;

    public class ThemePackageInfo implements NoNeedProguard{
        public List<ThemePackage> result;

        public class ThemePackage implements NoNeedProguard {
            public String packageName;
            public String packageUrl;
            public String packageMd5;
            /**
             * Size arrives here as a String, unlike the int size in ThemeEntity.
             */
            public String packageSize;
            public String themId;
        }
    }
}
