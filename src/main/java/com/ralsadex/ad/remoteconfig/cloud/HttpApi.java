/*
 * Holds the production host, test host and shared path for config requests, plus static flags that
 * select the test host and turn on logging.
 */
package com.ralsadex.ad.remoteconfig.cloud;

public class HttpApi {
    public static boolean isDebug = false;
    public static boolean isLog = false;
    public static final String AD_CONFIG_HOST = "https://platform.adservice.example";
    public static final String AD_CONFIG_HOST_TEST = "https://platform-test2.adservice.example";
    public static final String AD_CONFIG_URL = "/api/v1/adControl/keys";
}
