/*
 * Item animator in which added rows start a quarter of their height lower and fully transparent,
 * then slide up and fade in with no delay. Removed rows slide down a quarter of their height and
 * fade out after the base class's remove delay. Both take 300 ms and use mInterpolator, which only
 * the second constructor sets.
 */
package com.ralrobex.spaceplus.base.view.complete;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * Item push in from below while fading in.
 */
public class FadeInUpAnimator extends BaseItemAnimator {

    /**
     * Leaves mInterpolator as the base class sets it.
     */
    public FadeInUpAnimator() {
    }

    public FadeInUpAnimator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    @Override
    protected void animateRemoveImpl(final RecyclerView.ViewHolder holder) {
        // For a 200 px row the row moves 50 px down while alpha goes to 0.
        ViewCompat.animate(holder.itemView)
                .translationY(holder.itemView.getHeight() * 0.25f)
                .alpha(0.0f)
                .setDuration(getRemoveDuration())
                .setInterpolator(mInterpolator)
                .setListener(new DefaultRemoveVpaListener(holder))
                .setStartDelay(getRemoveDelay(holder))
                .start();
    }

    @Override
    protected void preAnimateAddImpl(RecyclerView.ViewHolder holder) {
        View itemView = holder.itemView;
        ViewCompat.setTranslationY(itemView, itemView.getHeight() * 0.25f);
        ViewCompat.setAlpha(holder.itemView, 0.0f);
    }

    @Override
    protected void animateAddImpl(final RecyclerView.ViewHolder holder) {
        ViewCompat.animate(holder.itemView)
                .translationY(0.0f)
                .alpha(1.0f)
                .setDuration(getAddDuration())
                .setInterpolator(mInterpolator)
                .setListener(new DefaultAddVpaListener(holder))
                .setStartDelay(0L)
                .start();
    }

    @Override
    public long getAddDuration() {
        return 300;
    }

    @Override
    public long getRemoveDuration() {
        return 300;
    }
}
