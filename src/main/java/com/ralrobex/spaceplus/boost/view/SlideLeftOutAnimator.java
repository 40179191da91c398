/*
 * An item animator that slides removed rows left by the root view's width over 200 ms.
 * BoostViewHolder rows are staggered by position unless marked for single removal. This class does
 * nothing for added rows.
 */
package com.ralrobex.spaceplus.boost.view;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;

import com.ralrobex.spaceplus.base.view.complete.BaseItemAnimator;

public class SlideLeftOutAnimator extends BaseItemAnimator {

    public SlideLeftOutAnimator() {
        setRemoveDuration(200l);
    }

    @Override
    protected void animateRemoveImpl(final RecyclerView.ViewHolder holder) {
        // Moving by the negative root width takes the row fully off the left edge. The listener
        // from BaseItemAnimator receives the end of the removal.
        ViewCompat.animate(holder.itemView).translationX(-holder.itemView.getRootView().getWidth())
                .setDuration(getRemoveDuration())
                .setInterpolator(mInterpolator)
                .setListener(new DefaultRemoveVpaListener(holder))
                .setStartDelay(getRemoveDelay(holder))
                .start();
    }

    @Override
    public long getRemoveDelay(RecyclerView.ViewHolder holder) {
        // For example, a BoostViewHolder at position 3 waits 300 ms. Other holder types, and rows
        // with singleRemove set, start at once.
        long delay=0;
        if(holder instanceof BoostViewHolder){
            BoostViewHolder boostHolder= (BoostViewHolder) holder;
            if(!boostHolder.singleRemove){
                delay=boostHolder.position*100;
            }

        }
        return delay;
    }

    /**
     * This override and animateAddImpl are empty, so added rows get no preparation or animation
     * from this class.
     */
    @Override
    protected void preAnimateAddImpl(RecyclerView.ViewHolder holder) {

    }

    @Override
    protected void animateAddImpl(RecyclerView.ViewHolder holder) {

    }
}
