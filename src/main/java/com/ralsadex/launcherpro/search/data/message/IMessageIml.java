/*
 * Base message row; its type tag stays -1 unless a subclass constructor sets it.
 */
package com.ralsadex.launcherpro.search.data.message;

public class IMessageIml implements IMessage {

    public int mType = -1;

    public IMessageIml() {

    }
}
