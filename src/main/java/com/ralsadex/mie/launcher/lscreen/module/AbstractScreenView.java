/*
 * Base screen module whose UI is one content view, with a timer for deciding when data is stale.
 * The view comes from the abstract getContentView during field setup, before any subclass
 * constructor runs, and gets full-width, wrap-content layout params. init calls initViews then
 * _initViews on it; isNeedRefresh and doneRefresh share mLastUpdateTime.
 */
package com.ralsadex.mie.launcher.lscreen.module;

import android.view.View;
import android.widget.LinearLayout;

import com.ralsadex.framework.util.AndroidUtil;
import com.ralsadex.mie.launcher.lscreen.base.LScreenContainer;
import com.ralsadex.mie.launcher.lscreen.base.UIModule;

public abstract class AbstractScreenView extends UIModule<View> implements
		View.OnClickListener
{

	/* 数据过期的时间(以毫秒为单位)，目前设置为6个小时		*/
	public static final int DEFAILT_REFRESH_REQUEST_TIME =  6 * 60 * 60 * 1000;
	
	protected static final int MAX_REPEATCOUNT = 5;
	/* 当前容器视图执行刷新时的重复次数								*/
	protected int mRepeatCount = 0;
	/**
	 * Maximum age in milliseconds; 6 hours is 21,600,000, well inside int range.
	 */
	protected int mRefreshRequestTime = DEFAILT_REFRESH_REQUEST_TIME;
	
	protected long mLastUpdateTime = 0;
	
	/**
	 * Runs during this class's construction, so a subclass getContentView cannot rely on its own
	 * constructor or initialized fields.
	 */
	protected View mView = getContentView();
	
	public void setRefreshRequestTime(int time){
		mRefreshRequestTime = time;
	}
	
	/**
	 * 
	 * 是否需要更新，是，或者否
	 * @return
	 */
	public boolean isNeedRefresh(){
		// True once elapsed time reaches mRefreshRequestTime, and the check itself stamps the
		// time, so a second call right after returns false; with mLastUpdateTime 0 the first call
		// is true.
		long curTime = System.currentTimeMillis();
		long result = curTime - mLastUpdateTime;
		boolean isNeedRefresh = result >= mRefreshRequestTime;
		if(isNeedRefresh){
			mLastUpdateTime = curTime;
		}
		return isNeedRefresh;
	}
	
	/**
	 * 通知刷新时间
	 */
	public void doneRefresh(){
		mLastUpdateTime = System.currentTimeMillis();
	}
	
	public static int MARGINS_PARAM = 0;

	public AbstractScreenView(LScreenContainer context)
	{
		super(context);
		// Static and shared by every instance: computed from 3.5 sp on the first construction
		// only.
		if (MARGINS_PARAM == 0)
		{
			MARGINS_PARAM = AndroidUtil.sp2px(getContext(), 3.5f);
		}
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mView.setLayoutParams(params);
	}

	protected abstract View getContentView();

	@Override
	public void init()
	{
		super.init();
		// Subclass setup in initViews runs before the package-level _initViews hook.
		initViews(mView);
		_initViews(mView);
	}

	protected abstract void initViews(View contentView);

	void _initViews(View contentView)
	{

	}

	@Override
	public View getUI()
	{
		return mView;
	}

}
