/*
 * Plugs the notes feature into a card list as one card: it supplies the card's body view, icon,
 * title and refresh icon, and turns the card's refresh button into an add-note action that opens
 * the editor. It reports show and add events. On deletion it unregisters its body view from the
 * notes manager, so that view stops getting change callbacks.
 */
package com.dorrito.notes.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import com.dorrito.notes.NotesEditActivity;
import com.dorrito.notes.NotesManager;
import com.dorrito.notes.R;
import com.dorrito.notes.db.NotesDBUtils;
import com.ralsadex.support.cardlist.info.CardInfo;
import com.ralsadex.support.cardlist.view.CardTitleRefreshView;
import com.ralsalia.launcher.commonset.report.ReportManager;

public class NotesCard extends CardInfo {

    private View mNotesView;

    public NotesCard(Context context, String uuid) {
        super(context, uuid);
        // Enables the title's refresh button, which refreshData turns into the add-note action.
        getCardStyle().setHaveRefresh(true);
    }

    @Override
    public View getView() {
        // Inflates a new view on each call and keeps the latest one so onDelete can unregister it.
        mNotesView = LayoutInflater.from(mContext).inflate(R.layout.notes_view,null);
        return mNotesView;
    }

    @Override
    public Drawable getCardIcon() {
        return mContext.getDrawable(R.drawable.ic_notes);
    }

    @Override
    public String getCardTitle() {
        return mContext.getString(R.string.card_title_note);
    }

    @Override
    public Drawable getRefreshIcon() {
        return mContext.getResources().getDrawable(R.drawable.ic_refresh_add);
    }

    @Override
    public void refreshData(CardTitleRefreshView.RefreshListener l){
        try{
            Intent noteIntent = new Intent(mContext,NotesEditActivity.class);
            // An id of -1 opens the editor for a new note rather than an existing row.
            noteIntent.putExtra(NotesDBUtils.NOTES_ID,-1);
            mContext.startActivity(noteIntent);
            ReportManager.getInstance().onEvent("lscreen_notes_add","");
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onShowComplete() {
        super.onShowComplete();
        ReportManager.getInstance().onEvent("lscreen_notes_show", String.valueOf(1));
    }

    @Override
    public void onDelete() {
        super.onDelete();
        if(mNotesView != null && mNotesView instanceof NotesManager.NotesEditListener){
            NotesManager.getInstance().removeNotesEditListener((NotesManager.NotesEditListener) mNotesView);
        }
    }
}
