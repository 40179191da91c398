/*
 * Plays a two-stage header intro, then slides the result panel up to a top margin. Inflation fills
 * the view fields and sets the starting visibility. startAnim scales the icon and the ring up from
 * zero together, then swaps flyt_anim1 for flyt_anim2 and the static row. Fifty ms later it starts
 * the slide and tells the registered BeginMoveAnimation. The slide carries flyt_anim2 boundHeight
 * beyond its target, and a short bounce brings it back, so headTranslationY and imageViewBounceX
 * run one after the other; stopAnima cancels every stage, including the posted slide start.
 */
package com.ralrobex.spaceplus.base.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrobex.result.R;
import com.ralrobex.spaceplus.base.view.util.CustomBounceInterpolator;

public class HeadFrameLayout extends FrameLayout {


    /**
     * Callback fired once the icon stage has ended, just after the slide of flyt_anim2 has
     * started; WaveFrameLayout uses it to start its wave.
     */
    public interface BeginMoveAnimation {
        /**
         * 开始初始化移动动画
         */
        void onBegin();
    }
    private View circularView;
    private ImageView imageView;
    private LinearLayout lay_des;
    private LinearLayout rl_static;
    private FrameLayout flyt_anim1;
    private FrameLayout flyt_anim2;
    private TextView tv_title, tv_des, tv_title2, tv_des2;
    private ImageView img_small;
    private Context context;
    private ObjectAnimator headTranslationY;
    /**
     * Bounce animator on flyt_anim2's translationY, built in boundLayout and kept so stopAnima can
     * cancel it.
     */
    private ObjectAnimator imageViewBounceX;

    private BeginMoveAnimation mBeginMoveAnimation;

    /**
     * Layout top of flyt_anim2 without its translation, measured when each slide starts.
     */
    private float curStaticLayoutY = 0;
    /**
     * Given in dp here and converted to pixels once in init; the slide and bounce end with
     * flyt_anim2's top this many pixels from this view's top. A value set from outside later is
     * used as pixels.
     */
    public int titlerMaginTop = 16;
    /**
     * 回弹位移高度
     */
    private int boundHeight = 16;

    /**
     * Main-thread handler for the delayed slide start; stopAnima clears it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public HeadFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public HeadFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Both fields start as dp values, and converting them here, before inflation, means every
        // later use is in pixels; at density 2, 16 dp becomes 32 px.
        titlerMaginTop = dp2px(titlerMaginTop);
        boundHeight = dp2px(boundHeight);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children come from layout_head and are added under this view, so the view fields
        // exist only after XML inflation has finished; startAnim and the setters rely on that.
        LayoutInflater.from(context)
                .inflate(R.layout.layout_head, this, true);
        initViews();
    }

    private void initViews() {
        circularView = findViewById(R.id.circularView);
        imageView = (ImageView) findViewById(R.id.imageView);
        lay_des = (LinearLayout) findViewById(R.id.lay_des);
        rl_static = (LinearLayout) findViewById(R.id.rl_static);
        flyt_anim1 = (FrameLayout) findViewById(R.id.flyt_anim1);
        flyt_anim2 = (FrameLayout) findViewById(R.id.flyt_anim2);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_des = (TextView) findViewById(R.id.tv_des);
        tv_title2 = (TextView) findViewById(R.id.tv_title2);
        tv_des2 = (TextView) findViewById(R.id.tv_des2);
        img_small = (ImageView) findViewById(R.id.img_small);
        // Only the description row shows at first; the icon, the ring and the static row appear as
        // the animation reaches them.
        circularView.setVisibility(GONE);
        imageView.setVisibility(GONE);
        rl_static.setVisibility(GONE);
        lay_des.setVisibility(VISIBLE);
    }

    /**
     * Kept so stopAnima can cancel the intro.
     */
    private AnimatorSet mSet;

    public void startAnim(){
        mSet = new AnimatorSet();
        // The icon scales for 1300 ms, while the ring starts 300 ms later and runs 1000 ms, so
        // both reach full size at the same moment.
        int duration = 1300;
        final  ObjectAnimator scaleX = ObjectAnimator.ofFloat(imageView,"scaleX",0f,1f).setDuration(duration);
        final  ObjectAnimator scaleY = ObjectAnimator.ofFloat(imageView,"scaleY",0f,1f).setDuration(duration);
        final  ObjectAnimator scaleXCir = ObjectAnimator.ofFloat(circularView,"scaleX",0f,1f).setDuration(duration-300);
        final  ObjectAnimator scaleYCir = ObjectAnimator.ofFloat(circularView,"scaleY",0f,1f).setDuration(duration-300);
        scaleXCir.setStartDelay(300);
        scaleYCir.setStartDelay(300);
        // The ring stays hidden through its 300 ms delay and shows only when its own scale begins,
        // not when the set starts.
        scaleXCir.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                circularView.setVisibility(VISIBLE);
            }
        });
        // WaveFrameLayout's adapter leaves onAnimationStart and onAnimationEnd for the subclass to
        // write.
        mSet.addListener(new WaveFrameLayout.AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                flyt_anim1.setVisibility(VISIBLE);
                imageView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Swaps the scaling block for flyt_anim2 and the static row, which the slide then
                // moves.
                flyt_anim1.setVisibility(GONE);
                flyt_anim2.setVisibility(VISIBLE);
                rl_static.setVisibility(VISIBLE);
                lay_des.setVisibility(GONE);

                // translationLayout runs 50 ms after the swap rather than inside this callback,
                // and the wave callback fires right after the slide has started.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        translationLayout();
                        if(mBeginMoveAnimation !=null){
                            mBeginMoveAnimation.onBegin();
                        }
                    }
                },50);

            }
        });
        mSet.playTogether(scaleX, scaleY, scaleXCir, scaleYCir);
        mSet.start();
    }
    public void stopAnima(){
        if(mSet!=null) {
            mSet.cancel();
        }
        // The pending slide start is dropped after the set is cancelled, since ending the set
        // posts it.
        mHandler.removeCallbacksAndMessages(null);
        // The slide and bounce animators exist only once translationLayout or boundLayout has run,
        // hence the null checks.
        if(headTranslationY!=null) {
            headTranslationY.cancel();
        }
        if(imageViewBounceX!=null){
            imageViewBounceX.cancel();
        }
    }

    private void translationLayout(){
        // getY includes translation, so subtracting it gives the layout top even if an earlier run
        // left flyt_anim2 moved.
        curStaticLayoutY = flyt_anim2.getY() - flyt_anim2.getTranslationY();
        // The slide goes boundHeight past the target. With titlerMaginTop 32 px, boundHeight 32 px
        // and a layout top of 400 px, endTranslationY = 32 - 400 - 32 = -400, putting the top at
        // 0; the bounce then adds 32 to rest at top 32, the margin.
        final float endTranslationY = titlerMaginTop - curStaticLayoutY - boundHeight;
        headTranslationY = ObjectAnimator.ofFloat(flyt_anim2, "translationY", 0, endTranslationY)
                .setDuration(400);
        headTranslationY.setInterpolator(new AccelerateInterpolator());
        headTranslationY.addListener(new WaveFrameLayout.AnimatorListenerAdapter() {
            // cancel() also calls onAnimationEnd, so this flag stops a cancelled slide from
            // starting the bounce.
            private boolean mCanceled;

            // Left empty because the adapter requires it.
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCanceled) {
                    return;
                }
                // Pins the exact end value that the bounce then starts from.
                flyt_anim2.setTranslationY(endTranslationY);
                boundLayout(endTranslationY);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                mCanceled = true;
                // A cancelled slide jumps straight to the resting place the bounce would have
                // reached.
                flyt_anim2.setTranslationY(endTranslationY+boundHeight);
            }
        });
        headTranslationY.start();
    }

    /**
     * Moves flyt_anim2 down by boundHeight from where the slide stopped, over 200 ms, with the
     * custom bounce interpolator at factor 1.5.
     */
    private void boundLayout(float targetTranslationY) {
        imageViewBounceX = ObjectAnimator.ofFloat(flyt_anim2, "translationY", targetTranslationY, targetTranslationY + boundHeight)
                .setDuration(200);
        imageViewBounceX.setInterpolator(new CustomBounceInterpolator(1.5));
        imageViewBounceX.start();
    }




    /**
     * Only one listener is held; a new call replaces it, and null turns the callback off.
     */
    public void setBeginMoveAnimation(BeginMoveAnimation beginMoveAnimation) {
        mBeginMoveAnimation = beginMoveAnimation;
    }

    //--------get set------------------

    public void setDes(CharSequence sequence) {
        tv_des.setText(sequence);
    }

    /**
     * Null or empty text hides the second description; any other text sets it and shows it.
     */
    public void setDes2(CharSequence sequence) {
        if (TextUtils.isEmpty(sequence)) {
            tv_des2.setVisibility(GONE);
        } else {
            tv_des2.setText(sequence);
            tv_des2.setVisibility(VISIBLE);
        }

    }

    public void setSmallImag(@DrawableRes int resId) {
        img_small.setImageResource(resId);
    }

    public void setTitle(CharSequence sequence) {
        tv_title.setText(sequence);
    }

    public void setTitle2(CharSequence sequence) {
        tv_title2.setText(sequence);
    }

    //------------------------utils---------------
    private int dp2px(final int dpValue) {

        // The int cast rounds down: 16 dp gives 24 px at density 1.5 and 21 px at density 1.33.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getContext().getResources().getDisplayMetrics());
    }
}
