/*
 * Screen for arranging cards. It loads the shown cards and the more cards from
 * CardListDataManager. It drops from the shown list any card whose class also appears in the more
 * list, and strips from both lists the cards the cloud config switches off. The two lists are then
 * bound to a show adapter and a more adapter that are linked, so a card deleted from one is added
 * to the other. Drag support is wired to the shown list before the adapters are set. The activity
 * listens to the more adapter to toggle an empty-state view, and on pause it reports the order of
 * the shown cards.
 */
package com.ralsadex.support.cardlist.manage;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.ralsadex.support.cardlist.CardListAdapter;
import com.ralsadex.support.cardlist.R;
import com.ralsadex.support.cardlist.data.CardListDataManager;
import com.ralsadex.support.cardlist.info.CardInfo;
import com.ralsadex.support.cardlist.manage.drag.DragContainer;
import com.ralsadex.support.cardlist.manage.drag.DragController;
import com.ralsadex.support.cardlist.manage.view.CardListManagerLayout;
import com.ralsadex.support.cardlist.manage.view.ShowCardListManagerlayout;
import com.ralsadex.support.cardlist.utils.Utils;
import com.ralsalia.launcher.cloud_controll.CloudService;
import com.ralsalia.launcher.commonset.report.ReportManager;

import java.util.ArrayList;
import java.util.List;

public class CardManagerActivity extends FragmentActivity implements View.OnClickListener,
        MoreCardListManagerAdapter.MoreCardDataChangedListener{
    private View                         mBack;
    private ShowCardListManagerlayout    mShowList;
    private CardListManagerLayout        mMoreList;
    /**
     * Created in initDragController, which needs mDragContaier and mShowList to be found first.
     */
    private DragController               mDragController;
    private DragContainer                mDragContaier;


    @Override
    protected void onCreate( Bundle savedInstanceState ){
        super.onCreate( savedInstanceState );
        setContentView( R.layout.card_manager_layout );
        // Clears the window background, so only the layout draws behind the lists.
        getWindow().setBackgroundDrawable( null );
        mBack = findViewById( R.id.back );
        mBack.setOnClickListener( this );
        mShowList = (ShowCardListManagerlayout)findViewById( R.id.add_list );
        mMoreList = (CardListManagerLayout)findViewById( R.id.more_list );
        mDragContaier = (DragContainer)findViewById( R.id.drag_container );
        // Runs before the adapters are set, so the shown list already has its controller when it
        // gets its data.
        initDragController();
        List<CardInfo> moreCardInfsList = CardListDataManager.getInstance().getMoreCardInfos( this );
        List<CardInfo> showInfsList = CardListDataManager.getInstance().getCardInfos( this );
        // Edits showInfsList in place, so a card present in both lists is kept only in the more
        // list.
        removeMoreList( showInfsList, moreCardInfsList );
        // Cloud-disabled cards are removed from both lists in place. The removed ones are kept and
        // handed to the adapters, which pass them back when they save.
        List<CardInfo> remoteRemoveShowCards = deleteRemoteCloseCardInfo( showInfsList );
        List<CardInfo> remoteRemoveHideCards = deleteRemoteCloseCardInfo( moreCardInfsList );
        ShowCardListManagerAdapter showAdapter = new ShowCardListManagerAdapter( this, showInfsList );
        MoreCardListManagerAdapter moreAdapter = new MoreCardListManagerAdapter( this, moreCardInfsList );
        moreAdapter.setRemoteRemoveCards(remoteRemoveHideCards);
        showAdapter.setRemoteRemoveCards(remoteRemoveShowCards);
        // setListener calls onDataChanged at once, so the empty-state view is set from the initial
        // more list; this relies on setContentView having run.
        moreAdapter.setListener( this );
        // Cross links let a card deleted in one adapter be added to the other.
        showAdapter.setMoreCardListManagerAdapter( moreAdapter );
        moreAdapter.setShowCardListManagerAdapter( showAdapter );
        mShowList.setAdapter( showAdapter );
        mMoreList.setAdapter( moreAdapter );
    }

    /**
     * Reads one cloud switch per card type and removes from the given list, in place, each card
     * whose type is switched off; it returns the removed cards. Switches go through
     * Boolean.parseBoolean, so any value other than a case-insensitive "true", including null,
     * counts as off and removes that card. The Taboola news card stays only when
     * Utils.isAllowContry accepts the configured country list.
     */
    private List<CardInfo> deleteRemoteCloseCardInfo(List<CardInfo> moreCardInfsList) {
        List<CardInfo> removeCard = new ArrayList<>();
        final Context appContext = getApplicationContext();
        boolean exchange_switch = Boolean.parseBoolean(CloudService.getAdConfig(appContext, "tct.launcher_exchange_card"));
        boolean notes_switch = Boolean.parseBoolean(CloudService.getAdConfig(appContext, "tct.launcher_notes_card"));
        boolean contacts_switch = Boolean.parseBoolean(CloudService.getAdConfig(appContext, "tct.launcher_contacts_card"));
        boolean calendar_switch = Boolean.parseBoolean(CloudService.getAdConfig(appContext, "tct.launcher_calendar_card"));
        boolean weather_switch = Boolean.parseBoolean(CloudService.getAdConfig(appContext, "tct.launcher_weather_card"));
        boolean sign_switch = Boolean.parseBoolean(CloudService.getAdConfig(appContext, "tct.launcher_sign_card"));
        boolean tools_switch = Boolean.parseBoolean(CloudService.getAdConfig(appContext, "tct.launcher_tools_card"));
        final boolean taboola_switch = Utils.isAllowContry(CloudService.getAdConfig(appContext, "tct.launcher_taboola_news_allow_countries"));

        // A null or empty list gives an empty result, after the switches have been read.
        if (moreCardInfsList != null && !moreCardInfsList.isEmpty()) {
            for (CardInfo card : moreCardInfsList) {
                String cls = card.getCls();
                boolean removeFlag = false;
                // Each check compares the class name with one constant. For example, with
                // notes_switch false, a card whose cls equals NOTES_CARD is flagged.
                if (!exchange_switch && CardListAdapter.EXCHANGE_CARD.equals(cls)) {
                    removeFlag = true;
                }
                if (!notes_switch && CardListAdapter.NOTES_CARD.equals(cls)) {
                    removeFlag = true;
                }
                if (!contacts_switch && CardListAdapter.CONTACTS_CARD.equals(cls)) {
                    removeFlag = true;
                }
                if (!calendar_switch && CardListAdapter.CALENDAR_CARD.equals(cls)) {
                    removeFlag = true;
                }
                if (!weather_switch && CardListAdapter.WEATHER_CARD.equals(cls)) {
                    removeFlag = true;
                }
                if (!sign_switch && CardListAdapter.SIGN_CARD.equals(cls)) {
                    removeFlag = true;
                }
                if (!tools_switch && CardListAdapter.TOOLS_CARD.equals(cls)) {
                    removeFlag = true;
                }
                if (!taboola_switch && CardListAdapter.TABOOLA_NEWS_CARD.equals(cls)) {
                    removeFlag = true;
                }
                // contains keeps an equal card from being collected twice.
                if (removeFlag && !removeCard.contains(card)) {
                    removeCard.add(card);
                }
            }
            if (!removeCard.isEmpty()) {
                // Removal happens after the loop because removing inside the for-each would throw
                // ConcurrentModificationException.
                moreCardInfsList.removeAll(removeCard);
            }
        }
        return removeCard;
    }

    /**
     * The shown list is registered as both drop target and drag listener and receives the
     * controller; the more list takes no part in dragging.
     */
    private void initDragController(){
        mDragController = new DragController( mDragContaier );
        mDragContaier.setDragController( mDragController );
        mDragController.addDropTarget( mShowList );
        mDragController.addDragListener( mShowList );
        mShowList.setmDragController( mDragController );
    }

    /**
     * Removes from pCardInfosList (the shown cards) every card whose class name occurs in
     * pInfsList (the more cards). For example, shown [A, B, C] with more [B] leaves [A, C]. It
     * returns early when the shown list is empty or the more list has no non-empty class names.
     */
    private void removeMoreList( List<CardInfo> pCardInfosList , List<CardInfo> pInfsList ){
        if( pCardInfosList == null || pCardInfosList.size() <= 0 ){
            return;
        }
        int moreSize = pInfsList.size();
        // Distinct, non-empty class names of the more cards.
        List<String> infsString = new ArrayList<>();
        for( int i = 0 ; i < moreSize ; i++ ){
            String cls = pInfsList.get( i ).getCls();
            if( !TextUtils.isEmpty( cls ) && !infsString.contains( cls ) ){
                infsString.add( cls );
            }
        }
        if( infsString == null || infsString.isEmpty() ){
            return;
        }
        int showSize = pCardInfosList.size();
        List<CardInfo> showRemove = new ArrayList<>();
        for( int i = 0 ; i < showSize ; i++ ){
            String cls = pCardInfosList.get( i ).getCls();
            if( !TextUtils.isEmpty( cls ) ){
                if( infsString.contains( cls ) ){
                    showRemove.add( pCardInfosList.get( i ) );

                }
            }
        }
        // Removal is done after the scan so the indexed loop above keeps valid positions.
        if( showRemove != null && !showRemove.isEmpty() ){
            pCardInfosList.removeAll( showRemove );
        }
    }

    @Override
    public void onClick( View pView ){
        // Only the back view is handled; other clicks do nothing.
        if( pView == mBack ){
            finish();
        }
    }

    @Override
    public void onDataChanged( List<CardInfo> pCardInfos ){
        // Shows the empty-state view when the more list has no cards and hides it otherwise.
        if( pCardInfos.size() == 0 ){
            findViewById( R.id.no_more_content ).setVisibility( View.VISIBLE );
        } else{
            findViewById( R.id.no_more_content ).setVisibility( View.GONE );
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Reports the shown order as simple class names, each followed by a semicolon; for
        // example, cards of classes A and B give "A;B;".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mShowList.getAdapter().getCount(); i++) {
            sb.append(mShowList.getAdapter().getItem(i).getClass().getSimpleName()+";");
        }
        ReportManager.getInstance().onEvent("lscreen_card_position", sb.toString());
    }
}
