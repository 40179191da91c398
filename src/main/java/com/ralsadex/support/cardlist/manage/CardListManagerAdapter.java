/*
 * Backs a card manager list. The constructor keeps only cards whose style allows editing. getView
 * inflates an item with an icon, a title and a delete button. addItem and removeItem change the
 * list and notify an AdapterListener. The delete button removes the card at once, except in the
 * more-cards adapter on Android M and later: there the contacts and calendar cards first request
 * their runtime permission and are removed only if it is granted. Subclasses override createView,
 * addItem and removeItem to save changes and move cards between the shown list and the more list.
 */
package com.ralsadex.support.cardlist.manage;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.ralsadex.support.cardlist.CardListAdapter;
import com.ralsadex.support.cardlist.R;
import com.ralsadex.support.cardlist.info.CardInfo;
import com.ralsadex.support.cardlist.manage.view.CardListManagerLayout;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class CardListManagerAdapter extends BaseAdapter{
    protected Context mContext;
    /**
     * Cards this adapter shows, in order; positions in getView and getItem index this list.
     */
    protected List<CardInfo> mCardInfos = new ArrayList<>();
    private AdapterListener mListener;
    /**
     * Cards the cloud config switched off; subclasses pass them to the data manager when saving.
     */
    protected List<CardInfo> mRemoteRemoveCards;

    public CardListManagerAdapter( Context pContext , List<CardInfo> pCardInfos ){
        mContext = pContext;
        for( CardInfo ci : pCardInfos ){
            // Non-editable cards are dropped here, so getCount can be smaller than the input size;
            // the caller's list is left as it was.
            if( ci.getCardStyle().isEnableEdit() ){
                mCardInfos.add( ci );
            }
        }
    }

    @Override
    public int getCount(){
        return mCardInfos.size();
    }

    @Override
    public Object getItem( int i ){
        return mCardInfos.get( i );
    }

    public void addItem( CardInfo pCardInfo ){
        mCardInfos.add( pCardInfo );
        if( mListener != null ){
            // Reports the index of the new item; for example, a list of size 3 after adding gives
            // 2.
            mListener.onDataAdd( mCardInfos.size() - 1 );
        }
    }

    @Override
    public long getItemId( int i ){
        return i;
    }

    @Override
    public View getView( int pOn , View pView , ViewGroup pViewGroup ){
        final CardInfo ci = mCardInfos.get( pOn );
        // A new item is inflated on every call because the convertView argument is not reused; the
        // tag keeps the card on the view.
        View view = createView( pViewGroup.getContext() );
        view.setTag( ci );
        // Layout params come from CardListManagerLayout, the container that places these items.
        view.setLayoutParams( new CardListManagerLayout.LayoutParams() );
        bindCard( ci, view );
        final View item = view.findViewById( R.id.card_delete );
        item.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick( View view ){
                //防止在没有处理完成之前可以点击其他的
                item.setEnabled( false );
                // Removes at once when running below Android M, when this is not the more-cards
                // adapter, or when the card is neither contacts nor calendar. For example, a
                // weather card in the more list goes straight through.
                if( Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                        || !( CardListManagerAdapter.this instanceof MoreCardListManagerAdapter ) ||
                        ( !CardListAdapter.CONTACTS_CARD.equals( ci.getCls() ) && !CardListAdapter.CALENDAR_CARD.equals( ci.getCls() )  ) ){
                    removeItem( ci );
                    item.setEnabled( true );
                    return;
                }

                // Contacts and calendar cards need their permission before they can be shown
                try {
                    // The context must be a FragmentActivity; if the cast or the request throws,
                    // the catch re-enables the button and the card stays.
                    RxPermissions rxPermissions = new RxPermissions((FragmentActivity) mContext);

                    // The calendar card asks for READ_CALENDAR and the contacts card for
                    // READ_CONTACTS. A denied request leaves the card in place, and the button is
                    // re-enabled either way.
                    rxPermissions.request((CardListAdapter.CALENDAR_CARD.equals(ci.getCls()) ? Manifest.permission.READ_CALENDAR : Manifest.permission.READ_CONTACTS))
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean aBoolean) throws Exception {
                                    if (aBoolean) {
                                        removeItem(ci);
                                    }
                                    item.setEnabled(true);
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                    item.setEnabled(true);
                }
            }
        } );
        return view;
    }

    protected View createView( Context pContext ){
        return LayoutInflater.from( pContext ).inflate( R.layout.card_manage_item_view, null );
    }

    public void bindCard( CardInfo pCard , View pView ){
        ImageView icon = pView.findViewById( R.id.card_icon );
        icon.setImageDrawable( pCard.getCardIcon());
        TextView title = pView.findViewById( R.id.card_title );
        title.setText( pCard.getCardTitle() );
    }

    /**
     * Removes the first card equal to pCard. The listener is told even if no card matched.
     */
    public CardInfo removeItem(CardInfo pCard) {
        mCardInfos.remove( pCard );
        if( mListener != null ){
            mListener.onDataMove( pCard );
        }
        return pCard;
    }

    /**
     * Replaces the backing list by reference, so later edits through this adapter also change the
     * caller's list.
     */
    public void changedItems( List<CardInfo> pCardInfos ){
        mCardInfos = pCardInfos;
    }

    public void setAdapterListener( AdapterListener pListener ){
        mListener = pListener;
    }

    public void setRemoteRemoveCards(List<CardInfo> pRemoteRemoveCards) {
        mRemoteRemoveCards = pRemoteRemoveCards;
    }

    /**
     * onDataMove receives the removed card; onDataAdd receives the index of the added card.
     */
    public interface AdapterListener{
        public void onDataMove( CardInfo pCard );

        public void onDataAdd( int pLeft );
    }
}
