/*
 * Title row for the hot site section; mState starts at 1.
 */
package com.ralsadex.launcherpro.search.data.hotSite;

public class HotSiteTitle extends IHotSiteIml {
    public int mState = 1;
}
