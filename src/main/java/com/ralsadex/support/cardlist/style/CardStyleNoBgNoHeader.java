/*
 * Preset that leaves header, background and editing off, as the base class does.
 */
package com.ralsadex.support.cardlist.style;

public class CardStyleNoBgNoHeader extends CardStyle {

    public CardStyleNoBgNoHeader() {
        mIsHasHeader = false;
        mCardBg = null;
        mIsEnableEdit = false;
    }
}
