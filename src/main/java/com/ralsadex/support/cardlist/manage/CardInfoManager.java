/*
 * A card with no icon and no title whose view, when tapped, opens CardManagerActivity and reports
 * a manage-button click event to ReportManager.
 */
package com.ralsadex.support.cardlist.manage;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import com.ralsadex.support.cardlist.R;
import com.ralsadex.support.cardlist.info.CardInfoNoEdit;
import com.ralsalia.launcher.commonset.report.ReportManager;

public class CardInfoManager extends CardInfoNoEdit implements View.OnClickListener{

    public CardInfoManager( Context pContext , String pkg ){
        super( pContext , pkg );

    }

    @Override
    public View getView(){
        // Inflated with a null parent, so the layout root's own layout params are not applied;
        // each call makes a new view and binds this card as its click listener.
        View v = LayoutInflater.from( mContext ).inflate( R.layout.card_manager_view, null );
        v.setOnClickListener( this );
        return v;
    }

    @Override
    public void onClick( View v ){
        Intent max = new Intent( mContext, CardManagerActivity.class );
        mContext.startActivity( max );
        // The event value is always the string "1".
        ReportManager.getInstance().onEvent("lscreen_manage_button_click", String.valueOf(1));
    }

    @Override
    public Drawable getCardIcon(){
        return null;
    }

    @Override
    public String getCardTitle(){
        return null;
    }

}
