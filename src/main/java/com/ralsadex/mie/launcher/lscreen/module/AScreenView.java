/*
 * Screen module that hands its content and refresh work to an ABaseView built by configBaseView.
 * The base view is created once on the first getContentView call, started by initViews when
 * LScreenManager has an instance, and destroyed with the screen. onRefresh asks the base view, as
 * an OnScreenViewCacheRefresh, whether its data is older than configRefreshInterval and, if so,
 * refreshes it unless onBaseViewCacheRefresh takes over.
 */
package com.ralsadex.mie.launcher.lscreen.module;

import android.content.Context;
import android.view.View;

import com.ralsadex.mie.launcher.lscreen.base.LScreenContainer;
import com.ralsadex.mie.launcher.lscreen.protocol.entity.proguard.Keepable;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;
import com.ralsadex.mie.launcher.lscreen.utils.AppSettings;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;

public abstract class AScreenView extends AbstractScreenView implements Keepable
{
	public static final String TAG = "BaseView-ScreenView";
	ABaseView mBaseView;
	
	public AScreenView(LScreenContainer context)
	{
		super(context);
	}

	protected abstract ABaseView configBaseView(Context context, AbstractScreenView screenView);

	/**
	 * The superclass calls this while setting up its fields, before this constructor body runs;
	 * mBaseView has no initializer, so the instance created then is kept.
	 */
	@Override
	protected View getContentView()
	{
		if (mBaseView == null)
		{
			mBaseView = configBaseView(getContext(), this);
		}
		return mBaseView.getContentView();
	}

	@Override
	protected void initViews(View contentView)
	{
		if (LScreenManager.getInstance() != null && mBaseView != null)
		{
			mBaseView.onRunning();
		}
	}

	@Override
	public void onClick(View v)
	{

	}

	protected long configRefreshInterval()
	{
		return AppSettings.DEFAULT_SCREEN_REFRESH_INTERVAL;
	}

	/**
	 * Skipped while a load is running, so a refresh never overlaps an active one.
	 */
	@Override
	public void onRefresh()
	{
		if (mBaseView != null)
		{
			if (!mBaseView.isRefreshing())
			{
				OnScreenViewCacheRefresh cacheRefresh = mBaseView;
				if (cacheRefresh.outofdate(configRefreshInterval()))
				{
					Logger.d(TAG, "数据显示过期，refreshCache(), " + AScreenView.this.toString());
					if(!onBaseViewCacheRefresh()){
						cacheRefresh.refreshCache();
					}
				} else
				{
					Logger.d(TAG, "数据显示未过期, " + AScreenView.this.toString());
				}
			}
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Logger.e("onDestory-AScreenView");
		try
		{
			if (mBaseView != null)
			{
				mBaseView.onDestroy();
			}
		} catch (Exception e)
		{
			Logger.printExc(getClass(), e);
		}
	}

	/**
	 * Return true to replace the default refreshCache call when data is out of date.
	 */
	protected boolean onBaseViewCacheRefresh(){
		return false;
	}
	/**
	 * outofdate takes the maximum data age allowed; ABaseView is assignable to this interface.
	 */
	public static interface OnScreenViewCacheRefresh
	{
		public boolean outofdate(long maxiumDueTime);

		public void refreshCache();
	}

	public ABaseView getBaseView()
	{
		return mBaseView;
	}
}
