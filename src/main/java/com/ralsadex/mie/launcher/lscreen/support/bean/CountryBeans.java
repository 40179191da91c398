/*
 * Response bean listing countries, each with a name, local name and code, nested under a
 * CountryData holder. getData and setData expose that list directly and hide the holder.
 */
package com.ralsadex.mie.launcher.lscreen.support.bean;

import java.io.Serializable;
import java.util.List;

public class CountryBeans extends BaseBean {
    private CountryData data;

    static public class CountryData implements Serializable {
        public List<NewsCountry> country;

        public String toString() {
            return "CountryData [country=" + country + "]";
        }
    }

    static public class NewsCountry implements Serializable {
        public String countryName;
        public String localCountryName;
        public String countryCode;

        public String toString() {
            return "NewsCountry [countryName=" + countryName
                    + ", localCountryName=" + localCountryName
                    + ", countryCode=" + countryCode + "]";
        }
    }

    public List<NewsCountry> getData() {
        // Returns null both when the holder is missing and when its list is unset.
        return (data == null ? null : data.country);
    }

    public void setData(List<NewsCountry> data) {
        // Creates the holder lazily so the setter works on a freshly built bean; a later call
        // replaces only the list.
        if (this.data == null) {
            this.data = new CountryData();
        }
        this.data.country = data;
    }

    public String toString() {
        return "CountryBeans [data=" + data + "]";
    }
}
