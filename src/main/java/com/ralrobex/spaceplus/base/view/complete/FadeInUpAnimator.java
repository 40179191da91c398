package com.ralrobex.spaceplus.base.view.complete;

import android.support.v4.view.F;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * Item push in from below while fading in.
 */
public class FadeInUpAnimator extends BaseItemAnimator {

    public FadeInUpAnimator() {
    }

    public FadeInUpAnimator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    @Override
    protected void animateRemoveImpl(final RecyclerView.w holder) {
        F.a(holder.itemView)
                .o(holder.itemView.getHeight() * 0.25f)
                .a(0.0f)
                .a(getRemoveDuration())
                .a(mInterpolator)
                .a(new DefaultRemoveVpaListener(holder))
                .b(getRemoveDelay(holder))
                .e();
    }

    @Override
    protected void preAnimateAddImpl(RecyclerView.w holder) {
        View itemView = holder.itemView;
        // The start offset is a quarter of the item height, so a 200px row starts 50px off. The
        // value 0.0f is the opposite end of the 1.0f used in animateAddImpl.
        F.k(itemView, itemView.getHeight() * 0.25f);
        F.a(holder.itemView, 0.0f);
    }

    @Override
    protected void animateAddImpl(final RecyclerView.w holder) {
        // Adds end at offset 0 and 1.0 with a zero delay, while removals use getRemoveDelay.
        F.a(holder.itemView)
                .o(0.0f)
                .a(1.0f)
                .a(getAddDuration())
                .a(mInterpolator)
                .a(new DefaultAddVpaListener(holder))
                .b(0L)
                .e();
    }

    /**
     * The add and remove durations are fixed at 300 whatever duration is set on the animator.
     */
    @Override
    public long getAddDuration() {
        return 300;
    }

    @Override
    public long getRemoveDuration() {
        return 300;
    }
}
