package com.ralsadex.mie.launcher.lscreen.protocol.entity;

import com.ralsadex.mie.launcher.lscreen.protocol.entity.proguard.Keepable;

import java.io.Serializable;

/**
 * A city of the weather service, as its location search answers it.
 */
public class SearchCityEntity implements Keepable, Serializable {

    private static final long serialVersionUID = 1L;

    public String Version;
    public String Key;
    public String Type;
    public String Rank;
    public String LocalizedName;
    public String EnglishName;
    public String PrimaryPostalCode;
    public Area Region;
    public Area Country;
    public Area AdministrativeArea;
    public Details Details;
    /** Found from the user's location (not picked from the search). */
    public boolean locationCity;
    /** Read from the installed weather app's city list. */
    public boolean fromWdmWeather;
    /** "1" when the weather app located this city itself. */
    public String isautolocate;

    /** The localized name, else the English one. */
    public String getDisplayName() {
        return LocalizedName != null && LocalizedName.length() > 0 ? LocalizedName : EnglishName;
    }

    public static class Area implements Keepable, Serializable {

        private static final long serialVersionUID = 1L;

        public String ID;
        public String LocalizedName;
        public String EnglishName;

        /** The localized name, else the English one. */
        public String getDisplayName() {
            return LocalizedName != null && LocalizedName.length() > 0 ? LocalizedName : EnglishName;
        }

        @Override
        public String toString() {
            return getDisplayName();
        }
    }

    public static class Details implements Keepable, Serializable {

        private static final long serialVersionUID = 1L;

        public String Key;
        public String CanonicalLocationKey;
    }
}
