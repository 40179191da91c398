package com.ralsadex.tw.tw.api.BannerApi;

import com.ralsadex.hawk.ts.config.NoNeedProguard;
import com.ralsadex.tw.tw.api.ApiCommon.BaseEntity;

import java.util.List;

/**
 * This is the body of "banner/themeList" and "banner/List": the old (top, sliding) banners and the
 * new (content) banners of the theme page.
 */
public class BannerEntity extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static boolean hasOldBannerData(BannerEntity entity) {
        return entity != null && entity.getData() != null && entity.getData().getOldbanner() != null
                && entity.getData().getOldbanner().getItems() != null
                && !entity.getData().getOldbanner().getItems().isEmpty();
    }

    public static boolean hasNewBannerData(BannerEntity entity) {
        return entity != null && entity.getData() != null && entity.getData().getNewbanner() != null
                && entity.getData().getNewbanner().getItems() != null
                && !entity.getData().getNewbanner().getItems().isEmpty();
    }

    public static class DataBean implements NoNeedProguard {
        private OldbannerBean oldbanner;
        private NewbannerBean newbanner;

        public OldbannerBean getOldbanner() {
            return oldbanner;
        }

        public NewbannerBean getNewbanner() {
            return newbanner;
        }

        public static class OldbannerBean implements NoNeedProguard {
            private List<ItemBean> items;

            public List<ItemBean> getItems() {
                return items;
            }

            public static class ItemBean implements NoNeedProguard {
                private String id;
                private String bannerUrl;
                private String packageName;

                public String getId() {
                    return id;
                }

                public String getBannerUrl() {
                    return bannerUrl;
                }

                public String getPackageName() {
                    return packageName;
                }
            }
        }

        public static class NewbannerBean implements NoNeedProguard {
            private List<ItemBean> items;

            public List<ItemBean> getItems() {
                return items;
            }

            public static class ItemBean implements NoNeedProguard {
                private String id;
                private String bannerUrl;
                private String module;
                private String location;

                public String getId() {
                    return id;
                }

                public String getBannerUrl() {
                    return bannerUrl;
                }

                public String getModule() {
                    return module;
                }

                public String getLocation() {
                    return location;
                }
            }
        }
    }
}
