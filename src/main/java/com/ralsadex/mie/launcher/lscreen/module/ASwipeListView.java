/*
 * Ties a SwipeRefreshLayout spinner to the paging list from AListView. The layout is found and
 * sized in _layoutInit, registered as listener in setInitRefresh, and a pull-down gesture requests
 * a refresh through onPullDownToRefresh. setRefreshing shows the spinner and returns false so the
 * request goes ahead; the spinner stops on completion of any non-update load. For those loads the
 * divider is hidden while preparing and shown again when the task finishes.
 */
package com.ralsadex.mie.launcher.lscreen.module;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskException;
import com.ralsadex.mie.launcher.lscreen.utils.ApkUtil;
import com.ralsadex.mie.launcher.lscreen.widgets.swiperefresh.SwipeRefreshLayout;

import java.io.Serializable;

public abstract class ASwipeListView<T extends Serializable, Ts extends Serializable> extends
		AListView<T, Ts> implements SwipeRefreshLayout.OnRefreshListener
{

	private SwipeRefreshLayout mSwipeRefreshLayout;

	public ASwipeListView(Context context)
	{
		super(context);
	}

	@Override
	void _layoutInit(Context context, View contentView)
	{
		mSwipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipeRefreshList);
		// Minimum height is the view height minus the top, line and title dimensions, so the
		// layout fills the space under those bars even with a short list.
		mSwipeRefreshLayout.setMinimumHeight(ApkUtil.getViewHeight(getContext())
				- getContext().getResources().getDimensionPixelSize(R.dimen.top_height)
				- getContext().getResources().getDimensionPixelSize(R.dimen.line_height)
				- getContext().getResources().getDimensionPixelSize(R.dimen.title_height));
		super._layoutInit(context, contentView);
	}

	/**
	 * Final, so subclasses customise through setInitSwipeRefresh; the colour scheme alternates the
	 * gplus colour with white.
	 */
	@Override
	protected final void setInitRefresh(ListView refreshView)
	{
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorScheme(R.color.gplus_color_3, android.R.color.white,
				R.color.gplus_color_3, android.R.color.white);
		mSwipeRefreshLayout.setVisibility(View.VISIBLE);
		setInitSwipeRefresh(refreshView, mSwipeRefreshLayout);
	}

	/**
	 * The default hands the list to AListView's own setup; an override that skips super skips that
	 * setup.
	 */
	protected void setInitSwipeRefresh(AbsListView listView, SwipeRefreshLayout swipeRefreshLayout)
	{
		super.setInitRefresh((ListView) listView);
	}

	@Override
	public void onRefresh()
	{
		onPullDownToRefresh();
	}

	/**
	 * Update loads leave the spinner state as it is.
	 */
	public void onRefreshViewComplete(RefreshMode mode)
	{
		super.onRefreshViewComplete(mode);
		if (mode != RefreshMode.update)
		{
			mSwipeRefreshLayout.setRefreshing(false);
		}
	}

	/**
	 * Returning false lets requestDataAndSetRefreshing issue the request.
	 */
	@Override
	public boolean setRefreshing()
	{
		mSwipeRefreshLayout.setRefreshing(true);
		return false;
	}

	/**
	 * The divider changes only for non-update loads: hidden on prepare, shown again on finish.
	 */
	@Override
	protected void taskStateChanged(ABaseTaskState state, TaskException exc, RefreshMode mode)
	{
		super.taskStateChanged(state, exc, mode);
		if (mode != RefreshMode.update)
		{
			if (state == ABaseTaskState.prepare)
			{
				findViewById(R.id.layDivider).setVisibility(View.INVISIBLE);
			} else if (state == ABaseTaskState.finished)
			{
				findViewById(R.id.layDivider).setVisibility(View.VISIBLE);
			}
		}
	}

}
