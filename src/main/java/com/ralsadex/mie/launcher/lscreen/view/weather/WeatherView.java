/*
 * Screen module that shows weather. It builds its content view with an EditText created in code,
 * wires a button that either launches an external weather app or toggles the city search layout,
 * and picks a location source based on AppSettings.weatherFromWMD. Refreshes are throttled by
 * network availability and by the time since lastRefreshTime, and location requests are throttled
 * by requestLocationTime. The static flags toWDMWeather and isFirstRefreshRequestPermission are
 * shared by every instance. initViews registers one system broadcast receiver and two local ones,
 * and onDestroy unregisters them.
 */
package com.ralsadex.mie.launcher.lscreen.view.weather;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.analysis.AnalysisSDK;
import com.ralsadex.mie.launcher.lscreen.base.LScreenContainer;
import com.ralsadex.mie.launcher.lscreen.module.AbstractScreenView;
import com.ralsadex.mie.launcher.lscreen.protocol.entity.SearchCityEntity;
import com.ralsadex.mie.launcher.lscreen.support.action.IAction;
import com.ralsadex.mie.launcher.lscreen.support.action.PermissionSnackBarAction;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;
import com.ralsadex.mie.launcher.lscreen.ui.MainWeatherScrollView;
import com.ralsadex.mie.launcher.lscreen.utils.AppSettings;
import com.ralsadex.support.lscreen.utils.InnAndroidUtil;
import com.ralsadex.mie.launcher.lscreen.utils.LLog;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;
import com.ralsadex.mie.launcher.lscreen.utils.ObjectSharedPreference;
import com.ralsadex.mie.launcher.lscreen.utils.ToastHelper;
import com.ralsadex.mie.launcher.lscreen.widgets.LocationImageView;
import com.ralsadex.mie.launcher.lscreen.widgets.OnFilterClickListener;
import com.ralsadex.mie.launcher.lscreen.widgets.WeatherContainer;

public class WeatherView extends AbstractScreenView {

	public static final String TAG = "Weather";
	/**
	 * Action of the broadcast that mWeatherReciver receives. It is registered on the full Context,
	 * not through LocalBroadcastManager.
	 */
	private static final String ACTION_WIDGHT_WEATHER_BROADCAST = "com.ralsalia.weather.MIE_SYNC";
	// 请求定位的时间，定位间隔至少30s
	private long requestLocationTime = 0l;
	private ImageView imgLocation;
	private WeatherContainer weatherContainer;
	private TextView txtWeatherCity;
	/**
	 * Replaced by resetLocation whenever its type does not match AppSettings.weatherFromWMD. Each
	 * new instance gets both mLocationChangeListener and weatherContainer as listeners.
	 */
	public IWeatherLocation mLocation;
	/**
	 * Stamped by setRefreshFinished and zeroed in onResume. While it is 0, the elapsed time is
	 * huge, so the interval check in canRefresh passes.
	 */
	private long lastRefreshTime;
	/**
	 * Set to true just before the external app is launched and to false when WMD mode requests
	 * location. While true, canRefresh skips its interval check, and onResume forces a refresh in
	 * WMD mode.
	 */
	public static boolean toWDMWeather = false;

	public WeatherView(LScreenContainer context) {
		super(context);
		Logger.sysout("New WeatherView");
	}
	
	@Override
	protected View getContentView() {
		// The EditText is built with the Activity context returned by InnAndroidUtil and added to
		// the wrapper frame so that it fills it in both directions.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_weather_v2, null);
		EditText editText = new EditText(InnAndroidUtil.getActivityContext(getContext()));
		editText.setId(R.id.weather_search_edit);
		FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.weather_search_edit_wapper);
		frameLayout.addView(editText,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		initEditText(editText);
		return view;
	}

	/**
	 * 初始化天气模块editText
	 */

	private void initEditText(EditText editText){
		editText.setBackground(getContext().getResources().getDrawable(R.drawable.edit_blue_round));
		editText.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.ic_search),null, null, null);
		editText.setHint(getContext().getText(R.string.txt_city));
		editText.setPadding(getContext().getResources().getDimensionPixelSize(R.dimen.padding_small), 0, getContext().getResources().getDimensionPixelSize(R.dimen.padding_left_right), 0);
		editText.setTextColor(getContext().getResources().getColor(R.color.text_write));
		// Together with setSingleLine, the Enter key becomes a search action instead of inserting
		// a newline.
		editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		editText.setSingleLine();
		editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
	}

	@Override
	protected void initViews(View view) {
		imgLocation = (ImageView) view.findViewById(R.id.imgLocation);
		txtWeatherCity = (TextView) view.findViewById(R.id.weather_city);
		view.findViewById(R.id.laySearchToggle).setOnClickListener(new OnFilterClickListener() {

			@Override
			public void filterOnclick(View v) {
				// 如果当前使用的是WeatherManager中的数据，则跳到天气管理界面。 否则为搜索按钮
				if (AppSettings.weatherFromWMD) {
					try {
						// The flag is set before launching, so the refresh throttle is bypassed
						// when the user returns and onResume triggers onRefresh.
						toWDMWeather = true;
						if (weatherContainer != null && weatherContainer.mCity != null) {
							launchWMDWeather(weatherContainer.mCity.Key);
						} else {
							launchWMDWeather(null);
						}
					} catch (Throwable e) {
						Logger.printExc(WeatherView.class, e);
					}
				} else {
					if (weatherContainer.isSearchLayoutOpened()) {
						weatherContainer.closeSearchLayout();
						// Closing the search layout also stops any location request in progress.
						mLocation.stopLocation();
					} else {
						// The fine-location permission action wraps a coarse-location one, and
						// doAction holds the work that IAction.run is asked to perform with that
						// chain.
						new IAction(getContext(),
								new PermissionSnackBarAction(getContext(), getUI(), Manifest.permission.ACCESS_FINE_LOCATION,
										new PermissionSnackBarAction(getContext(), getUI(), Manifest.permission.ACCESS_COARSE_LOCATION))) {
							@Override
							public void doAction() {
								weatherContainer.openSearchLayout();
								// Stopping first restarts a request that may already be running
								// instead of stacking a second one.
								mLocation.stopLocation();
								mLocation.requestLocation();
								AnalysisSDK.onCRCEvent("weatherBtn", null, null, null);
							}
						}.run();
					}
				}
			}
		});

		// getUI must return a WeatherContainer, or this cast throws.
		weatherContainer = (WeatherContainer) getUI();
		weatherContainer.viewInit(this);
		SearchCityEntity lastCity = weatherContainer.getLastShowCity();
		if (lastCity != null)
			txtWeatherCity.setText(lastCity.getDisplayName());
		// Must come after weatherContainer is assigned, because resetLocation adds
		// weatherContainer as a listener.
		resetLocation();
		// 刷新
		Logger.d("Weather", "initViews-WeatherView");
		if (LScreenManager.getInstance() != null)
			onRefresh();
		// Registered last. unRegisterReciver in onDestroy is the counterpart.
		registerWeatherReceiver();
	}

	public void setWeatherScrollParent(MainWeatherScrollView mainScrollView) {
		weatherContainer.setWeatherScrollParent(mainScrollView);
	}

	/**
	 * Creates a source only when mLocation is null or of the other type, so calling this twice in
	 * the same mode keeps the existing instance and its listeners.
	 */
	private void resetLocation() {
		if (AppSettings.weatherFromWMD) {
			if (mLocation == null || !(mLocation instanceof WMDWeatherLocation)) {
				mLocation = new WMDWeatherLocation();
				mLocation.setInit(getContext());
				mLocation.addListener(mLocationChangeListener);
				mLocation.addListener(weatherContainer);
			}
		} else {
			if (mLocation == null || !(mLocation instanceof WeatherLocationListener_v2)) {
				mLocation = new WeatherLocationListener_v2();
				mLocation.setInit(getContext());
				mLocation.addListener(mLocationChangeListener);
				mLocation.addListener(weatherContainer);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imgLocation) {
			// This path bypasses canLocation, so a tap requests location without the 30-second
			// limit.
			mLocation.requestLocation();
		} else if (v.getId() == R.id.weather_search_result_city || v.getId() == R.id.weather_search_result_text) {// 搜索到某个city，并显示该city天气
			// The tag holds the chosen SearchCityEntity. A view without a tag does nothing.
			SearchCityEntity obj = (SearchCityEntity) v.getTag();
			if (obj != null) {
				mLocation.stopLocation();// 停止定位
				weatherContainer.closeSearchLayout();// 关闭搜索界面
				// The loading view is shown before onCityRefresh(obj) starts loading the selected
				// city.
				weatherContainer.showCityLoadingView();
				weatherContainer.onCityRefresh(obj);
				txtWeatherCity.setText(obj.getDisplayName());
				AnalysisSDK.onCRCEvent("weatherCityBtn", null, null, null);
			}
		}
	}

	@Override
	public void onRefresh() {
		// If throttled, nothing happens. In the app's own mode with cached data, only the city is
		// refreshed. Otherwise location is requested: always in WMD mode, and in the app's own
		// mode only when canLocation allows it.
		if (canRefresh()) {
			if (weatherContainer != null) {
				// 刷新城市
				if (!AppSettings.weatherFromWMD && !weatherContainer.isNoneDate())
					weatherContainer.onCityRefresh();
				else {
					Logger.d("Weather", "程序初始化，木有缓存数据");
					// Short-circuiting means canLocation, which stamps requestLocationTime, is
					// called only when not in WMD mode.
					if (AppSettings.weatherFromWMD || canLocation()) {
						if (AppSettings.weatherFromWMD) {
							toWDMWeather = false;
							mLocation.requestLocation();
						} else {

							// Built with a null UI, unlike the click handler. Only the first
							// refresh in the process asks for permissions, because the flag is
							// static and cleared here.
							final PermissionSnackBarAction coarseLocationAction = new PermissionSnackBarAction(getContext(), null, Manifest.permission.ACCESS_COARSE_LOCATION);
							PermissionSnackBarAction fineLocationAction = new PermissionSnackBarAction(getContext(), null, Manifest.permission.ACCESS_FINE_LOCATION, coarseLocationAction);
							//只需要请求一次
							if (isFirstRefreshRequestPermission) {
								fineLocationAction.isNeedRequestPermission = true;
								coarseLocationAction.isNeedRequestPermission = true;
								isFirstRefreshRequestPermission = false;
							}else {
								fineLocationAction.isNeedRequestPermission = false;
								coarseLocationAction.isNeedRequestPermission = false;
							}
							new IAction(getContext(), fineLocationAction) {
								@Override
								public void doAction() {
									mLocation.requestLocation();
								}
							}.run();
						}
					}
				}
			}
		} else {
			Logger.d("Weather", "WeatherView onRefresh调用频繁，不刷新");
		}
	}
	/**
	 * 第一次刷新时请求定位权限，此后不再请求，防止频繁请求权限
	 */
	private static boolean isFirstRefreshRequestPermission = true;

	/**
	 * Order: network check, then the elapsed-time check, then the toWDMWeather bypass. Example: in
	 * WMD mode with the last refresh 10 s ago, 10000 < 15000 makes it false unless toWDMWeather is
	 * true. Math.abs also lets a clock moved backwards count as elapsed time.
	 */
	private boolean canRefresh() {
		boolean result = true;
		// 不能访问网络时不刷新
		if (LScreenManager.getInstance() != null)
			result = LScreenManager.getInstance().isCanAccessNetwork();
		if (result) {
			result = Math.abs(System.currentTimeMillis() - lastRefreshTime) >= AppSettings.DEFAULT_SCREEN_REFRESH_INTERVAL;
			if (AppSettings.weatherFromWMD) {
				result = Math.abs(System.currentTimeMillis() - lastRefreshTime) >= 15000L;
			}
			result = result || toWDMWeather;
		}
		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (AppSettings.weatherFromWMD && toWDMWeather) {// 从WeatherProvider拿数据时刷新一下
			Logger.sysout("从Weather App回来，刷新数据");
			// Zeroing makes the interval check in canRefresh pass for this call.
			lastRefreshTime = 0;
			onRefresh();
		}

	}

	private boolean canLocation() {
		// Example: a first call at time t returns true and stamps t. A call at t+20s returns false
		// without restamping, and a call at t+31s returns true.
		boolean result = Math.abs(System.currentTimeMillis() - requestLocationTime) >= 30 * 1000;
		if (result)
			requestLocationTime = System.currentTimeMillis();
		return result;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mLocation != null)
			mLocation.stopLocation();
		// Unlike mLocation, weatherContainer is not null-checked, so this assumes initViews has
		// run.
		weatherContainer.destory();
		unRegisterReciver();
		Logger.sysout("Destory WeatherView");
	}

	public void setRefreshFinished() {
		// This is the reference time for the interval checks in canRefresh.
		lastRefreshTime = System.currentTimeMillis();
	}

	/**
	 * 开始上方的定位动画
	 */
	public void startLocationAnim(View view) {
		Logger.d(TAG, "startLocationAnim view [id= " + view.getId() + "]");
		if (view instanceof LocationImageView)
			((LocationImageView) view).startAnim();
	}

	/**
	 * 关闭上方的定位动画
	 */
	public void stopLocationAnim(View view) {
		Logger.d(TAG, "stopLocationAnim view[id = " + view.getId() + "]");
		if (view instanceof LocationImageView)
			((LocationImageView) view).stopAnim();
	}

	/**
	 * Only onTimeout, onCityLoadSuccess and onCityLoadFaild act. The start and stop callbacks are
	 * empty.
	 */
	OnLocationChangedListener mLocationChangeListener = new OnLocationChangedListener() {

		@Override
		public void onLocationStart() {

		}

		@Override
		public void onLocationStop() {
		}

		@Override
		public void onTimeout() {
			stopLocationAnim(imgLocation);
			ToastHelper.showToast(getContext(), R.string.txt_location_failure);
		}

		@Override
		public void onCityLoadStart() {

		}

		@Override
		public void onCityLoadSuccess(final SearchCityEntity data) {
			if (data == null)
				return;
			// The city label is left alone while the search layout is open.
			if (!weatherContainer.isSearchLayoutOpened())
				txtWeatherCity.setText(data.getDisplayName());
		}

		@Override
		public void onCityLoadFaild(int failureLevel) {
			// 4: WMD Weather 未安装或版本太低
			if (failureLevel == 4) {
				Logger.sysout("没有安装WMD Weather，或者版本太低，使用自己的天气策略拉取天气");
				// Zeroing lets canLocation pass, and clearing the global setting makes
				// resetLocation switch to WeatherLocationListener_v2 before the refresh. onRefresh
				// can still be throttled by canRefresh.
				requestLocationTime = 0;
				AppSettings.weatherFromWMD = false;
				resetLocation();
				onRefresh();
			}
		}

	};
	/**
	 * In WMD mode the broadcast goes through the throttled onRefresh. Otherwise the container's
	 * refresh time is reset before the city refresh.
	 */
	BroadcastReceiver mWeatherReciver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.sysout("收到来自Weather Widget的刷新广播");
			try {
				String action = intent.getAction();
				LLog.v("WeatherReciver  :  " + action);
				// A null action throws here and is caught by the catch below.
				if (action.equals(ACTION_WIDGHT_WEATHER_BROADCAST)) {
					Logger.d(TAG, "收到来自Weather Widget的刷新广播");
					if (AppSettings.weatherFromWMD) {
						onRefresh();
					} else {
						weatherContainer.resetRefreshTime();
						weatherContainer.onCityRefresh();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private BroadcastReceiver tempChangeReceiver;
	private BroadcastReceiver titleSearchChangeReceiver;

	@Override
	public void onHideScreen() {
		super.onHideScreen();
		try {
			// Any exception while hiding the keyboard is ignored.
			if (weatherContainer.isSearchLayoutOpened())
				weatherContainer.hideSoftInputWindow();
		} catch (Exception e) {
		}
	}

	private void registerWeatherReceiver() {
		try {
			ObjectSharedPreference pref = new ObjectSharedPreference(getContext());
			// A missing preference (null) counts as enabled. Only an explicit false skips the
			// system receiver.
			Boolean isEnableAutoLocations = pref.get("share_key_weather_is_auto_location", Boolean.class);
			if (null == isEnableAutoLocations || isEnableAutoLocations) {
				if (!isDestoryed) {
					try {
						IntentFilter intfilter = new IntentFilter(ACTION_WIDGHT_WEATHER_BROADCAST);
						getContext().registerReceiver(mWeatherReciver, intfilter);
					} catch (Exception e) {
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The two local receivers are registered regardless of the preference, and they cast mView
		// to WeatherContainer.
		tempChangeReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				((WeatherContainer) mView).changeTempType();
			}
		};
		LocalBroadcastManager.getInstance(getContext().getApplicationContext()).registerReceiver(tempChangeReceiver, new IntentFilter("com.ralsadex.mie.launcher.weather.temp.change"));

		titleSearchChangeReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				boolean isOpen = intent.getBooleanExtra("open", false);
				// Missing extras default to false, 0 and 0, so a bare intent closes the title
				// search with no offset and no duration.
				float offsetX = intent.getFloatExtra("offsetX", 0);
				int duration = intent.getIntExtra("duration",0);
				if (isOpen)
					((WeatherContainer) mView).onTitleSearchOpen(offsetX);
				else
					((WeatherContainer) mView).onTitleSearchClose(offsetX,duration);
			}
		};
		LocalBroadcastManager.getInstance(getContext().getApplicationContext()).registerReceiver(titleSearchChangeReceiver, new IntentFilter("com.ralsadex.mie.launcher.weather.title.search.change"));
	}

	public void unRegisterReciver() {
		try {
			// Wrapped in try because the receiver may never have been registered, and
			// unregistering an unknown receiver throws IllegalArgumentException.
			getContext().unregisterReceiver(mWeatherReciver);
		} catch (Exception e) {
		}

		LocalBroadcastManager.getInstance(getContext().getApplicationContext()).unregisterReceiver(tempChangeReceiver);
		LocalBroadcastManager.getInstance(getContext().getApplicationContext()).unregisterReceiver(titleSearchChangeReceiver);
	}

	// 启动WeatherApp
	public static void launchWMDWeather(String cityKey) {
		// Returns silently when there is no manager or no Activity to start from.
		if (LScreenManager.getInstance() == null || LScreenManager.getInstance().getActivity() == null)
			return;
		Logger.sysout("启动WeatherAPP, cityKey = " + cityKey);
		Activity activity = LScreenManager.getInstance().getActivity();
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_LAUNCHER);
		// FLAG_ACTIVITY_CLEAR_TASK combined with FLAG_ACTIVITY_NEW_TASK clears any existing task
		// of the target app before its activity starts.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		ComponentName cn = new ComponentName("com.ralsalia.weather", "com.ralsalia.weather.MainActivity");
		i.putExtra("from_lscreen", true);
		i.setComponent(cn);
		// A null or empty key adds no extra.
		if (!TextUtils.isEmpty(cityKey))
			i.putExtra("newCityKey", cityKey);
		// Throws ActivityNotFoundException if the component is not installed. The caller in
		// initViews catches it.
		activity.startActivity(i);
	}

}
