/*
 * Base hot word row with a public type tag that defaults to -1.
 */
package com.ralsadex.launcherpro.search.data.hotWord;

public class IHotWordImpl implements IHotWord {
    public int mType = -1;

    public IHotWordImpl() {
    }
}
