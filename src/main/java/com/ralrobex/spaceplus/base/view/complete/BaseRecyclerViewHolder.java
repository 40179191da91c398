package com.ralrobex.spaceplus.base.view.complete;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Shared holder base for the result-page item views; it only hands the item view up to the parent
 * holder.
 */
public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {

    /** The item the holder was last bound to. */
    private Object mBean;

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public void setBean(Object bean) {
        mBean = bean;
    }
}
