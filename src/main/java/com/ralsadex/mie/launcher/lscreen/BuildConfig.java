package com.ralsadex.mie.launcher.lscreen;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.ralsadex.mie.launcher.lscreen";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String LSCREEN_VERSION = "1.0";
  public static final int LSCREEN_VERSION_CODE = 1;
  public static final String API_HOST = "https://portal-host.example/";
  public static final boolean ENABLE_FAKE_INTERCEPTOR = false;
  public static final boolean LOG_DEBUG = true;
  public static final int CHANNEL = 2;
  public static final boolean IS_SDK = false;
  public static final String SDK_BASE_URL = "http://store-host.example/ostore-api/api/";
  public static final String SDK_NEWS_URL = "http://content-host.example/api/";
}
