/*
 * Base hot game row with a public type tag that defaults to -1.
 */
package com.ralsadex.launcherpro.search.data.hotgame;

public class IHotGameImpl implements IHotGame {
    public int mType = -1;
}
