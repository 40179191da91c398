package com.ralsadex.support.cardlist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Vertical column holding one view per card, in the card list's order.
 */
public class CardsContainer extends LinearLayout {

    public CardsContainer(Context context) {
        this(context, null);
    }

    public CardsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
