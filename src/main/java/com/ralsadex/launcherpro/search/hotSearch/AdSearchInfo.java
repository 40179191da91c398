/*
 * Display item for one ad search entry, holding only the icon, title and link that
 * appGsonToAdsItem copies out of an AdInfo.
 */
package com.ralsadex.launcherpro.search.hotSearch;

public class AdSearchInfo {

    public String mSearchIcon;
    public String mSearchTitle;
    public String mSearchUrl;

    @Override
    public String toString() {
        // The URL is labelled mUrl here even though the field is mSearchUrl.
        return "AdSearchInfo{" +
                "mSearchIcon='" + mSearchIcon + '\'' +
                ", mSearchTitle='" + mSearchTitle + '\'' +
                ", mUrl='" + mSearchUrl + '\'' +
                '}';
    }
}
