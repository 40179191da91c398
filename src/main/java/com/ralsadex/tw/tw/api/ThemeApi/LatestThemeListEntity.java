package com.ralsadex.tw.tw.api.ThemeApi;

import com.ralsadex.hawk.ts.config.NoNeedProguard;
import com.ralsadex.tw.tw.api.ApiCommon.BaseEntity;

import java.util.List;

/**
 * This is the body of "latest/themeList". The home list (isLatest 1) carries data.home with the
 * total count; the latest list (isLatest 2) carries data.latest.
 */
public class LatestThemeListEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements NoNeedProguard {
        private HomeBean home;
        private LatestBean latest;

        public HomeBean getHome() {
            return home;
        }

        public LatestBean getLatest() {
            return latest;
        }

        public static class HomeBean implements NoNeedProguard {
            private int count;
            private List<ItemBean> items;

            public int getCount() {
                return count;
            }

            public List<ItemBean> getItems() {
                return items;
            }
        }

        public static class LatestBean implements NoNeedProguard {
            private List<ItemBean> items;

            public List<ItemBean> getItems() {
                return items;
            }
        }

        public static class ItemBean implements NoNeedProguard {
            private String id;
            private String name;
            private int versionCode;
            private String thumbnailUrl;
            private String packageName;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public int getVersionCode() {
                return versionCode;
            }

            public String getThumbnailUrl() {
                return thumbnailUrl;
            }

            public String getPackageName() {
                return packageName;
            }

            @Override
            public String toString() {
                return "id = " + id + ",name = " + name + ",versionCode = " + versionCode
                        + ",thumbnailUrl = " + thumbnailUrl + ",packageName = " + packageName;
            }
        }
    }
}
