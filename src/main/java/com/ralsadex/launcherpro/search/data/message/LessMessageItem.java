/*
 * Message row tagged 4 that carries a count, zero until a caller sets it.
 */
package com.ralsadex.launcherpro.search.data.message;

public class LessMessageItem extends IMessageIml {

    public int mCount = 0;

    public LessMessageItem() {
        mType = 4;
    }
}
