/*
 * Turns a ScrollView into a two-state weather header above a news list. Offset 0 shows the full
 * panel, closeHeight shows the collapsed bar, and scrollTo never goes past closeHeight. setup and
 * initData find the header views, and initByScreenOn measures the panel once and stores each
 * animated view's start and target in a ViewInfo tag. setViewScrollValue maps any offset onto
 * scale, position and alpha, with negative offsets giving an over-scroll stretch. The touch
 * overrides decide whether a drag moves the panel or goes to the news view, and on release they
 * settle it with an ObjectAnimator, reporting state through isWeatherOpen and MainScrollListener.
 */
package com.ralsadex.mie.launcher.lscreen.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.ralsadex.framework.log.NLog;
import com.ralsadex.framework.util.AndroidUtil;
import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.statistics.EventGenerator;
import com.ralsadex.mie.launcher.lscreen.statistics.StatisticManager;
import com.ralsadex.mie.launcher.lscreen.utils.LLog;
import com.ralsadex.mie.launcher.lscreen.utils.ToastHelper;
import com.ralsadex.mie.launcher.lscreen.utils.Utils;
import com.ralsadex.mie.launcher.lscreen.view.clean.CleanView;
import com.ralsadex.mie.launcher.lscreen.view.news.NewsView;
import com.ralsadex.mie.launcher.lscreen.widgets.OnFilterClickListener;
import com.ralsadex.mie.launcher.lscreen.widgets.WeatherContainer;

import java.util.ArrayList;

public class MainWeatherScrollView extends ScrollView {

	public static final String TAG = "MainWeatherScrollView";

	/**
	 * Set to 0 by setup in this code; it is subtracted from the bottom targets in
	 * setScrollToBottom, doMainBottomAnim and onScrollChanged.
	 */
	int mMainBottomHeight;
	RelativeLayout mWeaLayout;
	WeatherContainer mWeaContainer;
	NewsView mNewsTagContainer;
	CleanView mCleanView;
	LinearLayout mCleanLayout;
	/**
	 * The WeatherContainer passed to setup; it is told of every open or close through
	 * onMainScrollToggle.
	 */
	MainScrollListener mScrollListener;
	/**
	 * The one animator shared by doWeaAnim, doOverStartAnim and doMainBottomAnim; each of them
	 * does nothing while it is still running.
	 */
	ObjectAnimator mAnimator;
	View mTempView;
	View weather_item_next1;
	View weather_item_next2;
	View weather_item_next3;
	View weather_item_next4;
	View weather_icon_today;
	View weather_txt_today;
	View weather_title_txt;
	View rlTtitleLogo;
	View mIconView;
	View mIconViewTop;
	View mTitleLayout;
	View mCleanIcon;
	View mMarginTopView;
	View mLoactionView;
	private PowerManager mPowerManager;
	/**
	 * Views moved and scaled between their ViewInfo start and target at every offset; filled once
	 * by initByScreenOn with wea_re_2 and mTempView.
	 */
	ArrayList<View> animViews = new ArrayList<>();
	/**
	 * Views that only fade, with alpha (1 - offsetRate) squared.
	 */
	ArrayList<View> otherViews = new ArrayList<>();

	/**
	 * Panel height taken once from mWeaLayout; 0 until that layout has been measured.
	 */
	int weatherHeight;
	/**
	 * Offset of the fully collapsed state and the upper clamp in scrollTo; it is 0 until
	 * initByScreenOn runs, so until then positive offsets are clamped to 0.
	 */
	int closeHeight;
	int bottomY = 0;
	int targetHeight = 0;
	int screenWidth = 0;
	View wea_re_2;
	private int cleanViewHeight;

	private static final int FLIDING_BORDER = 8;

	/**
	 * Static, so every instance shares one open state.
	 */
	public static boolean isWeatherOpen = false;

	private AccelerateDecelerateInterpolator mADInterpolator = new AccelerateDecelerateInterpolator();

	/**
	 * Last offset applied by setViewScrollValue; a repeated call with the same offset skips the
	 * view updates.
	 */
	private int lastScrollY = 0;
	/**
	 * Pointer Y and scroll offset at ACTION_DOWN; with the current pointer Y they give the pull
	 * distance past the top.
	 */
	private int downEventY = 0;
	private int downScrollY = 0;
	private int scrollEndY = 0;
	/**
	 * Refreshed by initByScreenOn; without news the panel is kept collapsed and cannot be
	 * scrolled.
	 */
	private boolean isContianNews;
	
	/**
	 * True from ACTION_DOWN until the release is settled; while set, onScrollChanged passes every
	 * offset to setViewScrollValue.
	 */
	public boolean isDrag = false;

	int mLastPointY = 0;

	public MainWeatherScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		setLayerType(View.LAYER_TYPE_NONE, null);
	}

	public MainWeatherScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayerType(View.LAYER_TYPE_NONE, null);
	}

	public MainWeatherScrollView(Context context) {
		super(context);
		setLayerType(View.LAYER_TYPE_NONE, null);
	}
	
	public void setupCleanView(View v) {
		mCleanLayout = (LinearLayout) v.findViewById(R.id.rl_clean_layout);
	}
	
	/**
	 * Must run before the other methods: the argument is cast to WeatherContainer, becomes the
	 * scroll listener and is searched for the header views that initData and every later method
	 * use.
	 */
	public void setup(View gutter) {
		
		mWeaContainer = (WeatherContainer)gutter;
		mScrollListener = mWeaContainer;
		mWeaLayout = (RelativeLayout)gutter.findViewById(R.id.weather_show_layout);
		mMainBottomHeight = 0;
		
		setFocus();
		setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
		
		initData();
		
		// If the power service cannot be fetched, mPowerManager stays null and dispatchTouchEvent
		// skips its power-save reset.
		try {
			mPowerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
		} catch (Exception e) {
		}
	}
	
	private void setFocus(){
		setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		setFocusable(true);
		setFocusableInTouchMode(true);
		// While isCanScroll is false this listener consumes every touch, so ScrollView's own
		// onTouchEvent never runs and the offset cannot change; onInterceptTouchEvent sets it back
		// to true on ACTION_DOWN when news exists.
		setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(!isCanScroll){
					return true;
				}
				return false;
			}
		});
	}
	
	public PowerManager getPowerManager() {
		return mPowerManager;
	}
	
	private void initData() {
		mTempView = mWeaLayout.findViewById(R.id.weather_change_temp_type);
		mIconView =  mWeaLayout.findViewById(R.id.weather_icon_today);
		weather_item_next1 = mWeaLayout.findViewById(R.id.weather_item_1);
		weather_item_next2 = mWeaLayout.findViewById(R.id.weather_item_2);
		weather_item_next3 = mWeaLayout.findViewById(R.id.weather_item_3);
		weather_item_next4 = mWeaLayout.findViewById(R.id.weather_item_4);
		weather_icon_today = mWeaLayout.findViewById(R.id.weather_icon_today);
		weather_txt_today = mWeaLayout.findViewById(R.id.weather_weather_today);
		weather_title_txt = mWeaContainer.findViewById(R.id.weather_title_txt);
		mIconViewTop = mWeaContainer.findViewById(R.id.weather_icon_today_top);
		mTitleLayout = mWeaContainer.findViewById(R.id.title_layout);
		// These two views are looked up in the screen root from LScreenManager, not in the
		// container, so that screen view must already exist.
		mCleanIcon = LScreenManager.getInstance().getScreenView().findViewById(R.id.Title_clean_btn);
		rlTtitleLogo = LScreenManager.getInstance().getScreenView().findViewById(R.id.rl_title_logo);
		wea_re_2 = mWeaLayout.findViewById(R.id.wea_re_2);
		mMarginTopView = mWeaContainer.findViewById(R.id.margin_top_view);
		mLoactionView = mWeaContainer.findViewById(R.id.wea_re_1);
		otherViews.add(mLoactionView);
		otherViews.add(mWeaLayout.findViewById(R.id.Weather_info_detail));
		
		// Its resting Y is saved in its tag by initByScreenOn and is the base for the over-scroll
		// shift.
		mAfterWea = mWeaLayout.findViewById(R.id.weather_show_afterday_layout);
		{
			// Runs initByScreenOn just before the first draw, when the layout has a size; the
			// listener removes itself first so it fires once.
			mWeaLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				
				@Override
				public boolean onPreDraw() {
					mWeaLayout.getViewTreeObserver().removeOnPreDrawListener(this);
					initByScreenOn();
					return true;
				}
			});
		}
		
		// Tapping the title bar toggles the weather panel
		{
		mWeaContainer.findViewById(R.id.title_layout).setOnClickListener(new OnFilterClickListener() {
			
			@Override
			public void filterOnclick(View v) {
				// An open search layout is closed first; the panel then toggles only when news
				// exists, and the statistics id tells which direction.
				if(mWeaContainer.isSearchLayoutOpened()){
					mWeaContainer.closeSearchLayout();
				}
				
				if(isContianNews){
					StatisticManager.onEvent(EventGenerator.genClickEvent(isWeatherOpen ? "74" : "75"));
					weaToggle(isWeatherOpen ? 0 : closeHeight);
				}
			}
		});
		}
		
	}

	Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Fifty milliseconds after new weather data, the widths of the temperature view and wea_re_2
	 * are read again into their tags, since new text can change them. wea_re_2's start x becomes
	 * the temperature view's start x plus its width. When collapsed, wea_re_2 is also moved to its
	 * target x at once, because no scroll change would move it.
	 */
	public void onWeatherDataRefreshed() {
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(mTempView.getTag() != null){
					ViewInfo info = (ViewInfo) mTempView.getTag();
					info.width = mTempView.getWidth();
					mTempView.setTag(info);
				}
				
				if(wea_re_2.getTag() != null){
					ViewInfo info = (ViewInfo) wea_re_2.getTag();
					info.x = ((ViewInfo)(mTempView.getTag())).x + mTempView.getWidth();
					info.width = wea_re_2.getWidth();
					wea_re_2.setTag(info);
					if(!isWeatherOpen){
						wea_re_2.setX(info.targetX);
					}
				}
			}
		}, 50);
	}

	/**
	 * Records the view's current layout as its open-state start and computes its collapsed target.
	 * The first call fixes targetHeight at 36dp, bottomY at weatherHeight minus that, and the
	 * screen width, so weatherHeight must already be set. Scaling keeps the centre, so half the
	 * lost height is subtracted from targetY. Example at density 1: height 72, weatherHeight 400
	 * gives scale 0.5, shift 18 and targetY 364 - 18 - 10 = 336, so the scaled bottom lands at
	 * 390, 10dp above the panel bottom.
	 */
	private View setViewInfo(View view){
		
		if(targetHeight == 0){
			targetHeight = AndroidUtil.dip2px(getContext(), 36);
			bottomY = weatherHeight - targetHeight;
			screenWidth = AndroidUtil.getDisplayMetricsWith(getContext());
		}
		
		ViewInfo info = new ViewInfo();
		info.x = (int) view.getX();
		info.y = (int) view.getY();
		info.height = view.getHeight();
		info.width = view.getWidth();
		
		info.targetScale = (float)targetHeight / view.getHeight();	
		// get distance
		float scaleHeightDistance = (view.getHeight() - info.height *  info.targetScale) / 2;
		float scaleWidthDistance = (view.getWidth() - info.width *  info.targetScale) / 2;

		info.targetY = (int) (bottomY - scaleHeightDistance) - AndroidUtil.dip2px(getContext(), 10);
		
		
		
		if(screenWidth > 480){
			
			// The temperature view goes just right of the top icon, less the width lost to
			// scaling; its height is kept so endAnim can correct targetY if it changes.
			if (view == mTempView) {
				info.targetX = (int) (mIconViewTop.getX() + mIconViewTop.getWidth() - scaleWidthDistance);
				mTempHeight = view.getHeight();
			} else if (view == wea_re_2) {
				info.targetX = (int) (screenWidth * (1f / 3.5f)) - AndroidUtil.dip2px(getContext(), 8);
				info.targetY += AndroidUtil.dip2px(getContext(), 1.5f);
				info.targetScale = 1.0f;
			}
		}
		else{
			if (view == mTempView) {
				info.targetX = (int) (mIconViewTop.getX() + mIconViewTop.getWidth() - scaleWidthDistance);
				mTempHeight = view.getHeight();
			} else if (view == wea_re_2) {
				info.targetX = (int) (screenWidth * (1f / 3.5f)) - AndroidUtil.dip2px(getContext(), 8);
				info.targetY +=  AndroidUtil.dip2px(getContext(), 1.5f);
				info.targetScale = 1.0f;
			}
		}
		
		view.setTag(info);
		
		return view;
	}
	
	boolean isInited = false;

	int mTempHeight;

	/**
	 * Sets closeHeight to the panel height minus the top margin view plus the location row, e.g.
	 * 900 - 100 + 60 = 860. The one-time part needs a positive weatherHeight; if the layout is
	 * still unmeasured, the next ACTION_DOWN retries it. The start positions are read before
	 * setViewScrollValue moves the views. The news and clean-view part runs on every call.
	 */
	public void initByScreenOn() {
		try {
			if(weatherHeight <= 0){
				weatherHeight =  mWeaLayout.getHeight();
			}
				
			closeHeight = weatherHeight - mMarginTopView.getHeight() + mLoactionView.getHeight();
			
			if(weatherHeight > 0 && !isInited) {
				animViews.add(setViewInfo(wea_re_2));
				animViews.add(setViewInfo(mTempView));
				
				// Stored as an Integer; the over-scroll branch of setViewScrollValue unboxes it.
				mAfterWea.setTag((int)mAfterWea.getY());
				
				// Starts collapsed; the collapsed look is then applied directly, since
				// onScrollChanged applies it only during a drag or animation.
				scrollToCloseWeather();
				setViewScrollValue(closeHeight);
				
				isInited = true;
			}
			
			isContianNews = LScreenManager.getInstance().isNewsAvaliable();

			rl = (LinearLayout) LScreenManager.getInstance().getScreenView()
					.findViewById(R.id.rl_clean_layout);
			if (rl != null) {

				View cleanView = rl.findViewById(R.id.ll_clean);
				
				// Without news the panel is forced closed and locked: isCanScroll false makes the
				// touch listener swallow drags, and the shrink button is hidden.
				if(!isContianNews){
					isWeatherOpen = false;
					weatherClosed();
					doWeaAnim(getScrollY(), closeHeight);
					isCanScroll = false;
					LScreenManager.getInstance().getScreenView().findViewById(R.id.iv_shrink).setVisibility(View.GONE);
				}else{
					LScreenManager.getInstance().getScreenView().findViewById(R.id.iv_shrink).setVisibility(View.VISIBLE);
				}
				
				// Measured without constraints to get the clean view's natural height, the most
				// that setViewScrollValue shows.
				cleanView.measure(MeasureSpec.makeMeasureSpec(0,
						MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
						MeasureSpec.UNSPECIFIED));
				cleanViewHeight = cleanView.getMeasuredHeight();

			}
			
			mWeaContainer.setBgbackground();

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	LinearLayout rl;

	private int mScollToRunCount = 0;

	View mAfterWea;
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {

		try {
			// The property name passed to ObjectAnimator in doWeaAnim and doOverStartAnim is
			// matched to the setters setScrollY and setViewScrollValue by name, so renaming
			// setViewScrollValue silently stops its animation.
			int newY = this.mScrollY;
			int oldY = oldt;

			if (isAnimRunning) {
				setViewScrollValue(newY);
			} else {
				if (isDrag) {
					mScollToRunCount = 0;
					setViewScrollValue(newY);
				} else {
					// Outside a drag or animation, a move from closeHeight down into the panel is
					// undone. scrollTo re-enters this method, so the snap is tried at most 30
					// times until the next drag resets the count.
					if (oldY >= closeHeight && newY < closeHeight) {

						if (mScollToRunCount < 30) {
							scrollTo(0, closeHeight);
						} else {
							Log.d(TAG, "mScollToRunCount = " + mScollToRunCount);
						}
						mScollToRunCount++;
					} else if (oldY <= scrollEndY - mMainBottomHeight
							&& newY > scrollEndY - mMainBottomHeight) {
					}
				}
			}
			
		} catch (StackOverflowError e) {
			Log.d(TAG, "StackOverflowError");
		}
	}

	/**
	 * Maps one offset to the whole header look; it is public because doOverStartAnim sets the
	 * ViewScrollValue property through it. The clean view height shrinks linearly: with
	 * closeHeight 800 and cleanViewHeight 200, offset 600 gives 50, and negative offsets keep it
	 * full.
	 */
	public void setViewScrollValue(int scrollY) {
		if (mCleanView != null) {
			int progress = (closeHeight - scrollY) * cleanViewHeight
					/ closeHeight;
			if (scrollY < 0) {
				mCleanView.setHeight(cleanViewHeight);
			} else {
				progress = progress < 0 ? 0 : progress;
				mCleanView.setHeight(progress);
			}

			// The clean statistics event fires once when the offset reaches 0 and is re-armed only
			// when it returns to closeHeight.
			if (canStatic && scrollY == 0) {
				StatisticManager.onEvent(EventGenerator.genCleanEvent(
						"", "", "", "1", "1"));
				canStatic = false;
			}

			if (scrollY == closeHeight) {
				canStatic = true;
			}
		}

		try {
			// Offsets past closeHeight count as closeHeight; the wea_re_2 background shows only
			// when fully collapsed.
			if (scrollY >= closeHeight) {
				scrollY = closeHeight;
				wea_re_2.setBackgroundResource(R.drawable.ic_humiture_bg);
			} else {
				wea_re_2.setBackground(null);
			}

			if (lastScrollY != scrollY) {

				lastScrollY = scrollY;
				if (lastScrollY >= 0) {
					// offsetRate runs from 0 open to 1 collapsed. Each animated view scales from 1
					// to its targetScale and moves linearly from start to target; targetScale 0.5
					// at offsetRate 0.5 gives 0.75.
					float offsetRate = (float) scrollY / closeHeight;
					
					for (View view : animViews) {
						ViewInfo info = (ViewInfo) view.getTag();
						float scale = info.targetScale + (1 - info.targetScale) * (1 - offsetRate);
						view.setScaleX(scale);
						view.setScaleY(scale);
						
						view.setX((int)(info.x + (info.targetX - info.x) * offsetRate));
						view.setY((int)(info.y + (info.targetY - info.y) * offsetRate));
					}
					
					
					// The title bar and today's icon and text move down by the offset, so they
					// stay put on screen while the content scrolls under them.
					mTitleLayout.setY(scrollY);
					weather_icon_today.setTranslationY(scrollY);
					// 1 - 5 * offsetRate: fully faded at offsetRate 0.2.
					weather_icon_today.setAlpha((float) 1.0 - (offsetRate * 10 / 2));
					
					weather_txt_today.setTranslationY(scrollY);
					weather_txt_today.setAlpha((float) 1.0 - (offsetRate * 10 / 2));
					
					weather_title_txt.setAlpha(1.0f - (offsetRate * 10 / 2));
					
					
					// (10 * offsetRate - 3) / 7 is 0 at offsetRate 0.3 and 1 at 1, so the top icon
					// and clean button appear over the last 70% of the collapse while the logo,
					// and wea_re_2 when a clean view is set, fade inversely.
					mIconViewTop.setAlpha(10f * offsetRate / 7 - (3f / 7));
					
					mCleanIcon.setAlpha(10f * offsetRate / 7 - (3f / 7));
					rlTtitleLogo.setAlpha(1f - (10f * offsetRate / 7 - (3f / 7)));
					if(mCleanView != null){
						mCleanIcon.setVisibility(View.VISIBLE);
						wea_re_2.setAlpha(1.0f - (10f * offsetRate / 7 - (3f / 7)));
					}else{
						mCleanIcon.setVisibility(View.GONE);
					}
					
					// Each forecast item fades and slides down 20dp over its own share of the
					// collapse: 16%, 13%, 10% and 7% for items 1 to 4. At offsetRate 0.05 item 1
					// has alpha 0.69 and is 6.25dp down, while item 4 is 14.3dp down with alpha
					// 0.29.
					int listViewItemHeight = Utils.dip2px(getContext(), 20);
					weather_item_next1.setAlpha((float) 1.0 - (offsetRate * 100) / 16);
					if (offsetRate > 0.16f) {
						weather_item_next1.setTranslationY((float) listViewItemHeight);
					} else {
						weather_item_next1.setTranslationY((float) listViewItemHeight * 100f / 16f * offsetRate);
					}

					weather_item_next2.setAlpha((float) 1.0 - (offsetRate * 100) / 13);
					if (offsetRate > 0.13f) {
						weather_item_next2.setTranslationY(listViewItemHeight);
					} else {
						weather_item_next2.setTranslationY(listViewItemHeight * 100f / 13f * offsetRate);
					}

					weather_item_next3.setAlpha((float) 1.0 - (offsetRate * 100) / 10);
					if (offsetRate > 0.1f) {
						weather_item_next3.setTranslationY(listViewItemHeight);
					} else {
						weather_item_next3.setTranslationY(listViewItemHeight * 100 / 10 * offsetRate);
					}

					weather_item_next4.setAlpha((float) 1.0 - (offsetRate * 100) / 7);
					if (offsetRate > 0.07f) {
						weather_item_next4.setTranslationY(listViewItemHeight);
					} else {
						weather_item_next4.setTranslationY(listViewItemHeight * 100f / 7f * offsetRate);
					}
					
					// Squared so the fade is quick at first: offsetRate 0.5 gives 0.25.
					float locationAlpha = (1 - offsetRate) * (1 - offsetRate);
					for (View view : otherViews) {
						view.setAlpha(locationAlpha);
					}
				} else {
					// Negative offsets come from the pull-down in dispatchTouchEvent and the
					// bounce back to 0. Progress is the pull over four times closeHeight, capped
					// at 0.25. With closeHeight 800, a pull of 400 gives 0.125: icons at scale
					// 1.0625, the after-weather layout 2.5% of weatherHeight lower with alpha
					// 0.875, and the panel 12.5% taller.
					float overScrollProgress = -lastScrollY / (closeHeight * 4f);
					overScrollProgress = overScrollProgress > 0.25f ? 0.25f : overScrollProgress;
					mIconView.setScaleX(1f + (overScrollProgress / 2));
					mIconView.setScaleY(1f + (overScrollProgress / 2));

					
					mTempView.setScaleX(1f + (overScrollProgress / 2));
					mTempView.setScaleY(1f + (overScrollProgress / 2));
					int afterWeaY = (Integer) mAfterWea.getTag();
					
					mAfterWea.setY(afterWeaY + (weatherHeight * overScrollProgress * 0.2f));
					mAfterWea.setAlpha(1f - overScrollProgress);
					
					mWeaLayout.setLayoutParams(new FrameLayout.LayoutParams(mWeaLayout.getWidth(), (int) (weatherHeight + (overScrollProgress * weatherHeight))));
				}
			}
		} catch (Throwable e) {

			e.printStackTrace();
		}

	}

	int lastScrollPointY = 0;

	/**
	 * Decides per event whether the ScrollView takes the gesture from its children. Disabled
	 * weather never intercepts, and a running animation intercepts everything. On an upward move
	 * within 2px of closeHeight, children get the move. On a downward move, a pointer below
	 * top_height hands the move to children and locks own scrolling, except at offset 0; otherwise
	 * the ScrollView decides.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = false;
		int eventAction = ev.getAction();
		
		if(!LScreenManager.weatherEnable){
			result = false;
			
		} else if (isAnimRunning) {
			result = true;
		} else {
			int nowScrollY = getScrollY();

			if (eventAction == (MotionEvent.ACTION_DOWN)) {
				
				if(isContianNews){
					isCanScroll = true;
				}
				mLastPointY = (int) ev.getY();
				
			} else if (eventAction == MotionEvent.ACTION_MOVE) {
				int eventOffsetDis = mLastPointY - (int) ev.getY();
				
				if (eventOffsetDis > 0) {// 上滑
					
					if (nowScrollY >= (closeHeight - 2)) {
						isListViewScroll = true;
					} else {
						isListViewScroll = false;
					}
				} else if (eventOffsetDis < 0) {// 下滑
					if(LScreenManager.weatherEnable && !isWeatherOpen && isContianNews && nowScrollY > closeHeight){
						nowScrollY = closeHeight;
					}
					
					if (nowScrollY <= closeHeight) {
						if(mLastPointY > 
								getContext().getResources().getDimensionPixelSize(R.dimen.top_height)){
							isCanScroll = false;
							isListViewScroll = true;
						}else{
							isListViewScroll = false;
						}
						
						if (nowScrollY == 0) {
							
							isListViewScroll = false;
						}
					} else {
						isListViewScroll = false;
					}
				}  else {
					isListViewScroll = false;
				}

				// Updated on every move, so the top_height check compares the previous event's Y,
				// not the down position.
				mLastPointY = (int) ev.getY();

				if(isListViewScroll) {
					result = false;
				}else {
					result = super.onInterceptTouchEvent(ev);
				}

			} else {
				result = super.onInterceptTouchEvent(ev);
			}
		}

		return result;
	}

	private float lastMotionY = 0;
	private float diffMotionY = 0;
	
	boolean isListViewDispatchDown = false;
	
	/**
	 * Runs before interception. ACTION_DOWN initialises lazily and records the gesture start.
	 * While an animation runs every event is consumed without reaching children or the ScrollView.
	 * On release the offset is settled; on a move that crosses closeHeight the gesture is routed
	 * to the news view.
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		boolean result = true;
		
		int eventY = (int) ev.getY();
		
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if(!isInited){
				initByScreenOn();
			}
			
			isDrag = true;
			downEventY = eventY;
			
			lastMotionY = eventY;
			
			downScrollY = getScrollY();
			diffMotionY = 0;
			
			// Largest offset the ScrollView could reach for the current child size.
			scrollEndY = getChildAt(0).getHeight() - getHeight();
			lastScrollPointY = downScrollY;  
			isListViewDispatchDown = false;
		}
		
		if(!isAnimRunning){
			int nowScrollY = getScrollY();
			
			if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
				
				if(!LScreenManager.weatherEnable){
					return super.dispatchTouchEvent(ev);
				}else{
				
					// The news view has been fed this gesture, so it gets a cancel; the action is
					// restored because the same event still goes to the ScrollView below.
					if(isListViewDispatchDown){
						int action = ev.getAction();
						ev.setAction(MotionEvent.ACTION_CANCEL);
						if(mNewsTagContainer != null){
							mNewsTagContainer.dispatchTouchEvent(ev);
						}
						ev.setAction(action);
					}
					
					ToastHelper.NoNetToaster.dismiss();
					if(mWeaContainer != null){
						mWeaContainer.searchLayoutHandleUpEvent(ev);
					}
					
					// With closeHeight 800: offsets 101 to 699 toggle by the open flag, 1 to 100
					// snap open, 700 to 799 snap closed, 0 means a pull-down to bounce back, and
					// 800 stays closed.
					if (nowScrollY > (closeHeight/8) && nowScrollY < (7* closeHeight/8)) {
						weaToggle(nowScrollY);
					} else if (nowScrollY <= (closeHeight/8) && nowScrollY > 0) {// 自动复位
		                
						weatherOpened();
						doWeaAnim(nowScrollY, 0);
					}else if (nowScrollY >= (7* closeHeight/8) && nowScrollY < closeHeight) {// to bottom 
						weatherClosed();
						doWeaAnim(nowScrollY, closeHeight);
					} else if (nowScrollY == 0) {// 划出底板
						weatherOpened();
						
						if(ev.getAction() == MotionEvent.ACTION_UP){
							// Pull past the top is finger travel minus the offset the drag used
							// up: down at y 100 with offset 300 and release at 600 gives 200, a
							// bounce from -200 to 0. The ScrollView first sees a move at the
							// release point; the UP reaches it at the end of the method.
							int diff = eventY - downEventY - downScrollY;

							if (diff > 0) {// 位移时候up
								ev.setAction(MotionEvent.ACTION_MOVE);
								super.dispatchTouchEvent(ev);
								ev.setAction(MotionEvent.ACTION_UP);
								
								doOverStartAnim(-diff);
							}
						}else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
							// A cancel is replayed as a move and passed on as an UP, with a
							// minimal bounce from -1.
							ev.setAction(MotionEvent.ACTION_MOVE);
							super.dispatchTouchEvent(ev);
							ev.setAction(MotionEvent.ACTION_UP);
							doOverStartAnim(-1);
						}
						
						try {
							// In power-save mode the header is reset directly: the -1 call puts
							// the over-scroll values almost at rest, and the following 0 then
							// differs from lastScrollY, so the open look is applied in full.
							if(mPowerManager != null && mPowerManager.isPowerSaveMode()){
								setViewScrollValue(-1);
								setViewScrollValue(0);
							}
							
						} catch (Exception e) {
						} catch (NoSuchMethodError e) {
						}
						
						
						
					} else if (nowScrollY >= closeHeight) {// 收起底板
						weatherClosed();
					}
					
					
					isDrag = false;
				}
			} else {
				
				if(ev.getAction() == MotionEvent.ACTION_MOVE) {
					// Once the drag brings the offset up to closeHeight, or routing has begun, own
					// scrolling is locked and the gesture goes to the news view, which first gets
					// a synthetic DOWN so it starts a gesture of its own.
					if(((lastScrollPointY < closeHeight && nowScrollY >= closeHeight) || isListViewDispatchDown)
							&& LScreenManager.weatherEnable){
						isCanScroll = false;
						if(isListViewDispatchDown){
							ev.setAction(MotionEvent.ACTION_MOVE);
							
							if(mNewsTagContainer != null){
								mNewsTagContainer.dispatchTouchEvent(ev);
							}
						}else{
							isListViewDispatchDown = true;
							
							ev.setAction(MotionEvent.ACTION_DOWN);
							if(mNewsTagContainer != null){
								mNewsTagContainer.dispatchTouchEvent(ev);
							}
							
							ev.setAction(MotionEvent.ACTION_MOVE);
							
							if(mNewsTagContainer != null){
								mNewsTagContainer.dispatchTouchEvent(ev);
							}
						}
						
						
					}	
					
					lastScrollPointY = nowScrollY;
					
					if (nowScrollY == 0) {
						// At offset 0 a positive pull shows as over-scroll and the move is kept
						// from the ScrollView; the search layout may take a negative one and lock
						// scrolling.
						int diff = eventY - downEventY - downScrollY;
						
						if (diff < 0) {
							if (mWeaContainer != null && mWeaContainer.onSearchLayoutSizeHandler(diff)) {
								isCanScroll = false;
							}
						}
						
						if (diff > 0 && LScreenManager.weatherEnable) {
							setViewScrollValue(-diff);
							return result;
						}
						
					} else {

						int diff = eventY - downEventY - downScrollY;
						
						if (mWeaContainer != null && mWeaContainer.onSearchLayoutSizeHandler(diff)) {
							isCanScroll = false;
						}
						
						// Running total of pointer movement since ACTION_DOWN.
						diffMotionY += eventY - lastMotionY;
						lastMotionY = eventY;
					}
				}
			}
			
			
			
			try {
				result = super.dispatchTouchEvent(ev);
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
		}
		
		return result;
	}
	
	/**
	 * The statistics event fires only on a real change of state; the listener is told every time.
	 */
	public void weatherOpened() {
		if(!isWeatherOpen){
			StatisticManager.onEvent(EventGenerator.genClickEvent("21"));
		}
		
		isWeatherOpen = true;
		
		if (mScrollListener != null) {
			mScrollListener.onMainScrollToggle(true);
		}
	}
	
	public void weatherClosed() {
		if(isWeatherOpen){
			StatisticManager.onEvent(EventGenerator.genClickEvent("22"));
		}
		
		isWeatherOpen = false;
		if (mScrollListener != null) {
			mScrollListener.onMainScrollToggle(false);
		}
	}
	
	/**
	 * Animates to the opposite of the open flag, not of the offset, and ignores offsets outside 0
	 * to closeHeight.
	 */
	private void weaToggle(int nowScrollY) {
		NLog.i(TAG, "weaToggle:%s", nowScrollY);
		if (nowScrollY > closeHeight || nowScrollY < 0)
			return;
		int target = 0;
		if (isWeatherOpen) {
			target = closeHeight;
			weatherClosed();
		}else 
			weatherOpened();

		Log.e("toggle", "from:"+nowScrollY+"    target:"+target);
		doWeaAnim(nowScrollY, target);
	}
	
	/**
	 * Puts the title bar back in place and collapses the panel if it is open and news exists.
	 */
	public void closeExpandList() {
		mTitleLayout.setVisibility(View.VISIBLE);
		mTitleLayout.setTranslationX(0);
		
		if (MainWeatherScrollView.isWeatherOpen && isContianNews) {
			weaToggle(closeHeight);
		}
	}
	
	boolean isAnimRunning = false;
	boolean isListViewScroll = false;
	boolean isCanScroll = true;
	
	/**
	 * Animates ScrollY, which passes through the clamping scrollTo, and sets isAnimRunning before
	 * start so touches are blocked at once. A full closeHeight takes 350 ms, scaled by distance
	 * with a 200 ms floor: with closeHeight 800, 800 to 0 takes 350 ms and 300 to 0 takes 200 ms,
	 * not 131.
	 */
	private void doWeaAnim(int from, int to) {
		NLog.i(TAG, "from:%s to :%s", from, to);
		if (mAnimator == null || !mAnimator.isRunning()) {
			isAnimRunning = true;
			mAnimator = ObjectAnimator.ofInt(this, "ScrollY", new int[] {
					from, to });
			mAnimator.setInterpolator(mADInterpolator);
			mAnimator.addListener(weaAnimListener);
			int duration = (int) Math.abs((350f * ((1f * (from - to)) / closeHeight)));
			mAnimator.setDuration(duration > 200 ? duration : 200);
			mAnimator.start();
		}
	}

	Animator.AnimatorListener weaAnimListener = new Animator.AnimatorListener() {
		@Override
		public void onAnimationStart(Animator animation) {
			isAnimRunning = true;
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			end();
		}

		@Override
		public void onAnimationCancel(Animator animation) {
			end();
		}

		// Also runs on cancel. If the temperature view's height has changed, targetY moves by the
		// change times its scale: 80 to 100 px at scale 0.45 moves it up 9 px.
		public void end() {
			isAnimRunning = false;
			
			
			if (mTempView != null && mTempView.getHeight() != mTempHeight) {
				reMesureHeight();
			}
		}
		
		public void reMesureHeight() {
			try {
				
				if (mTempView.getTag() instanceof ViewInfo) {
					ViewInfo info = (ViewInfo) mTempView.getTag();
					info.targetY += (mTempHeight - mTempView.getHeight()) * info.targetScale;
					mTempHeight = mTempView.getHeight();
				}
				
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Bounces the over-scroll back by animating ViewScrollValue to 0 in 250 ms; isAnimRunning is
	 * set by the listener when it starts.
	 */
	private void doOverStartAnim(int from) {
		if (mAnimator == null || !mAnimator.isRunning()) {
			mAnimator = ObjectAnimator.ofInt(this,
					"ViewScrollValue", new int[] { from, 0 });
			mAnimator.setInterpolator(mADInterpolator);
			mAnimator.addListener(weaAnimListener);
			mAnimator.setDuration(250);
			
			mAnimator.start();
		}
	}

	/**
	 * Animates to the child's bottom or mMainBottomHeight above it; scrollTo clamps either target
	 * to closeHeight.
	 */
	private void doMainBottomAnim(boolean isBottom) {
		if (mAnimator == null || !mAnimator.isRunning()) {
			isAnimRunning = true;
			if (isBottom) {
				mAnimator = ObjectAnimator.ofInt(this, "ScrollY", new int[] {
						getScrollY(),  scrollEndY });
			}else {
				mAnimator = ObjectAnimator.ofInt(this, "ScrollY", new int[] {
						getScrollY(),  scrollEndY - mMainBottomHeight});
			}
			mAnimator.setInterpolator(mADInterpolator);
			mAnimator.addListener(weaAnimListener);
			mAnimator.setDuration(250);
			mAnimator.start();
		}
	}

	private void setScrollValue(int v) {
		scrollTo(0, v);
	}
	
	public void scrollToCloseWeather(){
		setScrollValue(closeHeight);
	}
	
	/**
	 * Scrolls now with the current sizes and again at the child's next pre-draw, when a new layout
	 * may have changed its height; returning false cancels that drawing pass.
	 */
	public void setScrollToBottom(boolean isNeedAnim) {
			getChildAt(0).getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				
				@Override
				public boolean onPreDraw() {
					getChildAt(0).getViewTreeObserver().removeOnPreDrawListener(this);
					int needScrollY = getChildAt(0).getHeight() - getHeight() - mMainBottomHeight;
					LLog.v(TAG + " onPreDraw : " + needScrollY);
					setScrollValue(needScrollY);
					return false;
				}
			});

		int needScrollY = getChildAt(0).getHeight() - getHeight() - mMainBottomHeight;
		LLog.v(TAG + " onPreDraw : " + needScrollY);
		setScrollValue(needScrollY);
	}

	/**
	 * Implemented by the container to react to open and close.
	 */
	public interface MainScrollListener {
		void onMainScrollToggle(boolean isWeatherOpened);
	}

	// Flings are swallowed; settling is done on touch up in dispatchTouchEvent
	@Override
	public void fling(int velocityY) {
		
		if(isAnimRunning) {
			
		}else {
			
			if(isDrag) {
			}
		}
	}

	/**
	 * True when no news view is set.
	 */
	public boolean isListViewTop() {
		if(mNewsTagContainer != null) {
			return mNewsTagContainer.isTop();
		}
		return true;
	}
	
	public void setNewsView(NewsView mNewsTagContainer) {
		this.mNewsTagContainer = mNewsTagContainer;
	}
	
	public void setCleanView(CleanView mCleanView) {
		this.mCleanView = mCleanView;
	}
	
	/**
	 * Every scroll, including the animator's ScrollY, passes here, so the offset never exceeds
	 * closeHeight.
	 */
	@Override
	public void scrollTo(int x, int y) {
		if(y > closeHeight){
			y = closeHeight;
		}
		super.scrollTo(x, y);
		mScrollY = y;
	}
	
	@Override
	public void scrollBy(int x, int y) {
		
		super.scrollBy(x, y);
	}
	
	/**
	 * Open-state layout of an animated view plus its collapsed target, kept in the view's tag.
	 */
	public static class ViewInfo {
		int x;
		int y;
		int height;
		int width;

		int targetX;
		int targetY;
		
		float targetScale;
		
		
		@Override
		public String toString() {
			return "ViewInfo [x=" + x + ", y=" + y + ", height=" + height
					+ ", width=" + width + ", targetX=" + targetX
					+ ", targetY=" + targetY + ", targetScale=" + targetScale
					+ "]";
		}
	}
	
	private boolean canStatic = true;
}
