/*
 * Message row tagged 3 that carries a count, zero until a caller sets it.
 */
package com.ralsadex.launcherpro.search.data.message;

public class MoreMessageItem extends IMessageIml {

    public int mCount = 0;

    public MoreMessageItem() {
        mType = 3;

    }
}
