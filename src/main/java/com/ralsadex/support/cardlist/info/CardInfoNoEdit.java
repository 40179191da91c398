/*
 * Base for cards whose style has no background and no header; CardInfoManager builds on it.
 */
package com.ralsadex.support.cardlist.info;

import android.content.Context;

import com.ralsadex.support.cardlist.style.CardStyleNoBgNoHeader;

public abstract class CardInfoNoEdit extends CardInfo {
    public CardInfoNoEdit(Context pContext, String pkg){
        super( pContext , pkg );
        mCardStyle = new CardStyleNoBgNoHeader();
    }
}
