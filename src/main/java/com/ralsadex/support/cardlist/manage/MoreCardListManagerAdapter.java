/*
 * Adapter for the more cards. It uses its own item layout and gives a MoreCardDataChangedListener
 * a copy of the list after each add or remove. It saves the list through CardListDataManager, and
 * on remove it hands the card to the linked shown-cards adapter.
 */
package com.ralsadex.support.cardlist.manage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ralsadex.support.cardlist.R;
import com.ralsadex.support.cardlist.data.CardListDataManager;
import com.ralsadex.support.cardlist.info.CardInfo;

import java.util.ArrayList;
import java.util.List;

public class MoreCardListManagerAdapter extends CardListManagerAdapter{
    private MoreCardDataChangedListener    mListener;
    /**
     * Shown-cards adapter that receives each card removed here.
     */
    public CardListManagerAdapter         mShowCardListManagerAdapter;

    public MoreCardListManagerAdapter( Context pContext , List<CardInfo> pCardInfos ){
        super( pContext , pCardInfos);
    }

    @Override
    protected View createView( Context pContext ){
        return LayoutInflater.from( pContext ).inflate( R.layout.card_manage_hide_list_item_view, null );
    }

    @Override
    public void addItem( CardInfo pCardInfo ){
        super.addItem( pCardInfo );
        if( mListener != null ){
            // A copy is passed, so the listener cannot change this adapter's list.
            mListener.onDataChanged( new ArrayList<>( mCardInfos ) );
        }
        CardListDataManager.getInstance().saveMoreCardInfos(mContext, mCardInfos, mRemoteRemoveCards);
    }

    @Override
    public CardInfo removeItem(CardInfo pCard) {
        // The base call removes the card and notifies the AdapterListener; only then are the more
        // listener, the save and the hand-off run.
        super.removeItem( pCard );
        if( mListener != null ){
            mListener.onDataChanged( new ArrayList<>( mCardInfos ) );
        }
        CardListDataManager.getInstance().saveMoreCardInfos(mContext, mCardInfos, mRemoteRemoveCards);
        // The shown adapter's addItem does not call back into this adapter, so a card moves only
        // once.
        if( mShowCardListManagerAdapter != null ){
            mShowCardListManagerAdapter.addItem( pCard );
        }
        return pCard;
    }

    public void setListener( MoreCardDataChangedListener pListener ){
        mListener = pListener;
        // Fires at once so the listener starts with the current list.
        if( mListener != null ){
            mListener.onDataChanged( new ArrayList<>( mCardInfos ) );
        }
    }

    public void setShowCardListManagerAdapter( CardListManagerAdapter pCardListManagerAdapter ){
        mShowCardListManagerAdapter = pCardListManagerAdapter;
    }

    public interface MoreCardDataChangedListener{

        public void onDataChanged( List<CardInfo> pLists );
    }
}
