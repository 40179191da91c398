/*
 * Holds how a card is shown: whether it has a header, a background drawable, editing and refresh.
 * Everything starts off or null. Subclasses preset the protected fields in their constructors, and
 * the setters can change them later.
 */
package com.ralsadex.support.cardlist.style;

import android.graphics.drawable.Drawable;

public class CardStyle {
    protected boolean mIsHasHeader = false;
    protected Drawable mCardBg = null;
    protected boolean mIsEnableEdit = false;
    /**
     * Only setHaveRefresh turns this on; the preset styles leave it false.
     */
    protected boolean mIsHaveRefresh = false;

    public Drawable getCardBg() {
        return mCardBg;
    }

    public boolean isEnableEdit() {
        return mIsEnableEdit;
    }

    public boolean isHasHeader() {
        return mIsHasHeader;
    }

	public boolean isHaveRefresh() {
		return mIsHaveRefresh;
	}

    public void setCardBg(Drawable cardBg) {
        mCardBg = cardBg;
    }

	public void setHaveRefresh(boolean isHaveRefresh) {
		mIsHaveRefresh = isHaveRefresh;
	}

    public void setIsEnableEdit(boolean isEnableEdit) {
        mIsEnableEdit = isEnableEdit;
    }

    public void setIsHasHeader(boolean isHasHeader) {
        mIsHasHeader = isHasHeader;
    }
}
