/*
 * Static switches for logging and for the test host, plus the config hosts and the paths that
 * CloudService joins into request URLs.
 */
package com.ralsadex.clean.plugin.config.cloud;

public class HttpApi {

    /**
     * 是否开启debug日志
     */
    public static boolean isLog;
    /**
     * 是否开启测试环境
     */
    public static boolean isTest;

    public static final String AD_CONFIG_HOST = "https://config-host.example";
    public static final String AD_CONFIG_HOST_TEST = "http://config-host-test.example";
    /**
     * System property that, when set, replaces AD_CONFIG_HOST (e.g. "http://127.0.0.1:8080").
     */
    public static final String CONFIG_HOST_PROPERTY = "clean.plugin.config.host";
    /**
     * Each path is appended to whichever host CloudService selects.
     */
    public static final String CONFIG_URL = "/api/v1/config/keys";
    public static final String NOTIFICATION_TEXT_URL = "/api/v1/commonConfig/keys";
}
