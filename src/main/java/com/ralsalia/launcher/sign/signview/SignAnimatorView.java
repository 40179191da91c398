/*
 * Plays a three-second intro animation on an inflated frame. Two images rotate and the frame
 * itself fades in, holds, then fades out. Child views are looked up and the animator set is built
 * once inflation finishes, so startAnimation only plays anything after that. Measurement forces
 * the height to 483/1034 of the width and sizes the children from that height.
 */
package com.ralsalia.launcher.sign.signview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralsalia.launcher.res.R;

public class SignAnimatorView extends FrameLayout{
    public AnimatorSet mAnimatorSet=new AnimatorSet();
    private ObjectAnimator starLeftAnimator;
    private ObjectAnimator starRightTopAnimator;
    private ObjectAnimator starRightButtonAnimator;
    private ImageView mSixAwnStarView;
    private ImageView mInnerCircleView;
    private ImageView mStarLeft;
    private ImageView mStarRightTop;
    private ImageView mStarRightButton;
    private SignAnimatorView mSignAnimatorView;
    private ObjectAnimator sixAwnStarAnimatior;
    private ObjectAnimator innerAnimatior;
    private ObjectAnimator AlaphAmnimator;



    public SignAnimatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initView(){
        // findViewById also checks this view's own id. If the layout gives this frame that id, the
        // alpha animation targets the whole frame.
        mSignAnimatorView = (SignAnimatorView) findViewById(R.id.sign_animator_view);

        mSixAwnStarView = (ImageView) findViewById(R.id.six_awn);
        mInnerCircleView = (ImageView) findViewById(R.id.inner_circle);
        mStarLeft = (ImageView) findViewById(R.id.star_left);
        mStarRightTop= (ImageView) findViewById(R.id.star_right_top);
        mStarRightButton= (ImageView) findViewById(R.id.star_right_button);

      }

    public void intAnimatorSet(){
        // There are nine evenly spaced keyframes from 0 to -720 over 3000 ms. That gives two full
        // counterclockwise turns, 90 degrees every 375 ms.
        sixAwnStarAnimatior = ObjectAnimator.ofFloat(mSixAwnStarView, "rotation", 0f,-90f,-180f,-270f,-360f,-450f,-540f,-630f,-720f).setDuration(3000);

        // Nineteen keyframes give 18 segments of about 167 ms each. From each 360 to the following
        // 90 the value is interpolated downward, so the circle swings back 270 degrees rather than
        // moving on.
        innerAnimatior = ObjectAnimator.ofFloat(mInnerCircleView, "rotation",
                0f,45f,90f,135f,180f,270f,360f,
                90f,180f,270f,360f,
                90f,180f,270f,360f,90f,180f,270f,360f).setDuration(3000);
        // Twenty-three values give 22 segments of about 136 ms each. Alpha rises from 0 to 1 over
        // the first two segments (about 273 ms), holds, then falls to 0 over the last two.
        AlaphAmnimator=ObjectAnimator.ofFloat(mSignAnimatorView, "alpha", 0f,0.5f,1f,1f,1f,1f,1f,1f,1f,1f,1f,1f,1f,1f,1f,1f,1f,1f,1f,1f,1f,0.5f,0f);
        AlaphAmnimator.setDuration(3000);
        // This replaces the empty set created at field initialisation. A startAnimation call
        // before inflation finishes starts that empty set.
        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(  sixAwnStarAnimatior,
                                    innerAnimatior,
                                    AlaphAmnimator
                                    );

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
        intAnimatorSet();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is ignored. For example, width 1034 gives height 483, the
        // rotating images get 483 by 483, and each small star gets 233 by 235. All five images
        // must already have been found by initView, or measure throws.
        int widthSize=MeasureSpec.getSize(widthMeasureSpec);
        //View的高为宽的483/1034
        int heightSize=widthSize*483/1034;
        setMeasuredDimension(widthSize,heightSize);
        //六角星、内圈直径相等。
        int sixAwnInnerMeasuredspec=MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
        mSixAwnStarView.measure(sixAwnInnerMeasuredspec,sixAwnInnerMeasuredspec );
        mInnerCircleView.measure(sixAwnInnerMeasuredspec,sixAwnInnerMeasuredspec );


        //   小星星View 宽为高度的233/483，高为高度的235/483
        int widthStar=heightSize*233/483;
        int heightStar=heightSize*235/483;
        int heightStarMeasuredspec=MeasureSpec.makeMeasureSpec(heightStar, MeasureSpec.EXACTLY);
        int widthtStarMeasuredspec=MeasureSpec.makeMeasureSpec(widthStar, MeasureSpec.EXACTLY);
        mStarLeft.measure(widthtStarMeasuredspec,heightStarMeasuredspec );
        mStarRightTop.measure(widthtStarMeasuredspec,heightStarMeasuredspec );
        mStarRightButton.measure(widthtStarMeasuredspec,heightStarMeasuredspec );
    }
    /**
     * The set must already be built by intAnimatorSet.
     */
    public void startAnimation(){
        mAnimatorSet.start();
    }
}
