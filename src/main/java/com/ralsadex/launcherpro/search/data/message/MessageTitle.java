/*
 * Title row of the message section, tagged 1, with mState starting at 1.
 */
package com.ralsadex.launcherpro.search.data.message;

public class MessageTitle extends IMessageIml {

    public int mState = 1;

    public MessageTitle() {

        mType = 1;
    }
}
