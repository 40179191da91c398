/*
 * Draws a launcher icon that shows a memory-usage ring with a percentage label, and plays a
 * multi-phase cleaning animation over it. Drawing and animation share state only through fields:
 * inner Animation subclasses write alphas, scales, angles and the shown fraction in
 * applyTransformation and call invalidate, and dispatchDraw reads them to paint the ring, the
 * spinning fans and the light particles. Callers are expected to call startCleanAnim and later
 * stopCleanAnim, whose callback runs once the ring has been shown again. While the animation runs,
 * clipping is switched off on every ancestor below the Workspace and restored when the final set
 * ends.
 */
package com.ralsalia.launcher.selfwidget.hiboost;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsadex.clean.plugin.CleanSdk;
import com.ralsalia.launcher.Launcher;
import com.ralsalia.launcher.R;
import com.ralsalia.launcher.Utilities;
import com.ralsalia.launcher.Workspace;

import java.util.ArrayList;
import java.util.List;

public class CleanIconView extends RelativeLayout {

    /**
     * Looked up by id in onFinishInflate; because dispatchDraw never calls super, this child is
     * painted only by drawProgress through drawChild.
     */
    private TextView mPersentText;//desc

    /**
     * Bounds of the ring, rebuilt in onSizeChanged; ovalPoint is a circle one stroke wide centred
     * on the view, shifted onto the ring's ends to give the arc round tips.
     */
    private RectF oval = new RectF();
    private RectF ovalPoint = new RectF();
    private int mStrokeWidth;
    private Drawable mProgressStartPoint;
    /**
     * mProportion is the target fraction; mProportionAnim is what the ring shows while
     * ProgressOpenAnimation moves it up from mProportionAnimaStart.
     */
    private float mProportion; //[0 ~1]
    private float mProportionAnim;//[0 ~1]
    private float mProportionAnimaStart;
    private int mIconW, mIconH;
    private Drawable mBgWhite;
    private Drawable mBgBlack;

    private Drawable mFan;
    private Drawable mLight;

    /**
     * Each usage band pairs a track colour with a progress colour of the same RGB, the track at
     * alpha 0x33.
     */
    int colorBgBule = 0x3321C8FF;
    int colorProgressBule = 0xFF21C8FF;
    int colorBgGreen = 0x334AD37F;
    int colorProgressGreen = 0xFF4AD37F;
    int colorBgOrange = 0x33FFAF14;
    int colorProgressOrange = 0xFFFFAF14;
    int colorBgRed = 0x33F64F29;
    int colorProgressRed = 0xFFF64F29;

    /**
     * Shortest time in ms the light phase runs before stopCleanAnim lets the spin-down begin.
     */
    private final long MIN_ANIMTION_DURATION = 1200;
    private List<Fan> mFans = new ArrayList<>();
    private List<Light> mLights;
    /**
     * End angle of one pass of CleanAnimation or CleanEndAnimation: two full turns.
     */
    private final float MAX_ROTATE = 720;
    private int mTextAlpha = 255;
    private int mStartTextAlpha = 255;
    /**
     * Length in ms of one particle cycle; stop requests are also aligned to multiples of it.
     */
    private long LIGHT_DURATION = 600;
    private LightStyle mStyle;
    
    /**
     * Each start/end pair below is read by the fade and spin animations, so its direction is set
     * by writing the pair before the animation starts.
     */
    private int mProgressAlpha = 255;
    private float mStartProgressAlpha= 255;
    private float mEndProgressAlpha= 0;
    
    private int mFanAlpah = 0;
    private float mStartFanAlpah = 0;
    private float mEndFanAlpah = 255;
    
    private float mFansRotate = 0;
    private float mStartFansRotate = 0;
    private final float mEndFansRotate = 720;
    
    Paint paint = new Paint();

    /**
     * Main-thread handler for the delayed phase changes; all of its posts are dropped in
     * onDetachedFromWindow.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private PorterDuffXfermode srcIn;
    /**
     * One entry per ancestor, ordered from the direct parent upward, so reBlackClip can match
     * entries to ancestors by position.
     */
    List<ClipRecord> clipRecords = new ArrayList<>();

    public CleanIconView(Context context) {
        super(context);
        isStartAim = false;
        isStartLightAim = false;
        mLights = new ArrayList<>();
    }

    public CleanIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        isStartAim = false;
        isStartLightAim = false;
        mLights = new ArrayList<>();
    }

    public CleanIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        isStartAim = false;
        isStartLightAim = false;
        mLights = new ArrayList<>();
    }

    /**
     * Walks up from the parent, stopping before the Workspace or at the root, saves each
     * ancestor's clip flags and turns them off so fans and particles may draw outside this view.
     * Old records are cleared first so the list matches the current chain.
     */
    @SuppressLint("all")
    private void cancelClip() {
        clipRecords.clear();
        ViewParent parent = getParent();
        while (parent != null && !(parent instanceof Workspace)) {
            ViewGroup parentView = (ViewGroup) parent;
            boolean _isClipChildren = parentView.getClipChildren();
            boolean _isClipToPadding = parentView.getClipToPadding();
            ClipRecord recordr = new ClipRecord(_isClipChildren, _isClipToPadding);
            clipRecords.add(recordr);
            parentView.setClipChildren(false);
            parentView.setClipToPadding(false);
            parent = parent.getParent();
        }
    }

    /**
     * Repeats cancelClip's walk and restores the saved flags by position; the bounds check skips
     * any ancestor past the number of saved records.
     */
    private void reBlackClip() {
        int position = 0;
        ViewParent parent = getParent();
        while (parent != null && !(parent instanceof Workspace)) {
            if (position >= 0 && position < clipRecords.size()) {
                ClipRecord clipRecord = clipRecords.get(position);
                ViewGroup parentView = (ViewGroup) parent;
                parentView.setClipChildren(clipRecord.isClipChildren);
                parentView.setClipToPadding(clipRecord.isClipToPadding);
            }
            parent = parent.getParent();
            position++;
        }
    }

    /**
     * Nine fans set evenly by integer division, 360 / 9 = 40, at 0, 40, ..., 320 degrees. They
     * start at full scale but stay hidden while mFanAlpah is 0.
     */
    private void createFans() {
        mFans.clear();
        int count = 9;
        for (int i = 0; i < count; i++) {
            Fan fan = new Fan();
            fan.mRotate = 360 / count * i;
            fan.mScale = 1;
            mFans.add(fan);
        }
    }

    /**
     * Random phase offset in [0, 0.8) used as a fraction of LIGHT_DURATION, so a particle starts
     * up to 480 ms after the light phase begins.
     */
    private float getMinLightY() {
        return (float) (Math.random() * 0.8f);
    }

    /**
     * Thirty particles, 360 / 30 = 12 degrees apart; uses getWidth, so the view must be laid out
     * first.
     */
    private void createLight() {
        mLights.clear();
        int count = 30;
        for (int i = 0; i < count; i++) {
            Light light = new Light();
            light.mRotate = 360 / count * i;
            // Start offset lies between one and one and a half widths above centre; for width 100
            // a particle starts 100 to 150 px out and moves in to 40 px.
            light.mStartY = -(float) (1.0f * getWidth() + Math.random() * (getWidth() / 2));
            light.mEndY = -0.4f * getWidth();
            light.mStartTime = getMinLightY();
            light.mStartRotateV = 0;
            light.mEndRotateV = 60;
            mLights.add(light);
        }
    }

    /**
     * isStartAim stays true from startCleanAnim until the stop sequence's last phase;
     * isStartLightAim is true only while particles loop. Both times use -1 for unset; mEndTime is
     * when the stop sequence begins.
     */
    boolean isStartAim = false;
    boolean isStartLightAim = false;
    long mStartTime, mEndTime;

    /**
     * Skips super on purpose, so the only child is drawn through drawProgress and drawing order
     * stays under this view's control.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        drawIcon(canvas);
    }

    /**
     * Paints the ring, then the fans, then the particles on top. Particles move only while another
     * animation keeps invalidating the view.
     */
    public void drawIcon(Canvas canvas) {
        drawProgress(canvas);
        drawFans(canvas);
        for (int i = 0, N = mLights.size(); i < N; i++) {
            Light light = mLights.get(i);
            // After a stop, a particle keeps drawing until mEndTime plus its own offset. Because
            // mEndTime falls on a cycle boundary counted from mStartTime, each particle finishes
            // its current cycle instead of vanishing mid-flight.
            boolean isEnd = ((mEndTime != -1) && (mStartTime != -1)) && (mEndTime + (int) (light.mStartTime * LIGHT_DURATION) > System.currentTimeMillis());
            if (isStartLightAim || isEnd) {
                // Time since this particle's own start; it stays negative until the particle's
                // offset has passed, and such particles are skipped.
                long time = System.currentTimeMillis() - (mStartTime + (int) (light.mStartTime * LIGHT_DURATION));
                float distanceTime = (float) time;
                if (distanceTime > 0) {
                    // The modulo makes the particle loop. Example: offset 0.5 is 300 ms, so at
                    // 1000 ms time is 700, 700 % 600 = 100, proportion 0.167, alpha 212, scale
                    // 0.867, sweep 10 degrees.
                    distanceTime = distanceTime % LIGHT_DURATION;
                    float proportion = distanceTime / LIGHT_DURATION;//[0-1]
                    light.mY = light.mStartY + (light.mEndY - light.mStartY) * proportion;
                    light.mAlpha = (int) (255 - 255.0f * proportion);
                    light.mScale = 1 - proportion * 0.8f;
                    light.mRotateV = (int) (light.mStartRotateV + ((float) (light.mEndRotateV - light.mStartRotateV)) * proportion);
                    // The outer rotation is the shared sweep and the inner one is the particle's
                    // fixed slot. Both pivot at (width/2, width/2), which relies on the square
                    // layout from onLayout.
                    canvas.save();
                    canvas.rotate(light.mRotateV, getWidth() / 2, getWidth() / 2);
                    canvas.save();
                    canvas.rotate(light.mRotate, getWidth() / 2, getWidth() / 2);
                    canvas.translate(0, light.mY);
                    canvas.scale(light.mScale, light.mScale, getWidth() / 2, getWidth() / 2);
                    mLight.setAlpha(light.mAlpha);
                    mLight.draw(canvas);
                    canvas.restore();
                    canvas.restore();
                }
            }
        }
    }

    /**
     * Returns early when the fans are fully faded. Otherwise it draws the dark backdrop at the fan
     * alpha, then every fan turned to its slot and scaled about the centre, with the whole group
     * turned by mFansRotate.
     */
    private void drawFans(Canvas canvas) {
        if (mFanAlpah == 0) return;
        int tag = canvas.save();
        if (mBgBlack != null) {
            mBgBlack.setAlpha(mFanAlpah);
            mBgBlack.draw(canvas);
        }
        int tag2 = canvas.save();
        canvas.rotate(mFansRotate, getWidth() / 2, getWidth() / 2);
        for (int i = 0, N = mFans.size(); i < N; i++) {
            Fan fan = mFans.get(i);
            canvas.save();
            canvas.rotate(fan.mRotate, getWidth() / 2, getWidth() / 2);
            canvas.scale(fan.mScale, fan.mScale, getWidth() / 2, getWidth() / 2);
            mFan.draw(canvas);
            canvas.restore();
        }
        canvas.restoreToCount(tag2);
        canvas.restoreToCount(tag);
    }

    /**
     * Returns early when fully faded. Otherwise it draws the white backdrop, a ring coloured by
     * usage band and the label. For example 0.65 falls in the second band, and 0 or anything above
     * 0.9 goes to the last branch.
     */
    private void drawProgress(Canvas canvas) {
        if (mProgressAlpha == 0) {
            return;
        }
        int tag = canvas.save();
        if (mBgWhite != null) {
            mBgWhite.setAlpha(mProgressAlpha);
            mBgWhite.draw(canvas);
        }
        if (0 < mProportion && mProportion <= 0.5f) {
            drawProgressArc(canvas, colorBgBule, colorProgressBule);
        } else if (0.5f < mProportion && mProportion <= 0.7f) {
            drawProgressArc(canvas, colorBgGreen, colorProgressGreen);
        } else if (0.7f < mProportion && mProportion <= 0.9f) {
            drawProgressArc(canvas, colorBgOrange, colorProgressOrange);
        } else {
            drawProgressArc(canvas, colorBgRed, colorProgressRed);
        }
        // The label's alpha follows mTextAlpha, which CleanEndAnimation moves back toward 255.
        if (mPersentText != null && mPersentText.getVisibility() == View.VISIBLE) {
            canvas.save();
            mPersentText.setAlpha(mTextAlpha / 255.0f);
            drawChild(canvas, mPersentText, this.getDrawingTime());
            canvas.restore();
        }
        canvas.restoreToCount(tag);
    }

    /**
     * Shrinks everything to 76% about the centre. It draws the full track one pixel narrower than
     * the stroke, then the progress arc clockwise from 12 o'clock, then a dot at each end.
     * Example: a fraction of 0.25 gives a 90-degree arc ending at 3 o'clock, and the end dot is
     * rotated by 90.
     */
    private void drawProgressArc(Canvas canvas, int colorAlpha, int colorFB) {
        float sweepAngleV = mProportion;
        if (mProportion != mProportionAnim) {
            sweepAngleV = mProportionAnim;
        }
        canvas.save();
        canvas.scale(0.76f, 0.76f, getWidth() / 2, getHeight() / 2);
        paint.setAntiAlias(true);
        paint.setColor(colorAlpha);
        paint.setStrokeWidth(mStrokeWidth - 3);
        paint.setStyle(Paint.Style.STROKE);
        if (oval != null) {
            canvas.drawArc(oval, -90, 360, false, paint);
        }
        float centerX = oval.left + oval.width() / 2, centerY = oval.top + oval.height() / 2;
        paint.setColor(colorFB);
        paint.setStrokeWidth(mStrokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        if (oval != null) {
            canvas.drawArc(oval, -90, sweepAngleV * 360f, false, paint);
        }
        canvas.save();
        canvas.rotate(0, centerX, centerY);
        // Moving the centred dot up by the ring radius puts it on the ring at 12 o'clock; the 1 px
        // sideways nudges differ for the start and end dots.
        canvas.translate(1f, -oval.height() / 2);
        paint.setStrokeWidth(1);
        paint.setColor(colorFB);
        paint.setStyle(Paint.Style.FILL);
        if (ovalPoint != null) {
            canvas.drawArc(ovalPoint, 0, 360, false, paint);
        }
        canvas.restore();
        canvas.save();
        canvas.rotate(sweepAngleV * 360f, centerX, centerY);
        canvas.translate(-1f, -oval.height() / 2);
        paint.setStrokeWidth(1);
        paint.setColor(colorFB);
        paint.setStyle(Paint.Style.FILL);
        if (ovalPoint != null) {
            canvas.drawArc(ovalPoint, 0, 360, false, paint);
        }
        canvas.restore();
        canvas.restore();
        canvas.save();
        canvas.scale(0.69f, 0.69f, getWidth() / 2, getHeight() / 2);
        mProgressStartPoint.setAlpha(mProgressAlpha);
        mProgressStartPoint.draw(canvas);
        canvas.restore();
    }

    /**
     * Builds the ring from two half-disc drawables, all scaled to 70%. Up to 180 degrees, half1 is
     * rotated by the sweep inside the right-half clip. Beyond that, half1 sits at 180 and half2
     * turns by the excess: at 270, half1 is rotated 180 and half2 90. The point drawable marks the
     * start and, rotated, the end, and must not be null.
     */
    private void drawProgress(Canvas canvas, Drawable bgDrawable, Drawable half2, Drawable half1, Drawable point) {
        int tag = canvas.save();
        canvas.scale(0.7f, 0.7f, getWidth() / 2, getWidth() / 2);
        if (bgDrawable != null) {
            bgDrawable.setAlpha(mProgressAlpha);
            bgDrawable.draw(canvas);
        }
        float sweepAngleV = mProportion;
        if (mProportion != mProportionAnim) {
            sweepAngleV = mProportionAnim;
        }
        sweepAngleV = sweepAngleV * 360f;
        if (half2 != null && half1 != null) {
            canvas.save();
            if (sweepAngleV <= 180) {
                canvas.save();
                canvas.clipRect(getWidth() / 2, 0, getWidth(), getWidth());
                canvas.save();
                canvas.rotate(sweepAngleV, getWidth() / 2, getWidth() / 2);
                half1.setAlpha(mProgressAlpha);
                half1.draw(canvas);
                canvas.restore();
                canvas.restore();
            } else {
                float subV = sweepAngleV - 180;
                canvas.save();
                canvas.clipRect(getWidth() / 2, 0, getWidth(), getWidth());
                canvas.rotate(sweepAngleV - subV, getWidth() / 2, getWidth() / 2);
                half1.setAlpha(mProgressAlpha);
                half1.draw(canvas);
                canvas.restore();
                canvas.save();
                canvas.rotate(subV, getWidth() / 2, getWidth() / 2);
                half2.setAlpha(mProgressAlpha);
                half2.draw(canvas);
                canvas.restore();
            }
        }
        point.setAlpha(mProgressAlpha);
        point.draw(canvas);
        canvas.save();
        canvas.rotate(sweepAngleV, getWidth() / 2, getWidth() / 2);
        point.draw(canvas);
        canvas.restore();
        mProgressStartPoint.setAlpha(mProgressAlpha);
        mProgressStartPoint.draw(canvas);
        canvas.restoreToCount(tag);
    }

    /**
     * The radius is half the smaller side, the stroke is radius / 3.4 truncated, and the ring
     * radius is the radius minus the stroke. For 120×120 that is radius 60, stroke 17, ring 43, so
     * oval spans 17..103. The dot uses 17 / 2 = 8, so it spans 52..68.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        super.onSizeChanged(w, h, oldw, oldh);
        int centerY = h / 2;
        int averageRadius = centerY;
        if (w < h) {
            averageRadius = w / 2;
        }

        int centerX = w / 2;
        mStrokeWidth = (int) (averageRadius / 3.4f);
        int r = averageRadius - mStrokeWidth;
        oval = new RectF();
        oval.left = centerX - r;
        oval.top = centerY - r;
        oval.right = centerX + r;
        oval.bottom = centerY + r;

        ovalPoint = new RectF();
        ovalPoint.left = centerX - mStrokeWidth / 2;
        ovalPoint.top = centerY - mStrokeWidth / 2;
        ovalPoint.right = centerX + mStrokeWidth / 2;
        ovalPoint.bottom = centerY + mStrokeWidth / 2;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending phase runnables, including a stop callback not yet posted or run, so none
        // fire on a detached view.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Needs a child with id persent_text before updateMemory runs. The SDK percentage is divided
     * by 100, so 63 becomes 0.63.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mStyle = new LightStyle();
        mLight = mStyle.getLightDrawable();
        mPersentText = (TextView) findViewById(R.id.persent_text);
        mProportion = CleanSdk.getInstance().getBoost().getPercentage(getContext()) / 100f;
        updateMemory(mProportion);
        mProgressStartPoint = getResources().getDrawable(R.mipmap.ic_boost_start_point);
        mBgWhite = getResources().getDrawable(R.mipmap.bg_boost_white);
        mBgBlack = getResources().getDrawable(R.mipmap.bg_boost_black);

        mFan = getResources().getDrawable(R.mipmap.ic_boost_fan);

        createFans();
        srcIn = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    /**
     * Does not call super: only the label is laid out, as a square as wide as the view, and every
     * drawable gets the same w×w bounds from the top-left. The particle drawable is sized
     * separately by LightStyle.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int w = right - left;
        mStyle.layout(left, top, right, bottom, mLight);
        mPersentText.layout(0, 0, w, w);
        mBgWhite.setBounds(0, 0, w, w);
        mBgBlack.setBounds(0, 0, w, w);
        mProgressStartPoint.setBounds(0, 0, w, w);
        mFan.setBounds(0, 0, w, w);
    }

    /**
     * Sizes the view and the label to the launcher's icon size in pixels, then lets resolveSize
     * fit that to the parent's spec. The cast needs the context to be a Launcher.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mIconW = mIconH = Utilities.pxFromDp(((Launcher) getContext()).getDeviceProfile().inv.iconSize,
                getContext().getResources().getDisplayMetrics());
        int tws = MeasureSpec.makeMeasureSpec(mIconW, MeasureSpec.EXACTLY);
        int ths = MeasureSpec.makeMeasureSpec(mIconH, MeasureSpec.EXACTLY);
        mPersentText.measure(tws, ths);
        setMeasuredDimension(resolveSize(mIconW, widthMeasureSpec), resolveSize(mIconH, heightMeasureSpec));
    }

    /**
     * Returns the target fraction, not the value currently shown while animating.
     */
    public float getMemoryProportion() {
        return mProportion;
    }

    /**
     * Holds the final stop set from when it is assigned until its listener's onAnimationStart
     * clears it; reflash replays it only during that span and otherwise does nothing.
     */
    private Animation animEnd;

    public void reflash() {
        if (animEnd != null) {
            startAnimation(animEnd);
        }
    }

    /**
     * Turns ancestor clipping off, makes new particles and resets both times. It then runs a set
     * in which, over 150 ms, the ring fades 255 to 0 and the fans fade 0 to 255, and from 150 ms
     * the fans grow 0 to 1 in a stagger over 1000 ms. At 1150 ms the runnable starts the endless
     * spin.
     */
    public void startCleanAnim() {//开始扫描，使用每一个光粒子，依次出现->扇面出现->扇面旋转
        isStartAim = true;
        cancelClip();
        createLight();
        mStartTime = mEndTime = -1;
        mStartTextAlpha = 255;
        mStartProgressAlpha=255;
        mEndProgressAlpha=0;
        mStartFanAlpah = 0;
        mEndFanAlpah = 255;
        for (int i = 0, N = mFans.size(); i < N; i++) {
            Fan fan = mFans.get(i);
            fan.mStartScale = 0;
            fan.mEndScale = 1;
        }
        final AnimationSet animationSet = new AnimationSet(true);
        Animation hideProgress = new ProgressHideAnimation();
        hideProgress.setDuration(150);
        Animation showFans = new FansShowAnimation();
        showFans.setDuration(1000);
        showFans.setStartOffset(150);
        animationSet.addAnimation(hideProgress);
        animationSet.addAnimation(showFans);
        startAnimation(animationSet);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Gives up if a stop has been requested since the start, or a whole stop
                // sequence has already finished and cleared isStartAim.
                if (!isStartAim || mEndTime != -1) {
                    return;
                }
                // Sets every fan to full size, since starting the spin replaces the show set
                // whatever frame it last applied.
                for (int i = 0, N = mFans.size(); i < N; i++) {
                    Fan fan = mFans.get(i);
                    fan.mScale = 1;
                }
                isStartLightAim = true;
                // Time zero for particle phases and for the elapsed time that stopCleanAnim
                // measures.
                mStartTime = System.currentTimeMillis();
                mStartFansRotate = mFansRotate = 0;
                Animation cleanAnim = new CleanAnimation();
                cleanAnim.setInterpolator(new LinearInterpolator());
                // A repeat count of -1 is INFINITE and mode 1 is RESTART, so each second it spins
                // linearly from the start angle to 720 degrees again.
                cleanAnim.setRepeatCount(-1);
                cleanAnim.setRepeatMode(1);
                cleanAnim.setDuration(1000);
                startAnimation(cleanAnim);
            }
        }, 1000 + 150);
    }

    class CleanAnimation extends Animation {

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // With mStartFansRotate at 0 this turns 720 degrees per second.
            mFansRotate = mStartFansRotate + (MAX_ROTATE - mStartFansRotate) * interpolatedTime;
            invalidate();
        }
    }

    class CleanEndAnimation extends Animation {

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Starts from the loop's angle reduced below 360, so the decelerating final spin turns
            // between 360 and 720 degrees while the label fades back in.
            mFansRotate = mStartFansRotate + (MAX_ROTATE - mStartFansRotate) * interpolatedTime;
            mTextAlpha = (int) (mStartTextAlpha + (255 - mStartTextAlpha) * interpolatedTime);
            invalidate();
        }
    }

    public void stopCleanAnim(final Runnable r) {//停止一个扫描，直到动画播放一次才能停用  1.获取startTime，判断是否大于最小时间，已经最大需要时间，2.计算现在循环到了几次,3.锁定时间，4，随后执行动画
        long nowTime = System.currentTimeMillis();
        // Elapsed time in the light phase, or 0 if it never began. Clearing isStartLightAim leaves
        // particles running only through the isEnd check in drawIcon.
        long sub = mStartTime == -1 ? 0 : nowTime - mStartTime;
        isStartLightAim = false;
        Runnable run = new Runnable() {

            @Override
            public void run() {
                clearAnimation();
                // The reduced angle is the same on screen, so the spin-down starts where the loop
                // stopped. Example: at 250 ms into a loop the angle is 180, so it turns 540 more.
                mStartFansRotate = mFansRotate % 360;
                mStartTextAlpha = mTextAlpha;
                Animation cleanAnim = new CleanEndAnimation();
                cleanAnim.setInterpolator(new DecelerateInterpolator());
                cleanAnim.setDuration(1000);
                startAnimation(cleanAnim);
                // After the 1000 ms spin-down, this switches every start/end pair to the reverse
                // direction for the final set.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mStartFansRotate = mFansRotate % 360;
                        isStartAim = false;
                        mStartTextAlpha = mTextAlpha;
                        clearAnimation();
                        mStartProgressAlpha=0;
                        mEndProgressAlpha= 255;
                        mStartFanAlpah=255;
                        mEndFanAlpah = 0;
                        for (int i = 0, N = mFans.size(); i < N; i++) {
                            Fan fan = mFans.get(i);
                            fan.mStartScale = 1;
                            fan.mEndScale = 0;
                        }
                        // Starting the shown fraction at 0 makes the ring reopen from empty to
                        // mProportion.
                        mProportionAnim = mProportionAnimaStart = 0;
                        AnimationSet animationSet = new AnimationSet(true);
                        Animation hideFans = new FansHideAnimation();
                        hideFans.setDuration(1000);
                        animationSet.addAnimation(hideFans);

                        Animation showProgress = new ProgressShowAnimation();
                        showProgress.setDuration(150);
                        showProgress.setStartOffset(1000);
                        animationSet.addAnimation(showProgress);

                        Animation progressOpenAim = new ProgressOpenAnimation();
                        progressOpenAim.setDuration(150);
                        // Timeline of the set: fans shrink in a stagger over 0 to 1000 ms, the
                        // ring fades in over 1000 to 1150 ms, and the arc opens over 1150 to 1300
                        // ms.
                        progressOpenAim.setStartOffset(1000 + 150);
                        animationSet.addAnimation(progressOpenAim);
                        animationSet.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                                animEnd = null;
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The final set ending restores the clip flags saved by
                                // cancelClip.
                                reBlackClip();
                            }
                        });
                        animEnd = animationSet;
                        startAnimation(animationSet);

                        if (isAttachedToWindow()) {
                            // The caller's callback runs at 1300 ms, when the final set has
                            // finished.
                            mHandler.postDelayed(r, 1000 + 150 + 150);
                        }
                    }
                }, 1000);
            }
        };
        if (sub >= MIN_ANIMTION_DURATION) {//一次循环完成，直接解锁
            // Waits for the next cycle boundary counted from mStartTime: at 1500 ms elapsed, 1500
            // % 600 = 300, so it waits 300 ms. Under the minimum, for example at 400 ms, it waits
            // 800. If the light phase never began, it waits 1200 ms, and the non-negative mEndTime
            // makes the pending start runnable give up.
            long distanceTime = sub % LIGHT_DURATION;
            long exePro = LIGHT_DURATION - distanceTime;
            mHandler.postDelayed(run, exePro);
            mEndTime = System.currentTimeMillis() + exePro;
        } else {//播放一次最小动画时间
            long exePro = MIN_ANIMTION_DURATION - sub;
            mHandler.postDelayed(run, exePro);
            mEndTime = System.currentTimeMillis() + exePro;
        }
    }

    /**
     * Saved clip flags of one ancestor, restored by position in reBlackClip.
     */
    class ClipRecord {
        boolean isClipChildren = false;
        boolean isClipToPadding = false;

        public ClipRecord(boolean _isClipChildren, boolean _isClipToPadding) {
            isClipChildren = _isClipChildren;
            isClipToPadding = _isClipToPadding;
        }
    }

    /**
     * mRotate is the fan's fixed slot; mScale is its current size, moved from mStartScale to
     * mEndScale by the show and hide animations.
     */
    class Fan {
        float mRotate;
        float mScale;
        float mStartScale;
        float mEndScale;
    }

    /**
     * mStartTime here is a phase offset as a fraction of LIGHT_DURATION, not a timestamp; mRotateV
     * sweeps from mStartRotateV to mEndRotateV over each cycle.
     */
    class Light {
        int mAlpha;
        float mRotate;
        float mScale;
        float mY;
        float mStartY;
        float mEndY;
        float mStartTime;
        int mStartRotateV;
        int mEndRotateV;
        int mRotateV;
    }

    /**
     * Supplies the particle drawable and places it at the view's centre.
     */
    class LightStyle {
        private int mStyle = 0;

        public Drawable getLightDrawable() {
            return getResources().getDrawable(R.drawable.clean_white_light);
        }

        public int getStyle() {
            return mStyle;
        }

        /**
         * Uses only the width and height derived from the edges. For a 120×120 view the size is 20
         * and the top-left corner is at (50, 50).
         */
        public void layout(int l, int t, int r, int b, Drawable light) {
            int w = r - l;
            int size = w / 6;
            int left = (w - size) / 2;
            int top = (b - t - size) / 2;
            light.setBounds(left, top, left + size, top + size);
        }
    }

    /**
     * Same body as ProgressShowAnimation; whether it hides or shows depends only on the start/end
     * alphas set before it runs.
     */
    class ProgressHideAnimation extends Animation {

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            mProgressAlpha = (int) (mStartProgressAlpha + (mEndProgressAlpha - mStartProgressAlpha) * interpolatedTime);
            mFanAlpah = (int) (mStartFanAlpah + (mEndFanAlpah - mStartFanAlpah) * interpolatedTime);
            invalidate();
        }
    }

    class ProgressShowAnimation extends Animation {

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            mProgressAlpha = (int) (mStartProgressAlpha + (mEndProgressAlpha - mStartProgressAlpha) * interpolatedTime);
            mFanAlpah = (int) (mStartFanAlpah + (mEndFanAlpah - mStartFanAlpah) * interpolatedTime);
            invalidate();
        }
    }

    class FansHideAnimation extends Animation {

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            for (int i = 0, N = mFans.size(); i < N; i++) {
                // Staggers the fans: fan i starts at 0.8·i/N of the run and takes the last 0.2 of
                // it. With 9 fans, fan 4 starts at 0.356, so at 0.5 its time is (0.5 − 0.356) /
                // 0.2 = 0.72.
                float k = 0.8f;
                float time = interpolatedTime - k * i / N;
                time = time / (1 - k);
                if (time < 0) {
                    time = 0;
                }
                if (time > 1) {
                    time = 1;
                }
                Fan fan = mFans.get(i);
                fan.mScale = fan.mStartScale + (fan.mEndScale - fan.mStartScale) * time;
            }
            invalidate();
        }
    }

    class FansShowAnimation extends Animation {

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            for (int i = 0, N = mFans.size(); i < N; i++) {
                float k = 0.8f;
                // Same stagger as FansHideAnimation: fan 0 covers 0 to 0.2 and fan 8 covers 0.711
                // to 0.911, so every fan has reached its end scale before the run ends.
                float time = interpolatedTime - k * i / N;
                time = time / (1 - k);
                if (time < 0) {
                    time = 0;
                }
                if (time > 1) {
                    time = 1;
                }
                Fan fan = mFans.get(i);
                fan.mScale = fan.mStartScale + (fan.mEndScale - fan.mStartScale) * time;
                invalidate();
            }
        }
    }

    class ProgressOpenAnimation extends Animation {

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Reads mProportion on each frame, so an updateMemory during the opening changes where
            // the arc ends.
            mProportionAnim = mProportionAnimaStart + (mProportion - mProportionAnimaStart) * interpolatedTime;
            invalidate();
        }
    }

    public void updateMemory(float proportion) {
        mProportion = proportion;
        // With any animation attached, the shown fraction is left for ProgressOpenAnimation to
        // move; otherwise the ring jumps straight to the new value.
        if (getAnimation() == null) {
            mProportionAnim = mProportion;
        }
        // Truncates rather than rounds: 0.639 gives "63%".
        String desc = (int) (100 * mProportion) + "%";
        mPersentText.setText(desc);
        updateTextColor();
    }

    /*
     * Text colour by memory usage: up to 50%, up to 70%, up to 90%, above 90%.
     */
    private void updateTextColor() {
        if (0 < mProportion && mProportion <= 0.5f) {
            mPersentText.setTextColor(0xFF21C8FF);
        } else if (0.5f < mProportion && mProportion <= 0.7f) {
            mPersentText.setTextColor(0xFF4BD37F);
        } else if (0.7f < mProportion && mProportion <= 0.9f) {
            mPersentText.setTextColor(0xFFFFAE14);
        } else {
            // Zero or negative values also end up here, along with values above 0.9.
            mPersentText.setTextColor(0xFFF74F2A);
        }
        invalidate();
    }
}
