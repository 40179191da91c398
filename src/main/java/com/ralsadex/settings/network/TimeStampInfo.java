/*
 * Plain holder for a parsed timestamp response: status, message and raw data text, plus an
 * optional nested body holding the timestamp as a long.
 */
package com.ralsadex.settings.network;

/**
 *
 * 获取时间戳的json数据解析bean类。
 *
 */
public class TimeStampInfo {

    public String status;//返回状态

    public String msg;//返回消息

    public String data;//消息体

    public DataBody dataBody;//body

    public static class DataBody{

        public long timestamp;//时间戳

        @Override
        public String toString() {
            return "DataBody{" +
                    "timestamp='" + timestamp + '\'' +
                    '}';
        }
    }


    /**
     * dataBody is left out of this string, so print it separately when needed.
     */
    @Override
    public String toString() {
        return "TimeStampInfo{" +
                "status='" + status + '\'' +
                ", msg='" + msg + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
