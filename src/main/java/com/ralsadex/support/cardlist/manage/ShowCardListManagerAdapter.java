/*
 * Adapter for the shown cards. It saves each add, remove and list change through
 * CardListDataManager and passes each removed card to the linked more-cards adapter, whose addItem
 * saves the more list.
 */
package com.ralsadex.support.cardlist.manage;

import android.content.Context;

import com.ralsadex.support.cardlist.data.CardListDataManager;
import com.ralsadex.support.cardlist.info.CardInfo;

import java.util.List;

public class ShowCardListManagerAdapter extends CardListManagerAdapter{
    public CardListManagerAdapter mMoreCardListManagerAdapter;

    public ShowCardListManagerAdapter( Context pContext , List<CardInfo> pCardInfos ){
        super( pContext , pCardInfos);
    }

    @Override
    public void changedItems( List<CardInfo> pCardInfos ){
        super.changedItems( pCardInfos );
        // Saves the whole new list together with the cloud-removed cards.
        CardListDataManager.getInstance().showCardInfsChanged( mContext, pCardInfos, mRemoteRemoveCards );
    }

    @Override
    public void addItem( CardInfo pCardInfo ){
        super.addItem( pCardInfo );
        // Saves just the one added card.
        CardListDataManager.getInstance().addShowCardInfo( mContext, pCardInfo );
    }
    @Override
    public CardInfo removeItem(CardInfo pCard) {
        super.removeItem( pCard );
        CardListDataManager.getInstance().removeShowCardInfo( mContext, pCard );
        // The more adapter's addItem does not move the card back, so no loop forms.
        if( mMoreCardListManagerAdapter != null ){
            mMoreCardListManagerAdapter.addItem( pCard );
        }
        return pCard;
    }

    public void setMoreCardListManagerAdapter( CardListManagerAdapter pCardListManagerAdapter ){
        mMoreCardListManagerAdapter = pCardListManagerAdapter;
    }

}
