/*
 * Base for list screens that load data page by page in a background task and merge each result
 * into an adapter. _onCreate builds the adapter, the paging object and a RefreshConfig;
 * _layoutInit then attaches them to the subclass's AbsListView and reports the config through
 * onChangedByConfig. requestData picks a RefreshMode and hands it to the abstract
 * requestData(RefreshMode), while PagingTask reads page markers from IPaging, runs the subclass
 * loader, and on success merges the list, updates paging and canLoadMore, and reports the config
 * again. Task states go through the three-argument taskStateChanged, which calls
 * onRefreshViewComplete when a task finishes; failures can show a network message banner that
 * hides itself after a delay.
 */
package com.ralsadex.mie.launcher.lscreen.module;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralsadex.framework.log.NLog;
import com.ralsadex.framework.network.NetworkHelper;
import com.ralsadex.mie.launcher.lscreen.Constants;
import com.ralsadex.mie.launcher.lscreen.R;
import com.ralsadex.mie.launcher.lscreen.statistics.EventGenerator;
import com.ralsadex.mie.launcher.lscreen.statistics.StatisticManager;
import com.ralsadex.mie.launcher.lscreen.support.adapter.ABaseAdapter;
import com.ralsadex.mie.launcher.lscreen.support.network.biz.ABizLogic;
import com.ralsadex.mie.launcher.lscreen.support.network.biz.IResult;
import com.ralsadex.mie.launcher.lscreen.support.network.paging.IPaging;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskException;
import com.ralsadex.mie.launcher.lscreen.view.news.ResultNewsList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class APagingView<T extends Serializable, Ts extends Serializable, V extends View>
		extends ABaseView implements AdapterView.OnItemClickListener
{

	/**
	 * Task id passed to ABaseTask by every PagingTask.
	 */
	public final static String PAGING_TASK_ID = "com.ralsadex.mie.PAGING_TASK";

	/**
	 * reset clears and prepends, refresh prepends, update appends and decides canLoadMore; preload
	 * matters as realMode, where it counts as statistics code 1 and makes onSuccess scroll back to
	 * the top.
	 */
	public static enum RefreshMode
	{
		reset, update, refresh, preload
	}

	/**
	 * Paging state shared by tasks; a task works on its own iPaging reference and writes it back
	 * here only at the end of onSuccess, so a failed or cancelled load leaves the previous markers
	 * in place.
	 */
	IPaging mPaging;
	private ABaseAdapter<T> mAdapter;
	/**
	 * Created in _onCreate, adjusted once by configRefresh, then rewritten by each successful
	 * task.
	 */
	protected RefreshConfig refreshConfig;

	public APagingView(Context context)
	{
		super(context);
	}

	/**
	 * _layoutInit passes refreshConfig to configRefresh and attaches the adapter, so both must
	 * already exist from this step.
	 */
	@Override
	void _onCreate()
	{
		super._onCreate();
		mAdapter = new MyBaseAdapter(new ArrayList<T>(), getContext());
		mPaging = configPaging();
		refreshConfig = new RefreshConfig();
	}

	/**
	 * configRefresh may edit the config before the list is wired; the shared adapter is set only
	 * if the subclass has not set its own, and onChangedByConfig runs last so it sees the final
	 * config.
	 */
	@Override
	void _layoutInit(Context context, View contentView)
	{
		super._layoutInit(context, contentView);
		configRefresh(refreshConfig);
		getRefreshView().setOnItemClickListener(this);
		setInitRefreshView(getRefreshView());
		if (getRefreshView().getAdapter() == null)
		{
			getRefreshView().setAdapter(getAdapter());
		}
		onChangedByConfig(refreshConfig);
	}

	protected void setInitRefreshView(AbsListView refreshView)
	{
	}

	/**
	 * Forwards item view creation and view-type queries to the outer view, so subclasses customise
	 * rows there rather than in the adapter.
	 */
	class MyBaseAdapter extends ABaseAdapter<T>
	{
		public MyBaseAdapter(ArrayList<T> list, Context context)
		{
			super(list, context);
		}

		@Override
		protected AbstractItemView<T> newItemView()
		{
			return APagingView.this.newItemView();
		}

		public int getViewTypeCount()
		{
			return APagingView.this.getViewTypeCount();
		}

		public int getItemViewType(int position)
		{
			return APagingView.this.getItemViewType(position);
		}
	}

	/**
	 * An empty adapter asks for update, appending to nothing; a filled one asks for reset, which
	 * replaces the items. When isNeedRealState is true, the two-argument form gets reset as
	 * realMode whichever mode was chosen.
	 */
	@Override
	public void requestData()
	{
		RefreshMode mode = RefreshMode.reset;
		if (getAdapter().getCount() == 0)
		{
			mode = RefreshMode.update;
		}
		if (isNeedRealState())
		{
			requestData(mode, RefreshMode.reset);
		} else
		{
			requestData(mode);
		}
	}

	/**
	 * Goes through the refreshing indicator and always uses refresh mode.
	 */
	@Override
	public void requestDataOutofdate()
	{
		requestDataAndSetRefreshing();
	}

	protected boolean isNeedRealState()
	{
		return false;
	}

	public abstract void requestData(RefreshMode mode);

	/**
	 * Does nothing by default; a subclass returning true from isNeedRealState has to override this
	 * for requestData to load anything.
	 */
	public void requestData(RefreshMode mode, RefreshMode realMode)
	{
	}

	/**
	 * Requests only when nothing is refreshing and setRefreshing returns false; a true return from
	 * setRefreshing skips the request.
	 */
	protected void requestDataAndSetRefreshing(RefreshMode mode)
	{
		if (!isRefreshing() && !setRefreshing())
		{
			requestData(mode);
		}
	}

	protected void requestDataAndSetRefreshing()
	{
		if (!isRefreshing() && !setRefreshing())
		{
			requestData(RefreshMode.refresh);
		}
	}

	/**
	 * Defaults give one row type; overrides must keep getItemViewType within 0 to getViewTypeCount
	 * minus 1, as the Android adapter contract requires.
	 */
	protected int getViewTypeCount()
	{
		return 1;
	}

	protected int getItemViewType(int position)
	{
		return 0;
	}

	protected abstract ABaseAdapter.AbstractItemView<T> newItemView();

	protected void configRefresh(RefreshConfig config)
	{

	}

	protected abstract void onChangedByConfig(RefreshConfig config);

	/**
	 * canLoadMore is recomputed after every load; minResultSize is the smallest update page that
	 * still allows loading more.
	 */
	public static class RefreshConfig implements Serializable
	{
		public static final long serialVersionUID = -963125420415611042L;
		public boolean canLoadMore = true;
		public int minResultSize = 1;
		public String emptyLabel;
	}

	/**
	 * The null default disables paging: tasks then pass null page markers and a reset does not
	 * rebuild paging.
	 */
	protected IPaging<T, Ts> configPaging()
	{
		return null;
	}

	/**
	 * Return false to let requestDataAndSetRefreshing go on to request data.
	 */
	public abstract boolean setRefreshing();

	public void onPullDownToRefresh()
	{
		requestData(RefreshMode.refresh);
	}

	public void onPullUpToRefresh()
	{
		requestData(RefreshMode.update);
	}

	public abstract AbsListView getRefreshView();

	public abstract void onRefreshViewComplete(RefreshMode mode);

	/**
	 * mode decides how results are merged into the adapter; realMode decides the statistics code
	 * and whether to scroll to the top.
	 */
	public abstract class PagingTask<Params, Progress, Result extends Serializable>
			extends ABaseTask<Params, Progress, Result>
	{

		protected final RefreshMode mode;
		protected final RefreshMode realMode;

		/**
		 * A reset starts from a fresh configPaging instance so old page markers are not reused;
		 * other modes continue from the committed mPaging.
		 */
		public PagingTask(RefreshMode mode, RefreshMode realMode)
		{
			super(PAGING_TASK_ID);
			this.mode = mode;
			this.realMode = realMode;
			iPaging = mPaging;
			if (mode == RefreshMode.reset && mPaging != null)
			{
				iPaging = configPaging();
			}
		}

		public PagingTask(RefreshMode mode)
		{
			this(mode, mode);
		}

		IPaging iPaging;
		long startLoadTime = 0;
		/**
		 * Statistics code: 1 for reset or preload, 2 for refresh, 3 for update; stays 0 if
		 * realMode is null.
		 */
		int refreshMode;

		/**
		 * Hides any network banner left from an earlier failure before loading.
		 */
		protected void onPrepare()
		{
			super.onPrepare();
			taskStateChanged(ABaseTaskState.prepare, null, mode);
			View view = findViewById(R.id.setting_net_container);
			if (view != null && view.getVisibility() == View.VISIBLE)
			{
				view.setVisibility(View.GONE);
			}
		}

		protected abstract Result workInBackground(RefreshMode mode, String previousPage, String nextPage,
				Params... params) throws TaskException;

		/**
		 * Maps realMode to refreshMode, sends the start event, stamps the start time, reads the
		 * page markers if paging exists, then runs the subclass loader and pads the wait.
		 */
		@Override
		public Result workInBackground(Params... params) throws TaskException
		{
			String previousPage = null;
			String nextPage = null;

			if (realMode == RefreshMode.reset || realMode == RefreshMode.preload)
			{
				refreshMode = 1;
			} else if (realMode == RefreshMode.refresh)
			{
				refreshMode = 2;
			} else if (realMode == RefreshMode.update)
			{
				refreshMode = 3;
			}

			// 数据开始导入 事件
			StatisticManager.onEvent(EventGenerator.genLoadingEvent("1", "0", "1", refreshMode, "", startLoadTime,
					""));
			// The success and failure events report elapsed time from this stamp; the start event
			// sent just above still carries the previous stamp, which is 0 on a task's first run.
			startLoadTime = SystemClock.elapsedRealtime();

			if (iPaging != null)
			{
				previousPage = iPaging.getPreviousPage();
				nextPage = iPaging.getNextPage();
			}
			long start = System.currentTimeMillis();
			Result result = workInBackground(mode, previousPage, nextPage, params);
			try
			{
				// keep the loading state visible for at least 1.5 seconds when not using a cache
				if (mode != RefreshMode.update && getTaskCacheMode(this) == ABizLogic.CacheMode.disable
						&& System.currentTimeMillis() - start <= 1500L)
				{
					// If loading took 400 ms, this sleeps 1500 + start − now = 1100 ms; any
					// exception from the sleep is ignored and the result is still returned.
					Thread.sleep(1500L + start - System.currentTimeMillis());
				}
			} catch (Exception e)
			{

			}
			return result;
		}

		/**
		 * Marks the event "1" when a ResultNewsList came from cache, otherwise "2". A null result
		 * or destroyed view skips merging and the success state and goes straight to the base
		 * onSuccess.
		 */
		@Override
		protected void onSuccess(Result result)
		{
			// 判读是否为缓存
			String pictureIsCache = "2";
			if (result instanceof ResultNewsList)
			{
				ResultNewsList resultNewsList = (ResultNewsList) result;
				if (resultNewsList.isCache())
				{
					pictureIsCache = "1";
				}
			}
			// 数据导入成功 事件
			StatisticManager.onEvent(EventGenerator.genLoadingEvent("2", "0", "1", refreshMode, "",
					SystemClock.elapsedRealtime() - startLoadTime, pictureIsCache));
			if (result == null || isDestoryed())
			{
				super.onSuccess(result);
				return;
			}
			if (getRefreshView().getAdapter() == null)
			{
				getRefreshView().setAdapter(getAdapter());
			}

			List<T> list;

			// A List result is used as is; otherwise parseResult converts it and a null conversion
			// becomes an empty list.
			if (result instanceof List)
			{
				list = (List<T>) result;
			} else
			{
				list = parseResult(result);
				if (list == null)
				{
					list = new ArrayList<T>();
				}
			}
			// Unless handleResult claims the result, a reset with at least one item clears the
			// adapter first; an empty reset keeps the old items.
			if (!handleResult(mode, list, result) && mode == RefreshMode.reset)
			{
				if (list.size() > 0)
				{
					getAdapter().setDatas(new ArrayList<T>());
				}
			}
			// Any other mode, such as preload, leaves the adapter items unchanged.
			if (mode == RefreshMode.reset || mode == RefreshMode.refresh)
			{
				getAdapter().addItemsAtFront(list);
			} else if (mode == RefreshMode.update)
			{
				getAdapter().addItems(list);
			}
			// Paging derives its next markers from the result plus the first and last adapter
			// items, or nulls when the adapter is empty.
			if (iPaging != null)
			{
				if (getAdapterItems() == null || getAdapterItems().size() == 0)
				{
					iPaging.processData(result, null, null);
				} else
				{
					iPaging.processData(result, getAdapterItems().get(0),
							getAdapterItems().get(getAdapterItems().size() - 1));
				}
			}

			// With minResultSize 1, an update returning 0 items sets canLoadMore false; an IResult
			// reporting noMore forces it false in every mode.
			if (mode == RefreshMode.refresh || mode == RefreshMode.reset)
			{
				refreshConfig.canLoadMore = true;
			} else if (mode == RefreshMode.update)
			{
				refreshConfig.canLoadMore = list.size() >= refreshConfig.minResultSize;
				NLog.i("BaseView-A", "size: %d, canLoadMore : %b", list.size(), refreshConfig.canLoadMore);
			}
			if (result instanceof IResult)
			{
				IResult iResult = (IResult) result;
				NLog.i("BaseView-A", "noMore: %b, canLoadMore : %b", iResult.noMore(), refreshConfig.canLoadMore);
				if (iResult.noMore())
				{
					refreshConfig.canLoadMore = false;
				}
			}
			// Notify, report the config, signal success, then commit paging, so listeners see the
			// merged data before the task ends.
			getAdapter().notifyDataSetChanged();
			if (realMode == RefreshMode.preload)
			{
				getRefreshView().setSelection(0);
			}
			onChangedByConfig(refreshConfig);
			super.onSuccess(result);
			taskStateChanged(ABaseTaskState.success, null, mode);
			mPaging = iPaging;
		}

		@Override
		protected void onFinished()
		{
			super.onFinished();
			taskStateChanged(ABaseTaskState.finished, null, mode);
		}

		/**
		 * Sends the failure event with the exception code. Only non-update loads on a screen with
		 * the banner container show a message: a plain one if the network is up, the offline one
		 * otherwise.
		 */
		@Override
		protected void onFailure(TaskException exception)
		{
			super.onFailure(exception);
			// 数据导入失败 事件
			StatisticManager.onEvent(EventGenerator.genLoadingEvent("3", "0", "1", refreshMode, exception.getCode(),
					SystemClock.elapsedRealtime() - startLoadTime, ""));
			taskStateChanged(ABaseTaskState.falid, exception, mode);
			if (mode != RefreshMode.update && findViewById(R.id.setting_net_container) != null)
			{
				if (NetworkHelper.sharedHelper().isNetworkAvailable())
				{
					showNormalMsg(R.string.txt_network_not_available);
				} else
				{
					showNetworkNoneMsg();
				}
			}
		}

		@Override
		protected void onCancelled()
		{
			super.onCancelled();
			taskStateChanged(ABaseTaskState.canceled, null, mode);
		}

		/**
		 * Called only for results that are not a List; returning null is treated as an empty list.
		 */
		protected abstract List<T> parseResult(Result result);

		/**
		 * Return true to keep a reset from clearing the existing items.
		 */
		protected boolean handleResult(RefreshMode mode, List<T> data, Result result)
		{
			return false;
		}
	}

	public ABaseAdapter<T> getAdapter()
	{
		return mAdapter;
	}

	protected ArrayList<T> getAdapterItems()
	{
		return mAdapter.getDatas();
	}

	/**
	 * 请使用taskStateChanged(ABaseTaskState state, TaskException exc, RefreshMode
	 * mode)
	 */
	@Override
	protected final void taskStateChanged(ABaseTaskState state, TaskException exc)
	{
	}

	/**
	 * The two-argument form is final and empty, so only calls through this form reach the base
	 * class; a finished task also calls onRefreshViewComplete.
	 */
	protected void taskStateChanged(ABaseTaskState state, TaskException exc, RefreshMode mode)
	{
		super.taskStateChanged(state, exc);
		if (state == ABaseTaskState.finished)
		{
			onRefreshViewComplete(mode);
		}
	}

	/**
	 * Hides the banner; each show method posts it with a delay and onDestroy removes it.
	 */
	Runnable dismissErrorMsg = new Runnable()
	{
		@Override
		public void run()
		{
			View view = findViewById(R.id.setting_net_container);
			if (view != null)
			{
				view.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Hides the error icon and removes any pending dismiss, so a repeated message gets a full
	 * display period.
	 */
	public void showNormalMsg(int msgResId)
	{
		View view = findViewById(R.id.setting_net_container);
		if (view != null)
		{
			view.setVisibility(View.VISIBLE);
			TextView errorMsg = (TextView) findViewById(R.id.settting_net_error);
			findViewById(R.id.settting_net_error_icon).setVisibility(View.GONE);
			errorMsg.setText(msgResId);
			mHandler.removeCallbacks(dismissErrorMsg);
			mHandler.postDelayed(dismissErrorMsg, Constants.COMMON_TOAST_TIME);
		}
	}

	/**
	 * Shows the icon and stays visible for NONE_NETWORK_TOAST_TIME instead of COMMON_TOAST_TIME.
	 */
	public void showNetworkNoneMsg()
	{
		View view = findViewById(R.id.setting_net_container);
		if (view != null)
		{
			view.setVisibility(View.VISIBLE);
			findViewById(R.id.settting_net_error_icon).setVisibility(View.VISIBLE);
			TextView errorMsg = (TextView) findViewById(R.id.settting_net_error);
			errorMsg.setText(R.string.txt_network_offline);
			mHandler.removeCallbacks(dismissErrorMsg);
			mHandler.postDelayed(dismissErrorMsg, Constants.NONE_NETWORK_TOAST_TIME);
		}
	}

	/**
	 * Drops a pending banner dismiss so it cannot run after destruction.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		mHandler.removeCallbacks(dismissErrorMsg);
	}

	public IPaging getPaging()
	{
		return mPaging;
	}

}
