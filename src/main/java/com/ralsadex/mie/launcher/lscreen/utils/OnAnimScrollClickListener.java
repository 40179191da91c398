/*
 * Extends the press animation for views inside a scrolling container. When the container sees a
 * finger lift, or a ListView reports a scroll, the pressed view is restored, so it does not stay
 * shrunk once the gesture becomes a scroll. The container comes from the abstract
 * getParentScrollView. It is hooked once per listener instance, on the first addListenerView call.
 */
package com.ralsadex.mie.launcher.lscreen.utils;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

public abstract class OnAnimScrollClickListener extends OnAnimClickListener
{
    public abstract ViewGroup getParentScrollView();
    /**
     * Set after the container's listeners are installed, so later addListenerView calls do not
     * install them again.
     */
    boolean isSetScroll = false;
    
    @Override
    public void addListenerView(View view)
    {
        // getParentScrollView may be called up to three times here and must return the same
        // container each time.
        if(!isSetScroll && getParentScrollView() != null){
            setScroll(getParentScrollView());
            isSetScroll = true;
        } else if (getParentScrollView() == null){
            // Thrown on any call where the container is null, even after an earlier successful
            // setup, before the view is registered.
            throw new IllegalArgumentException("OnScrollAnimClickListener getParentScrollView() == null");
        }
        super.addListenerView(view);
    }
    
    private void setScroll(ViewGroup scrollView){
        View.OnTouchListener touch = new View.OnTouchListener()
        {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                case MotionEvent.ACTION_UP:
                    // A finger lifting anywhere over the container restores the pressed view;
                    // doUpAnim does nothing when no view is pressed.
                    doUpAnim(mAnimView);
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_CANCEL:
                    break;
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_HOVER_MOVE:
                    break;
                case MotionEvent.ACTION_OUTSIDE:
                    break;
                }
                // Returning false keeps the container's own touch handling, so scrolling still
                // works.
                return false;
            }
        };
        // Replaces any touch listener already set on the container, and setOnScrollListener below
        // likewise replaces an existing scroll listener.
        scrollView.setOnTouchListener(touch);
        if (scrollView instanceof ListView){
            ListView lv = (ListView) scrollView;
            lv.setOnScrollListener(new AbsListView.OnScrollListener()
            {
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
                {
                    // Every scroll callback restores the pressed view; repeated calls are harmless
                    // because of the guard in doUpAnim.
                    doUpAnim(mAnimView);
                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState)
                {

                }
            });
        }
    }
    


}
