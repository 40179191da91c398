/*
 * Turns a vertical drag on this frame into scroll calls on a SettingView, while still passing
 * every touch on to its children. On ACTION_DOWN, dispatchTouchEvent decides whether a drag may
 * start. That needs three things: the touch lies right of a 63dp left strip, SettingView.canDrag()
 * agrees, and, if the touch falls inside the listener's child ScrollView or ListView, that child
 * is scrolled to its top. During a drag, moves feed the downward offset to setScroll, release
 * calls touchOver and cancel resets to 0. While the SettingView is animating, events are consumed
 * before they reach children. onInterceptTouchEvent takes the gesture from children only on a
 * release that travelled at least the touch slop.
 */
package com.ralsadex.mie.launcher.lscreen.view.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.ralsadex.framework.util.AndroidUtil;

public class SettingFramLayout extends FrameLayout {

    /**
     * Must be set before touches arrive, because ACTION_DOWN calls canDrag on it without a null
     * check.
     */
    SettingView mSettingView;
    /**
     * Return value of onInterceptTouchEvent; it becomes true only on an ACTION_UP whose Y differs
     * from the down Y by at least the touch slop.
     */
    boolean mSclling;
    float touchDownY;
    /**
     * Recycled and obtained again on each intercepted down; only that down event is ever added to
     * it.
     */
    VelocityTracker velocityTracker;

    /**
     * Set on ACTION_DOWN when a drag may begin and cleared on UP or CANCEL; MOVE and UP reach the
     * SettingView only while it is set.
     */
    boolean isDrag = false;
    int eventDownY = 0;
    int eventDownX = 0;
    /**
     * Width in px of the left strip where drags never start; static, so it is computed once from
     * 63dp on the first down and shared by all instances.
     */
    private static int unDragInterval = 0;

    public SettingFramLayout(Context context) {
        super(context);
    }

    public SettingFramLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingFramLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSettingView(SettingView settingView) {
        mSettingView = settingView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = false;// true while animating: the event is swallowed
        // vertical distance from the last ACTION_DOWN position
        int notUseEventDownY = (int) ev.getY() - eventDownY;

        // This path never calls super, so children receive nothing while the SettingView animates.
        if (mSettingView != null && mSettingView.isAniming()) {
            result = true;
        } else {
            switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (unDragInterval == 0) {
                    unDragInterval = AndroidUtil.dip2px(getContext(), 63);
                }
                eventDownY = (int) ev.getY();
                eventDownX = (int) ev.getX();
                // Touches inside the left strip leave isDrag unchanged, so that edge belongs to
                // the children.
                if (eventDownX > unDragInterval) {
                    if (mSettingView.canDrag()) {
                        isDrag = true;
                        // The hit test uses raw, screen-relative coordinates because
                        // getLocationOnScreen reports the scroll view's position on screen.
                        if(mFramLayoutScrollListener!=null&&mFramLayoutScrollListener.getChildScrollView()!=null){
                            View viewScrollView= mFramLayoutScrollListener.getChildScrollView();
                            int x = (int) ev.getRawX();
                            int y = (int) ev.getRawY();
                            int[] location = new int[2];
                            viewScrollView.getLocationOnScreen(location);
                            float left = location[0];
                            float right = left + viewScrollView.getWidth();
                            float top = location[1];
                            float bottom = top + viewScrollView.getHeight();
                            // Bounds are inclusive; a touch outside the scroll view keeps isDrag
                            // true whatever the scroll view's position.
                            if (x >= left && x <= right && y >= top && y <= bottom) {
                                if (viewScrollView instanceof ScrollView) {
                                    int scrollY = ((ScrollView) viewScrollView).getScrollY();
                                    if (scrollY > 0) {// the ScrollView is not at its top, so no dragging
                                        isDrag = false;
                                    }
                                } else if(viewScrollView instanceof ListView){
                                    ListView listView=(ListView) viewScrollView;
                                    // An empty list keeps isDrag true.
                                    if(listView.getChildCount()>0&&listView.getChildAt(0)!=null){
                                        // check if the first item of the list is visible
                                        boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
                                        // check if the top of the first item is visible
                                        boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;
                                        // Both must hold: for example, if the first item is
                                        // scrolled up 5px its top is -5, and the drag is blocked.
                                        if(!firstItemVisible||!topOfFirstItemVisible){
                                            isDrag = false;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isDrag) {
                    // Only downward offsets move the view. For example, down at y=200 and a move
                    // to 260 passes 60, a move to 150 snaps to 0, and an offset of exactly 0
                    // changes nothing.
                    if (notUseEventDownY > 0) {
                        mSettingView.setScroll(notUseEventDownY);
                    } else if (notUseEventDownY < 0) {
                        mSettingView.setScroll(0);
                    }

                }

                break;

            case MotionEvent.ACTION_UP:
                if (isDrag) {
                    // An upward release resets the scroll first, yet touchOver still receives the
                    // raw, possibly negative, offset.
                    if (notUseEventDownY < 0) {
                        mSettingView.setScroll(0);
                    }
                    mSettingView.touchOver(notUseEventDownY);
                    isDrag = false;
                }
                break;
            // Cancel resets the position without calling touchOver.
            case MotionEvent.ACTION_CANCEL:
                if (isDrag) {
                    mSettingView.setScroll(0);
                    isDrag = false;
                }
                break;
            }
            // Children get the event in every non-animating case, even during a forwarded drag; an
            // exception from them is printed and the method returns false.
            try {
                result = super.dispatchTouchEvent(ev);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mSclling = false;
            touchDownY = ev.getY();

            if (velocityTracker != null) {
                velocityTracker.recycle();
            }
            velocityTracker = VelocityTracker.obtain();
            velocityTracker.addMovement(ev);

            break;

        case MotionEvent.ACTION_MOVE:
            // Clearing on every move means interception never happens mid-gesture, only at
            // release.
            mSclling = false;
            break;

        case MotionEvent.ACTION_UP:
            // For example, with a slop of 16, a down at 100 and an up at 120 gives 20 ≥ 16, so the
            // up is intercepted and the child receives ACTION_CANCEL instead.
            mSclling = Math.abs(touchDownY - ev.getY()) >= ViewConfiguration
                    .get(getContext()).getScaledTouchSlop();

            break;
        }
        return mSclling;
    }

    /**
     * Supplies the nested scroll view checked on ACTION_DOWN; a view that is neither a ScrollView
     * nor a ListView is hit-tested but never blocks a drag.
     */
    public static interface SettingFramLayoutScrollListener{
        public View getChildScrollView();
    }

    SettingFramLayoutScrollListener mFramLayoutScrollListener;

    public void setSettingFramLayoutScrollListener(SettingFramLayoutScrollListener listener){
        mFramLayoutScrollListener=listener;
    }


}
