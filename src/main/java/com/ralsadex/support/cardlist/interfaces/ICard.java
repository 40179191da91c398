/*
 * Contract a card offers its host: the shared lifecycle callbacks, plus its style, identity by
 * package and class name, icon and title, and events for showing, hiding and position changes.
 */
package com.ralsadex.support.cardlist.interfaces;

import android.graphics.drawable.Drawable;

import com.ralsadex.support.cardlist.style.CardStyle;

public interface ICard extends ICardLifeCallBack{
    public CardStyle getCardStyle();

    public String getPkg();

    public String getCls();

    public void onAdd();

    public void onDelete();

    public Drawable getCardIcon();

    public String getCardTitle();


    void onShow();

    void onHide();

    void onShowComplete();

    void onPositionChanged( int oldPos, int newPos );

}
