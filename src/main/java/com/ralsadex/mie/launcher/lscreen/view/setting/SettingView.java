/*
 * Builds a settings panel that slides vertically over a captured image of the main layout, with a
 * one-page pager and two buttons that choose between two page states. A single scroll value drives
 * both layers: ObjectAnimator calls setScroll through the "Scroll" property, which puts the
 * content at that offset and the screenshot layer one panel height above it. So 0 means fully open
 * and mHeight means fully closed. The constructor captures the screenshot and calls setup, whose
 * pre-draw hook starts the slide in. backPressed, a second tap on the current page's button or a
 * long enough drag slides the panel out, and the animation end listener then dismisses it and
 * frees the bitmap.
 */
package com.ralsadex.mie.launcher.lscreen.view.setting;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.PowerManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;
import com.ralsadex.mie.launcher.lscreen.widgets.NoDragViewPager;
import com.ralsadex.mie.launcher.lscreen.widgets.SettingUnderlinePageIndicator;

public class SettingView implements View.OnClickListener {

	private NoDragViewPager mViewPager;

	/**
	 * True from each doAnim call until its animator ends or is cancelled; isAniming() exposes it.
	 */
	private boolean isAniming = false;

	private TextView mLeftTv;
	private ImageView mleftImage;

	private SettingAddSectionsView mAddSectionsView;
	private SettingSystemView mSysSettingView;

	private View mBackView;
	private View mShowView;
	private PowerManager mPowerManager;
	private View mContainer;
	View mainLayout;// lscreen mainlayout
	private View mContentView;// settingview
	private View mBackScreenView;
	private Bitmap mScreenShut;
	private Context mContext;
	private PopupWindow.OnDismissListener mDismissListener;
	private SettingUnderlinePageIndicator mPageIndicator;
	private SettingFramLayout mSettingFramLayout;
	private View mBtnLeft;
	private ImageView mBtnRight;

	public SettingView(Context context, PopupWindow.OnDismissListener dismissListener, View container, View mainLayout,
			int HeaderViewLayoutY) {
		mDismissListener = dismissListener;
		mContainer = container;
		this.mainLayout = mainLayout;
		mContext = context;
		mContentView = LayoutInflater.from(mContext).inflate(R.layout.layout_setting, null);

		mShowView = mContentView.findViewById(R.id.contentLayout);
		mViewPager = ((NoDragViewPager) mContentView.findViewById(R.id.setting_viewpager));
		mBackView = mContentView.findViewById(R.id.back_layout);
		mBackScreenView = mBackView.findViewById(R.id.back_layout_creenshut);
		mPageIndicator = (SettingUnderlinePageIndicator) mContentView.findViewById(R.id.setting_Indicator);
		mLeftTv = ((TextView) mContentView.findViewById(R.id.left_txt));
		mleftImage = ((ImageView) mContentView.findViewById(R.id.left_image));
		// Stays hidden until an animation starts; onAnimationStart makes it visible.
		mShowView.setVisibility(View.GONE);

		mTitleHeight = HeaderViewLayoutY;
		// The panel height comes from the container's fourth ancestor, and getHeight returns 0 for
		// a view not yet laid out, so that view must already be measured when this constructor
		// runs.
		mHeight = ((View) mContainer.getParent().getParent().getParent().getParent()).getHeight();
		// The screenshot layer is one panel height tall, which matches the offset that setScroll
		// places it at.
		mBackScreenView.getLayoutParams().height = mHeight;

		// If the lookup fails, mPowerManager stays null and setBackgroudScreen skips its power
		// save check.
		try {
			mPowerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
		} catch (Throwable e) {
		}

		mBtnLeft = mContentView.findViewById(R.id.setting_btn);
		mBtnLeft.setOnClickListener(this);
		mBtnRight = (ImageView) mContentView.findViewById(R.id.system_setting_icon);
		mBtnRight.setOnClickListener(this);

		// Captures the background image once here; doRefresh captures it again.
		setBackgroudScreen();
		setup();
	}

	@Override
	protected void finalize() throws Throwable {

		super.finalize();
	}

	public void setFeedBackListener(SettingSystemView.OnFeedBackClickListener feedBackListener) {
		mSysSettingView.setOnFeedBackClickListener(feedBackListener);
	}

	public void doRefresh() {
		setBackgroudScreen();
		if (mAddSectionsView != null)
			mAddSectionsView.doRefresh();
		if (mSysSettingView != null)
			mSysSettingView.doRefresh();

		// After the refresh the panel slides in again, from fully closed to fully open.
		doAnim(mHeight, 0);

	}

	/**
	 * Only the system settings page decides dragging, whichever page button is selected.
	 */
	public boolean canDrag() {
		return mSysSettingView.canDrag();
	}

	public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		if (mSysSettingView != null) {
			mSysSettingView.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		boolean changed = false;
		if (v.getId() == R.id.setting_btn) {
			changed = changePager(0);
		} else if (v.getId() == R.id.system_setting_icon) {// system icon
			changed = changePager(1);
		}
		// A tap on the button of the page that is already current closes the panel: changePager
		// returns false and backPressed runs.
		if (!changed) {
			backPressed();
		}
	}

	private boolean changePager(int position) {
		if (mViewPager.getCurrentItem() == position) {
			return false;
		}
		showPager(position);
		return true;
	}

	public void showPager(int position) {
		if (position == 0) {
			mLeftTv.setTextColor(mContext.getResources().getColor(R.color.text_write));
			mleftImage.setImageResource(R.drawable.add_section_selected);
			mBtnRight.setImageResource(R.drawable.setting);
		} else if (position == 1) {
			mLeftTv.setTextColor(mContext.getResources().getColor(R.color.text_write54));
			mleftImage.setImageResource(R.drawable.add_section);
			mBtnRight.setImageResource(R.drawable.setting_selected);
		}
		// Calls the listener directly so that the frame layout's scroll listener switches to the
		// selected page's view together with the pager item.
		mViewPagerChangeListener.onPageSelected(position);// update the scroll listener for this page
		mViewPager.setCurrentItem(position);
	}

	public void setup() {
		mAddSectionsView = new SettingAddSectionsView(mContext);
		mSysSettingView = new SettingSystemView(mContext);
		// The add sections view reports section changes to the system view, so both must exist
		// before this wiring.
		mAddSectionsView.setOnSettionChangedCallback(mSysSettingView);
		mAddSectionsView.setup();

		mSysSettingView.setup();

		mSettingFramLayout = (SettingFramLayout) mContentView.findViewById(R.id.SettingFramLayout);
		mSettingFramLayout.setSettingView(this);

		// The listener removes itself on its first call, so the slide in from mHeight to 0 starts
		// once, when the content is first about to draw; returning true lets that frame draw.
		mContentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				mContentView.getViewTreeObserver().removeOnPreDrawListener(this);
				doAnim(mHeight, 0);

				return true;
			}
		});

		mViewPager.setAdapter(mSettingPagerAdapter);

		// The adapter reports a single page, and swiping is turned off, so swiping cannot change
		// the page.
		mViewPager.setDragUnable();
		mPageIndicator.setLeftRightBtn(mBtnLeft, mBtnRight);
		mPageIndicator.setViewPager(mViewPager);
		mPageIndicator.setOnPageChangeListener(mViewPagerChangeListener);
	}

	/**
	 * The system page may consume back; otherwise the panel slides from its current offset to
	 * mHeight, which the end listener treats as dismissal.
	 */
	public void backPressed() {
		if (mSysSettingView != null && mSysSettingView.onBackPress())
			return;
		doAnim(mLastScrollY, mHeight);
	}

	/**
	 * ObjectAnimator maps the name "Scroll" to setScroll(int) on this object and feeds it linearly
	 * interpolated values over 400 ms. Each call starts a new animator and does not cancel one
	 * that is already running.
	 */
	public void doAnim(int sY, int sTarget) {
		isAniming = true;
		ObjectAnimator animator = ObjectAnimator.ofInt(this, "Scroll", new int[] { sY, sTarget });
		animator.addListener(mAnimListener);
		LinearInterpolator interpolator = new LinearInterpolator();
		animator.setDuration(400);
		animator.setInterpolator(interpolator);
		animator.start();
	}

	private int mTitleHeight,mHeight;
	private int mLastScrollY;

	/**
	 * Example with mHeight 1600: at 0 the content is at y 0 and the screenshot at -1600; at 800
	 * they are at 800 and -800; at 1600 the content is at 1600 and the screenshot at 0. A value
	 * equal to the last one is skipped.
	 */
	public void setScroll(int scrollY) {
		if (mLastScrollY != scrollY) {
			mLastScrollY = scrollY;
			mBackView.setY(mLastScrollY - mHeight);
			mShowView.setY(mLastScrollY);
		}
	}

	/**
	 * Ends a drag released at offset sY. With mHeight 1600 the threshold is 400, so a release at
	 * 500 slides closed to 1600 and a release at 300 springs back to 0. Zero or negative offsets
	 * start no animation.
	 */
	public void touchOver(int sY) {
		if (sY > 0) {
			if (sY > mHeight / 4) {
				doAnim(sY, mHeight);
			} else {
				doAnim(sY, 0);
			}
		}
	}

	static int count = 0;

	public void setBackgroudScreen() {
		try {
			if (mPowerManager != null && mPowerManager.isPowerSaveMode()) {// isPowerSaveMode may be missing on some
																			// devices, so guard the call
				// 启用省电模式后，不启用背景模糊
				return;
			}
		} catch (Exception e) {
		} catch (NoSuchMethodError e) {
		}

		try {

			// The old capture is detached from the view before it is recycled, so the view never
			// draws a recycled bitmap.
			if (mScreenShut != null) {
				mBackScreenView.setBackgroundResource(0);
				mScreenShut.recycle();
				mScreenShut = null;
			}

			// ARGB_8888 uses 4 bytes per pixel, so 1080x1920 is about 8.3 MB. Any Throwable,
			// including OutOfMemoryError, is only logged, and the view is then left without a background.
			mScreenShut = Bitmap.createBitmap(mainLayout.getWidth(), mainLayout.getHeight(), Bitmap.Config.ARGB_8888);
			if (null != mScreenShut) {
				Canvas canvas = new Canvas(mScreenShut);
				// createBitmap needs a nonzero width and height, so the main layout must be laid
				// out before it is drawn into the bitmap here.
				mainLayout.draw(canvas);
			}
			System.gc();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		if (mScreenShut != null) {
			mBackScreenView.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), mScreenShut));
		}
	}

	Animator.AnimatorListener mAnimListener = new Animator.AnimatorListener() {

		@Override
		public void onAnimationStart(Animator arg0) {
			mShowView.setVisibility(View.VISIBLE);
			isAniming = true;
		}

		@Override
		public void onAnimationRepeat(Animator arg0) {
		}

		@Override
		public void onAnimationEnd(Animator arg0) {
			isAniming = false;
			// The panel counts as dismissed once the final offset is within mTitleHeight of fully
			// closed. With mHeight 1600 and mTitleHeight 200, any end offset of 1400 or more
			// qualifies, while the slide in, which ends at 0, does not.
			if (mLastScrollY >= mHeight - mTitleHeight) {
				if (mDismissListener != null) {
					mDismissListener.onDismiss();
				}
				if (mSysSettingView != null) {
					mSysSettingView.closeDetail();
				}
				if (mBackScreenView != null) {
					// The background is expected to be the BitmapDrawable from setBackgroudScreen,
					// which wraps mScreenShut. Its callback is cleared and that bitmap is recycled
					// before the background is removed; a null background, as after a power save
					// skip, is passed over.
					BitmapDrawable toClear = (BitmapDrawable) mBackScreenView.getBackground();
					if (toClear != null) {
						toClear.setCallback(null);
						toClear.getBitmap().recycle();
					}
					mBackScreenView.setBackgroundResource(0);
					mScreenShut = null;
				}
				if (LScreenManager.getInstance() != null) {
					LScreenManager.getInstance().doRefreshAll();
				}
			}
		}

		@Override
		public void onAnimationCancel(Animator arg0) {
			isAniming = false;
		}
	};

	public SettingAddSectionsView getAddSectionsView() {
		return mAddSectionsView;
	}

	public View getView() {
		return mContentView;
	}

	/**
	 * Points the frame layout's scroll listener at the view for the chosen page: 0 for add
	 * sections, 1 for system settings. Any other position leaves it unchanged.
	 */
	ViewPager.OnPageChangeListener mViewPagerChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int arg0) {
			try {
				if (0 == arg0) {
					mSettingFramLayout.setSettingFramLayoutScrollListener(mAddSectionsView);
				} else if (1 == arg0) {
					mSettingFramLayout.setSettingFramLayoutScrollListener(mSysSettingView);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};
	/**
	 * Single-page adapter whose page object is the view itself, which isViewFromObject checks by
	 * identity.
	 */
	PagerAdapter mSettingPagerAdapter = new PagerAdapter() {
		@Override
		public boolean isViewFromObject(View pView, Object pObj) {
			return pView == pObj;
		}

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(getChild(position));
			return getChild(position);
		}
	};

	/**
	 * Positions 0 and 1 both return the system settings view, and any other position returns null.
	 */
	public View getChild(int position) {
		View view = null;
		switch (position) {
		case 0:
			view = mSysSettingView.getView();
			break;
		case 1:
			view = mSysSettingView.getView();
			break;

		default:
			break;
		}
		return view;
	}

	public boolean isAniming() {
		return isAniming;
	}

	public int getScrollY() {
		return mLastScrollY;
	}
}
