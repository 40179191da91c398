package com.ralsalia.launcher.cloud_controll.data;

import java.util.List;

/**
 * Gson shape of the "data" member of a recommended-apps answer: {"list": [{id, name, icon, url,
 * type, packageName}, ...]}.
 */
public class AdAppData {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String id;
        private String name;
        private String icon;
        private String url;
        private String type;
        private String packageName;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getUrl() {
            return url;
        }

        public String getType() {
            return type;
        }

        public String getPackageName() {
            return packageName;
        }
    }
}
