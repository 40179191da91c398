/*
 * Base hot site row with a public type tag that defaults to -1.
 */
package com.ralsadex.launcherpro.search.data.hotSite;

public class IHotSiteIml implements IHotSite {

    public int mType = -1;
}
