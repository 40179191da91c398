/*
 * Title row for the hot game section; mState starts at 1.
 */
package com.ralsadex.launcherpro.search.data.hotgame;

public class HotGameTitle extends IHotGameImpl {
    public int mState = 1;
}
