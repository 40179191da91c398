/*
 * Holds a launch response: status, message, compression flag and a nested Data with module
 * settings.
 */
package com.ralsadex.mie.launcher.lscreen.protocol.entity;

import com.ralsadex.mie.launcher.lscreen.utils.AppSettings;

public class LaunchInfo {
    public Data data;
    public String status;
    public String msg;
    public String compress;

    @Override
    public String toString() {
        return "LaunchInfo [status=" + this.status + ", msg=" + this.msg + ", compress=" + this.compress + ", data=" + this.data + "]";
    }

    public static class Data {
        public String news;
        public String[] sequence;

        /**
         * True when the module switch is forced on in AppSettings; otherwise true only for the
         * exact string "1", so null or "0" give false.
         */
        public static boolean isOpen(String value) {
            return AppSettings.forcedOpenModule || "1".equals(value);
        }

        @Override
        public String toString() {
            return "Data [news=" + this.news + "]";
        }
    }
}
