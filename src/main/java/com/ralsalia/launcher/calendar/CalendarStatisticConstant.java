/*
 * Holds the event names reported for the calendar card; CalendarWidget reports the two click keys.
 */
package com.ralsalia.launcher.calendar;

public class CalendarStatisticConstant {
    public static final String LSCREEN_CALENDAR_CARD_SHOW = "lscreen_calendar_card_show";
    public static final String LSCREEN_CALENDAR_ADDEVENTS_CLICK = "lscreen_calendar_addevents_click";
    public static final String LSCREEN_CALENDAR_ALLEVENTS_CLICK = "lscreen_calendar_allevents_click";
}
