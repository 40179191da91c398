/*
 * Supplies a payload-free entry for the news detail list whose holder fills the header title with
 * the related-news string, and does so only when the bound item's type is 101.
 */
package com.ralsadex.mie.launcher.lscreen.ui.detail;

import android.content.Context;
import android.view.View;

import com.ralsadex.mie.launcher.lscreen.R;

public class NewsRelatedHeaderData extends NewsItemData {
    public NewsRelatedHeaderData(int type) {
        super(type);
    }

    @Override
    public Object data() {
        return null;
    }

    static class ViewHolder extends DetailAdapter.ItemViewHolder {
        public ViewHolder(Context context, View itemView) {
            super(context, itemView);
        }

        @Override
        public void bindView(NewsItemData itemData) {
            // Other item types leave the header title as the layout or an earlier bind set it.
            if (itemData.getType() == 101) {
                setText(R.id.header_title_tv, R.string.title_relative_news);
            }
        }
    }
}
