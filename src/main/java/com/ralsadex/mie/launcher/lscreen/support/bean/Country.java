/*
 * Wraps an optional Data holder; getCountry falls back to an empty string when data is absent.
 */
package com.ralsadex.mie.launcher.lscreen.support.bean;

public class Country {

    Data data;

    public static class Data {
        public String country = "";
    }

    public String getCountry() {

        return data != null ? data.country : "";
    }
}
