package com.ralrobex.spaceplus.boost.view;

import android.support.v4.view.ao;
import android.support.v7.widget.RecyclerView;

public class SlideLeftOutAnimator extends BaseItemAnimator {

    public SlideLeftOutAnimator() {
        setRemoveDuration(200l);
    }

    /**
     * The offset passed is minus the root view's width, and the start delay comes from
     * getRemoveDelay.
     */
    @Override
    protected void animateRemoveImpl(final RecyclerView.u_2 holder) {
        ao.A(holder.itemView).c(-holder.itemView.getRootView().getWidth())
                .a(getRemoveDuration())
                .a(mInterpolator)
                .a(new DefaultRemoveVpaListener(holder))
                .b(getRemoveDelay(holder))
                .e();
    }

    /**
     * Batch removals stagger rows 100 ms per position, e.g. position 3 waits 300 ms. Single
     * removals and other holder types start at once.
     */
    @Override
    public long getRemoveDelay(RecyclerView.u_2 holder) {
        long delay=0;
        if(holder instanceof BoostViewHolder){
            BoostViewHolder boostHolder= (BoostViewHolder) holder;
            if(!boostHolder.singleRemove){
                delay=boostHolder.position*100;
            }

        }
        return delay;
    }

    @Override
    protected void preAnimateAddImpl(RecyclerView.u_2 holder) {

    }

    @Override
    protected void animateAddImpl(RecyclerView.u_2 holder) {

    }
}
