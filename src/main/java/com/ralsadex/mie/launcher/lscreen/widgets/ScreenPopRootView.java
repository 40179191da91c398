/*
 * Animates one section of a paged view from its place in a container out to full screen and back.
 * launchFull(APagingView, View) draws the container's main content into a bitmap. It shows the
 * slice above the tapped view in child1 and the slice below in child3, and hosts the paging view's
 * content in childContent. child2 is sized to the band between the two slices. listLoadFinished
 * hides the real content and runs postExpandAnim, which slides child1 up and child3 down while
 * stretching child2 to full height. postDismissAnim reverses this and, when it ends, tears down
 * the hosted view and clears mBaseView; mTop and mBottom from setup drive both animations.
 */
package com.ralsadex.mie.launcher.lscreen.widgets;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.module.APagingView;
import com.ralsadex.support.lscreen.utils.InnAndroidUtil;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;
import com.ralsadex.mie.launcher.lscreen.utils.SystemBarTintManager;

public class ScreenPopRootView extends FrameLayout {

	/**
	 * Callbacks that mBaseView gets when it implements this interface; all four are sent from the
	 * listener on the height animator, so the prepare calls come at its start and the others at
	 * its end.
	 */
	public interface OnScreenPopCallback {

		/**
		 * 全屏展开动画前回调
		 */
		void onScreenExandPrepare();

		/**
		 * 全屏展开动画完成时回调
		 */
		void onScreenExpand();

		/**
		 * 取消全屏时动画前回调
		 */
		void onScreenClosePrepare();

		/**
		 * 全屏关闭时回调
		 */
		void onScreenClosed(long pageShowTime);
	}

	/**
	 * Duration in milliseconds given to every animator in a set; the expand rotation is also
	 * delayed by this much, so it turns only after the slide.
	 */
	private static final long DURATION = 350;
	/**
	 * The set now playing, or null when idle; the height animator's end listener resets it, and
	 * each entry point checks it so a second expand or dismiss cannot start mid-animation.
	 */
	AnimatorSet animatorSet;
	APagingView mBaseView;
	/**
	 * child1 holds the bitmap slice above the tapped view and child3 the slice below it; child2 is
	 * the middle band that grows.
	 */
	private ImageView child1, child3;
	private FrameLayout child2;
	private FrameLayout childAnim;
	private FrameLayout childContent;

	private Handler mHandler;
	private View mContainer;
	/**
	 * Offsets in pixels of the tapped view's top and bottom from the container's top; e.g. a
	 * container top at 100 and a view spanning 400 to 900 give mTop 300 and mBottom 800.
	 */
	private int mTop, mBottom;
	private int mStatusBarHeight = 0;
	private int mNavigationHeight = 0;
	/**
	 * Time the screen was hidden while opened, or 0 when it was not.
	 */
	private long leaveTime = 0;
	private boolean opened; //是否处于全屏状态
	/**
	 * True from construction or a finished dismissal until expansion starts; it gates slice
	 * placement in onLayout and the scheduling of listLoadFinished.
	 */
	private boolean isInit = true;

	public ScreenPopRootView(Context context) {
		super(context);
	}
	
	public ScreenPopRootView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ScreenPopRootView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Must be called before either launchFull, which uses mContainer and mHandler; the handler
	 * posts to the main thread.
	 */
	public void setContainer(View container){
		mContainer = container;
		mHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Hides the real main content with alpha 0 so the snapshot slices cover it, then starts the
	 * expansion.
	 */
	Runnable listLoadFinished = new Runnable() {
		@Override
		public void run() {
			child1.setVisibility(VISIBLE);
			child2.setVisibility(VISIBLE);
			child3.setVisibility(VISIBLE);
			mContainer.findViewById(R.id.main_content).setAlpha(0);
			postExpandAnim();
		}
	};

	/**
	 * Does nothing until launchFull(APagingView, View) has set mBaseView; a finished dismissal or
	 * a failed setup clears it again.
	 */
	public void launchFull() {
		if (mBaseView != null)
			mHandler.postDelayed(listLoadFinished, 30);
	}
	
	/**
	 * Setup runs only while no animation plays; any throwable during it is caught and clears
	 * mBaseView, so the no-argument launchFull then does nothing.
	 */
	public void launchFull(final APagingView baseView, View view) {
		if (animatorSet == null || !animatorSet.isRunning()) {
			try{
				child1 = (ImageView) findViewById(R.id.child1);
				child2 = (FrameLayout) findViewById(R.id.child2);
				childContent = (FrameLayout) findViewById(R.id.childContent);
				childAnim = (FrameLayout) findViewById(R.id.childAnim);
				child3 = (ImageView) findViewById(R.id.child3);
				mBaseView = baseView;
				ImageView exchangeBn = (ImageView) mBaseView.getContentView().findViewById(R.id.btn_fullscreen);
				if (exchangeBn!=null){
					exchangeBn.setImageResource(R.drawable.ic_shrink_large);//全屏时更新全屏按钮
					exchangeBn.setRotation(180);//全屏收缩按钮旋转
				}
				// The listener removes itself on its first call, so onRunning fires once, 20 ms
				// after the content's first draw; the null check covers a dismissal in between.
				mBaseView.getContentView().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						mBaseView.getContentView().getViewTreeObserver().removeOnPreDrawListener(this);
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (mBaseView != null)
									mBaseView.onRunning();
							}
						}, 20);
						return true;
					}
				});
				// Clicks go through onFilterClickListener, which dismisses only for this button
				// and only while idle.
				mBaseView.getContentView().findViewById(R.id.btn_fullscreen).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						onFilterClickListener.onClick(view);
					}
				});
				// The slices stay hidden until listLoadFinished shows them.
				child1.setVisibility(INVISIBLE);
				child2.setVisibility(INVISIBLE);
				child3.setVisibility(INVISIBLE);
				// Each child added while isInit holds cancels the pending listLoadFinished and
				// reposts it, so only the timer from the last addition fires.
				mBaseView.getRefreshView().setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
					@Override
					public void onChildViewAdded(View view, View view2) {
						if (isInit && mBaseView!=null) {
							//列表为空时等待更久再展开
							int delay = mBaseView.getAdapter().getCount() == 0 ? 150 : 15;
							mHandler.removeCallbacks(listLoadFinished);
							mHandler.postDelayed(listLoadFinished, delay);
						}
					}

					@Override
					public void onChildViewRemoved(View view, View view2) {

					}
				});

				// The navigation bar height is taken off the bitmap and every height below, so
				// none of the slices covers the bar.
				if (SystemBarTintManager.SystemBarConfig.hasNavBar(getContext())) {
					mNavigationHeight = InnAndroidUtil.getNavigationBarHeight(getContext());
				}
				
				Rect containerRect = new Rect();
				mContainer.getGlobalVisibleRect(containerRect);
				Rect rect = new Rect();
				view.getGlobalVisibleRect(rect);
				// The bitmap spans the container's width and its height minus the navigation bar;
				// main_content is drawn into it at the origin.
				Bitmap bitmap = Bitmap.createBitmap(mContainer.getWidth(), mContainer.getHeight() - mNavigationHeight, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				mContainer.findViewById(R.id.main_content).draw(canvas);
				Bitmap slice;
				Rect rc;

				mTop = rect.top - containerRect.top;				//动画切换点位置
				rc = new Rect(0, 0, mContainer.getWidth(), mTop);	//格式化截图
				// When the view's top is at or above the container's top, the slice height is zero
				// or negative and createBitmap throws; the catch below turns that into a cleared
				// mBaseView.
				slice = Bitmap.createBitmap(bitmap, rc.left, rc.top, rc.right - rc.left, rc.bottom - rc.top);
				child1.setImageBitmap(slice);
				child1.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mTop));

				// A view ending inside the container sets mBottom to its own bottom offset;
				// otherwise mBottom comes from the container's bottom edge less the bar heights.
				if (rect.bottom < containerRect.bottom) {
					mBottom = rect.bottom - containerRect.top;
				} else {
					mBottom = containerRect.bottom - mStatusBarHeight - mNavigationHeight;
				}
				// The hosted content gets the full expanded height from the start, while child2
				// begins only mBottom - mTop tall.
				childContent.addView(mBaseView.getContentView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mContainer.getHeight() - mNavigationHeight));

				child2.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mBottom - mTop));

				// The lower slice is made only when the view ends above the navigation bar; e.g.
				// container 0 to 1920, bar 120 and view bottom 1700 give a slice from mBottom to
				// 1800, otherwise child3 is GONE.
				if (rect.bottom < containerRect.bottom - mNavigationHeight) {
					rc = new Rect(0, mBottom, mContainer.getWidth(), mContainer.getHeight() - mNavigationHeight);
					slice = Bitmap.createBitmap(bitmap, rc.left, rc.top, rc.right - rc.left, rc.bottom - rc.top);
					child3.setImageBitmap(slice);
					child3.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, rc.bottom - rc.top));
				} else {
					child3.setVisibility(View.GONE);
				}
			}catch (Throwable e){
				e.printStackTrace();
				mBaseView = null;
			}
		}
	}
	
	

	@Override
	protected void onLayout(boolean isChanged, int l, int t, int r, int b) {
		super.onLayout(isChanged, l, t, r, b);
		if (isInit && child1 != null && mContainer != null){
			child1.layout(0, 0, mContainer.getWidth(), mTop);
			child2.layout(0, mTop, mContainer.getWidth(), mBottom);
			child3.layout(0, mBottom, mContainer.getWidth(), mContainer.getHeight() - mNavigationHeight);
		}
	}

	/**
	 * Plays six animators together for DURATION; mBaseView must be set, as its content and button
	 * are used without a null check.
	 */
	public void postExpandAnim() {
 		if (animatorSet == null || !animatorSet.isRunning()) {
			isInit = false;
			opened = true;
			
			FrameLayout.LayoutParams lChildAnim = (FrameLayout.LayoutParams) childAnim.getLayoutParams();
			if (lChildAnim == null){
				lChildAnim = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			}
			final FrameLayout.LayoutParams childAnimParams = lChildAnim;
			
			final int padding_small = getContext().getResources().getDimensionPixelSize(R.dimen.padding_small);
			
			final View dividerView = mBaseView.getContentView().findViewById(R.id.layDivider);
			LinearLayout.LayoutParams llKeywordTextView = (LinearLayout.LayoutParams) dividerView.getLayoutParams();
			if (llKeywordTextView == null) {
				llKeywordTextView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			}
			final LinearLayout.LayoutParams finalParams = llKeywordTextView;
			// Runs 100 down to 0 as a percentage of the side margins of the divider and childAnim;
			// e.g. at 50 a marginLeft of 48 px becomes 24.
			ValueAnimator valueAnimator = ValueAnimator.ofInt(100, 0);
			final int marginLeft = getContext().getResources().getDimensionPixelSize(R.dimen.title_left_right);
			final int marginRight = getContext().getResources().getDimensionPixelSize(R.dimen.padding_left_right);
			
			valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					int updatedAnimationValue = Integer.parseInt(valueAnimator.getAnimatedValue().toString());
					finalParams.leftMargin = Math.round(updatedAnimationValue * 1F / 100 * marginLeft);
					finalParams.rightMargin = Math.round(updatedAnimationValue * 1F / 100 * marginRight);
					dividerView.setLayoutParams(finalParams);
					
					childAnimParams.leftMargin = Math.round(updatedAnimationValue * 1F / 100 * padding_small);
					childAnimParams.rightMargin = Math.round(updatedAnimationValue * 1F / 100 * padding_small);
					childAnim.setLayoutParams(childAnimParams);
				}
			});

            // child1 moves up by mTop out of view, child2 moves from mTop to 0, and child3 moves
            // from mBottom to the usable bottom edge.
            PropertyValuesHolder y1 = PropertyValuesHolder.ofFloat("translationY", 0, 0 - mTop);
            PropertyValuesHolder y2 = PropertyValuesHolder.ofFloat("translationY", mTop, 0);
            // "_height" is no view property; the plain ValueAnimator only interpolates it, and its
            // listener reads it by name to set child2's height each frame.
            PropertyValuesHolder h = PropertyValuesHolder.ofFloat("_height", (float) (mBottom - mTop), (float) (mContainer.getHeight() - mNavigationHeight));
            PropertyValuesHolder y3 = PropertyValuesHolder.ofFloat("translationY", mBottom, mContainer.getHeight() - mNavigationHeight);
            ObjectAnimator yAnim1 = ObjectAnimator.ofPropertyValuesHolder(child1, y1);
            ObjectAnimator yAnim2 = ObjectAnimator.ofPropertyValuesHolder(child2, y2);
            ValueAnimator vAnim = ValueAnimator.ofPropertyValuesHolder(h);
			vAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			    public void onAnimationUpdate(ValueAnimator animator) {
			    	Object oH = animator.getAnimatedValue("_height");
			    	if (oH != null) child2.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Math.round(Float.parseFloat(oH.toString()))));
			    }
			});
			vAnim.addListener(new Animator.AnimatorListener(){

				@Override
				public void onAnimationCancel(Animator animation) {}
				@Override
				public void onAnimationRepeat(Animator animation) {}
				@Override
				public void onAnimationStart(Animator animation) {
					if (mBaseView!=null && mBaseView instanceof OnScreenPopCallback){
						mBaseView.onScreenExandPrepare();
						
						// The image loader's memory cache is cleared only when the loader is
						// initialised and mBaseView implements the callback.
						if(ImageLoader.getInstance().isInited()){
							ImageLoader.getInstance().clearMemoryCache();
						}
					}
				}
				@Override
				public void onAnimationEnd(Animator animation) {
					// Clearing animatorSet here frees the guard; pageStartTime marks the moment
					// full screen is reached, for the duration later sent to onScreenClosed.
					animatorSet = null;
					pageStartTime = System.currentTimeMillis();
					if (mBaseView!=null && mBaseView instanceof OnScreenPopCallback){
						mBaseView.onScreenExpand();
					}
				}
			});
	         
			ObjectAnimator yAnim3 = ObjectAnimator.ofPropertyValuesHolder(child3, y3);
			// Turns the fullscreen button from 180 to 360 degrees.
			ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(mBaseView.btnFullScreen, "Rotation", 180, 360);
			rotateAnim.setStartDelay(DURATION);
			
			animatorSet = new AnimatorSet();
			animatorSet.playTogether(yAnim1, yAnim2, yAnim3, vAnim, rotateAnim, valueAnimator);
			animatorSet.setDuration(DURATION);
			animatorSet.start();
		}
	}
	
	/**
	 * Mirror of postExpandAnim with start and end values swapped; mBaseView must still be set.
	 */
	public void postDismissAnim() {
		if (animatorSet == null || !animatorSet.isRunning()) {
			if (mBaseView.getRefreshView() instanceof ListView){
				ListView commentList = (ListView)mBaseView.getRefreshView();
			}
			
			FrameLayout.LayoutParams lChildAnim = (FrameLayout.LayoutParams) childAnim.getLayoutParams();
			if (lChildAnim == null){
				lChildAnim = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			}
			final FrameLayout.LayoutParams childAnimParams = lChildAnim;
			
			final int padding_small = getContext().getResources().getDimensionPixelSize(R.dimen.padding_small);
			
			final View dividerView = mBaseView.getContentView().findViewById(R.id.layDivider);
			LinearLayout.LayoutParams llKeywordTextView = (LinearLayout.LayoutParams) dividerView.getLayoutParams();
			if (llKeywordTextView == null) {
				llKeywordTextView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			}
			final LinearLayout.LayoutParams finalParams = llKeywordTextView;
			// Runs 0 to 100, putting the side margins back to their full size.
			ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 100);
			final int marginLeft = getContext().getResources().getDimensionPixelSize(R.dimen.title_left_right);
			final int marginRight = getContext().getResources().getDimensionPixelSize(R.dimen.padding_left_right);
			
			valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					int updatedAnimationValue = Integer.parseInt(valueAnimator.getAnimatedValue().toString());
					finalParams.leftMargin = Math.round(updatedAnimationValue * 1F / 100 * marginLeft);
					finalParams.rightMargin = Math.round(updatedAnimationValue * 1F / 100 * marginRight);
					dividerView.setLayoutParams(finalParams);
					
					childAnimParams.leftMargin = Math.round(updatedAnimationValue * 1F / 100 * padding_small);
					childAnimParams.rightMargin = Math.round(updatedAnimationValue * 1F / 100 * padding_small);
					childAnim.setLayoutParams(childAnimParams);
				}
			});

            PropertyValuesHolder y1 = PropertyValuesHolder.ofFloat("translationY", 0 - mTop, 0);
            PropertyValuesHolder y2 = PropertyValuesHolder.ofFloat("translationY", 0, mTop);
            PropertyValuesHolder h = PropertyValuesHolder.ofFloat("_height", (float)(mContainer.getHeight() - mNavigationHeight), (float)(mBottom - mTop));
            PropertyValuesHolder y3 = PropertyValuesHolder.ofFloat("translationY", mContainer.getHeight() - mNavigationHeight, mBottom);
            ObjectAnimator yAnim1 = ObjectAnimator.ofPropertyValuesHolder(child1, y1);
            ObjectAnimator yAnim2 = ObjectAnimator.ofPropertyValuesHolder(child2, y2);
            ValueAnimator vAnim = ValueAnimator.ofPropertyValuesHolder(h);
			vAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			    public void onAnimationUpdate(ValueAnimator animator) {
			    	Object oH = animator.getAnimatedValue("_height");
			    	if (oH != null) child2.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Math.round(Float.parseFloat(oH.toString()))));
			    }
			});
			vAnim.addListener(new Animator.AnimatorListener(){

				@Override
				public void onAnimationCancel(Animator animation) {}
				@Override
				public void onAnimationRepeat(Animator animation) {}
				@Override
				public void onAnimationStart(Animator animation) {
					// At the start child3 is sized to the view's height below mBottom, less the
					// status bar height.
					child3.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, getHeight() - mBottom - mStatusBarHeight));
					if (mBaseView!=null && mBaseView instanceof OnScreenPopCallback){
						mBaseView.onScreenClosePrepare();
					}
				}
				@Override
				public void onAnimationEnd(Animator animation) {
					// Resets both flags so the next launch lays out and waits for content again,
					// hides the slices and shows the real main content before tearing down.
					animatorSet = null;
					opened = false;//全屏标识符复原
					isInit = true;
					child1.setVisibility(INVISIBLE);
					child2.setVisibility(INVISIBLE);
					child3.setVisibility(INVISIBLE);
					mContainer.findViewById(R.id.main_content).setAlpha(1);
					onDestory();
					if (mBaseView!=null && mBaseView instanceof OnScreenPopCallback){
						mBaseView.onScreenClosed(System.currentTimeMillis() - pageStartTime);
					}
					if(ImageLoader.getInstance().isInited()){
						ImageLoader.getInstance().clearMemoryCache();
					}
					RetainImageItemView.refreshImages();
					// With mBaseView null, the no-argument launchFull does nothing until the next
					// full setup.
					mBaseView=null;
				}
			});
            ObjectAnimator yAnim3 = ObjectAnimator.ofPropertyValuesHolder(child3, y3);
			
			// Turns the fullscreen button back from 0 to 180 degrees, with no start delay.
			ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(mBaseView.btnFullScreen, "Rotation", 0, 180);
			
			animatorSet = new AnimatorSet();
			animatorSet.playTogether(yAnim1, yAnim2, yAnim3, vAnim, rotateAnim, valueAnimator);
			animatorSet.setDuration(DURATION);
			animatorSet.start();
		}
	}
	
	public boolean isOpened() {
		return opened;
	}

	/**
	 * Starts a dismissal only for the fullscreen button and only while no animation is running.
	 */
	OnFilterClickListener onFilterClickListener = new OnFilterClickListener() {
		@Override
		public void filterOnclick(View view){
			if (view.getId() == R.id.btn_fullscreen
					&& (animatorSet == null || !animatorSet.isRunning())) {
				postDismissAnim();
			}
		}
	};

	/**
	 * While opened, it logs the time since leaveTime and, if under 30 minutes (1,800,000 ms), sets
	 * leaveTime to now; otherwise leaveTime stays. When leaveTime is 0, the difference is the
	 * whole clock value, so no update happens.
	 */
	public void onShowScreen() {
		if (isOpened()) {// 全屏页面
			Logger.d("全屏离开时间%sms", String.valueOf(Math.abs(System.currentTimeMillis() - leaveTime)));
			if (Math.abs(System.currentTimeMillis() - leaveTime) < 1000 * 60 * 30) {
				leaveTime = System.currentTimeMillis();
			}
		} else {
			leaveTime = 0;
		}
	}

	/**
	 * Records when the full-screen page was hidden; when it is not opened, the time is reset to 0.
	 */
	public void onHideScreen() {
		if (isOpened()) {// 全屏页面
			leaveTime = System.currentTimeMillis();
		} else {
			leaveTime = 0;
		}
	}

	/**
	 * Cancels any pending listLoadFinished, detaches and destroys the hosted content, and puts a
	 * drawable into the slice views in place of the snapshot bitmaps.
	 */
	private void onDestory() {
		mHandler.removeCallbacks(listLoadFinished);
		childContent.removeAllViews();
		if (mBaseView != null) {
			mBaseView.onDestroy();
		}
		child1.setImageResource(R.drawable.ic_back);
		child3.setImageResource(R.drawable.ic_back);
	}
	
	/**
	 * Set when expansion ends; onScreenClosed gets the current time minus this.
	 */
	private long pageStartTime;
}
