/*
 * Shows a city's current weather and a four-day forecast, and drives a collapsible city search
 * panel above them. Cached entries in ObjectSharedPreference, keyed by city Key, are shown first.
 * loadWeaterh then decides, from a city change, the time since the last load and the data held in
 * memory, whether to start background tasks that fetch fresh data, save it back to the cache and
 * redraw. Location callbacks, city-load callbacks, scroll callbacks and click listeners all read
 * and update the same fields: mCity, the in-memory entities, the last-load timestamps and the
 * running-task references. viewInit must run after inflation and before anything else, because it
 * binds the child views and the preference store that every other method uses.
 */
package com.ralsadex.mie.launcher.lscreen.widgets;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.framework.network.http.IProviderCallback;
import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.analysis.AnalysisSDK;
import com.ralsadex.mie.launcher.lscreen.protocol.entity.CurrentWeatherForecastsEntity;
import com.ralsadex.mie.launcher.lscreen.protocol.entity.SearchCityEntity;
import com.ralsadex.mie.launcher.lscreen.protocol.entity.WeatherForecastsEntity;
import com.ralsadex.mie.launcher.lscreen.statistics.EventGenerator;
import com.ralsadex.mie.launcher.lscreen.statistics.LogDataEvent;
import com.ralsadex.mie.launcher.lscreen.statistics.StatisticManager;
import com.ralsadex.mie.launcher.lscreen.support.bean.DailyForecastsBean;
import com.ralsadex.mie.launcher.lscreen.support.biz.LScreenSDK;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskException;
import com.ralsadex.mie.launcher.lscreen.support.network.task.WorkTask;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;
import com.ralsadex.mie.launcher.lscreen.ui.MainWeatherScrollView;
import com.ralsadex.mie.launcher.lscreen.utils.AppSettings;
import com.ralsadex.support.lscreen.utils.InnAndroidUtil;
import com.ralsadex.mie.launcher.lscreen.utils.LLog;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;
import com.ralsadex.mie.launcher.lscreen.utils.ObjectSharedPreference;
import com.ralsadex.mie.launcher.lscreen.utils.TimeUtils;
import com.ralsadex.mie.launcher.lscreen.utils.ToastHelper;
import com.ralsadex.mie.launcher.lscreen.utils.Utils;
import com.ralsadex.mie.launcher.lscreen.view.weather.OnLocationChangedListener;
import com.ralsadex.mie.launcher.lscreen.view.weather.WeatherUtils;
import com.ralsadex.mie.launcher.lscreen.view.weather.WeatherView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WeatherContainer extends FrameLayout implements MainWeatherScrollView.MainScrollListener, OnLocationChangedListener {


	/**
	 * Degree sign appended after each forecast high and low in setFutureWeather.
	 */
	private static final String TEMPERATURE_UNIT = "°";
	private WeatherView mWeatherView;
	MainWeatherScrollView parentScroller;

	/**
	 * Records the arrow state doArrowAnim last applied, so it animates only when the requested
	 * state differs.
	 */
	private boolean arrowOpened = false;
	/**
	 * Formats to a calendar day only, so isFutureWeatherOutofdate compares dates and ignores the
	 * time of day.
	 */
	private static final SimpleDateFormat TITLE_DF = new SimpleDateFormat("yyyy/MM/dd");
	private View layoutSearch;
	private View loadingView;
	private ImageView mWaitIcon;
	private ObjectSharedPreference objPreference;
	/**
	 * Current-weather entity fetched this session for mCity. Null means loadWeaterh must fetch,
	 * and a city change resets it to null.
	 */
	private CurrentWeatherForecastsEntity mRealtimeWeather;
	/**
	 * Last non-null entity shown by setWeather; setBgbackground picks the container background
	 * from its icon code.
	 */
	private CurrentWeatherForecastsEntity mEntity;

	/**
	 * Two hours in milliseconds: 60 * 60 * 2 * 1000 = 7,200,000.
	 */
	static final long REALTIME_INTERVAL = 60 * 60 * 2 * 1000L;// 实时天气更新频率
	/**
	 * Six hours in milliseconds: 60 * 60 * 6 * 1000 = 21,600,000.
	 */
	static final long FUTURE_INTERVAL = 60 * 60 * 6 * 1000L;// 天气预报更新频率
	/**
	 * Zero means never loaded or reset. It makes the elapsed time larger than either interval,
	 * which forces a fetch.
	 */
	private long lastLoadWeatherRealTime;// 上次加载时间
	private long lastLoadWeatherFuture;
	private IProviderCallback loadFutureCallback;
	/**
	 * Forecast list fetched this session. Entry 0 is today, and entries 1 to 4 feed the four
	 * forecast cells.
	 */
	private List<WeatherForecastsEntity> mFutureWeather;
	/**
	 * Each task registers itself here in its constructor. The post methods read the weather fields
	 * to drop duplicate requests, and a new search uses searchCityTask to cancel the previous one.
	 */
	SearchCityTask searchCityTask;
	CurrentWeatherTask currentWeatherTask;
	FutureWeatherTask futureWeatherTask;

	/**
	 * 检测搜索栏高度
	 */
	private ValueAnimator searchHeightAnim;

	static final String TAG = "MainWeatherScrollView";
	/**
	 * Endless spin on the loading icon. It is cancelled before a restart and when the overlay is
	 * dismissed, so only one animator drives the icon.
	 */
	ObjectAnimator mWaitAnim;
	TextView mNowRHTv;// 湿度
	TextView mNowWindTv;// 风速
	TextView mNowUVTv;// 紫外线强度
	TextView mTempNowTv, mWeaNowTv, mCityTv, mTempTypeTv;// 当前温度、当前天气描述、当前城市、摄氏、华氏
	ImageView mWeatherToday,mWindIcon, weather_icon_today_top;// 当前天气图标
	EditText mSearchEdit;// 输入框
	View title_layout;
	private View mArrowIcon;
	View weather_change_temp_type;
	ViewGroup mDetailClickView;
	ViewGroup mInfoView1;// 左边的
	ViewGroup mInfoView3;// 天气预报父布局
	ViewGroup mInfoView2;// 右边的
	ViewGroup mDetailView;// 天气信息布局
	ViewGroup mFourWea;// 右侧四个天气父布局

	ImageView mSearchLocation;
	TextView mSearchLocationCity;// 定位的那个城市

	/**
	 * Null until a city is restored from history or loaded. loadWeaterh compares new cities
	 * against it, and tasks discard results whose key no longer matches it.
	 */
	public SearchCityEntity mCity;// 当前所处城市

	/**
	 * The four result rows of the search panel. displayCitiesToSearchList fills at most four
	 * entries and hides the rest.
	 */
	static final int layIds[] = {R.id.weather_search_result_01, R.id.weather_search_result_02, R.id.weather_search_result_03, R.id.weather_search_result_04};
	/**
	 * The four forecast cells. Cell i shows forecast entry i + 1, because entry 0 is today.
	 */
	final static int futureItems[] = {R.id.weather_item_1, R.id.weather_item_2, R.id.weather_item_3, R.id.weather_item_4};

	/**
	 * None of the constructors binds views; viewInit does that once the children exist.
	 */
	public WeatherContainer(Context context) {
		super(context);
	}

	public WeatherContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WeatherContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Stores the WeatherView that serves as the click listener for result rows and the loading
	 * overlay. It loads the icon description strings, creates the preference store and then binds
	 * the display views through weatherShowViewInit.
	 */
	public void viewInit(WeatherView weatherView) {
		mWeatherView = weatherView;
		try {
			// A failure leaves mWeatherTxt null, and setShowWeatherText then uses the provider's
			// own text.
			mWeatherTxt = getContext().getResources().getStringArray(R.array.weather_icon_desc);
		} catch (Exception e) {
		}
		// Must come before weatherShowViewInit, which reads the cached city and weather through
		// this store.
		objPreference = new ObjectSharedPreference(getContext());
		layoutSearch = findViewById(R.id.weather_search_layout);
		loadingView = findViewById(R.id.weather_waiting_layout);
		mArrowIcon = findViewById(R.id.icon_arrow);
		loadingView.setOnClickListener(mWeatherView);
		weatherShowViewInit();
	}

	/**
	 * Shows up to four history cities with the history icon and animates the panel to full height
	 * at alpha 1. It also clears the located-city row; its null tag means no located city yet, and
	 * onCityLoadSuccess fills it when a location result arrives.
	 */
	public void openSearchLayout() {
		// 清空输入框
		mSearchEdit.setText("");
		// 取出搜索城市历史记录
		List<SearchCityEntity> searchEntities = getShowCityHistory();
		displayCitiesToSearchList(searchEntities, true);
		int searchHeight = getSearchHeight(getContext());
		postSearchLayoutAnim(searchHeight, 1.0f);
		mSearchLocationCity.setText(R.string.txt_null);
		mSearchLocationCity.setTag(null);
	}

	/**
	 * Collapses the panel to zero height and 0.2 alpha. The keyboard is hidden 50 ms later on the
	 * main thread.
	 */
	public void closeSearchLayout() {
		postSearchLayoutAnim(0, 0.2f);

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				hideSoftInputWindow();
			}
		}, 50);

	}

	public void hideSoftInputWindow() {
		// 关闭键盘
		InnAndroidUtil.closeKeyboard(getContext(), mSearchEdit);
	}

	/**
	 * The panel's height serves as the open flag, so any nonzero height, including mid-drag or
	 * mid-animation, counts as open.
	 */
	public boolean isSearchLayoutOpened() {
		return layoutSearch != null && layoutSearch.getHeight() > 0;
	}

	/**
	 * The drag offset is applied to the full height, not the current height, so deltaY must be the
	 * total offset since the panel was fully open. Returns true only while the panel is open,
	 * telling the caller the drag was consumed here.
	 */
	public boolean onSearchLayoutSizeHandler(float deltaY) {
		boolean _return = false;
		if (layoutSearch != null && layoutSearch.getHeight() > 0) {

			// Halving makes the panel follow the finger at half speed. Example: full height 705 px
			// and deltaY -200 gives -100, so h = 605.
			deltaY = deltaY / 2.0f;

			int h = Math.round(getSearchHeight(getContext()) + deltaY);

			if (h > 0) {
				// Heights within 10 dp of full snap to full, so small drags leave the panel
				// unchanged.
				if (h >= getSearchHeight(getContext()) - Utils.dip2px(getContext(), 10)) {
					h = getSearchHeight(getContext());
				}
			} else {
				h = 0;
			}
			layoutSearch.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h));

			_return = true;

		}

		return _return;
	}

	/**
	 * 搜索输入框控件 高度为
	 */
	private static int SEARCH_HEIGHT = 0;

	public static int getSearchHeight(Context context) {

		if (SEARCH_HEIGHT == 0)
			SEARCH_HEIGHT = Utils.dip2px(context, 235);

		return SEARCH_HEIGHT;
	}

	/**
	 * On finger up, a touch outside the edit box hides the keyboard. A panel resting at a partial
	 * height is then settled: more than 15 percent collapsed closes it, stops location and turns
	 * the arrow back; otherwise it reopens fully.
	 */
	public void searchLayoutHandleUpEvent(MotionEvent event) {
		if (layoutSearch == null || layoutSearch.getHeight() == 0) {
			return;
		}

		if (layoutSearch.getHeight() > 0) {
			Rect r = new Rect(0, 0, 0, 0);
			mSearchEdit.getGlobalVisibleRect(r);
			if (!r.contains((int) event.getRawX(), (int) event.getRawY())) {
				InnAndroidUtil.closeKeyboard(getContext(), mSearchEdit);
			}
		}

		if (layoutSearch.getHeight() != getSearchHeight(getContext())) {
			// Example with a full height of 705 px: a current height of 580 gives 125 / 705 ≈
			// 0.177, which closes; a current height of 650 gives 55 / 705 ≈ 0.078, which reopens.
			boolean isClode = ((getSearchHeight(getContext()) - layoutSearch.getHeight()) * 1.0f / getSearchHeight(getContext()) > 0.15f);

			Logger.e(TAG, "" + (getSearchHeight(getContext()) - layoutSearch.getHeight()) * 1.0f / getSearchHeight(getContext()));

			if (isClode) {
				postSearchLayoutAnim(0, 0.2f);
				mWeatherView.mLocation.stopLocation();
				hideSoftInputWindow();
				doArrowAnim(false);
			} else {
				postSearchLayoutAnim(getSearchHeight(getContext()), 1.0f);
			}
		}
	}

	/**
	 * Rotates 180 to 360 when opening and 0 to 180 when closing, each over 250 ms. Since 0 and 360
	 * look the same, each animation starts where the other one visually ended. Repeating the
	 * current state does nothing.
	 */
	public void doArrowAnim(boolean opened) {
		if (opened && !arrowOpened) {
			ObjectAnimator mAnim = ObjectAnimator.ofFloat(mArrowIcon, "Rotation", 180, 360);
			mAnim.setDuration(250);
			mAnim.start();
		} else if (!opened && arrowOpened) {
			ObjectAnimator mAnim = ObjectAnimator.ofFloat(mArrowIcon, "Rotation", 0, 180);
			mAnim.setDuration(250);
			mAnim.start();
		}
		arrowOpened = opened;

	}

	/**
	 * Animates the height from the current value to the target, and the alpha from this view's
	 * alpha to the target, over 250 ms with linear timing. A call made while an earlier animation
	 * is still running is dropped, not queued.
	 */
	private void postSearchLayoutAnim(int height, float alpha) {
		if (layoutSearch != null) {
			if (searchHeightAnim != null && searchHeightAnim.isRunning()) {
				return;
			}
			searchHeightAnim = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofInt("height", layoutSearch.getHeight(), height), PropertyValuesHolder.ofFloat("alpha", getAlpha(), alpha));
			searchHeightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animator) {
					// Values are read back by property name and parsed from their string form.
					// Each frame installs new layout params, which triggers a relayout.
					float newAlpha = Float.parseFloat(animator.getAnimatedValue("alpha").toString());
					int newHeight = Integer.parseInt(animator.getAnimatedValue("height").toString());
					layoutSearch.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, newHeight));
					layoutSearch.setAlpha(newAlpha);
				}
			});
			searchHeightAnim.addListener(new ValueAnimator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
					// The direction is chosen from the height at start: under 50 px means the
					// panel is opening, so the arrow turns to its open state; otherwise it turns
					// to closed.
					if (layoutSearch.getHeight() < 50) {
						doArrowAnim(true);
					} else {
						doArrowAnim(false);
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
			searchHeightAnim.setDuration(250);
			searchHeightAnim.setInterpolator(new LinearInterpolator());
			searchHeightAnim.start();
		}
	}


	/**
	 * Spinner control for the located-city icon is left to the WeatherView.
	 */
	public void startLocationAnim(View imgLoc) {
		mWeatherView.startLocationAnim(imgLoc);
	}

	public void stopLocationAnim(View imgLoc) {
		mWeatherView.stopLocationAnim(imgLoc);
	}

	/**
	 * Posted to the main handler so task callbacks can call it from any thread. It hides the
	 * overlay and stops the spin.
	 */
	private void dismissCityLoadingView() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				loadingView.setVisibility(GONE);
				if (mWaitAnim != null && mWaitAnim.isRunning()) {
					mWaitAnim.cancel();
				}
			}
		});
	}

	/**
	 * Shows the overlay and restarts an endless 800 ms rotation of the waiting icon, cancelling
	 * any running spin first.
	 */
	public void showCityLoadingView() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				loadingView.setVisibility(VISIBLE);
				mWaitIcon = (ImageView) loadingView.findViewById(R.id.weather_waiting_icon);
				if (mWaitAnim != null && mWaitAnim.isRunning()) {
					mWaitAnim.cancel();
				}
				mWaitAnim = ObjectAnimator.ofFloat(mWaitIcon, "rotation", 0, 360);
				LinearInterpolator mLinInt = new LinearInterpolator();
				// -1 is ValueAnimator.INFINITE, so the spin repeats until it is cancelled.
				mWaitAnim.setRepeatCount(-1);
				mWaitAnim.setDuration(800L);
				mWaitAnim.setInterpolator(mLinInt);
				mWaitAnim.start();
			}
		});
	}

	/**
	 * 初始化天气布局
	 */
	private void weatherShowViewInit() {
		// Binds every display view, then restores the most recent history city and shows its
		// cached current weather and forecast before any network request, or placeholders when
		// nothing is cached.
		mInfoView1 = (ViewGroup) findViewById(R.id.weather_info_1);
		mInfoView2 = (ViewGroup) findViewById(R.id.weather_info_2);
		mInfoView3 = (ViewGroup) findViewById(R.id.weather_info_3);
		mDetailClickView = (ViewGroup) findViewById(R.id.wea_re_2);
		mFourWea = (ViewGroup) findViewById(R.id.weather_show_afterday_layout);
		mDetailView = (ViewGroup) findViewById(R.id.Weather_info_detail);
		// The detail panel starts hidden; showInfoDetail and goneInfoDetail swap it with the
		// forecast row.
		mDetailView.setVisibility(View.INVISIBLE);
		mWeaNowTv = (TextView) findViewById(R.id.weather_weather_today);
		mTempNowTv = (TextView) findViewById(R.id.weather_temp_now);
		mCityTv = (TextView) findViewById(R.id.weather_city);
		mNowRHTv = (TextView) findViewById(R.id.weather_now_RelativeHumidity);
		mNowWindTv = (TextView) findViewById(R.id.weather_now_wind);
		TextView speed = ((TextView) findViewById(R.id.weather_now_wind_speed));
		// Trims the unit label and prefixes exactly one space.
		speed.setText(" " + speed.getText().toString().trim());
		mNowUVTv = (TextView) findViewById(R.id.weather_now_uv);
		mWindIcon = (ImageView) findViewById(R.id.weather_now_wind_icon);
		mTempTypeTv = (TextView) findViewById(R.id.weather_temp_type);
		mWeatherToday = (ImageView) findViewById(R.id.weather_icon_today);
		mSearchLocation = (ImageView) findViewById(R.id.weather_search_result_location);
		mSearchLocationCity = (TextView) findViewById(R.id.weather_search_result_city);
		mSearchLocationCity.setOnClickListener(mWeatherView);
		title_layout = findViewById(R.id.title_layout);
		weather_icon_today_top = (ImageView) findViewById(R.id.weather_icon_today_top);

		mSearchEdit = (EditText) findViewById(R.id.weather_search_edit);
		mSearchEdit.addTextChangedListener(mTextChangedListener);
		mSearchEdit.setOnEditorActionListener(mEditorActionListener);

        if (LScreenManager.getInstance().isNewsAvaliable())
            setBackgroundResource(R.drawable.bg_weather_module_1);

		// Null in WMD mode or when the history is empty, in which case nothing cached is shown
		// here.
		mCity = getLastShowCity();// 获取最后一次点击的城市
		// The unit preference defaults to true when never saved; tempFilter reads it on every
		// render.
		isShowCTempType = objPreference.get("share_key_weather_is_temp_type_c", Boolean.class);
		if (isShowCTempType == null) {
			isShowCTempType = true;
		}
		// Cache keys are a prefix plus the city Key, the same keys the tasks write on success.
		if (mCity != null && !TextUtils.isEmpty(mCity.Key)) {
			CurrentWeatherForecastsEntity entity = objPreference.get("share_key_current_weather" + mCity.Key, CurrentWeatherForecastsEntity.class);
			// 当前实时天气
			if (entity != null) {
				setWeather(mCity, entity);
				Logger.d(TAG, "显示历史实时天气");
			} else {
				setWeather(mCity, null);
			}
			// 未来天气
			List<WeatherForecastsEntity> mEntitys = objPreference.getList("share_key_weatherforecasts" + mCity.Key, WeatherForecastsEntity.class);
			if (mEntitys != null) {
				setFutureWeather(mEntitys);
				Logger.d(TAG, "显示历史未来天气");
			} else {
				setFutureWeather(null);
			}
		}

		mWeatherToday.setOnClickListener(mClickListener);
		mDetailClickView.setOnClickListener(mClickListener);
		weather_change_temp_type = findViewById(R.id.weather_change_temp_type);
		weather_change_temp_type.setOnClickListener(mClickListener);

	}

	/**
	 * The newest entry is at index 0 because putCityHistory puts the latest city first. Always
	 * returns null when AppSettings.weatherFromWMD is set.
	 */
	public SearchCityEntity getLastShowCity() {
		SearchCityEntity cityEntity = null;
		if (!AppSettings.weatherFromWMD) {
			List<SearchCityEntity> cityEntitys = getShowCityHistory();
			if (cityEntitys != null && cityEntitys.size() > 0) {
				cityEntity = cityEntitys.get(0);
			}
		}
		return cityEntity;
	}

	private List<SearchCityEntity> getShowCityHistory() {
		return objPreference.getList("share_key_weather_city_list", SearchCityEntity.class);
	}

	/**
	 * Moves the entity to the front of the history, drops entries with the same Key ignoring case,
	 * and keeps at most five. Example: [B,A,C] plus A gives [A,B,C]; [B,C,D,E,F] plus A gives
	 * [A,B,C,D,E]. Nothing is saved if A is already first, or in WMD mode.
	 */
	private void putCityHistory(final SearchCityEntity entity) {
		if (!AppSettings.weatherFromWMD) {
			List<SearchCityEntity> list = getShowCityHistory();
			if (list != null && list.size() > 0 && list.get(0).Key.equalsIgnoreCase(entity.Key)) {
				return;
			}
			final List<SearchCityEntity> entitys = new ArrayList();
			entitys.add(entity);
			if (list != null) {
				for (SearchCityEntity e : list) {
					if (e.Key.equalsIgnoreCase(entity.Key))
						continue;
					// Five entries are stored, but the search panel shows only the first four.
					if (entitys.size() < 5)
						entitys.add(e);
				}
			}
			// The write is delayed 500 ms on the main thread and saves the list built here.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					objPreference.saveList("share_key_weather_city_list", entitys);
				}
			}, 500);
		}
	}

	/**
	 * Builds "Name,Country(Area)". If the country or area is missing, the exception skips the
	 * whole concatenation, and the name alone is returned.
	 */
	private String getCityDisplay(SearchCityEntity cityEntity) {
		String result = cityEntity.getDisplayName();
		try {
			result += "," + cityEntity.Country.getDisplayName() + "(" + cityEntity.AdministrativeArea.getDisplayName() + ")";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * locationIcon true marks history rows and false marks search results, by icon. Each row's
	 * text is tagged with its entity and its clicks go to mWeatherView. A null or empty list hides
	 * all four rows.
	 */
	private void displayCitiesToSearchList(List<SearchCityEntity> cityEntitys, boolean locationIcon) {
		int drawableId = R.drawable.ic_city_history;
		if (!locationIcon) {
			drawableId = R.drawable.ic_search;
		}
		for (int i = 0; i < layIds.length; i++) {
			int layId = layIds[i];
			if (cityEntitys != null && i < cityEntitys.size()) {
				layoutSearch.findViewById(layId).setVisibility(View.VISIBLE);
				SearchCityEntity searchCityEntity = cityEntitys.get(i);
				TextView textView = (TextView) layoutSearch.findViewById(layId).findViewById(R.id.weather_search_result_text);

				textView.setText(getCityDisplay(searchCityEntity));
				textView.setTag(searchCityEntity);// 将CITYEntity传进去
				textView.setOnClickListener(mWeatherView);// 设置单击事件监听
				ImageView imageView = (ImageView) layoutSearch.findViewById(layId).findViewById(R.id.weather_search_result_icon);
				imageView.setImageResource(drawableId);
			} else {
				layoutSearch.findViewById(layId).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Every text change starts a search, so typing can start one SearchCityTask per keystroke;
	 * each new task cancels the previous one.
	 */
	TextWatcher mTextChangedListener = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// 显示搜索的城市
			searchCity();
		}
	};

	/**
	 * Returns true only for send, search or Enter, consuming the action; other actions fall
	 * through to the default handling.
	 */
	TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// 发送、搜索动作或ENTER键时执行搜索
			if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				// EnterKey Pressed
				InnAndroidUtil.closeKeyboard(getContext(), mSearchEdit);
				searchCity();
				return true;
			}
			return false;
		}
	};

	/**
	 * setWeather notifies this scroller after it updates the views.
	 */
	public void setWeatherScrollParent(MainWeatherScrollView parent) {
		parentScroller = parent;
	}

	/**
	 * Reloads the current city through the main handler; does nothing when no city is known.
	 */
	public void onCityRefresh() {
		Logger.d(TAG, "onCityRefresh()");
		if (mCity != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					onCityRefresh(mCity);
				}
			});
		}
	}

	/**
	 * True until a city has been restored or loaded.
	 */
	public boolean isNoneDate() {
		return mCity == null;
	}

	/**
	 * 城市改变时,获取城市天气
	 *
	 * @param cityEntity
	 */
	public void onCityRefresh(SearchCityEntity cityEntity) {
		// loadWeaterh runs before mCity changes because it compares the new city with the old
		// mCity to detect a switch. Assigning mCity first would hide every change.
		try {
			loadWeaterh(cityEntity);
			mCity = cityEntity;
			putCityHistory(cityEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decides separately for current weather and the forecast whether to fetch or redraw from
	 * memory. Example for the same city: a current load 3 hours ago gives 10.8 million ms, which
	 * is at least 7.2 million, so it fetches; after 1 hour with mRealtimeWeather set, it only
	 * redraws.
	 */
	private void loadWeaterh(SearchCityEntity city) {
		// The first load, with no previous city, counts as a change.
		boolean cityChanged = mCity == null && city != null;
		if (cityChanged) {
			Logger.d(TAG, "初始化天气数据");
		}
		if (!cityChanged) {// 判断城市是否出现过变化
			// 判断城市是否改变过
			cityChanged = !mCity.Key.equals(city.Key);
			if (cityChanged) {
				Logger.d(TAG, String.format("城市发生了改变, oldCityKey = %s, newCityKey = %s", mCity.Key, city.Key));
				// 从缓存中取出实时天气显示
				CurrentWeatherForecastsEntity currentWeatherForecastsEntity = objPreference.get("share_key_current_weather" + city.Key, CurrentWeatherForecastsEntity.class);
				if (currentWeatherForecastsEntity != null) {
					Logger.d(TAG, "显示历史实时天气");
					setWeather(city, currentWeatherForecastsEntity);// 设置显示
				} else {
					setWeather(city, null);
				}
				// In-memory data and timestamps are cleared, so a later call still fetches if
				// these requests fail.
				mRealtimeWeather = null;
				List<WeatherForecastsEntity> weatherForecastsEntitys = objPreference.getList("share_key_weatherforecasts" + city.Key, WeatherForecastsEntity.class);
				if (weatherForecastsEntitys != null) {
					Logger.d(TAG, "显示历史未来天气");
					setFutureWeather(weatherForecastsEntitys);
				} else {
					setFutureWeather(null);
				}
				mFutureWeather = null;

				lastLoadWeatherRealTime = 0;
				lastLoadWeatherFuture = 0;
			}
		}

		boolean needWeatherUpdate = cityChanged;
		if (!needWeatherUpdate) {

			// 判断实时天气是否过期了
			needWeatherUpdate = isWeatherOutofdate();
			if (needWeatherUpdate) {
				Logger.w(TAG, "实时天气数据有效期过期");
			}
		}
		if (!needWeatherUpdate) {
			// A fresh timestamp is not enough without an in-memory entity, for example after a
			// city switch cleared it.
			needWeatherUpdate = mRealtimeWeather == null;
			if (needWeatherUpdate) {
				Logger.d(TAG, "城市 = " + city.Key + " 的天气信息未初始化过");
			}
		}

		String lauguage = InnAndroidUtil.getLocalLauguage(getContext());
		if (needWeatherUpdate) {
			Logger.sysout("开始加载实时天气数据");
			postWeatherTask(city, lauguage);
		} else {
			// No task will run, so the data is redrawn and the overlay dismissed here.
			setWeather(city, mRealtimeWeather);
			dismissCityLoadingView();
		}


		// From here cityChanged serves as the forecast flag. When the city is the same, the
		// forecast is judged by its own age rules, independent of the current-weather decision.
		if (!cityChanged) {
			// 判断未来天气是否过期了
			cityChanged = isFutureWeatherOutofdate();
			if (cityChanged) {
				Logger.w(TAG, "未来天气数据有效期过期");
			}
		}

		if (!cityChanged) {
			cityChanged = mFutureWeather == null;
			if (cityChanged) {
				Logger.d(TAG, "城市 = " + city.Key + " 未来天气未初始化过");
			}
		}
		if (cityChanged) {
			Logger.sysout("开始加载天气预报");
			postFutureWeatherTask(city, lauguage);
		} else {
			setFutureWeather(mFutureWeather);
		}

	}

	// 设置今天的天气
	private void setWeather(SearchCityEntity city, CurrentWeatherForecastsEntity entity) {
		// A null entity gives placeholders, only when a city is selected, plus a day or night icon
		// by local hour. Otherwise it fills the icon, text, temperature, humidity, wind and UV,
		// and keeps the entity for the background. Exceptions are caught and logged, leaving views
		// already set as they are.
		try {
			if (entity == null) {
				Logger.d(TAG, "展示默认天气数据");
				if (mCity != null) {
					mTempNowTv.setText("  -");
					Calendar c = Calendar.getInstance();
					// Hours 7 through 17 count as day; 6 and 18 count as night.
					if (c.get(Calendar.HOUR_OF_DAY) < 18 && c.get(Calendar.HOUR_OF_DAY) > 6) {
						mWeatherToday.setImageResource(R.drawable.x_day);
						weather_icon_today_top.setImageResource(R.drawable.x_day);
					} else {
						mWeatherToday.setImageResource(R.drawable.x_night);
						weather_icon_today_top.setImageResource(R.drawable.x_night);
					}
					mNowWindTv.setText("--");
					mNowUVTv.setText("--");
					mNowRHTv.setText("--");
					mWeaNowTv.setText(R.string.txt_null);

					((TextView) mDetailView.findViewById(R.id.weather_detail_humidity)).setText(getContext().getResources().getString(R.string.weather_humidity) + ":--%");
					((TextView) mDetailView.findViewById(R.id.weather_detail_wind)).setText(getContext().getResources().getString(R.string.weather_windspeed) + ":--");
					((TextView) mDetailView.findViewById(R.id.weather_detail_ui)).setText(getContext().getResources().getString(R.string.weather_ultraviolet) + ":--");
				}
			} else {
				Logger.d(TAG, "展示实时天气数据, weather = " + entity.WeatherText);
				setShowWeatherText(entity.WeatherIcon, entity.WeatherText);
				// isWMDWeather selects which icon lookup is used, by the entity's own flag.
				if (entity.isWMDWeather) {
					mWeatherToday.setImageResource(getWMDWeatherBgId(entity.WeatherIcon));
					weather_icon_today_top.setImageResource(getWMDWeatherId(entity.WeatherIcon));
				} else {
					mWeatherToday.setImageResource(getWeatherBgId(entity.WeatherIcon));
					weather_icon_today_top.setImageResource(getWeatherId(entity.WeatherIcon));
				}
				mEntity = entity;
				setBgbackground();
				// The raw value is kept so changeTempType can render it in the other unit without
				// a refetch.
				mNowtempC = entity.Temperature.Imperial.Value;
				mTempNowTv.setText(tempNowFilter(mNowtempC, false));
				mNowRHTv.setText(entity.RelativeHumidity);

				// Multiplies by 1000 and divides by 3600, so a value of 18 becomes 5. rint rounds
				// to the nearest integer, ties to even.
				int windSpeed = (int) Math.rint((Float.parseFloat(entity.Wind.Speed.Metric.Value) * 1000) / 60 / 60);
				mNowWindTv.setText("" + windSpeed);

				if (entity.Wind.Direction != null) {
					float rPoint = (int) Math.rint((Float.parseFloat(entity.Wind.Direction.Degrees) / 22.5f));
					float wind = (rPoint * 22.5f);
				}

				// Parses and truncates, so "5.7" becomes 5, and the views then show 6.0.
				int uvint = (int) Float.parseFloat(entity.UVIndex);

				mNowUVTv.setText((uvint + 1) + ".0");

				((TextView) mDetailView.findViewById(R.id.weather_detail_humidity)).setText(getContext().getResources().getString(R.string.weather_humidity) + " : " + entity.RelativeHumidity + "%");
				((TextView) mDetailView.findViewById(R.id.weather_detail_wind)).setText(getContext().getResources().getString(R.string.weather_windspeed) + " : " + windSpeed + getContext().getResources().getText(R.string.speed));
				((TextView) mDetailView.findViewById(R.id.weather_detail_ui)).setText(getContext().getResources().getString(R.string.weather_ultraviolet) + " : " + (uvint + 1) + ".0");
			}
			// The scroller is notified after the views are updated.
			parentScroller.onWeatherDataRefreshed();
		} catch (Throwable e) {
			Logger.d(TAG, "setWeather error");
		}
	}

	/**
	 * Does nothing until setWeather has shown a real entity.
	 */
	public void setBgbackground() {
		if (mEntity != null)
			setBackgroundResource(getWeatherBg(mEntity.WeatherIcon));
	}

	private void setFutureWeather(List<WeatherForecastsEntity> entitys) {
		// Entry 0 supplies today's low and high, kept for getFakeNowTemp, and the start date for
		// the day labels. Entries 1 to 4 fill the cells, and missing entries get the placeholder
		// icon and text. Click listeners are reattached on every call.
		try {
			/**
			 * 设置 未来几天的数据
			 */

			List<String> strings = null;
			if (entitys != null && entitys.size() != 0) {
				Logger.d(TAG, "展示未来天气数据");
				WeatherForecastsEntity todayEntity = entitys.get(0);
				if (todayEntity.isWMDWeather) {
					try {
						// WMD entries pass EpochDate straight through; other providers convert it
						// with epochDateToMillis first.
						strings = TimeUtils.getNext7DayStr(Long.parseLong(todayEntity.EpochDate));
					} catch (Throwable e) {
						Logger.printExc(WeatherContainer.class, e);
					}
				} else {
					strings = TimeUtils.getNext7DayStr(TimeUtils.epochDateToMillis(todayEntity.EpochDate));
				}
				mLowTempC = todayEntity.Temperature.Minimum.Value;
				mHighTempC = todayEntity.Temperature.Maximum.Value;
			} else {
				Logger.d(TAG, "展示默认未来天气数据");
			}

			for (int i = 0; i < futureItems.length; i++) {
				ViewGroup group = (ViewGroup) findViewById(futureItems[i]);
				group.setOnClickListener(mClickListener);

				ImageView imageView = (ImageView) group.findViewById(R.id.weather_item_icon);
				TextView textView = (TextView) group.findViewById(R.id.weather_item_temp);
				TextView textView2 = (TextView) group.findViewById(R.id.weather_item_dayofmonth);

				if (entitys != null && entitys.size() > i + 1) {
					WeatherForecastsEntity entity = entitys.get(i + 1);
					if (entity.isWMDWeather) {
						imageView.setImageResource(getWMDWeatherId(entity.Day.Icon));
					} else {
						imageView.setImageResource(getWeatherId(entity.Day.Icon));
					}
					String low = entity.Temperature.Minimum.Value;
					String high = entity.Temperature.Maximum.Value;
					// Values are rounded in the display unit. Example: raw 77 and 59 show as
					// 25°/15° when Celsius is on.
					textView.setText(tempFilter(high, true) + TEMPERATURE_UNIT + "/" + tempFilter(low, true) + TEMPERATURE_UNIT);
					// WMD entries without day strings show the raw EpochDate as the label.
					if (strings == null && entity.isWMDWeather) {
						textView2.setText(entity.EpochDate
						);
					} else {
						textView2.setText(strings.get(i)
						);
					}
				} else {
					imageView.setImageResource(R.drawable.x_wea);
					textView.setText(R.string.txt_null);
					textView2.setText(R.string.txt_null);
				}

			}
		} catch (Throwable e) {
			Logger.printExc(getClass(), e);
			Logger.d(TAG, "setFutureWeather error");
		}
	}

	// 重置更新时间
	public void resetRefreshTime() {
		// Zeroes both timestamps, so the next loadWeaterh treats both data sets as expired.
		lastLoadWeatherRealTime = 0;
		lastLoadWeatherFuture = 0;
		Logger.d(TAG);
	}

	/**
	 * 判断当前天气是否过期
	 *
	 * @return
	 */
	private boolean isWeatherOutofdate() {
		// WMD mode always counts as expired, so every load fetches. Otherwise an age of two hours
		// or more is expired, and abs also treats a clock moved back two hours as expired.
		if (AppSettings.weatherFromWMD)
			return true;
		long now = System.currentTimeMillis();
		return Math.abs(now - lastLoadWeatherRealTime) >= REALTIME_INTERVAL;
	}

	/**
	 * 判断预报天气是否过期
	 *
	 * @return
	 */
	private boolean isFutureWeatherOutofdate() {
		// Forecast data is kept while its first entry's date is today. Only once the day has
		// rolled over does the six-hour age apply. Example: first entry dated yesterday and loaded
		// 7 hours ago gives expired; loaded 3 hours ago, it is kept. Missing data, a zero
		// timestamp or a parse failure count as expired.
		if (AppSettings.weatherFromWMD)
			return true;
		try {
			if (mFutureWeather == null || mFutureWeather.size() == 0 || lastLoadWeatherFuture == 0) {
				return true;
			} else {
				// EpochDate is taken as seconds here, hence the multiplication by 1000.
				long lastRequestDateMillis = Long.parseLong(mFutureWeather.get(0).EpochDate) * 1000;
				String requestDate = TITLE_DF.format(lastRequestDateMillis);
				LLog.v("last RequestForecasts date:" + requestDate);

				String dateNow = TITLE_DF.format(new Date());
				LLog.v("now date:" + dateNow);

				if (!requestDate.equals(dateNow)) {
					long now = System.currentTimeMillis();
					return Math.abs(now - lastLoadWeatherFuture) >= FUTURE_INTERVAL;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}

		return false;
	}

	/**
	 * A request for the city already being fetched is dropped, not queued. A request for another
	 * city starts a new fetch. The task constructor sets currentWeatherTask, and onFinished clears it.
	 */
	private void postWeatherTask(SearchCityEntity city, String lauguage) {
		// When a different city is requested, the older task keeps running, and its onSuccess
		// discards the result once mCity no longer matches.
		if (currentWeatherTask != null && currentWeatherTask.city.Key.equals(city.Key))
			return;
		new CurrentWeatherTask(city, lauguage).execute();
	}

	/**
	 * Forecast fetches follow the same per-city, register-in-constructor and
	 * clear-in-onFinished rule.
	 */
	private void postFutureWeatherTask(SearchCityEntity city, String lauguage) {
		if (futureWeatherTask != null && futureWeatherTask.key.equals(city.Key))
			return;
		new FutureWeatherTask(city, lauguage).execute();
	}

	public void searchCity() {
		// All spaces are removed, so "New York" is searched as "NewYork". An empty keyword clears
		// the result rows without making a request.
		String keyword = mSearchEdit.getText().toString().trim().replaceAll(" ", "");
		if (TextUtils.isEmpty(keyword)) {
			displayCitiesToSearchList(new ArrayList<SearchCityEntity>(), false);
			return;
		}
		// Uses the locale string, for example "en_US", while weather requests use InnAndroidUtil's
		// language.
		String lauguage = getContext().getResources().getConfiguration().locale.toString();
		new SearchCityTask(keyword, lauguage).execute();
	}

	/******************************************************************* 实现接口方法区 *******************************************************************************/
	@Override
	public void onLocationStart() {
		// Location start spins the located-city icon; stop and timeout both end the spin.
		startLocationAnim(mSearchLocation);
	}

	@Override
	public void onLocationStop() {
		stopLocationAnim(mSearchLocation);
	}

	@Override
	public void onTimeout() {
		stopLocationAnim(mSearchLocation);
	}

	@Override
	public void onCityLoadStart() {
		// The overlay shows only while the search panel is closed. With no city yet, setWeather
		// only notifies the scroller, and the forecast cells get placeholders.
		if (!isSearchLayoutOpened()) {
			showCityLoadingView();
			if (mCity == null) {
				setWeather(mCity, null);
				setFutureWeather(null);
			}
		}
	}

	@Override
	public void onCityLoadSuccess(SearchCityEntity city) {
		// While the panel is open, the located city only fills the header row, tagged for its
		// click. Otherwise it becomes the displayed city and its weather loads.
		if (isSearchLayoutOpened()) {
			// 设置头部
			mSearchLocationCity.setText(getCityDisplay(city));
			mSearchLocationCity.setTag(city);
		} else {
			// 加载城市天气
			onCityRefresh(city);
			try {
				View laySearchToggle = findViewById(R.id.laySearchToggle);
				if (city.fromWdmWeather) {
					mArrowIcon.setVisibility(View.GONE);
					// With the arrow hidden, the end padding copies the start padding; with the
					// arrow shown, the end padding is zero.
					laySearchToggle.setPaddingRelative(laySearchToggle.getPaddingStart(), laySearchToggle.getPaddingTop(), laySearchToggle.getPaddingStart(), laySearchToggle.getPaddingBottom());
				} else {
					mArrowIcon.setVisibility(View.VISIBLE);
					laySearchToggle.setPaddingRelative(laySearchToggle.getPaddingStart(), laySearchToggle.getPaddingTop(), 0, laySearchToggle.getPaddingBottom());
				}

			} catch (Throwable e) {
				Logger.printExc(WeatherView.class, e);
			}
		}
		// The overlay is dismissed on both paths.
		dismissCityLoadingView();
	}

	@Override
	public void onCityLoadFaild(int error) {
		dismissCityLoadingView();
	}

	/**
	 * 历史记录或定位成功后的城市 点击事件
	 */
	OnFilterClickListener mClickListener = new OnFilterClickListener() {
		@Override
		public void filterOnclick(View view) {
			// While the search panel is open, any click only closes it and stops location.
			// Otherwise the forecast cells, today's icon and the unit view try to open the weather
			// app, and send the download-tip broadcast when that fails; the detail area toggles
			// the details. out_click decides whether click event "23" is logged.
			boolean out_click = true;
			if (isSearchLayoutOpened()) {
				closeSearchLayout();
				mWeatherView.mLocation.stopLocation();
			} else {
				try {
					out_click = false;
					if (view.getId() == R.id.weather_item_1) {
						if (!launchWMDWeather()) {
							// The broadcast goes through LScreenManager.mRealContext's local
							// broadcast manager.
							LocalBroadcastManager.getInstance(LScreenManager.mRealContext).sendBroadcast(new Intent("com.ralsadex.lscreen.weather.download.tip"));
						}
						AnalysisSDK.onCRCEvent("weather", null, null, null);
						out_click = true;
					} else if (view.getId() == R.id.weather_item_2) {
						if (!launchWMDWeather()) {
							LocalBroadcastManager.getInstance(LScreenManager.mRealContext).sendBroadcast(new Intent("com.ralsadex.lscreen.weather.download.tip"));
						}
						AnalysisSDK.onCRCEvent("weather", null, null, null);
						out_click = true;
					} else if (view.getId() == R.id.weather_item_3) {
						if (!launchWMDWeather()) {
							LocalBroadcastManager.getInstance(LScreenManager.mRealContext).sendBroadcast(new Intent("com.ralsadex.lscreen.weather.download.tip"));
						}
						AnalysisSDK.onCRCEvent("weather", null, null, null);
						out_click = true;
					} else if (view.getId() == R.id.weather_item_4) {
						if (!launchWMDWeather()) {
							LocalBroadcastManager.getInstance(LScreenManager.mRealContext).sendBroadcast(new Intent("com.ralsadex.lscreen.weather.download.tip"));
						}
						AnalysisSDK.onCRCEvent("weather", null, null, null);
						out_click = true;
					} else if (view.getId() == R.id.weather_icon_today) {
						if (!launchWMDWeather()) {
							LocalBroadcastManager.getInstance(LScreenManager.mRealContext).sendBroadcast(new Intent("com.ralsadex.lscreen.weather.download.tip"));
						}
						AnalysisSDK.onCRCEvent("weather", null, null, null);
						out_click = true;
					} else if (view.getId() == R.id.weather_change_temp_type) {
						if (!launchWMDWeather()) {
							LocalBroadcastManager.getInstance(LScreenManager.mRealContext).sendBroadcast(new Intent("com.ralsadex.lscreen.weather.download.tip"));
						}
						AnalysisSDK.onCRCEvent("weather", null, null, null);
						out_click = true;
					} else if (view.getId() == R.id.wea_re_2) {
						if (mDetailView.getVisibility() == View.VISIBLE) {
							goneInfoDetail(true);
							out_click = true;
						} else {
							showInfoDetail(true);
							out_click = true;
						}
					} else {
						out_click = false;
					}
					if (out_click)
						StatisticManager.onEvent(EventGenerator.genClickEvent("23"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Midpoint of today's low and high in the display unit, using integer division: 15 and 25 give
	 * 20, and 15 and 24 give 19. Returns " --" when either value is missing or fails to parse.
	 */
	public String getFakeNowTemp() {
		String result = " --";
		try {
			int low = Integer.parseInt(tempFilter(mLowTempC, false));
			int high = Integer.parseInt(tempFilter(mHighTempC, false));
			result = (low + ((high - low) / 2)) + "";
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Resolves a drawable by the name "normal_widget_icons_" plus the code, falling back to x_wea
	 * only when the lookup throws.
	 */
	public int getWeatherId(String weatherId) {
		int result;
		try {
			result = InnAndroidUtil.getDrawableId(getContext(), "normal_widget_icons_" + weatherId);
		} catch (Exception e) {
			e.printStackTrace();
			result = R.drawable.x_wea;
		}
		return result;
	}

	/**
	 * Same lookup with the "_1" suffix variant of the icon name.
	 */
	public int getWeatherBgId(String weatherId) {
		int result;
		try {
			result = InnAndroidUtil.getDrawableId(getContext(), "normal_widget_icons_" + weatherId + "_1");
		} catch (Exception e) {
			e.printStackTrace();
			result = R.drawable.x_wea;
		}
		return result;
	}

	/**
	 * Uses the same naming as getWeatherBgId.
	 */
	public int getWMDWeatherBgId(String icon) {
		int result;
		try {
			result = InnAndroidUtil.getDrawableId(getContext(), "normal_widget_icons_" + icon + "_1");
		} catch (Exception e) {
			e.printStackTrace();
			result = R.drawable.x_wea;
		}
		return result;
	}

	public int getWMDWeatherId(String icon) {
		return getWeatherId(icon);
	}

	/**
	 * Maps a numeric icon code through WeatherUtils; a non-numeric code falls back to
	 * bg_weather_module_1.
	 */
	public int getWeatherBg(String weatherId) {
		int result;
		try {
			result = WeatherUtils.getWeatherBg(Integer.parseInt(weatherId));
			Logger.d(TAG, "获取BG : " + weatherId);
		} catch (Exception e) {
			e.printStackTrace();
			result = R.drawable.bg_weather_module_1;
		}
		return result;
	}

	/**
	 * Null gives an empty string. A single character is padded on both sides, so "5" becomes " 5
	 * ".
	 */
	public String tempNowFilter(String tempStr, boolean isInt) {
		if (tempStr == null)
			return "";
		String temp = tempFilter(tempStr, isInt);
		if (temp.length() == 1) {
			temp = " " + temp + " ";
		}
		return temp;
	}

	/**
	 * Treats values as Fahrenheit. When isShowCTempType is set, it converts to Celsius, rounding
	 * when isInt and truncating toward zero otherwise: 71 gives 21.67, shown as 22 or 21. Without
	 * Celsius the value is truncated. Input that fails to parse is returned unchanged.
	 */
	public String tempFilter(String tempStr, boolean isInt) {
		try {
			float tempf = Float.parseFloat(tempStr);
			Logger.sysout("原摄氏温度 : " + tempf);
			int temp = (int) tempf;
			if (isShowCTempType) {
				temp = isInt ? Math.round(getCByFTemp(tempf)) : (int) getCByFTemp(tempf);
				Logger.sysout("计算华氏温度 : " + getCByFTemp(tempf));
			}
			Logger.sysout("显示温度 : " + temp);
			tempStr = temp + "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tempStr;
	}

	/**
	 * F转C
	 *
	 * @param f
	 * @return
	 */
	public static float getCByFTemp(float f) {
		// 212 gives 100, and 32 gives 0.
		return (5 * (f - 32)) / 9;
	}

	/**
	 * The inverse of getCByFTemp: 100 gives 212.
	 */
	public static float ctempToFtemp(float c) {
		return (9 * c) / 5 + 32;
	}

	/**
	 * 跳转到WeatherApp
	 */
	private boolean launchWMDWeather() {
		// Passes the current city key, or null, to the launch. On success it logs click event "24"
		// and sets WeatherView.toWDMWeather. Returns false only when something throws, and the
		// callers then send the download-tip broadcast.
		try {
			Logger.sysout("跳转至Weather App");
			if (mCity != null)
				WeatherView.launchWMDWeather(mCity.Key);
			else
				WeatherView.launchWMDWeather(null);
			LogDataEvent.outType = "5";
			StatisticManager.onEvent(EventGenerator.genClickEvent("24"));
			WeatherView.toWDMWeather = true;
			return true;
		} catch (Throwable e) {
			Logger.printExc(WeatherView.class, e);
			return false;
		}
	}

	/********************************************************************* ScrollParent Callback 区 *****************************************************************************/
	@Override
	public void onMainScrollToggle(boolean open) {
		// When the main scroll closes, the detail panel is hidden without animation.
		if (!open) {
			if (mDetailView.getVisibility() == View.VISIBLE) {
				goneInfoDetail(false);
			}
		}
	}

	/**
	 * With animation, the forecast row fades out and then the details fade in, 150 ms each. The
	 * row is marked invisible after 150 ms, when its fade ends. Without animation, the two views
	 * swap at once.
	 */
	public void showInfoDetail(boolean vector) {
		if (vector) {
			mDetailView.setVisibility(View.VISIBLE);
			mDetailView.setAlpha(0.0f);
			AnimatorSet set = new AnimatorSet().setDuration(150);
			set.setTarget(mDetailView);
			set.setInterpolator(new LinearInterpolator());
			set.playSequentially(ObjectAnimator.ofFloat(mFourWea, "alpha", 1.0f, 0.0f)//
					, ObjectAnimator.ofFloat(mDetailView, "alpha", 0.0f, 1.0f)//
			);
			set.start();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mFourWea.setVisibility(View.INVISIBLE);
				}
			}, 150);
		} else {
			mDetailView.setVisibility(View.VISIBLE);
			mFourWea.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The animated path reverses showInfoDetail. The instant path also resets the forecast row's
	 * translation and alpha, which an earlier fade may have left at zero.
	 */
	public void goneInfoDetail(boolean vector) {
		if (vector) {
			mFourWea.setVisibility(View.VISIBLE);
			AnimatorSet set = new AnimatorSet().setDuration(150);
			set.setTarget(mDetailView);
			set.setInterpolator(new LinearInterpolator());
			set.playSequentially(ObjectAnimator.ofFloat(mDetailView, "alpha", 1.0f, 0.0f)//
					, ObjectAnimator.ofFloat(mFourWea, "alpha", 0.0f, 1.0f)//
			);
			set.start();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mDetailView.setVisibility(View.INVISIBLE);
				}
			}, 150);
		} else {
			mFourWea.setTranslationY(0);
			mFourWea.setAlpha(1.0f);
			mFourWea.setVisibility(View.VISIBLE);
			mDetailView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Boxed, so a missing preference reads as null and is then defaulted.
	 */
	Boolean isShowCTempType = true;// true - 摄氏

	/**
	 * Rereads the unit preference, then renders the current temperature and forecast again from
	 * the kept raw values. Without a current temperature it shows the midpoint estimate.
	 */
	public void changeTempType() {
		isShowCTempType = objPreference.get("share_key_weather_is_temp_type_c", Boolean.class);
		if (isShowCTempType == null) {
			isShowCTempType = true;
		}
		if (!TextUtils.isEmpty(mNowtempC))
			mTempNowTv.setText(tempNowFilter(mNowtempC, false));
		else
			mTempNowTv.setText(getFakeNowTemp());
		setFutureWeather(mFutureWeather);
		// 通知更新天气
		if (parentScroller != null)
			parentScroller.onWeatherDataRefreshed();
	}

	/**
	 * Localized descriptions indexed by icon code minus one.
	 */
	String[] mWeatherTxt = null;
	/**
	 * Raw temperature strings as received; they are converted to the display unit only when
	 * rendered.
	 */
	String mNowtempC, mHighTempC, mLowTempC;

	/**
	 * A Korean locale uses the provider's text. Otherwise the text comes from mWeatherTxt at code
	 * minus one, so code 3 reads index 2. A non-numeric or out-of-range code, WMD mode or a
	 * missing array falls back to the provider's text.
	 */
	private void setShowWeatherText(String weatherId, String weaText) {
		if (!AppSettings.weatherFromWMD && mWeatherTxt != null && mWeatherTxt.length != 0) {
			try {
				String language = getContext().getResources().getConfiguration().locale.toString();
				if (!TextUtils.isEmpty(language) && language.toLowerCase().startsWith("ko") && !TextUtils.isEmpty(weaText)) {
					mWeaNowTv.setText(weaText);
					return;
				}
			} catch (Throwable e) {
				Logger.printExc(getClass(), e);
			}
			try {
				int i = Integer.parseInt(weatherId);
				mWeaNowTv.setText(mWeatherTxt[i - 1]);
			} catch (Exception e) {
				mWeaNowTv.setText(weaText);
			}
		} else {
			mWeaNowTv.setText(weaText);
		}
	}

	/**
	 * Bound to the main looper, so posted runnables touch views on the UI thread whatever thread
	 * posts them.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * 搜索的拉动球动画 title 的 移动 就是右方的 两个button
	 *
	 * @param height
	 */
	public void onTitleSearchOpen(float height) {
		// Slides the title left by height over 300 ms. The unit view and the detail area move with
		// it, from their current offsets, only when the weather panel is not open.
		List<Animator> animatorList = new ArrayList<>();
		// The title always starts from zero, while the other two move relative to where they are.
		animatorList.add(ObjectAnimator.ofFloat(title_layout, "TranslationX", 0, -height));
		if (!MainWeatherScrollView.isWeatherOpen) {
			animatorList.add(ObjectAnimator.ofFloat(weather_change_temp_type, "TranslationX", weather_change_temp_type.getTranslationX(), weather_change_temp_type.getTranslationX() - height));
			animatorList.add(ObjectAnimator.ofFloat(mDetailClickView, "TranslationX", mDetailClickView.getTranslationX(), mDetailClickView.getTranslationX() - height));
		}
		final AnimatorSet anim = new AnimatorSet();
		anim.playTogether(animatorList);
		anim.setDuration(300);
		anim.start();
	}

	public void onTitleSearchClose(float height, int duration) {
		// A non-positive duration jumps straight to the end state. The title always ends at zero,
		// while the other two shift back by height, so an open and a close with equal height and
		// the same isWeatherOpen cancel out.
		if (duration <= 0) {
			title_layout.setTranslationX(0);
			if (!MainWeatherScrollView.isWeatherOpen) {
				weather_change_temp_type.setTranslationX(weather_change_temp_type.getTranslationX() + height);
				mDetailClickView.setTranslationX(mDetailClickView.getTranslationX() + height);
			}
		} else {

			List<Animator> animatorList = new ArrayList<>();
			animatorList.add(ObjectAnimator.ofFloat(title_layout, "TranslationX", -height, 0));
			if (!MainWeatherScrollView.isWeatherOpen) {
				animatorList.add(ObjectAnimator.ofFloat(weather_change_temp_type, "TranslationX", weather_change_temp_type.getTranslationX(), weather_change_temp_type.getTranslationX() + height));
				animatorList.add(ObjectAnimator.ofFloat(mDetailClickView, "TranslationX", mDetailClickView.getTranslationX(), mDetailClickView.getTranslationX() + height));
			}
			final AnimatorSet anim = new AnimatorSet();
			anim.playTogether(animatorList);
			anim.setDuration(duration);
			anim.start();
		}
	}

	@SuppressLint("NewApi")
	public void destory() {
		// Detaches the edit box's listeners so no further searches start from it. The Error catch
		// covers devices where cancelPendingInputEvents does not exist.
		try {
			mSearchEdit.clearFocus();

			mSearchEdit.removeTextChangedListener(mTextChangedListener);
			try {
				mSearchEdit.cancelPendingInputEvents();
			} catch (Error ignore) {
			}
			Logger.d(TAG, "removeTextChangedListener");
		} catch (Exception ignore) {
		}
		try {

			mSearchEdit.setOnEditorActionListener(null);
			Logger.d(TAG, "setOnEditorActionListener(null)");
		} catch (Exception ignore) {
		}
	}

	/*********************************************************************** 异步任务 *****************************************************************************/

	/**
	 * 获取实时天气
	 */
	class CurrentWeatherTask extends WorkTask<Void, Void, CurrentWeatherForecastsEntity[]> {

		/**
		 * The city is fixed at construction; onSuccess applies the result only if it still matches
		 * mCity.
		 */
		SearchCityEntity city;
		String lauguage;

		public CurrentWeatherTask(SearchCityEntity city, String lauguage) {
			this.city = city;
			this.lauguage = lauguage;
			// Registering in the constructor lets postWeatherTask see this task even before
			// execute runs.
			currentWeatherTask = this;
		}

		@Override
		public CurrentWeatherForecastsEntity[] workInBackground(Void... voids) throws TaskException {
			LScreenSDK lScreenSDK = LScreenSDK.newInstance();
			return lScreenSDK.getCurrentWeather(city.Key, lauguage);
		}

		@Override
		protected void onFailure(TaskException e) {
			super.onFailure(e);
			Logger.sysout("onFailure : CurrentWeatherTask");
			// On failure the overlay is hidden and a network toast shown. The timestamp is
			// untouched, so the next load retries.
			dismissCityLoadingView();
			ToastHelper.toastNetDisable(getContext());
		}

		@Override
		protected void onSuccess(CurrentWeatherForecastsEntity[] entity) {
			super.onSuccess(entity);
			// The overlay is dismissed before the city check, so it never stays up for a
			// superseded city.
			dismissCityLoadingView();
			// A null mCity passes this check.
			if (mCity != null && !city.Key.equals(mCity.Key))
				return;
			if (entity != null && entity.length != 0) {
				CurrentWeatherForecastsEntity currentWeatherForecastsEntity = entity[0];
				currentWeatherForecastsEntity.cityKey = city.Key;
				Logger.sysout(String.format("实时天气, cityKey = %s, forecastCityKey = %s, weather = %s", city.Key, currentWeatherForecastsEntity.cityKey, currentWeatherForecastsEntity.WeatherText));
				setWeather(city, currentWeatherForecastsEntity);
				mRealtimeWeather = currentWeatherForecastsEntity;
				// Cached under the same key that weatherShowViewInit and loadWeaterh read.
				objPreference.save("share_key_current_weather" + city.Key, currentWeatherForecastsEntity);
				// The timestamp is set only for a non-empty result, so an empty answer leads to a
				// refetch.
				lastLoadWeatherRealTime = System.currentTimeMillis();
				// 主界面下的拉动球图标结束刷新
				mWeatherView.setRefreshFinished();
			} else {
				Logger.sysout("实时天气获取失败，= null");
			}
		}

		@Override
		protected void onFinished() {
			super.onFinished();
			// Cleared only if still registered, so a newer task registered meanwhile keeps its
			// reference.
			if (currentWeatherTask == this)
				currentWeatherTask = null;
		}
	}

	/**
	 * 获取未来天气
	 */
	class FutureWeatherTask extends WorkTask<Void, Void, DailyForecastsBean> {

		SearchCityEntity city;
		/**
		 * Copied at construction; postFutureWeatherTask compares it to drop duplicate requests.
		 */
		String key;
		String lauguage;

		public FutureWeatherTask(SearchCityEntity city, String lauguage) {
			this.city = city;
			this.key = city.Key;
			this.lauguage = lauguage;
			futureWeatherTask = this;
		}

		@Override
		public DailyForecastsBean workInBackground(Void... voids) throws TaskException {
			LScreenSDK lScreenSDK = LScreenSDK.newInstance();
			DailyForecastsBean entitys = lScreenSDK.getFutureWeather(key, lauguage);
			// An empty or missing list throws TaskException "-100", so it reaches onFailure
			// instead of onSuccess.
			if (entitys.DailyForecasts != null && entitys.DailyForecasts.size() != 0) {
			} else {
				throw new TaskException("-100", "");
			}
			for (int i = 0; i < entitys.DailyForecasts.size(); i++) {
				WeatherForecastsEntity forecastsEntity = entitys.DailyForecasts.get(i);
				// Each entry is stamped with the city's name and key before it is cached.
				forecastsEntity.cityName = city.LocalizedName;
				forecastsEntity.cityKey = city.Key;
			}
			return entitys;
		}

		@Override
		protected void onFailure(TaskException e) {
			super.onFailure(e);
			Logger.sysout("onFailure : FutureWeatherTask");
			// This task leaves the overlay to the current-weather task.
			ToastHelper.toastNetDisable(getContext());
		}

		@Override
		protected void onSuccess(DailyForecastsBean entitys) {
			super.onSuccess(entitys);
			if (mCity != null && !city.Key.equals(mCity.Key))
				return;
			Logger.sysout("加载天气预报 " + entitys);
			if (entitys != null) {
				List<WeatherForecastsEntity> list = entitys.DailyForecasts;
				if (list != null && list.size() != 0) {
					Logger.sysout("加载天气预报成功");
					// The list is saved and displayed before the timestamp is set.
					objPreference.saveList("share_key_weatherforecasts" + city.Key, list);
					mFutureWeather = list;
					setFutureWeather(list);
					lastLoadWeatherFuture = System.currentTimeMillis();
				}
			}

		}


		@Override
		protected void onFinished() {
			super.onFinished();
			if (futureWeatherTask == this)
				futureWeatherTask = null;
		}
	}

	/**
	 * 搜索城市
	 */
	class SearchCityTask extends WorkTask<Void, Void, List<SearchCityEntity>> {

		String keyword;
		String lauguage;

		public SearchCityTask(String keyword, String lauguage) {
			this.keyword = keyword;
			this.lauguage = lauguage;
			// Constructing a search asks the previous one to cancel.
			if (searchCityTask != null) {
				searchCityTask.cancel(true);
			}
			searchCityTask = this;
		}

		@Override
		public List<SearchCityEntity> workInBackground(Void... voids) throws TaskException {
			LScreenSDK lScreenSDK = LScreenSDK.newInstance();
			return lScreenSDK.searchCicyByKey(keyword, lauguage);
		}

		@Override
		protected void onSuccess(List<SearchCityEntity> entity) {
			super.onSuccess(entity);
			// Results are shown with the search icon; a null list hides every row.
			displayCitiesToSearchList(entity, false);
		}

		@Override
		protected void onFinished() {
			super.onFinished();
			searchCityTask = null;
		}
	}

	/************************************************************************* end *******************************************************************************/

}
