/*
 * Title row for the hot word section; mState starts at 1.
 */
package com.ralsadex.launcherpro.search.data.hotWord;

public class HotWordTitle extends IHotWordImpl {
    public int mState = 1;
}
