/*
 * Constants for ad messages: source ids, bit-flag request types, window status codes, and a lookup
 * from source to AdKey. Type values are tested by masking single bits, so TYPE_LOAD_AND_SHOW (5,
 * which is 1 | 4) counts as both an immediate load and a show.
 */
package com.ralrobex.spaceplus.ad.communicate;

import com.ralrobex.spaceplus.ad.adver.ad.AdKey;

/**
 * 广告通信配置常量
 * 1，from值
 */

public class AdCommunicationParam {

    /**
     * 来源
     */
    public static class From{
        public static final int FROM_APPLOCK =1;
    }

    /**
     * 类型
     */
    public static class Type{
        public static final int TYPE_LOAD_IMMEDIATE = 1;
        public static final int TYPE_LOAD_TIMING = 2;
        public static final int TYPE_SHOW = 4;
        public static final int TYPE_LOAD_AND_SHOW =5;

        /**
         * For example, type 5 gives 5 & 1 = 1, so this is true, while 5 & 2 = 0 makes
         * isAdLoadTiming false.
         */
        public static boolean isAdLoadImmediate(int type){
            return TYPE_LOAD_IMMEDIATE == (type & TYPE_LOAD_IMMEDIATE);
        }

        public static boolean isAdLoadTiming(int type){
            return TYPE_LOAD_TIMING == (type & TYPE_LOAD_TIMING);
        }

        public static boolean isAdShow(int type){
            return TYPE_SHOW == (type & TYPE_SHOW);
        }

    }

    /**
     * 状态
     */
    public static class Status{
        public static final int STATUS_ALIVE =1;
        public static final int STATUS_DIED =2;
    }

    /**
     * 根据调用者获取对应的AdKey，目前没有配置任何来源，始终返回null
     */
    public static AdKey configAdKey(int from){
        return null;
    }
}
