/*
 * Supplies a fixed card configuration string instead of fetching anything: an array of ten
 * entries, each naming a package, a card class to load and a hide_ver flag.
 */
package com.ralsadex.support.lscreen.cloud;

public class CloudService {

    /**
     * Entries in order are the search, clean, weather, news, tools, exchange, notes, contacts,
     * sign and calendar cards; all share one pkg value, and hide_ver is 1 only for the contacts
     * and calendar cards and 0 for the other eight.
     */
    private String mCloudData = "[" +
            "{ \"pkg\":com.ralsadex.mie.launcher.lscreen," +
                "\"cls\":\"com.ralsadex.support.lscreen.module.search.SearchCard\"," +
                "\"hide_ver\":\"0\"" +
            "}," +
            "{ \"pkg\":com.ralsadex.mie.launcher.lscreen," +
                "\"cls\":\"com.ralsadex.support.lscreen.module.clean.CleanCard\"," +
                "\"hide_ver\":\"0\"" +
            "}," +
            "{ \"pkg\":com.ralsadex.mie.launcher.lscreen," +
                "\"cls\":\"com.ralsadex.support.lscreen.module.weather.WeatherCard\"," +
                "\"hide_ver\":\"0\"" +
            "}," +
            "{ \"pkg\":com.ralsadex.mie.launcher.lscreen," +
                "\"cls\":\"com.ralsadex.support.lscreen.module.news.TaboolaNewsCard\"," +
                "\"hide_ver\":\"0\"" +
            "}," +
            "{ \"pkg\":com.ralsadex.mie.launcher.lscreen," +
                "\"cls\":\"com.ralsadex.support.lscreen.module.tools.ToolsCard\"," +
                "\"hide_ver\":\"0\"" +
            "}," +
            "{ \"pkg\":com.ralsadex.mie.launcher.lscreen," +
                "\"cls\":\"com.ralsadex.support.lscreen.module.exchange.ExchangeCard\"," +
                "\"hide_ver\":\"0\"" +
            "}," +
            "{ \"pkg\":com.ralsadex.mie.launcher.lscreen," +
                "\"cls\":\"com.dorrito.notes.card.NotesCard\"," +
                "\"hide_ver\":\"0\"" +
            "}," +
            "{ \"pkg\":com.ralsadex.mie.launcher.lscreen," +
                "\"cls\":\"com.ralsadex.support.lscreen.module.contacts.ContactsCard\"," +
                "\"hide_ver\":\"1\"" +
            "}," +
            "{ \"pkg\":com.ralsadex.mie.launcher.lscreen," +
                "\"cls\":\"com.ralsadex.support.lscreen.module.sign.SignCard\"," +
                "\"hide_ver\":\"0\"" +
            "}," +
            "{ \"pkg\":com.ralsadex.mie.launcher.lscreen," +
                "\"cls\":\"com.ralsadex.support.lscreen.module.calendar.CalendarCard\"," +
                "\"hide_ver\":\"1\"" +
            "}" +
    "]";

    public CloudService() {

    }

    /**
     * Returns the same string on every call; the empty constructor means no setup is needed first.
     */
    public String requestCloudData() {
        return mCloudData;
    }
}
