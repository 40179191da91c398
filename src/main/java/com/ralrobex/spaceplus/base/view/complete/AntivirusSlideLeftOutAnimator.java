/*
 * Item animator for a RecyclerView that slides removed rows off to the left and gives added rows
 * no animation of its own. Removal speed and start time come from the inherited remove duration
 * and per-holder remove delay. An optional listener, set through setVpaRemoveListenerAdapter,
 * receives each view whose removal slide has finished.
 */
package com.ralrobex.spaceplus.base.view.complete;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class AntivirusSlideLeftOutAnimator extends BaseItemAnimator {
    /**
     * Callback for the end of a removal slide; it receives the item view that was animated.
     */
    public interface VpaRemoveListenerAdapter{
        public void onAnimationEnd(View view);
    }
    private VpaRemoveListenerAdapter vpaRemoveListenerAdapter;
    @Override
    protected void animateRemoveImpl(final RecyclerView.ViewHolder holder) {
        // The shift equals the full width of the root view, so the row ends up completely off
        // screen whatever its own width; a 1080 px root gives a translationX of -1080.
        final View view = holder.itemView;
        // Slide the removed item out past the left edge of the root view
        ViewCompat.animate(view)
                .translationX(-holder.itemView.getRootView().getWidth())
                .setDuration(getRemoveDuration())
                .setInterpolator(mInterpolator)
                .setListener(new DefaultRemoveVpaListener(holder){
                    @Override
                    public void onAnimationStart(View view) {
                        super.onAnimationStart(view);
                    }

                    @Override
                    public void onAnimationCancel(View view) {
                        super.onAnimationCancel(view);
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        // The inherited end handling runs before the external callback, so the
                        // callback sees the view after the base listener has handled it.
                        super.onAnimationEnd(view);
                        // If no listener was set, the removal still completes through the
                        // inherited handling.
                        if(vpaRemoveListenerAdapter!=null){
                            vpaRemoveListenerAdapter.onAnimationEnd(view);
                        }
                    }
                })
                .setStartDelay(getRemoveDelay(holder))
                .start();

    }

    /**
     * This and animateAddImpl are empty, so this class does nothing to added items.
     */
    @Override
    protected void preAnimateAddImpl(RecyclerView.ViewHolder holder) {

    }

    @Override
    protected void animateAddImpl(RecyclerView.ViewHolder holder) {

    }

    public void setVpaRemoveListenerAdapter(VpaRemoveListenerAdapter vpaRemoveListenerAdapter) {
        this.vpaRemoveListenerAdapter = vpaRemoveListenerAdapter;
    }
}
