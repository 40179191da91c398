/*
 * Holds report event name strings; ExchangeView passes the update, country and more-countries
 * names to ReportManager.onEvent.
 */
package com.ralsalia.launcher.exchange;

public class ExchangeStaticConstant {
    public final static String LSCREEN_EXCHANG_SHOW = "lscreen_exchang_show";
    public final static String LSCREEN_EXCHANG_UPDATE = "lscreen_exchang_update";
    public final static String LSCREEN_EXCHANG_COUNTRY = "lscreen_exchang_country";
    public final static String LSCREEN_EXCHANG_NETWORK = "lscreen_exchang_network";
    public final static String EXCHANGE_MORE_COUNTRIES = "exchang_more_countries";
}
