/*
 * Card list contract: the shared lifecycle callbacks plus show and hide events.
 */
package com.ralsadex.support.cardlist.interfaces;

public interface ICardList extends ICardLifeCallBack{

    void onShow();

    void onHide();

}
