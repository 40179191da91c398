package com.ralrobex.spaceplus.setting.control.bean;

import java.io.Serializable;

/**
 * Cloud rules for cleaning: the authorization section says how long the clean animation may wait
 * for the cache permission, after how many failures to give up, and from what cache size to
 * recommend the deep clean.
 */
public class CloudControlCleaningRulesBean implements Serializable {

    public Authorization authorization = new Authorization();

    @Override
    public String toString() {
        return "CloudControlCleaningRulesBean{authorization=" + authorization + "}";
    }

    public static class Authorization implements Serializable {
        /** Failed permission attempts before the app stops asking. */
        public int failureTimes;
        /** Cache size in MB from which the deep-clean card is shown. */
        public int sizeThreshold;
        /** Longest time, in ms, the clean animation stays when the cache permission is held. */
        public int longestTime;

        public long sizeThresholdToByte() {
            return sizeThreshold * 1024L * 1024L;
        }

        public static Authorization createDefualtAuthorization() {
            Authorization authorization = new Authorization();
            authorization.failureTimes = 3;
            authorization.sizeThreshold = 100;
            authorization.longestTime = 15000;
            return authorization;
        }

        @Override
        public String toString() {
            return "Authorization{failureTimes=" + failureTimes + ", sizeThreshold=" + sizeThreshold
                    + ", longestTime=" + longestTime + "}";
        }
    }
}
