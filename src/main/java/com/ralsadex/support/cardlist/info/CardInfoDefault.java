/*
 * Base for cards whose style has a background and a header; the constructor assigns it, so
 * getCardStyle never builds the default.
 */
package com.ralsadex.support.cardlist.info;

import android.content.Context;

import com.ralsadex.support.cardlist.style.CardStyleHasBgHasHeader;

public abstract class CardInfoDefault extends CardInfo{

    public CardInfoDefault( Context pContext , String pkg ){
        super( pContext , pkg );
        mCardStyle = new CardStyleHasBgHasHeader( mContext );
    }

}
