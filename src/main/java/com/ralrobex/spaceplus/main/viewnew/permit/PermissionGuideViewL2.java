/*
 * Plays a two-page looping demonstration for API 23 and above. startAction scrolls the scroll part
 * by 210dp, fades the first indicator, then fades the indicator in and shrinks it with a ripple.
 * When the shrink ends, changPageAction(false) swaps to the set part. There an indicator slides
 * 50dp, shrinks, clicks the switch and fades. 1500ms later changPageAction(true) fades the scroll
 * part back in, and the end of that fade restarts the cycle unless mStopped is set. The first page
 * takes 1200 + 500 + 300 + 800 + 500 = 3300ms before the swap.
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
 * 6.0引导view
 */
public class PermissionGuideViewL2 extends FrameLayout implements IPermissionGuideView2 {
    /**
     * Fades the scroll part in over 800ms. Its end listener is the only place the cycle restarts.
     */
    private ObjectAnimator mInAction;
    private ObjectAnimator mOutAction;
    private View mScrollPart;
    private ValueAnimator mScrollAnimator;
    private AnimatorSet mIndicatorAction;
    private RippleImageView2 mRippleImageView;
    private SwitchButton2 mSwitchButton;
    private TextView mTitleView;
    private ImageView titleIconImageView;
    private int mScrollDistance;
    private ImageView mIndicatorView;
    private ImageView mFirstIndicator;
    /**
     * Hides the first indicator after the scroll. Its end schedules mIndicatorAction 300ms later.
     */
    private ObjectAnimator mFirstIndicatorDisappearAction;
    private String mTitle;
    private int mTitleIconId = -1;
    /**
     * Set-part sequence: a 750ms slide, then a 500ms shrink and a 500ms fade.
     */
    private AnimatorSet mSetPartAction;
    private View mSetPartIndicatorView;
    private View mSetPart;
    private ObjectAnimator mSetPartInAction;
    private ObjectAnimator mSetPartOutAction;
    /**
     * Read only when mInAction ends, so a cycle already underway still runs to that point.
     */
    private boolean mStopped;

    public PermissionGuideViewL2(Context context) {
        super(context);
        init();
    }

    public PermissionGuideViewL2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PermissionGuideViewL2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * initView must come first, because every animator built in initAction targets the views it
     * finds.
     */
    private void init(){
        initView();
        initAction();
    }

    private void initAction() {
        initInOutAction();
        initIndicatorAction();
        initScrollAction();
        initSetPartAction();
    }

    private void initInOutAction() {
        mInAction = ObjectAnimator.ofFloat(mScrollPart, "alpha", 0F, 1F);
        mInAction.setDuration(800);
        mInAction.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Starts the next cycle from the top unless stopAction was called meanwhile.
                if (!mStopped) {
                    startAction();
                }
            }
        });
        mOutAction = ObjectAnimator.ofFloat(mScrollPart, "alpha", 1F, 0F);
        mOutAction.setDuration(500);

        mSetPartInAction = ObjectAnimator.ofFloat(mSetPart, "alpha", 0F, 1F);
        mSetPartInAction.setDuration(800);
        mSetPartInAction.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Made visible at the fade's start. The animator has already set alpha 0, so the
                // part does not flash in.
                mSetPart.setVisibility(VISIBLE);
                // The slide begins 500ms into the 800ms fade-in.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSetPartAction.start();
                    }
                }, 500);
            }
        });
        mSetPartOutAction = ObjectAnimator.ofFloat(mSetPart, "alpha", 1F, 0F);
        mSetPartOutAction.setDuration(500);
    }

    /**
     * Order in the set: the indicator fades in over 800ms, then shrinks to 0.8 in both axes over
     * 500ms.
     */
    private void initIndicatorAction() {
        mIndicatorAction = new AnimatorSet();
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(mIndicatorView, "scaleX", 1.0F, 0.8F);
        scaleXAnim.setDuration(500);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(mIndicatorView, "scaleY", 1.0F, 0.8F);
        scaleYAnim.setDuration(500);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mIndicatorView, "alpha", 0.0F, 1.0F);
        alphaAnim.setDuration(800);
        mFirstIndicatorDisappearAction = ObjectAnimator.ofFloat(mFirstIndicator, "alpha", 1F, 0F);
        mFirstIndicatorDisappearAction.setDuration(500);
        mFirstIndicatorDisappearAction.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIndicatorAction.start();
                    }
                }, 300);
            }
        });
        // Attached to scaleY alone, so the ripple fires once even though scaleX starts at the same
        // time.
        scaleYAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mIndicatorView.setAlpha(1f);
                Rect rect = new Rect();
                mIndicatorView.getHitRect(rect);
                // Half the hit rect's width is the radius. A rect from 100 to 160 wide and 40 to
                // 100 high gives centre (130, 70) and radius 30.
                mRippleImageView.startRipple((rect.left + rect.right) / 2, (rect.top + rect.bottom) / 2, (rect.right - rect.left) / 2);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });

        mIndicatorAction.play(scaleXAnim).with(scaleYAnim).after(alphaAnim);
        // The end of the shrink switches to the set page.
        scaleYAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                changPageAction(false);
            }
        });
    }

    private void initScrollAction() {
        mScrollAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
        mScrollAnimator.setDuration(1200);
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                mScrollPart.scrollTo(0, (int) (mScrollDistance * value));
                mFirstIndicator.scrollTo(0, (int) (mScrollDistance * value));
                // Only the final frame has a value of exactly 1, so the fade starts once per
                // scroll.
                if (value == 1.0F) {
                    mFirstIndicatorDisappearAction.start();
                }
            }
        });
    }

    private void initSetPartAction() {
        initSetPartIndicatorAction();
    }

    /**
     * The slide's last frame starts the local shrink-then-fade set, which is not part of
     * mSetPartAction.
     */
    private void initSetPartIndicatorAction() {
        mSetPartAction = new AnimatorSet();
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(mSetPartIndicatorView, "scaleX", 1.0F, 0.8F);
        scaleXAnim.setDuration(500);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(mSetPartIndicatorView, "scaleY", 1.0F, 0.8F);
        scaleYAnim.setDuration(500);
        scaleYAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The switch turns on at the end of the press. It stays on for 1500ms before the
                // page changes back.
                mSwitchButton.performClicked();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        changPageAction(true);
                    }
                }, 1500);
            }
        });
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(mSetPartIndicatorView, "alpha", 1F, 0F);
        alphaAnim.setDuration(500);
        final AnimatorSet set = new AnimatorSet();
        set.play(scaleXAnim).with(scaleYAnim).before(alphaAnim);

        ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
        animator.setDuration(750);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Translation grows with value; value 0.5 gives 25dp in pixels.
                mSetPartIndicatorView.setTranslationX(DisplayUtil.dp2px(getContext(), 50F) * value);
                if (value == 1.0F) {
                    set.start();
                }
            }
        });
        mSetPartAction.play(animator);
    }

    private void initView(){
        // Converts 210dp to pixels. Both the scroll part and the first indicator end at this
        // offset.
        mScrollDistance = DisplayUtil.dp2px(getContext(), 210F);
        inflate(getContext(), R.layout.base_view_permission_guide_l2, this);
        mTitleView = (TextView) findViewById(R.id.title);
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleView.setText(mTitle);
        }
        titleIconImageView = (ImageView) findViewById(R.id.title_icon);
        setImage(titleIconImageView, mTitleIconId);
        mScrollPart = findViewById(R.id.scroll_part);
        mSetPart = findViewById(R.id.set_part);
        mIndicatorView = (ImageView) findViewById(R.id.indicator_view);
        mFirstIndicator = (ImageView) findViewById(R.id.indicator_first);
        // Hidden until alphaAnim in mIndicatorAction fades it in.
        mIndicatorView.setAlpha(0F);
        mRippleImageView = (RippleImageView2) findViewById(R.id.ripple_image_view);
        mSetPartIndicatorView = findViewById(R.id.set_part_indicator_view);
        mSwitchButton = (SwitchButton2) findViewById(R.id.spirit_switch_btn);
    }

    private void setImage(ImageView iconIV,  @DrawableRes int resId){
        // Skips a null view or an id of -1. A null drawable leaves the current image in place.
        if(iconIV!=null && resId!=-1){
            Drawable resDrawable = ResUtil.getDrawable(resId);
            if(resDrawable !=null){
                iconIV.setImageDrawable(resDrawable);
            }
        }
    }

    /**
     * The running cycle ends at its next restart, which checks this flag.
     */
    @Override
    public void stopAction() {
        // No animator or queued runnable is cancelled here.
        mStopped = true;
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
        // Clears the flag so the restart check in mInAction lets the loop continue.
        mStopped = false;
        mScrollAnimator.start();
    }

    /**
     * true fades the scroll part back in, false fades the set part in.
     */
    private void changPageAction(boolean toSet){
        if (toSet) {
            // Resets the scroll page before fading it in over 800ms, while the set part fades out
            // over 500ms.
            resetStatus();
            mInAction.start();
            mSetPartOutAction.start();
        } else {
            // Resets the set page before it fades in, so the slide starts at translation 0 with
            // the switch off.
            resetSetStatus();
            mOutAction.start();
            mSetPartInAction.start();
        }
    }

    /**
     * Returns the scroll page to its state right after initView: no scroll, the first indicator
     * shown and the indicator hidden.
     */
    private void resetStatus() {
        mScrollPart.scrollTo(0, 0);
        mFirstIndicator.scrollTo(0, 0);
        mFirstIndicator.setAlpha(1F);
        mIndicatorView.setAlpha(0F);
        mIndicatorView.setScaleX(1F);
        mIndicatorView.setScaleY(1F);
    }

    /**
     * Undoes the switch click and the slide, shrink and fade of the set-part indicator.
     */
    private void resetSetStatus(){
        mSwitchButton.reset();
        mSetPartIndicatorView.setTranslationX(0);
        mSetPartIndicatorView.setAlpha(1F);
        mSetPartIndicatorView.setScaleX(1F);
        mSetPartIndicatorView.setScaleY(1F);
    }
}
