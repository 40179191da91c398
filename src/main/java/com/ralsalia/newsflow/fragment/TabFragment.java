/*
 * Shows one tab of the user's saved news, either the collection list or the liked list, in a
 * recycler view backed by InfoFlowAdapter, with an empty-state label when there is nothing to
 * show. The tab kind is chosen by setIndex before the view is built. onCreateView wires up the
 * list and starts a LoadNewsAsyncTask, whose background half fetches the list and indexes it by
 * content id in mDatasMap, and whose UI half hands it to the adapter. Video playback state lives
 * in the adapter, and scrolling, taps, deletions and destruction all stop or release the current
 * video through it. Glide image loading is paused while the list is moving.
 */
package com.ralsalia.newsflow.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralsalia.newsflow.BaseActivity;
import com.ralsalia.newsflow.R;
import com.ralsalia.newsflow.delail.information.InformationNet;
import com.ralsalia.newsflow.delail.information.InformationURL;
import com.ralsalia.newsflow.delail.information.entity.NewsBean;
import com.ralsalia.newsflow.delail.information.entity.NewsListBean;
import com.ralsalia.newsflow.delail.util.NetworkUtils;
import com.ralsalia.newsflow.independent.hotUrl.InfoFlowAdapter;
import com.ralsalia.newsflow.independent.hotUrl.view.DisableRecyclerView;
import com.ralsalia.newsflow.independent.hotUrl.view.RecycleViewDivider;
import com.ralsalia.newsflow.videoutils.NormalVideoPlayerHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabFragment extends BaseFragment {

	private static final String TAG = "TabFragment";
	/**
	 * Kept so it can be applied to the recycler view whether setDisPlayListener runs before or
	 * after onCreateView.
	 */
	private DisableRecyclerView.OnViewDisPlayListener mDisPlayListener;
	private InfoFlowAdapter mInfoFlowAdapter;
	/**
	 * Tab kind. 1 is the collection tab and 2 the praise tab; any other value, including the
	 * default -1, gets no custom empty label and loads the liked list.
	 */
	private int mIndex = -1;
	/**
	 * Maps content id to news item for the last loaded list, so updateCacheDatas can flip flags
	 * without searching. The load task builds a new map in the background and swaps it in on the
	 * UI thread.
	 */
	private Map<Integer, NewsListBean> mDatasMap = new HashMap<Integer, NewsListBean>();
	private Context mApplicationContext;

	/**
	 * At most one load is kept; starting a new one cancels the previous one if it has not
	 * finished.
	 */
	private LoadNewsAsyncTask mLoadTask;
	private TextView mEmptyTitle;
	private WebChromeClient mClient;

	@Override public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Must be called before onCreateView, which reads the index to pick the empty label, and
	 * before loading, which reads it to pick the URL.
	 */
	public void setIndex(int index) {
		mIndex = index;
	}

	/**
	 * Works in either order with onCreateView: the client is stored now and also pushed to the
	 * adapter at once if the adapter already exists.
	 */
	public void setWebChromeClient(WebChromeClient webChromeClient) {
		mClient = webChromeClient;
		if (mInfoFlowAdapter != null) {
			mInfoFlowAdapter.setWebChromeClient(mClient);
		}
	}

	public void setDisPlayListener(DisableRecyclerView.OnViewDisPlayListener displayListener) {
		mDisPlayListener = displayListener;
		if (mRecyclerView != null) {
			mRecyclerView.setViewDisplayListener(mDisPlayListener);
		}
	}

	private DisableRecyclerView mRecyclerView;

	@Nullable @Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		mApplicationContext = getContext().getApplicationContext();
		// A rebuilt view starts with an empty index; the load started at the end of this method
		// refills it.
		mDatasMap.clear();
		View view = inflater.inflate(R.layout.tab_fragment_layout, null);
		mRecyclerView = (DisableRecyclerView) view.findViewById(R.id.news_recycler_list);
		mEmptyTitle = (TextView) view.findViewById(R.id.empty_title);

		// Only indexes 1 and 2 change the empty label; any other index leaves it as inflated.
		if (mIndex == 1) {
			mEmptyTitle.setText(mApplicationContext.getResources().getString(R.string.tab_collection_empty_title));
			Drawable drawableTop = mApplicationContext.getResources().getDrawable(R.drawable.ic_star_empty);
			mEmptyTitle.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null);
		} else if (mIndex == 2) {
			mEmptyTitle.setText(mApplicationContext.getResources().getString(R.string.tab_praise_empty_title));
			Drawable drawableTop = mApplicationContext.getResources().getDrawable(R.drawable.ic_like_empty);
			mEmptyTitle.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null);
		}

		final LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mApplicationContext);
		mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(mLinearLayoutManager);

		if (mDisPlayListener != null) {
			mRecyclerView.setViewDisplayListener(mDisPlayListener);
		}
		// Glide requests are paused while the list is dragged or settling and resumed once it is
		// idle.
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				switch (newState) {
				case RecyclerView.SCROLL_STATE_IDLE:
					resumeGlide();
					break;
				case RecyclerView.SCROLL_STATE_DRAGGING:
					pauseGlide();
					break;
				case RecyclerView.SCROLL_STATE_SETTLING:
					pauseGlide();
					break;

				}
			}

			@Override public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
				// Skipped while the recycler view is computing layout. Example: with rows 3 to 7
				// visible, a video playing at 9 or at 1 is stopped, a video at 5 keeps playing,
				// and a negative position means nothing is playing.
				if (mRecyclerView != null && !mRecyclerView.isComputingLayout()) {
					int firstPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
					int lastPosition = mLinearLayoutManager.findLastVisibleItemPosition();
					int pos = mInfoFlowAdapter.getCurrentVideoPos();
					if (pos >= 0) {
						// 正在播放的视频滑出可见区域时停止播放
						if (pos < firstPosition || pos > lastPosition) {
							// The stop is posted instead of run inside the scroll callback, so the
							// adapter changes happen after the current scroll pass.
							mRecyclerView.post(new Runnable() {
								@Override
								public void run() {
									mInfoFlowAdapter.stopVideoPlay();
								}
							});

						}
					}
				}
				super.onScrolled(recyclerView, dx, dy);
			}
		});

		((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
		RecycleViewDivider recycleViewDivider = new RecycleViewDivider(mApplicationContext, LinearLayoutManager.VERTICAL);
		recycleViewDivider.setDrawable(mApplicationContext.getResources().getDrawable(R.drawable.divider));
		mRecyclerView.addItemDecoration(recycleViewDivider);

		// The adapter is recreated with each view, using whatever WebChromeClient has been set so
		// far.
		mInfoFlowAdapter = new InfoFlowAdapter(mClient);
		mInfoFlowAdapter.setHeadVisibleNoNotify(false);//设置不显示头部
		NormalVideoPlayerHelper videoPlayerHelper = NormalVideoPlayerHelper.getInstance(mApplicationContext);
		// Both casts require the host activity to be a BaseActivity, which also serves as the
		// DetailItemCallBack for clicks; any other host throws ClassCastException.
		videoPlayerHelper.setVideoPlayerUI((BaseActivity) getActivity());
		mInfoFlowAdapter.setNormalVideoPlayerHelper(videoPlayerHelper);
		mInfoFlowAdapter.setClickListener(new InfoFlowItemClickListener((BaseActivity) getActivity()));
		mRecyclerView.setAdapter(mInfoFlowAdapter);
		// Every new view reloads, and passing true lets a failed load show the empty label.
		startLoadTask(true);
		return view;
	}

	/**
	 * isBindView becomes the task's mFirst flag. When it is true, a failed request switches to the
	 * empty state; when it is false, a failure leaves the current list as it is.
	 */
	public void startLoadTask(boolean isBindView) {
		// Cancelling the previous task stops its onPostExecute from running, so an older result
		// cannot overwrite a newer one.
		if (mLoadTask != null && !mLoadTask.isCancelled()) {
			mLoadTask.cancel(true);
			mLoadTask = null;
		}
		// Lets a reload requested before onCreateView still run if an activity is attached; with
		// no context at all, no task starts.
		if (mApplicationContext == null && getActivity() != null) {
			mApplicationContext = getActivity().getApplicationContext();
		}
		if (mApplicationContext != null) {
			mLoadTask = new LoadNewsAsyncTask(mApplicationContext, isBindView);
			mLoadTask.execute();
		}
	}

	/**
	 * Removes the first loaded item whose content id matches; if there is no match or no adapter,
	 * nothing happens.
	 */
	public synchronized void deleteNewsData(int id) {
		if (mInfoFlowAdapter != null) {
			List<NewsListBean> list = mInfoFlowAdapter.getNewsList();
			if (list != null && list.size() > 0) {
				for (NewsListBean newsBean : list) {
					if (newsBean.getContentId() == id) {
						// If the removed item is the playing video, its loader is released and the
						// current video is cleared first, so the adapter keeps no reference to a
						// row that is gone.
						NewsListBean currentVideoBean = mInfoFlowAdapter.getCurrentVideoBean();
						if (currentVideoBean != null) {
							if (newsBean == currentVideoBean) {
								mInfoFlowAdapter.releaseLoader();
								mInfoFlowAdapter.setCurrentVideoBean(null);
							}
						}
						// Removes straight from the adapter's own list. Returning right after the
						// removal keeps the for-each loop from using its iterator again, which
						// would throw ConcurrentModificationException.
						list.remove(newsBean);
						// Deleting the last item switches to the empty state.
						if (list.size() <= 0) {
							mRecyclerView.setVisibility(View.GONE);
							mEmptyTitle.setVisibility(View.VISIBLE);
						}
						mInfoFlowAdapter.notifyDataSetChanged();
						return;
					}
				}
			}
		}
	}

	/**
	 * 当点击了Youtube 事件
	 * @param newsListBean
	 */
	public void clickYoutuBeView(NewsListBean newsListBean) {
		// Only a null item does anything here: it stops and clears the current video, and a
		// non-null item is ignored.
		if (mInfoFlowAdapter != null) {
			if (newsListBean == null) {
				//1、表示暂停当前的正在播放视频
				mInfoFlowAdapter.notifyCurrentVideo(false);
				//2、设置当前的播放视频为null
				mInfoFlowAdapter.setCurrentVideoBean(null);
			}
		}
	}

	/**
	 * 当点击了普通视频的回调方法
	 * @param newsListBean 业务数据
	 */
	public void clickNormalVideoView(NewsListBean newsListBean) {
		if (mInfoFlowAdapter != null) {
			if (newsListBean == null) {
				//1、表示暂停当前的正在播放视频
				mInfoFlowAdapter.notifyCurrentVideo(false);
				//2、设置当前的播放视频为null
				mInfoFlowAdapter.setCurrentVideoBean(null);
			} else {//表示应该播放NormalVideo
				// Path choice: if the network is up and not Wi-Fi, the user is asked first through
				// a dialog. On Wi-Fi the video plays at once, and with no network at all it also
				// goes straight to the play sequence.
				if (NetworkUtils.isNetworkAvailable(getActivity())) {
					int netType = NetworkUtils.getNetType(getActivity());
					if (netType != NetworkUtils.NET_TYPE_WIFI) {
						showVideoDialog(newsListBean);
					} else {
						//1、暂停当前的正在播放视频
						mInfoFlowAdapter.notifyCurrentVideo(false);
						//2、设置当前的ViewHolder
						mInfoFlowAdapter.setCurrentVideoBean(newsListBean);
						//3、播放当前选中的视频
						mInfoFlowAdapter.notifyCurrentVideo(true);
					}
				} else {
					//1、暂停当前的正在播放视频
					mInfoFlowAdapter.notifyCurrentVideo(false);
					//2、设置当前的ViewHolder
					mInfoFlowAdapter.setCurrentVideoBean(newsListBean);
					//3、播放当前选中的视频
					mInfoFlowAdapter.notifyCurrentVideo(true);
				}
			}
		}
	}

	/**
	 * A cancelable confirm dialog. The positive button runs the same stop, select and start
	 * sequence as the Wi-Fi path, and the negative button only dismisses.
	 */
	private void showVideoDialog(final NewsListBean newsListBean) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		final AlertDialog dialog = builder
				.setCancelable(true)
				.setMessage(R.string.privacy_browser_video_network_into)
				.setPositiveButton(R.string.play_continue, new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
						if (newsListBean != null) {
							//1、暂停当前的正在播放视频
							mInfoFlowAdapter.notifyCurrentVideo(false);
							//2、设置当前的ViewHolder
							mInfoFlowAdapter.setCurrentVideoBean(newsListBean);
							//3、播放当前选中的视频
							mInfoFlowAdapter.notifyCurrentVideo(true);
						}
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				})
				.create();
		dialog.show();
	}

	/**
	 * 切换其他界面时，需要释放当前的播放器
	 */
	public void releasPlayer() {
		// Releases the loader but, unlike deleteNewsData and onDestroy, leaves the current video
		// bean set.
		if (mInfoFlowAdapter != null) {
			mInfoFlowAdapter.releaseLoader();
		}
	}

	public RecyclerView getRecyclerView() {
		return mRecyclerView;
	}

	@Override public void onDestroy() {
		if (mInfoFlowAdapter != null) {
			mInfoFlowAdapter.releaseLoader();
			mInfoFlowAdapter.setCurrentVideoBean(null);
			mInfoFlowAdapter.clearGifCache();
		}
		if (mDatasMap != null) {
			mDatasMap.clear();
		}
		// Cancelling here keeps a late onPostExecute from touching this fragment's views after
		// destruction.
		if (mLoadTask != null && !mLoadTask.isCancelled()) {
			mLoadTask.cancel(true);
			mLoadTask = null;
		}
		super.onDestroy();
	}

	/**
	 * Also called before each new list is applied, so no video keeps playing against replaced
	 * rows.
	 */
	public void stopVideoOnDrag() {
		if (mInfoFlowAdapter != null) {
			mInfoFlowAdapter.stopVideoPlay();
		}
	}

	public void resumeWebVideo() {
		if (mInfoFlowAdapter != null) {
			mInfoFlowAdapter.resumeVideoWebView();
		}
	}

	public void pauseWebVideo() {
		if (mInfoFlowAdapter != null) {
			mInfoFlowAdapter.pauseVideoWebView();
		}
	}

	private void resumeGlide() {
		Activity activity = getActivity();
		// Glide.with throws for a destroyed activity, so both Glide helpers return early when the
		// activity is missing or destroyed.
		if (activity == null) {
			return;
		}
		if (!activity.isDestroyed()) {
			Glide.with(activity).resumeRequests();
		}
	}

	private void pauseGlide() {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		if (!activity.isDestroyed()) {
			Glide.with(activity).pauseRequests();
		}
	}

	/**
	 * Tag 0 updates the collection flag and tag 1 the like flag; any other tag, an id that is not
	 * loaded, or an empty index changes nothing. Example: updateCacheDatas(42, 1, true) marks item
	 * 42 as liked only if it is loaded and not already liked.
	 */
	public void updateCacheDatas(int id, int tag, boolean isLike) {
		if (mDatasMap != null && mDatasMap.size() > 0) {
			try {
				final NewsListBean newsListBean = mDatasMap.get(id);
				if (newsListBean != null) {
					switch (tag) {
					case 0:
						if (newsListBean.getCollection() != isLike) {
							newsListBean.setCollection(isLike);
						}
						break;
					case 1:
						if (newsListBean.getLike() != isLike) {
							newsListBean.setLike(isLike);
						}
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void showYoutubeErrorView() {
		if (mInfoFlowAdapter != null) {
			mInfoFlowAdapter.showErrorView();
		}
	}

	/**
	 * A non-static inner task: it reads mIndex and fills mDatasMap of the enclosing fragment.
	 */
	class LoadNewsAsyncTask extends AsyncTask<Void, Void, NewsBean> {
		private Context mContext;
		private boolean mFirst;
		private Map<Integer, NewsListBean> mLoadedMap;

		public LoadNewsAsyncTask(Context context, boolean isFirst) {
			// Only the application context is stored, whatever context is passed in.
			mContext = context.getApplicationContext();
			mFirst = isFirst;
		}

		@Override protected void onPostExecute(NewsBean newsBean) {
			// Only code 200 counts as success; a successful but empty list still shows the empty
			// label.
			if (newsBean != null && newsBean.getCode() == 200) {
				final List<NewsListBean> newsList = newsBean.getData().getNewsList();
				Log.d(TAG, "onPostExecue: " + (newsList != null ? newsList.size() : null));
				mDatasMap = mLoadedMap;
				// Any playing video is stopped before the list is replaced or hidden.
				stopVideoOnDrag();
				if (newsList != null && newsList.size() > 0) {
					if (mInfoFlowAdapter != null) {
						mInfoFlowAdapter.setNewsList(newsList);
					}
					mRecyclerView.setVisibility(View.VISIBLE);
					mEmptyTitle.setVisibility(View.GONE);
				} else {
					mRecyclerView.setVisibility(View.GONE);
					mEmptyTitle.setVisibility(View.VISIBLE);
				}
			} else {
				// On failure only a first load switches to the empty state; a later failed reload
				// keeps what is on screen.
				if (mFirst) {
					mRecyclerView.setVisibility(View.GONE);
					mEmptyTitle.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override protected NewsBean doInBackground(Void... params) {
			InformationURL.UrlEnum address = null;
			// Index 1 loads collections, and every other index, including 2, loads liked items.
			if (mIndex == 1) {
				address = InformationURL.UrlEnum.newsCollectionList;
			} else {
				address = InformationURL.UrlEnum.newsLikeList;
			}
			InformationNet informationNet = new InformationNet();
			NewsBean newsBean = informationNet.getNewsList(mContext, address, -1);
			Log.d(TAG, "async task: " + mIndex + " : " + (newsBean != null ? newsBean.getCode() : null));
			if (newsBean != null && newsBean.getCode() == 200) {
				// The index is rebuilt only on success, so a failed load keeps the previous
				// entries. If two items share a content id, the later one wins.
				Map<Integer, NewsListBean> datasMap = new HashMap<Integer, NewsListBean>();
				final List<NewsListBean> newsList = newsBean.getData().getNewsList();
				if (newsList != null && newsList.size() > 0) {
					for (int i = 0, size = newsList.size(); i < size; i++) {
						NewsListBean newsListBean = newsList.get(i);
						datasMap.put(newsListBean.getContentId(), newsListBean);
					}
				}
				mLoadedMap = datasMap;
			}
			return newsBean;
		}
	}
}
