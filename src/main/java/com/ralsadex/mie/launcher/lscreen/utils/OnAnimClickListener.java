/*
 * Gives views press feedback: on touch down the view shrinks to 0.95 scale over 150 ms, and on up,
 * cancel or an outside touch it grows back. Clicks still reach the subclass's onClick. One
 * instance tracks only a single pressed view in mAnimView, so pressing a second view first
 * restores the one before. The touch listener returns false, so the view's normal click handling
 * still runs.
 */
package com.ralsadex.mie.launcher.lscreen.utils;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

public abstract class OnAnimClickListener implements View.OnClickListener
{
    /**
     * The view currently shown as pressed, or null; isClicked records that a shrink ran and its
     * matching grow is still due.
     */
    View mAnimView;
    boolean isClicked = false;
    private static float CLICK_SCALE = 0.95f;
    private static final int CLICK_DURATION = 150;
    View.OnTouchListener mOnTouchListener = new View.OnTouchListener()
    {
        
        @SuppressLint("ClickableViewAccessibility") @Override
        public boolean onTouch(View v, MotionEvent event)
        { 
            switch(event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    doDownAnim(v);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    doUpAnim(v);
                    break;
                case MotionEvent.ACTION_UP:
                    doUpAnim(v);
                    break;
                case MotionEvent.ACTION_OUTSIDE:
                    doUpAnim(v);
                default:
                    break; 
            }
            // Leaving the event unconsumed lets the view produce its normal click, which calls
            // onClick.
            return false;
        }
    };
    
    protected void doDownAnim(final View v){
        // Restores a view left shrunk by an earlier press that never got its up event, before
        // animating the new one.
        if(mAnimView != null){
            doUpAnim(mAnimView);
        }
        isClicked = true;
        mAnimView = v;
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(v,"scaleX",1.0f,CLICK_SCALE).setDuration(CLICK_DURATION);
        anim1.start();
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(v,"scaleY",1.0f,CLICK_SCALE).setDuration(CLICK_DURATION);
        anim2.start();
    }
    
    protected void doUpAnim(final View v){
        // Stops the grow from running twice, for example on a later up or cancel after the view
        // was already restored.
        if(isClicked && mAnimView != null){
            isClicked = false;
            mAnimView = null;
            // The grow always starts at 0.95, even if the shrink had not finished, so a very quick
            // tap can jump to 0.95 first.
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(v,"scaleX",CLICK_SCALE,1.0f).setDuration(CLICK_DURATION);
            anim1.start();
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(v,"scaleY",CLICK_SCALE,1.0f).setDuration(CLICK_DURATION);
            anim2.start();
        }
    }

    public void addListenerView(View view){
        if(view != null){
            view.setOnTouchListener(mOnTouchListener);
            // Both listeners are set together: the touch listener drives the animation and this
            // object gets the click.
            view.setOnClickListener(this);
        }
    }
    
    public void removeListenerView(View view){
        if(view != null){
            view.setOnTouchListener(null);
            view.setOnClickListener(null);
        }
    }
}
