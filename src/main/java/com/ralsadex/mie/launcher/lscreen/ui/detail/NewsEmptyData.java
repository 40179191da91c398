/*
 * Placeholder list item for any type code: data() is null and its view holder binds nothing.
 */
package com.ralsadex.mie.launcher.lscreen.ui.detail;

import android.content.Context;
import android.view.View;

public class NewsEmptyData extends NewsItemData {
    public NewsEmptyData(int type) {
        super(type);
    }

    @Override
    public Object data() {
        return null;
    }

    static class ViewHolder extends DetailAdapter.ItemViewHolder {
        public ViewHolder(Context context, View view) {
            super(context, view);
        }

        @Override
        public void bindView(NewsItemData data) {

        }
    }
}
