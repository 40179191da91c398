/*
 * Uses the header-and-background preset unchanged and adds no settings of its own.
 */
package com.ralsadex.support.cardlist.style;

import android.content.Context;

public class CardStyleDefault extends CardStyleHasBgHasHeader {

    public CardStyleDefault(Context context) {
        super(context);
    }
}
