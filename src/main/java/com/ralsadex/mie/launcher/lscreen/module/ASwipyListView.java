/*
 * Ties a SwipyRefreshLayout, which can pull from the top or bottom, to the paging list from
 * AListView. A top pull requests a refresh and a bottom pull requests an update page through the
 * APagingView handlers. The default setup enables only the top direction, so pulling up loads
 * nothing unless setInitSwipeRefresh is overridden; the spinner is white and stops when a
 * non-update load completes.
 */
package com.ralsadex.mie.launcher.lscreen.module;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.widgets.swipyrefresh.SwipyRefreshLayout;
import com.ralsadex.mie.launcher.lscreen.widgets.swipyrefresh.SwipyRefreshLayoutDirection;

import java.io.Serializable;

public abstract class ASwipyListView<T extends Serializable, Ts extends Serializable> extends
		AListView<T, Ts> implements SwipyRefreshLayout.OnRefreshListener

{

	private SwipyRefreshLayout mSwipeRefreshLayout;

	public ASwipyListView(Context context)
	{
		super(context);
	}

	@Override
	void _layoutInit(Context context, View contentView)
	{
		mSwipeRefreshLayout = (SwipyRefreshLayout) contentView.findViewById(R.id.swipyRefreshList);
		super._layoutInit(context, contentView);
	}

	@Override
	protected final void setInitRefresh(ListView refreshView)
	{
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeResources(android.R.color.white, android.R.color.white,
				android.R.color.white, android.R.color.white);
		mSwipeRefreshLayout.setVisibility(View.VISIBLE);
		setInitSwipeRefresh(refreshView, mSwipeRefreshLayout);
	}

	/**
	 * Runs the AListView setup first, then restricts pulling to TOP; override to allow BOTTOM
	 * loading.
	 */
	protected void setInitSwipeRefresh(AbsListView listView, SwipyRefreshLayout swipeRefreshLayout)
	{
		super.setInitRefresh((ListView) listView);
		swipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
	}

	/**
	 * TOP maps to refresh mode and BOTTOM to update mode; other directions are ignored.
	 */
	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction)
	{
		if (direction == SwipyRefreshLayoutDirection.TOP)
		{
			onPullDownToRefresh();
		} else if (direction == SwipyRefreshLayoutDirection.BOTTOM)
		{
			onPullUpToRefresh();
		}
	}

	/**
	 * Update loads leave the spinner alone; others stop it only if it is still spinning.
	 */
	public void onRefreshViewComplete(RefreshMode mode)
	{
		super.onRefreshViewComplete(mode);
		if (mode != RefreshMode.update)
		{
			if (mSwipeRefreshLayout.isRefreshing())
			{
				mSwipeRefreshLayout.setRefreshing(false);
			}
		}
	}

	@Override
	public boolean setRefreshing()
	{
		// Returns false so requestDataAndSetRefreshing goes on to request data.
		mSwipeRefreshLayout.setRefreshing(true);
		return false;
	}

}
