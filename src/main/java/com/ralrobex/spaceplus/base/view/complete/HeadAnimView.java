/*
 * Header view for a result page that animates in two phases: an icon and a circle scale in and the
 * circle fades, then the view's own height shrinks to a fixed dimension while static copies of the
 * title and description replace the animated views. Callers set texts, images and flags, then call
 * startAnimation, which builds the AnimatorSet once and starts it on the UI thread after a delay.
 * When the set starts it captures measured sizes and positions and reports a page event, and on
 * end or cancel it notifies the optional listeners. Detaching cancels the set and drops it, so a
 * later start rebuilds it.
 */
package com.ralrobex.spaceplus.base.view.complete;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrobex.result.R;
import com.ralrobex.spaceplus.base.utils.DataReport.DataReportFactory;
import com.ralrobex.spaceplus.base.utils.analytics.bean.PageEvent;

public class HeadAnimView extends RelativeLayout {
    private String mEnter;
    private String mPageCode;
    /**
     * When true, only the height-shrink animation plays and the icon and circle phases are
     * skipped.
     */
    private boolean isSingalAnimator;
    private int mIsHasOneItem;

    private AnimatorSet mAnimatorSet;
    private AntivirusResultAnimatorListener mAntivirusResultAnimatorListener;
    private AnimatorSetEnd mListener;
    private Context mContext;

    public TextView mTvTitle;
    public TextView mTvDes;
    /**
     * Heights captured in initAnimValue at animation start; the item pair drives the height
     * interpolation and the image height sizes the square icon and circle.
     */
    private float mItemStartHeight = 0;
    private float mItemEndHeight = 0;
    private float mImageViewStartHeight = 0;
    private float mDesViewMarginTopStartValue = 0, mDesViewMarginTopEndValue = 0;
    private PointF mImageViewLocation = new PointF();
    public Float mLayoutEndLocation = 0F;//文字描述动画结束时的y坐标
    private PointF mLayoutLocation = new PointF();//清理XX垃圾文字描述
    /**
     * Spannable description from the second setDescription overload, kept apart from mDescription;
     * initAnim checks both before hiding the description.
     */
    private SpannableStringBuilder mStringBuilder = null;
    private CharSequence mTitle = "";//标题
    private CharSequence mDescription = "";//简介
    private int mImageResourceId;
    private View mCircularView;
    private int mSmallImgId;//小图片id
    public ImageView mImageView, mSmallImageView;
    private TextView mTvTitle2, mTvDes2;
    private RelativeLayout mStaticLayout;
    public View mLayout;//头部文字描述(包含小图标)
    private float mImageViewEndLocationY = 0;//图标固定后移动到的位置

    /**
     * Entry code used when the page event is reported at animation start.
     */
    public void setEnter(String mEnter) {
        this.mEnter = mEnter;
    }

    /**
     * While this stays null, no page event is reported.
     */
    public void setPageCode(String mPageCode) {
        this.mPageCode = mPageCode;
    }

    /**
     * Read only when the AnimatorSet is first built, so it must be set before the first
     * startAnimation.
     */
    public void setSingalAnimator(boolean isSingalAnimator) {
        this.isSingalAnimator = isSingalAnimator;
    }

    public HeadAnimView(Context context) {
        super(context);
        init();
    }

    public HeadAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeadAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mContext = getContext();
        initView();
    }

    /**
     * Text sizes are read as pixel dimensions and applied with COMPLEX_UNIT_PX, so they are not
     * scaled a second time.
     */
    private void initView() {
        int spTitle = getResources().getDimensionPixelSize(R.dimen.result_sp_18);
        mContext = getContext();
        // Inflating with this as root attaches the header layout's children directly to this
        // RelativeLayout.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.result_lay_clean_complete_head, this);
        mTvTitle = (TextView) contentView.findViewById(R.id.tv_title);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, spTitle);
        int spDes = getResources().getDimensionPixelSize(R.dimen.result_sp_12);
        mTvDes = (TextView) contentView.findViewById(R.id.tv_des);
        mTvDes.setTextSize(TypedValue.COMPLEX_UNIT_PX, spDes);
        mImageView = (ImageView) contentView.findViewById(R.id.imageView);
        mLayout = contentView.findViewById(R.id.lay_des);
        mCircularView = contentView.findViewById(R.id.circularView);
        mSmallImageView = (ImageView) contentView.findViewById(R.id.img_small);
        mTvTitle2 = (TextView) contentView.findViewById(R.id.tv_title2);
        mTvDes2 = (TextView) contentView.findViewById(R.id.tv_des2);
        mTvDes2.setTextSize(TypedValue.COMPLEX_UNIT_PX, spDes);
        mStaticLayout = (RelativeLayout) contentView.findViewById(R.id.rl_static);
        // The static copy stays hidden until the height animation starts and swaps it in.
        mStaticLayout.setVisibility(View.GONE);
    }

    /**
     * Without the single flag the timeline is: icon scale 0–1500 ms, circle scale 300–1300 ms,
     * circle fade 1500–1800 ms, height shrink 1800–2300 ms, each start given by after(delay) from
     * the set's start.
     */
    private void initAnim() {
        ValueAnimator animator = initPageTranslationAnim();
        mAnimatorSet = new AnimatorSet();
        if (isSingalAnimator) {
            // In single mode the description view is hidden only when both description sources are
            // null or empty.
            if ((mStringBuilder == null || mStringBuilder.length() == 0)
                    && (mDescription == null || mDescription.length() == 0)) {
                mTvDes.setVisibility(View.GONE);
            }
            mAnimatorSet.play(animator);
        } else {
            ValueAnimator cminator = initCircularViewAlphaAnim();
            ValueAnimator iminator = initImageViewShakeAnim();
            ValueAnimator lminator = initCircularViewShakeAnim();
            mAnimatorSet.play(iminator);
            mAnimatorSet.play(lminator).after(300);
            mAnimatorSet.play(cminator).after(1500);
            mAnimatorSet.play(animator).after(1800);
        }
        mAnimatorSet.addListener(new Animator.AnimatorListener() {//动画监听器
            @Override
            public void onAnimationStart(Animator animation) {
                // Measurements are taken here rather than at build time so they come from the
                // laid-out view just before the first frame.
                initAnimValue();
                //打点
                if (mPageCode != null) {
                    // The flag is "S" only for the two entry codes checked here, otherwise empty.
                    String isAllData = ("2031".equals(mEnter)
                            || "2030".equals(mEnter)) ? "S" : "";
                    PageEvent pageEvent = new PageEvent(mEnter, mPageCode, "", "1", isAllData);
                    DataReportFactory.getDefaultDataReport().putEvent(pageEvent);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Animator.cancel also dispatches onAnimationEnd after onAnimationCancel, so a
                // cancelled set reaches both listeners' end callbacks too.
                if (mAntivirusResultAnimatorListener != null) {
                    mAntivirusResultAnimatorListener.onAnimationEnd();
                }
                if (mListener != null) {
                    mListener.onAnimSetEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (mAntivirusResultAnimatorListener != null) {
                    mAntivirusResultAnimatorListener.onAnimationCancel();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Captures start and end geometry and resets the icon and circle to scale 0 so the scale
     * animations grow them from nothing.
     */
    private void initAnimValue() {
        mItemStartHeight = getHeight();
        mItemEndHeight = getResources().getDimension(R.dimen.result_complete_head_height);
        mImageViewStartHeight = mImageView.getHeight();

        mImageViewLocation.x = mImageView.getX();
        mImageViewLocation.y = mImageView.getY();
        // Centers an icon of card-icon height inside the end height; for an end height of 200 px
        // and an icon of 80 px this gives 60 px.
        mImageViewEndLocationY = (mItemEndHeight - getResources().getDimension(R.dimen.result_card_icon_height)) / 2;

        mLayoutLocation.x = mLayout.getX();
        mLayoutLocation.y = mLayout.getY();
        // A blank description is hidden and only the title height is centered, e.g. end 200 px and
        // title 50 px give 75 px.
        if (mTvDes.getText().toString().trim().length() == 0) {
            mTvDes.setVisibility(GONE);
            mLayoutEndLocation = (mItemEndHeight - mTvTitle.getHeight()) / 2.0f;
        } else {
            mLayoutEndLocation = (mItemEndHeight - mLayout.getHeight()) / 2.0f;
        }

        // New params drop the layout rules from the XML; the translations below put the view back
        // at the x/y captured just above.
        RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mTvTitle.setGravity(Gravity.CENTER_VERTICAL);
        mLayout.setLayoutParams(tlp);
        mLayout.setTranslationX(mLayoutLocation.x);
        mLayout.setTranslationY(mLayoutLocation.y);

        // Square params sized from the icon's measured height; the circle shares the same params
        // object so both stay the same size.
        RelativeLayout.LayoutParams ilp = new RelativeLayout.LayoutParams((int) mImageViewStartHeight, (int) mImageViewStartHeight);
        mImageView.setLayoutParams(ilp);
        mImageView.setTranslationX(mImageViewLocation.x);
        mImageView.setTranslationY(mImageViewLocation.y);
        mImageView.setScaleY(0f);
        mImageView.setScaleX(0f);
        mImageView.setVisibility(VISIBLE);

        mCircularView.setLayoutParams(ilp);
        mCircularView.setTranslationX(mImageViewLocation.x);
        mCircularView.setTranslationY(mImageViewLocation.y);
        mCircularView.setScaleY(0f);
        mCircularView.setScaleX(0f);
        mCircularView.setVisibility(VISIBLE);
        mDesViewMarginTopStartValue = getResources().getDimensionPixelSize(R.dimen.result_antivirus_head_item_des_margintop_start);
        mDesViewMarginTopEndValue = getResources().getDimensionPixelSize(R.dimen.result_antivirus_head_item_des_margintop_end);
    }

    /**
     * Maps the 1→0 value onto the background's 0–255 alpha, e.g. 0.5 gives 127;
     * setBackgroundDrawable is used up to API 15 because setBackground exists only from API 16.
     */
    private ValueAnimator initCircularViewAlphaAnim() {//圆圈渐变消失动画
        ValueAnimator cminator = ValueAnimator.ofFloat(1, 0);
        cminator.setDuration(300);
        cminator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                int alpha = (int) (animatedValue * 1.0f * 255);
                Drawable mutate = mCircularView.getBackground();
                if (mutate != null) {
                    mutate.setAlpha(alpha);
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        mCircularView.setBackgroundDrawable(mutate);
                    } else {
                        mCircularView.setBackground(mutate);
                    }
                }
            }
        });
        return cminator;
    }

    public void setOnAnimatorSetEndListener(AnimatorSetEnd listener) {
        this.mListener = listener;
    }

    /**
     * Scales the icon from 0 to full size over 1500 ms.
     */
    private ValueAnimator initImageViewShakeAnim() {//图标震动画
        ValueAnimator iminator = ValueAnimator.ofFloat(0, 1);
        iminator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scaleValue = (float) animation.getAnimatedValue();
                mImageView.setScaleX(scaleValue);
                mImageView.setScaleY(scaleValue);
            }
        });
        iminator.setDuration(1500);
        return iminator;
    }

    /**
     * Scales the circle from 0 to full size over 1000 ms.
     */
    private ValueAnimator initCircularViewShakeAnim() {//圆圈震动画
        ValueAnimator lminator = ValueAnimator.ofFloat(0, 1);
        lminator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scaleValue = (float) animation.getAnimatedValue();
                mCircularView.setScaleX(scaleValue);
                mCircularView.setScaleY(scaleValue);
            }
        });
        lminator.setDuration(1000);
        return lminator;
    }

    /**
     * The value runs from 1 to 0, so the header height moves from its captured start height to the
     * fixed end height.
     */
    private ValueAnimator initPageTranslationAnim() {//主动画
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(500);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Swaps the animated views for the static layout, copying the current title and
                // description text and the description's visibility.
                mTvTitle.setVisibility(View.GONE);
                mImageView.setVisibility(View.GONE);
                mTvTitle2.setText(mTvTitle.getText());
                mTvDes2.setText(mTvDes.getText());
                mTvDes2.setVisibility(mTvDes.getVisibility());
                mTvDes.setVisibility(View.GONE);
                mCircularView.setVisibility(View.GONE);
                mStaticLayout.setVisibility(View.VISIBLE);
                // The small image is applied here, not in its setter, and only for a positive
                // resource id.
                if (mSmallImageView != null && mSmallImgId > 0) {
                    mSmallImageView.setImageResource(mSmallImgId);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float scaleValue = (float) animation.getAnimatedValue();
                //自己高度动画
                int curHeight = (int) calculateCurrentValue(mItemStartHeight, mItemEndHeight, scaleValue);
                ViewGroup.LayoutParams lp = getLayoutParams();
                lp.height = curHeight;
                // Reassigning the params requests a layout pass so the new height takes effect
                // each frame.
                setLayoutParams(lp);
            }

            private float calculateCurrentValue(float startValue, float endValue, float fraction) {
                // With fraction 1 this returns the start value and with 0 the end value; start
                // 600, end 200, fraction 0.5 gives 600 − 0.5 × 400 = 400.
                return startValue - ((1.0f - fraction) * (startValue - endValue));
            }
        });
        return animator;
    }

    /**
     * postDelayed runs the block on the UI thread after startDelay ms; the set and its listener
     * are built only once and reused until a detach clears them.
     */
    public void startAnimation(long startDelay) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mAnimatorSet == null) {
                    initAnim();
                }
                if (mAnimatorSet != null) {
                    mAnimatorSet.start();
                }
            }
        }, startDelay);
    }

    public void setAntivirusResultAnimatorListener(AntivirusResultAnimatorListener mAntivirusResultAnimatorListener) {
        this.mAntivirusResultAnimatorListener = mAntivirusResultAnimatorListener;
    }

    /**
     * Updates both the animated title and its static copy, so the text survives the swap at the
     * start of the height animation.
     */
    public void setTitle(CharSequence mTitle) {
        this.mTitle = mTitle;
        if (mTvTitle != null) {
            mTvTitle.setText(this.mTitle);
        }
        if (mTvTitle2 != null) {
            mTvTitle2.setText(this.mTitle);
        }
    }

    /**
     * The static description's visibility follows whether the text is null or empty, matching what
     * the swap copies.
     */
    public void setDescription(CharSequence mDescription) {
        this.mDescription = mDescription;
        if (mTvDes != null) {
            mTvDes.setText(this.mDescription);
        }
        if (mTvDes2 != null) {
            if (mDescription == null || mDescription.length() == 0) {
                mTvDes2.setVisibility(View.GONE);
            } else {
                mTvDes2.setVisibility(View.VISIBLE);
            }
            mTvDes2.setText(this.mDescription);
        }
    }

    /**
     * A SpannableStringBuilder argument selects this overload, which stores into mStringBuilder
     * and leaves mDescription unchanged.
     */
    public void setDescription(SpannableStringBuilder builder) {
        this.mStringBuilder = builder;
        if (mTvDes != null) {
            mTvDes.setText(mStringBuilder);
        }
        if (mTvDes2 != null) {
            if (mStringBuilder == null || mStringBuilder.length() == 0) {
                mTvDes2.setVisibility(View.GONE);
            } else {
                mTvDes2.setVisibility(View.VISIBLE);
            }
            mTvDes2.setText(mStringBuilder);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    /**
     * Applied to the icon immediately, unlike the small image, which waits for the height
     * animation to start.
     */
    public void setImageResourceId(@DrawableRes int resId) {
        this.mImageResourceId = resId;
        if (mImageView != null) {
            mImageView.setImageResource(mImageResourceId);
        }
    }

    public void setSmallImageResourceId(@DrawableRes int resId) {
        this.mSmallImgId = resId;
    }


    public void setIsHasOneItem(int isHasOneItem) {
        this.mIsHasOneItem = isHasOneItem;
    }

    /**
     * Cancelling before clearing the listener means the listener still receives the cancel and end
     * callbacks during detach.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
            mAnimatorSet = null;
        }
        if (mAntivirusResultAnimatorListener != null) {
            mAntivirusResultAnimatorListener = null;
        }
    }

    /**
     * Told when the whole set ends and when it is cancelled.
     */
    public interface AntivirusResultAnimatorListener {
        void onAnimationEnd();

        void onAnimationCancel();
    }

    /**
     * Told only when the whole set ends.
     */
    public interface AnimatorSetEnd {
        void onAnimSetEnd();
    }
}
