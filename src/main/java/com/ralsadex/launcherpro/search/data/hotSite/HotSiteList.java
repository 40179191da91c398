/*
 * Wraps a list of hot site entries as a single search row with type tag 2, alongside HotSiteTitle,
 * which shares the same base type. The class adds no behaviour beyond holding the list: callers
 * build the HotSiteInfo entries, pass them to the constructor, and then read mHotSiteInfoList
 * directly.
 */
package com.ralsadex.launcherpro.search.data.hotSite;

import java.util.ArrayList;
import java.util.List;

public class HotSiteList extends IHotSiteIml {
    private final String TAG = "HotSiteList";

    private final String FACE_BOOK = "http://api.airfind.com/link/v1?id=YOUR_AIRFIND_LINK_ID&clientId=YOUR_AIRFIND_CLIENT_ID";

    private final String FACE_BOOK_US = "mobitech.ampxdirect.com/facebook";

    private final String BOOKING = "booking.com";

    private final String BOOKING_US = "mobitech.ampxdirect.com/booking";

    private final String BOOKING_DE = "mobitech.ampxdirect.com/booking-de";

    private final String YANDEX_WEATHER_HILAUNCHER = "https://yandex.ru/pogoda/?clid=YOUR_YANDEX_CLID_1";

    private final String YANDEX_WEATHER_JOYLAUNCHER_V1 = "https://yandex.ru/pogoda/?clid=YOUR_YANDEX_CLID_2";

    private final String YANDEX_WEATHER_JOYLAUNCHER_V2 = "https://yandex.ru/pogoda/?clid=YOUR_YANDEX_CLID_3";

    private final String WEATHER_HILAUNCHER = "https://m.dailyweather.io/?clientId=YOUR_DAILYWEATHER_CLIENT_ID&brand=tl-launcher";

    private final String WEATHER_JOYLAUNCHER_V1 = "https://m.dailyweather.io/?clientId=YOUR_DAILYWEATHER_CLIENT_ID&brand=tl-portal";

    private final String WEATHER_JOYLAUNCHER_V2 = "https://m.dailyweather.io/?clientId=YOUR_DAILYWEATHER_CLIENT_ID&brand=tl-news";

    private final String PROTAL_HILAUNCHER = "https://yandex.ru/?clid=YOUR_YANDEX_CLID_4";

    private final String PROTAL_JOYLAUNCHER_V1 = "https://yandex.ru/?clid=YOUR_YANDEX_CLID_5";

    private final String PROTAL_JOYLAUNCHER_V2 = "https://yandex.ru/?clid=YOUR_YANDEX_CLID_6";

    private final String AMAZON_HI_LAUNCHER = "http://artulenia.com/YOUR_AFFILIATE_LINK_ID_1?IvI=APP2";

    private final String AMAZON_HI_LAUNCHER_V1 = "http://becanium.com/YOUR_AFFILIATE_LINK_ID_2?VLw=APP3";

    private final String AMAZON_HI_LAUNCHER_V2 = "http://artulenia.com/YOUR_AFFILIATE_LINK_ID_3?IvI=APP4";

    private final String YOU_TUBE = "https://m.youtube.com/";

    private final String EBAY = "http://m.ebay.com/";

    private final String GMAIL = "https://www.google.com/gmail/";

    private final String GAME_LOFT = "http://201205igp.gameloft.com/redir/?from=PG56&op=PZOO&game_type=DM&lg=EN&emb=1 ";

    /**
     * Public and mutable: readers see the very list the constructor received, so any change the
     * caller makes to it afterwards shows up here too.
     */
    public List<HotSiteInfo> mHotSiteInfoList;

    /**
     * A null argument is stored as null, so code reading mHotSiteInfoList must handle that case
     * itself.
     */
    public HotSiteList(List<HotSiteInfo> list) {
        mHotSiteInfoList = new ArrayList<HotSiteInfo>();
        // Replaces the base default of -1 with 2, the same tag the other list rows in this package
        // use.
        mType = 2;
        mHotSiteInfoList = list;
    }

}
