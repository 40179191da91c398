/*
 * Base type for weather child views: a subclass builds its View from a container, and reports view
 * changes, city changes and waiting-view requests through the listener given to setup.
 */
package com.ralsadex.mie.launcher.lscreen.view.weather;

import android.view.View;

import com.ralsadex.mie.launcher.lscreen.protocol.entity.SearchCityEntity;

public abstract class AbstractWeatherChild {
	static final int VIEW_SHOW_WEATHER = 0X70002;
	static final int VIEW_SEARCH_CITY = 0X70003;
	
	OnViewChangedListener mViewChangedListener;
	
	public void setup(View container, OnViewChangedListener listener) {
		// Stored before the subclass setup runs, so that setup can already use it.
		mViewChangedListener = listener;
		setup(container);
	}
	
	protected abstract void setup(View container);
	
	public abstract View getView();
	
	public static interface OnViewChangedListener{
		public void onViewChanged(int resId);
		public void onWeatherCityChanged(SearchCityEntity cityEntity, boolean isChanged);
		
		public void ShowWaitingView() ;
		public void dismissWaitingView() ;
	}
}
