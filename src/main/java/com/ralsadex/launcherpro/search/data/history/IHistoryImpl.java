/*
 * Base history row whose public type tag stays -1 until a subclass sets it.
 */
package com.ralsadex.launcherpro.search.data.history;

public class IHistoryImpl implements IHistory{

    public int mType = -1;
}
