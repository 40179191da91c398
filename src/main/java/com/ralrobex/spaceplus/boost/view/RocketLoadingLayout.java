/*
 * Inflates the rocket loading layout into itself and looks up the two flame images and the
 * background view in onFinishInflate. On each visibility change it waits for the next layout pass.
 * If the view is shown then, it starts two looping flame scale animations and the background's
 * movement.
 */
package com.ralrobex.spaceplus.boost.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralrobex.spaceplus.boost.R;
import com.ralrobex.spaceplus.boost.view.rocket.RocketBackgroundView;

public class RocketLoadingLayout extends FrameLayout {

    private ImageView mRocketFire, mRocketFire2;
    private RocketBackgroundView mRocketBackgroundView;

    public RocketLoadingLayout(Context context) {
        this(context, null);
    }

    public RocketLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.boost_lay_rocket_loading, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mRocketFire = (ImageView) findViewById(R.id.rocket_fire);
        mRocketFire2 = (ImageView) findViewById(R.id.rocket_fire2);
        mRocketBackgroundView = (RocketBackgroundView) findViewById(R.id.layer_1);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // A new listener is added on each visibility change and removes itself on its first
        // callback, so each change starts the animations at most once. Waiting for layout means
        // getWidth returns a measured width for the pivot.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // isShown is true only when this view and all its ancestors are visible; a hidden
                // view starts nothing here, and running animations are not stopped here.
                if (isShown()) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Scale is applied only vertically, pivoting at the top center. This
                            // flame grows from 0.3 to 1 while the second shrinks from 1 to 0.3,
                            // each reversing every 300 ms forever, so the two alternate. Both
                            // pivots use this flame's width.
                            ScaleAnimation animation = new ScaleAnimation(1, 1, 0.3f, 1, mRocketFire.getWidth() / 2,
                                    0);
                            animation.setDuration(300);
                            animation.setRepeatMode(Animation.REVERSE);
                            animation.setRepeatCount(Animation.INFINITE);
                            mRocketFire.startAnimation(animation);

                            ScaleAnimation animation2 = new ScaleAnimation(1, 1, 1, 0.3f, mRocketFire.getWidth() / 2,
                                    0);
                            animation2.setDuration(300);
                            animation2.setRepeatMode(Animation.REVERSE);
                            animation2.setRepeatCount(Animation.INFINITE);
                            mRocketFire2.startAnimation(animation2);

                            mRocketBackgroundView.startMove();
                        }
                    });
                }
            }
        });
    }
}
