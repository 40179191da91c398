package com.ralsalia.launcher.weather.weatherData;

import com.ralsalia.launcher.weather.Interface.NotProGuard;

/**
 * Fields are public with capitalized names; anything that maps them by field name depends on these
 * exact spellings.
 */
public class AlertsEntity implements NotProGuard {
    public Area[]  Area;

    /**
     * Returns the stored array itself, and null when no areas were set.
     */
    public Area[]  getArea() {
        return Area;
    }

    public void setArea(Area[] area) {
        Area = area;
    }

    public static class Area  {
        public String EndTime;
        public String StartTime;
        /**
         * Area description of the weather alert location
         */
        public String Text;

        public String getEndTime() {
            return EndTime;
        }

        public String getStartTime() {
            return StartTime;
        }

        public String getText() {
            return Text;
        }

        public void setEndTime(String endTime) {
            EndTime = endTime;
        }

        public void setStartTime(String startTime) {
            StartTime = startTime;
        }

        public void setText(String text) {
            Text = text;
        }
    }
    /**
     * Type of the weather alert
     */
    public String  Type;
    /**
     * Body of the alert
     */
    public Description  Description;
    /**
     * Origin of the alert
     */
    public String  Source;

    /**
     * Unlike Area, Description is an inner class, so creating one needs an enclosing AlertsEntity
     * instance.
     */
    public class Description  {
        /**
         * Body of the alert in English
         */
        public String English;
        /**
         * Body of the alert in the requested language
         */
        public String Localized;
    }
}
