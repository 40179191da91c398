/*
 * Extends MutiAdapter so that a CompleteHeadView header starts its animation each time its holder
 * is attached to the window, after a delay set at construction.
 */
package com.ralrobex.spaceplus.base.view.complete;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.ralrobex.spaceplus.util.recyclerviewofmutitype.Item;
import com.ralrobex.spaceplus.util.recyclerviewofmutitype.MutiAdapter;

import java.util.List;

public class AntivirusResultAdapter extends MutiAdapter {
    /**
     * This is zero unless the two-argument constructor supplies another value.
     */
    private long headerViewAnimDelayMillis=0;

    public AntivirusResultAdapter(@NonNull List<? extends Item> itemList) {
        super(itemList);
    }

    public AntivirusResultAdapter(@NonNull List<? extends Item> itemList,long headerViewAnimDelayMillis) {
        super(itemList);
        this.headerViewAnimDelayMillis=headerViewAnimDelayMillis;
    }
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // This runs on every attach, not only the first, so a header that scrolls out of view and
        // back animates again.
        if(holder!=null&&holder instanceof CompleteHeadView.HeaderViewHolder){
            ((CompleteHeadView.HeaderViewHolder)holder).runHeadViewAnim(headerViewAnimDelayMillis);
        }
    }
}
