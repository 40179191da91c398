/*
 * Preset style with header and editing on and the card container drawable as background; refresh
 * stays off.
 */
package com.ralsadex.support.cardlist.style;

import android.content.Context;

import com.ralsadex.support.cardlist.R;

public class CardStyleHasBgHasHeader extends CardStyle {

    public CardStyleHasBgHasHeader(Context context) {
        mIsHasHeader = true;
        mCardBg = context.getDrawable(R.drawable.bg_card_container);
        mIsEnableEdit = true;
    }
}
