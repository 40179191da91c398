/*
 * Opens an image file in a popup that grows out of the thumbnail view the user tapped and shrinks
 * away when closed. The constructor reads the image's pixel width, sets the zoomable view's
 * starting scale so the image width matches the display width, and records the thumbnail's
 * on-screen rectangle. On the first pre-draw after layout, it compares that rectangle with the
 * full view's size and position and animates the content from the thumbnail's place to its real
 * place. Any close path, whether a tap, the photo view's exit callback or an outside dismiss, goes
 * through dismiss, which plays a short shrink and then closes the window 400 ms later.
 */
package com.ralsadex.mie.launcher.lscreen.widgets;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.ralsadex.framework.util.AndroidUtil;
import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;
import com.ralsadex.mie.launcher.lscreen.widgets.photoview.PhotoView;
import com.ralsadex.mie.launcher.lscreen.widgets.subscaleview.ImageSource;
import com.ralsadex.mie.launcher.lscreen.widgets.subscaleview.SubsamplingScaleImageView;

import java.io.File;

public class ShowBigImagePopWindow extends LscreenPopupWindow implements View.OnClickListener , PhotoView.OnCilckExitListener {
    private final static Interpolator ANIM_DECELERATOR_IN = new DecelerateInterpolator();
    private final static AccelerateInterpolator ANIM_DECELERATOR_OUT = new AccelerateInterpolator();

    /**
     * Start values for the enter animation, computed in onPreDraw before runEnterAnimation reads
     * them; until then they are zero.
     */
    float mScaleX;
    float mScaleY;
    int mLeftDelta;
    int mTopDelta;
    int mAnimDuration = 500;
    Context mContext = null;
    Uri mImageUri;
    View mContentView;
    SubsamplingScaleImageView mSubsamplingScaleImageView;
    Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Screen rectangle of the tapped thumbnail, captured when the popup is built.
     */
    int thumbnailTop;
    int thumbnailLeft;
    int thumbnailWidth;
    int thumbnailHeight;
    int mOriginalOrientation;
    /**
     * Set by the first dismiss and never cleared, so the exit animation and the delayed close run
     * once at most.
     */
    boolean isExited = false;

    public ShowBigImagePopWindow(Context context , File imagePath, ImageView rawImageView) {
        super(context);
        mContext = context;
        mImageUri = Uri.fromFile(imagePath);
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_showbigimage, null);
        mSubsamplingScaleImageView = mContentView.findViewById(R.id.SubsamplingScaleImageView);

        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and builds no
        // bitmap, so reading the size is cheap.
        BitmapFactory.Options mInBitmapOptions = new BitmapFactory.Options();
		mInBitmapOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath.getAbsolutePath(), mInBitmapOptions);
		float displayWidth = AndroidUtil.getDisplayMetricsWith(context) * 1.0f;

		// Scale that fits the image width to the display width, e.g. a 1080 px display and a 2160
		// px wide image give 0.5.
		float scale = displayWidth / mInBitmapOptions.outWidth ;

		Logger.e(scale + ", height = " + mInBitmapOptions.outWidth);

        mSubsamplingScaleImageView.setImage(ImageSource.uri(mImageUri));
        mSubsamplingScaleImageView.setMaxScale(3.5f);
        // Applies that fit-width scale with the center set at source point (0,0).
        mSubsamplingScaleImageView.setScaleAndCenter(scale,
                new PointF((float) 0 , (float) 0));
        mSubsamplingScaleImageView.setOnClickListener(this);
        initAnimData(rawImageView);
    }
    
    @Override
    public View getContentView() {
    	return mContentView;
    }

    /**
     * The thumbnail can be measured now, but the full image view has no size or position until
     * layout, so the rest waits for the first pre-draw.
     */
    private void initAnimData(View view) {
        int[] screenLocation = new int[2];
        view.getLocationOnScreen(screenLocation);
        thumbnailTop = screenLocation[1];
        thumbnailLeft = screenLocation[0];
        thumbnailWidth = view.getWidth();
        thumbnailHeight = view.getHeight();
        mOriginalOrientation = mContext.getResources().getConfiguration().orientation;

        mSubsamplingScaleImageView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed straight away so the enter animation is set up and started only once.
                mSubsamplingScaleImageView.getViewTreeObserver().removeOnPreDrawListener(this);

                int[] screenLocation = new int[2];
                mSubsamplingScaleImageView.getLocationOnScreen(screenLocation);

                float segImageWidth = mSubsamplingScaleImageView.getWidth();
                float segImageHeight = mSubsamplingScaleImageView.getHeight();

                // Ratios that shrink the full view to thumbnail size, e.g. a 200 px thumbnail in a
                // 1000 px view gives 0.2.
                mScaleX = (float)(thumbnailWidth) / (float)(mSubsamplingScaleImageView.getWidth());
                mScaleY = (float)(thumbnailHeight) / (float)(mSubsamplingScaleImageView.getHeight());

                // Shift that moves the shrunk view, scaled around its center, onto the thumbnail;
                // e.g. thumbnail left 100, width 200, view left 0, width 1000: (100 - 500) + 100 =
                // -300, so the span 400..600 moves to 100..300.
                mLeftDelta = (int)((thumbnailLeft - (screenLocation[0] + segImageWidth / 2.0f)) + segImageWidth * mScaleX / 2.0f);
                mTopDelta = (int)((thumbnailTop - (screenLocation[1] + segImageHeight/2.0f)) + segImageHeight * mScaleY / 2.0f);

                // Returning true lets this frame draw, now that the animation has started from the
                // thumbnail geometry.
                runEnterAnimation();
                return true;
            }
        });
    }

    /**
     * Starts four animators at once, all with the same duration and decelerating curve, taking the
     * content from the thumbnail's scale and offset back to its own scale and position.
     */
    public void runEnterAnimation() {
        ObjectAnimator oa = ObjectAnimator.ofFloat(mContentView, "scaleX", mScaleX, 1);
        oa.setInterpolator(ANIM_DECELERATOR_IN);
        oa.setDuration(mAnimDuration).start();

        oa = ObjectAnimator.ofFloat(mContentView, "scaleY", mScaleY, 1);
        oa.setInterpolator(ANIM_DECELERATOR_IN);
        oa.setDuration(mAnimDuration).start();

        oa = ObjectAnimator.ofFloat(mContentView, "translationX",
                                    mLeftDelta, 0);
        oa.setInterpolator(ANIM_DECELERATOR_IN);
        oa.setDuration(mAnimDuration).start();
        oa = ObjectAnimator.ofFloat(mContentView, "translationY",
                                    mTopDelta, 0);
        oa.setInterpolator(ANIM_DECELERATOR_IN);
        oa.setDuration(mAnimDuration).start();
    }

    /**
     * The first call starts the exit shrink and schedules the real dismiss on the main thread
     * after 400 ms, the same length as the exit animation. Later calls do nothing because isExited
     * is already set.
     */
    @Override
    public void dismiss() {
        try {
            if (!isExited) {
                isExited = true;
                runExitAnimation();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        trueDismiss();
                    }
                }, 400);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Calls the parent dismiss directly, skipping the animated override above.
     */
    private void trueDismiss() {
    	super.dismiss();
    }

    /**
     * Shrinks the content to 80% over 400 ms with an accelerating curve; no translation, so it
     * shrinks toward its center.
     */
    public void runExitAnimation() {
        ObjectAnimator oa = ObjectAnimator.ofFloat(mContentView, "scaleX", 1f, 0.8f);
        oa.setInterpolator(ANIM_DECELERATOR_OUT);
        oa.setDuration(400).start();

        oa = ObjectAnimator.ofFloat(mContentView, "scaleY", 1f, 0.8f);
        oa.setInterpolator(ANIM_DECELERATOR_OUT);
        oa.setDuration(400).start();
    }

	/**
	 * The photo view's exit callback uses the same animated close as a tap.
	 */
	@Override
	public void doExit() {
		dismiss();
	}

	@Override
	public void onClick(View view) {
		// A tap on the image closes the popup.
		doExit();
	}
}
