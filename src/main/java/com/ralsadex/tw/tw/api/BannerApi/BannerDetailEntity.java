package com.ralsadex.tw.tw.api.BannerApi;

import com.ralsadex.hawk.ts.config.NoNeedProguard;
import com.ralsadex.tw.tw.api.ApiCommon.BaseEntity;

import java.util.List;

/**
 * This is the body of "banner/detail": the theme a banner leads to.
 */
public class BannerDetailEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements NoNeedProguard {
        private ThemeBean theme;

        public ThemeBean getTheme() {
            return theme;
        }

        public static class ThemeBean implements NoNeedProguard {
            private String id;
            private String name;
            private int versionCode;
            private String versionName;
            private String packageUrl;
            private String packageMd5;
            private int size;
            private String packageName;
            private List<String> urls;
            private String author;
            private String description;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public int getVersionCode() {
                return versionCode;
            }

            public String getVersionName() {
                return versionName;
            }

            public String getPackageUrl() {
                return packageUrl;
            }

            public String getPackageMd5() {
                return packageMd5;
            }

            public int getSize() {
                return size;
            }

            public String getPackageName() {
                return packageName;
            }

            public List<String> getUrls() {
                return urls;
            }

            public String getAuthor() {
                return author;
            }

            public String getDescription() {
                return description;
            }
        }
    }
}
