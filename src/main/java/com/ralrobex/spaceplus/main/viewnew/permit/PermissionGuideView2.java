/*
 * Plays a looping demonstration of turning a switch on. startAction scrolls the scroll part and
 * the first indicator up by 210dp over 1200ms. On the scroll's last frame the first indicator is
 * hidden, the sliding indicator is shown and the 800ms slide begins. When the slide reaches its
 * end, the indicator shrinks and fades. As the shrink starts, a ripple plays, the switch is
 * clicked and the status text turns to "On". 2000ms after the slide ends, ActionRunnable restores
 * the "Off" state and replays the slide, so slides start every 2800ms until stopAction runs.
 */
package com.ralrobex.spaceplus.main.viewnew.permit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.base.R;
import com.ralrobex.spaceplus.util.DisplayUtil;
import com.ralrobex.spaceplus.util.ResUtil;

/**
 * 引导view
 */
public class PermissionGuideView2 extends FrameLayout implements IPermissionGuideView2 {
    /**
     * Sliding indicator. initView hides it with alpha 0, and it stays hidden until the scroll
     * finishes.
     */
    private ImageView mIndicatorView;
    private View mScrollPart;
    private ValueAnimator mScrollAnimator;
    private AnimatorSet mIndicatorAction;
    private RippleImageView2 mRippleImageView;
    private TextView mStatusTv;
    private SwitchButton2 mSwitchBtn;
    private TextView mTitleView;
    private ImageView titleIconImageView;
    /**
     * Dims the status text, swaps its wording, then brightens it again. It is started from the
     * shrink listener.
     */
    private AnimatorSet mStatusTvAction;
    /**
     * A single instance, so the removeCallbacks in stopAction matches the replay that postDelayed
     * queued.
     */
    private ActionRunnable mActionRunnable;
    /**
     * Scroll offset in pixels for 210dp at the end of the scroll, shared by both scrolled views.
     */
    private int mScrollDistance;
    private ImageView mFirstIndicator;
    private String mTitle;
    /**
     * -1 marks "no icon"; setImage skips that value.
     */
    private int mTitleIconId = -1;

    public PermissionGuideView2(Context context) {
        super(context);
        init();
    }

    public PermissionGuideView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PermissionGuideView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * initView must run first, because the animators built next take the view fields it fills as
     * targets.
     */
    private void init(){
        initView();
        initAction();
        mActionRunnable = new ActionRunnable();
    }

    private void initAction() {
        initStatusTvAction();
        initIndicatorAction();
        initScrollAction();
    }

    /**
     * Builds the slide: 800ms to the right, then a local set that shrinks for 500ms and fades for
     * 600ms, 1100ms in all.
     */
    private void initIndicatorAction() {
        mIndicatorAction = new AnimatorSet();
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(mIndicatorView, "scaleX", 1.0F, 0.8F);
        scaleXAnim.setDuration(500);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(mIndicatorView, "scaleY", 1.0F, 0.8F);
        scaleYAnim.setDuration(500);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mIndicatorView, "alpha", 1.0F, 0.0F);
        alphaAnim.setDuration(600);
        // Attached to scaleY only, because scaleX starts at the same instant. This way the ripple,
        // click and text change happen once per press.
        scaleYAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                Rect rect = new Rect();
                mIndicatorView.getHitRect(rect);
                // Centre and radius come from the hit rect. With left 100, right 160, top 40 and
                // bottom 100, the ripple is centred at (130, 70) with radius 30.
                mRippleImageView.startRipple((rect.left + rect.right) / 2, (rect.top + rect.bottom) / 2, (rect.right - rect.left) / 2);
                mSwitchBtn.performClicked();
                mStatusTvAction.start();
            }
        });
        // Runs outside mIndicatorAction; only the slide's update listener starts it.
        final AnimatorSet set = new AnimatorSet();
        set.play(scaleXAnim).with(scaleYAnim).before(alphaAnim);

        ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
        animator.setDuration(800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Moves from 0 to 50dp in pixels; halfway through the slide, value 0.5 gives 25dp.
                mIndicatorView.setTranslationX(DisplayUtil.dp2px(getContext(), 50F) * value);
                // The value is exactly 1 only on the final frame, so this runs once per slide.
                // stopAction cancels a running slide before it reaches this frame and removes a
                // replay that is already posted.
                if (value == 1.0F) {
                    set.start();
                    // The replay comes 2000ms after the slide ends, which is 900ms after the
                    // 1100ms shrink and fade finish.
                    postDelayed(mActionRunnable, 2000);
                }
            }
        });
        mIndicatorAction.play(animator);
    }

    private void initScrollAction() {
        mScrollAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
        mScrollAnimator.setDuration(1200);
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // With a distance of 630px, value 0.5 scrolls both views to y = 315.
                mScrollPart.scrollTo(0, (int) (mScrollDistance * value));
                mFirstIndicator.scrollTo(0, (int) (mScrollDistance * value));
                // Hands over from the scroll to the slide. The scrolled first indicator is hidden
                // and replaced by the indicator that moves.
                if (value == 1.0F) {
                    mIndicatorView.setAlpha(255);
                    mFirstIndicator.setAlpha(0.0F);
                    mIndicatorAction.start();
                }
            }
        });
    }

    /**
     * Dims to 0.3 over 300ms, sets "On" while the text is dim, then returns to full alpha over
     * 300ms.
     */
    private void initStatusTvAction() {
        mStatusTvAction = new AnimatorSet();
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mStatusTv, "alpha", 1.0F, 0.3F);
        objectAnimator.setDuration(300);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mStatusTv.setText("On");
            }
        });
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mStatusTv, "alpha", 0.3F, 1.0F);
        alphaAnim.setDuration(300);
        mStatusTvAction.play(alphaAnim).after(objectAnimator);
    }

    private void initView(){
        // Computed before inflation, since it does not depend on the layout.
        mScrollDistance = DisplayUtil.dp2px(getContext(), 210F);
        inflate(getContext(), R.layout.base_view_permission_guide2, this);
        mTitleView = (TextView) findViewById(R.id.title);
        // Runs inside the constructor, before any setter call. At this point mTitle is still null
        // and mTitleIconId is still -1.
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleView.setText(mTitle);
        }
        titleIconImageView = (ImageView) findViewById(R.id.title_icon);
        setImage(titleIconImageView, mTitleIconId);
        mScrollPart = findViewById(R.id.scroll_part);
        mSwitchBtn = (SwitchButton2) findViewById(R.id.spirit_switch_btn);
        mIndicatorView = (ImageView) findViewById(R.id.indicator_view);
        mFirstIndicator = (ImageView) findViewById(R.id.indicator_first);
        mIndicatorView.setAlpha(0);
        mRippleImageView = (RippleImageView2) findViewById(R.id.ripple_image_view);
        mStatusTv = (TextView) findViewById(R.id.status_tv);
    }

    /**
     * Does nothing for a null view or an id of -1. If the drawable comes back null, the current
     * image stays.
     */
    private void setImage(ImageView iconIV,  @DrawableRes int resId){
        if(iconIV!=null && resId!=-1){
            Drawable resDrawable = ResUtil.getDrawable(resId);
            if(resDrawable !=null){
                iconIV.setImageDrawable(resDrawable);
            }
        }
    }

    /**
     * Resets the switch and indicator, then replays the indicator animation.
     */
    class ActionRunnable implements Runnable {
        /**
         * Returns the text, switch and indicator to the state the next slide begins from.
         */
        private void reset() {
            mStatusTv.setText("Off");
            mSwitchBtn.reset();
            resetIndicatorView();
        }

        private void resetIndicatorView() {
            mIndicatorView.setAlpha(1.0F);
            mIndicatorView.setScaleX(1.0F);
            mIndicatorView.setScaleY(1.0F);
            // Matches the slide's start value of 0, so each replay travels the full 50dp.
            mIndicatorView.setTranslationX(0);
        }

        @Override
        public void run() {
            reset();
            mIndicatorAction.start();
        }
    }

    @Override
    public void setTitle(String title) {
        mTitle = title;
        if(mTitleView!=null){
            mTitleView.setText(mTitle);
        }

    }

    @Override
    public void setTitleIcon(@DrawableRes int resId) {
        mTitleIconId = resId;
        if(titleIconImageView !=null){
            setImage(titleIconImageView, mTitleIconId);
        }
    }

    @Override
    public void startAction() {
        // Drops any pending replay so it cannot fire during the new scroll, and cancels the
        // scroll and slide animators if they are running.
        stopAction();
        // The scroll's first frame calls scrollTo(0, 0), so every start begins from the top.
        mScrollAnimator.start();
    }

    @Override
    public void stopAction() {
        mScrollAnimator.cancel();
        mIndicatorAction.cancel();
        removeCallbacks(mActionRunnable);
    }
}
