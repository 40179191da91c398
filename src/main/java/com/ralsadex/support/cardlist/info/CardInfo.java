/*
 * Base card that supplies identity, style and empty defaults for the ICard callbacks. Subclasses
 * must supply getView, and also the icon and title, which this class does not implement. Identity
 * is the runtime class name captured in the constructor and used by equals and hashCode, so the
 * manager lists can find and remove cards by value. The style is created lazily as a default style
 * unless a subclass constructor has already set one.
 */
package com.ralsadex.support.cardlist.info;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.ralsadex.support.cardlist.R;
import com.ralsadex.support.cardlist.interfaces.ICard;
import com.ralsadex.support.cardlist.style.CardStyle;
import com.ralsadex.support.cardlist.style.CardStyleDefault;
import com.ralsadex.support.cardlist.view.CardTitleRefreshView;

public abstract class CardInfo implements ICard {
    protected LayoutInflater mInflater;
    protected CardStyle       mCardStyle;
    protected Context         mContext;
    protected String          pkg;    //包名
    protected String          cls;    // 类名
    /**
     * Zero unless setHideVersion is called; this class only stores and returns it.
     */
    protected int              hideVersion = 0;

    public CardInfo( Context pContext , String pkg){
        mContext = pContext;
        mInflater = LayoutInflater.from( pContext );
        this.pkg = pkg;
        // Records the concrete subclass name, so a CardInfoManager gets its own full class name
        // rather than CardInfo's.
        cls = getClass().getName();
    }

    @Override
    public boolean equals( Object obj ){
        if( cls == null || obj == null ){
            return false;
        }
        // Cards of different runtime classes are never equal, even if their package names match.
        if( this.getClass() != obj.getClass() ){
            return false;
        }
        CardInfo info = (CardInfo)obj;
        return info.cls == this.cls;
    }

    /**
     * The lifecycle and card callbacks from here on are empty defaults, so a subclass overrides
     * only the ones it needs.
     */
    @Override
    public void onCreate( Bundle savedInstanceState ){
    }

    @Override
    public void onStart(){
    }

    @Override
    public void onAdd(){

    }

    @Override
    public void onDelete(){

    }


    @Override
    public void onResume(){

    }

    @Override
    public void onRequestPermissionsResult( int requestCode , String[] permissions , int[] grantResults ){

    }

    @Override
    public void onPause(){

    }

    @Override
    public void onStop(){
    }

    @Override
    public void onDestroy(){

    }

    public abstract View getView();


    public void initView( View pView ){

    }

    @Override
    public void onSlideOut(){

    }

    @Override
    public void onSlideIn(){

    }

    @Override
    public void onShow(){

    }

    @Override
    public void onHide(){

    }

    @Override
    public void onBackPressed(){

    }

    @Override
    public void onShowComplete(){

    }

    @Override
    public void onNewIntent( Intent pIntent ){

    }

    @Override
    public void onPositionChanged( int oldPos , int newPos ){

    }

    @Override
    public int hashCode(){
        // Built from the same cls that equals compares, so equal cards share a hash code.
        return cls.hashCode();
    }

    @Override
    public CardStyle getCardStyle(){
        // Lazy fallback that only runs when no subclass constructor assigned a style.
        if( mCardStyle == null ){
            mCardStyle = new CardStyleDefault( mContext );
        }
        return mCardStyle;
    }

    @Override
    public String getPkg(){
        return pkg;
    }

    @Override
    public String getCls(){
        return cls;
    }

    public void setHideVersion( int pHideVersion ){
        hideVersion = pHideVersion;
    }

    /**
     * Defaults to true, so a card stays unless a subclass returns false.
     */
    public boolean checkCardShouldExist(){
        return true;
    }

    public int getHideVersion(){
        return hideVersion;
    }

    public void refreshData( CardTitleRefreshView.RefreshListener pListener ){

    }

    /**
     * Null means the card has no refresh title; the click listener below also defaults to null.
     */
    public String getRefreshTitle(){
        return null;
    }

    public View.OnClickListener getRefreshTitleClickListener(){
        return null;
    }

    public Drawable getRefreshIcon(){
        // Loads a new drawable from resources on every call.
        return mContext.getResources().getDrawable( R.drawable.ic_refresh );
    }


}
