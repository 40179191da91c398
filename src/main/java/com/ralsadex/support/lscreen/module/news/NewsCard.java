/*
 * Supplies a placeholder card whose body is a plain text view, with no icon and no title.
 */
package com.ralsadex.support.lscreen.module.news;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsadex.support.cardlist.info.CardInfo;

public class NewsCard extends CardInfo {
    public NewsCard(Context context, String id) {
        super(context, id);
    }

    @Override
    public View getView() {
        TextView newsView = new TextView(mContext);
        newsView.setBackgroundColor(0x88ffffff);
        newsView.setText("news");
        // Full parent width and a fixed height of 2000 pixels, so the card fills a tall block of
        // fixed size in the list.
        newsView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2000));
        return newsView;
    }

    @Override
    public Drawable getCardIcon() {
        return null;
    }

    @Override
    public String getCardTitle() {
        return null;
    }
}
