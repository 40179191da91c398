/*
 * Title row for the history section; mState starts at 1 here.
 */
package com.ralsadex.launcherpro.search.data.history;

public class HistoryTitle extends IHistoryImpl {

    public int mState = 1;
}
