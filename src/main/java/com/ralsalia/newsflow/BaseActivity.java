/*
 * Base screen for the news-feed activities. A like or star tap is written to the news table and to
 * a local cache table at once. A background "post_thread" handler later pushes those cache rows to
 * the server and deletes the rows it sent, and it runs again when the network becomes available.
 * The class also hosts a full-screen image/GIF pager with DownloadManager downloads, and a
 * video-player UI that NormalVideoPlayerHelper drives through the VideoPlayerUI callbacks.
 * Statistics events go to the background handler so they stay off the main thread. Subclasses must
 * call init() after setting a layout with the expected view ids, because mPostHandler and the
 * pager are created there and most click paths use them.
 */
package com.ralsalia.newsflow;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.ralsalia.newsflow.data.NewsFlowDBUtils;
import com.ralsalia.newsflow.delail.BrowserActivity;
import com.ralsalia.newsflow.delail.PraiseActivity;
import com.ralsalia.newsflow.delail.UserNewsFlowActivity;
import com.ralsalia.newsflow.delail.cloudcontrol.HttpUtils;
import com.ralsalia.newsflow.delail.information.InformationNet;
import com.ralsalia.newsflow.delail.information.InformationURL;
import com.ralsalia.newsflow.delail.information.entity.NewsContentImagesBean;
import com.ralsalia.newsflow.delail.information.entity.NewsListBean;
import com.ralsalia.newsflow.delail.information.entity.NewsUserBean;
import com.ralsalia.newsflow.fragment.DetailItemCallBack;
import com.ralsalia.newsflow.independent.hotUrl.HotUrlItem;
import com.ralsalia.newsflow.independent.hotUrl.view.DisableRecyclerView;
import com.ralsalia.newsflow.independent.hotUrl.view.DotViewPager;
import com.ralsalia.newsflow.independent.util.ImageDisplay;
import com.ralsalia.newsflow.statistics.IStatisticsImp;
import com.ralsalia.newsflow.utils.NewsFlowUtils;
import com.ralsalia.newsflow.videoutils.NormalVideoPlayerHelper;
import com.ralsalia.newsflow.videoutils.VideoPlayerUI;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import pl.droidsonroids.gif.GifImageView;

/**
 * Serves three roles for the rest of the app: feed-item click callbacks (DetailItemCallBack), the
 * row-shown hook of DisableRecyclerView, and the surface whose views and callbacks
 * NormalVideoPlayerHelper drives (VideoPlayerUI).
 */
public class BaseActivity extends AppCompatActivity implements DetailItemCallBack, DisableRecyclerView.OnViewDisPlayListener, VideoPlayerUI {
    private final static String TAG = "BaseActivity";
    /**
     * What the post thread does for each message code: 1 pushes the collection (star) cache table,
     * 2 pushes the like cache table, and 3 pushes both, collection first.
     */
    private final static int POST_COLLECTION_DATA = 1;
    private final static int POST_LIKE_DATA = 2;
    private final static int POST_DATA = 3;
    /**
     * Request code used only when PraiseActivity opens UserNewsFlowActivity; on return,
     * onActivityResult calls reLoadNewsData so the subclass can refresh.
     */
    private final static int REQUEST_USER = 101;

    /**
     * Shared full-screen host for three kinds of content: the image pager overlay, a
     * WebChromeClient custom view, and the re-parented video container.
     */
    private FrameLayout mDetailContainer;
    private DotViewPager mDotViewPager;
    private ProgressBar mLoading;
    //detail video view
    private ViewGroup mRootView, mVideoConatiner;
    private TextureView mExoPlayerView;
    private AspectRatioFrameLayout mAspectRatioFrameLayout;
    /**
     * A non-null mVideoFullView means some view is shown full screen. onBackPressed and the
     * show/hide full-screen methods test it to choose what Back does.
     */
    private View mControllLayout, mVideoFullView;

    private ImageView mFullImage, mPlayBackImage;
    private SeekBar mSeekBar;
    private TextView mTotalTime, mCurrentTime, mErrorTitle;
    private ProgressBar mVideoLoading;
    //detail video view

    private HttpUtils mHttpUtils;
    private DownLoadReceiver mDownLoadReceiver;
    private DownloadManager mDownLoadManager;
    /**
     * Holds only the ids this activity enqueued, so DownLoadReceiver ignores completion broadcasts
     * for other apps' downloads.
     */
    private List<Long> mDownLoadIds = new ArrayList<>();
    private ConnectivityManager mConnectManager;
    private ConnectivityManager.NetworkCallback mNetworkCallback;
    private BroadcastReceiver mNetStateReceiver;
    private WebChromeClient.CustomViewCallback mFullScreenCallBack;
    /**
     * Set on every onResume; onUserOut reports the gap from this value as the "news_time" event.
     */
    private long userTime = 0l;
    /**
     * Entries are released by recycleGifDrawable: a() is called on each entry whose b() returns
     * false, and then the list is emptied.
     */
    private ArrayList<pl.droidsonroids.gif.GifDrawable> mGifDrawableCache = new ArrayList<>();

    protected DisableRecyclerView mRecyclerView;
    /**
     * Runs on the post_thread looper, so the server pushes and statistics run off the main thread.
     * It stays null until init() runs initPostThread.
     */
    protected Handler mPostHandler;
    private HandlerThread mPostThread;
    protected NormalVideoPlayerHelper mNormalVideoPlayerHelper;
    private ContentObserver mContentObserver;
    /**
     * This and the next two handlers are created in field initializers during construction, so
     * they use the main looper. Keeping them separate means removeCallbacksAndMessages(null) on
     * one cannot cancel the progress loop or a pending controller hide held by another.
     */
    private NewsFlowHandler mHandler = new NewsFlowHandler(this);
    /**
     * True while the 100 ms progress loop in mProgressChangeRunnable keeps re-posting itself;
     * notifyProgressChanged flips it.
     */
    private AtomicBoolean mProgressChangeBoolean = new AtomicBoolean();
    private Handler mProgressChangeHandler = new NewsFlowHandler(this);
    private Handler mControllViewHandler = new NewsFlowHandler(this);
    private Runnable mProgressChangeRunnable;
    /**
     * Set in onStop only when a video URL is loaded, so that onResume restores player state only
     * after a real stop with a video.
     */
    private boolean mActivityPaused = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper comes from getInstance with the application context and is shared, so
        // onResume re-registers this activity as its UI each time the activity comes forward.
        mNormalVideoPlayerHelper = NormalVideoPlayerHelper.getInstance(getApplicationContext());
    }

    @Override
    protected void onPause() {
        // Reporting the time first means the "news_time" runnable is queued before Glide requests
        // are paused.
        onUserOut();
        pauseGlide();
        super.onPause();
    }

    @Override
    protected void onResume() {
        onUserEnter();
        resumeGlide();
        super.onResume();
        if (mNormalVideoPlayerHelper != null) {
            VideoPlayerUI videoPlayerUI = mNormalVideoPlayerHelper.getVideoPlayerUI();
            // The helper may still point at another activity's UI after navigation, so this one
            // reclaims it unless it is already registered.
            if (videoPlayerUI == null || !equals(videoPlayerUI)) {
                mNormalVideoPlayerHelper.setVideoPlayerUI(this);
            }
        }
        // Restores only after a stop that saved state; the flag is cleared so a plain pause/resume
        // does not restore again.
        if (mActivityPaused) {
            if (mNormalVideoPlayerHelper.hasVideoUrl()) {
                mNormalVideoPlayerHelper.restorePlayerState();
            }
            mActivityPaused = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saving happens only with a loaded URL, which ties this flag to the restore in onResume.
        if (mNormalVideoPlayerHelper.hasVideoUrl()) {
            mActivityPaused = true;
            mNormalVideoPlayerHelper.savePlayerState();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterDownLoadBroadcast();
        // Unregistration follows the same API-level split as registration in initPostThread: a
        // broadcast receiver below N, a NetworkCallback from N on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && mNetStateReceiver != null) {
            unregisterReceiver(mNetStateReceiver);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (mNetworkCallback != null && mConnectManager != null) {
                mConnectManager.unregisterNetworkCallback(mNetworkCallback);
            }
        }
        if (mContentObserver != null) {
            getApplicationContext().getContentResolver().unregisterContentObserver(mContentObserver);
        }
        // quitSafely lets messages already due finish but drops delayed ones, so a pending
        // one-second retry push is lost when the activity is destroyed.
        if (mPostThread != null) {
            mPostThread.quitSafely();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // Runs after the receivers and observer are gone, so no callback can reach the released
        // player.
        mNormalVideoPlayerHelper.destoryPlayer();
        clearCache();
        recycleGifDrawable();
    }

    private void clearCache() {
        Glide.get(this).clearMemory();
    }

    @Override
    public void onBackPressed() {
        // Back is consumed in priority order: close the image pager, then leave video full screen,
        // then close a web custom view; only otherwise does the activity finish.
        if (mDotViewPager != null && mDotViewPager.getVisibility() == View.VISIBLE) {
            hideImageDetail();
        } else if (mNormalVideoPlayerHelper.hasVideoUrl() && mVideoFullView != null && mVideoFullView == mVideoConatiner) {
            hideFullScreen();
        } else if (mVideoFullView != null && mFullScreenCallBack != null) {
            mFullScreenCallBack.onCustomViewHidden();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Order matters: initPostThread creates mPostHandler before anything that can post to it, and
     * initDotPager binds the pager's download button. PraiseActivity has no news_recycler_list, so
     * mRecyclerView stays null there and the observer takes its PraiseActivity branch instead.
     */
    protected void init() {
        mDownLoadIds.clear();
        registerDownLoadBroadcast();
        initPostThread();
        initDotPager();
        mLoading = (ProgressBar) findViewById(R.id.progress_loading);
        mDetailContainer = (FrameLayout) findViewById(R.id.full_container);
        if (this instanceof PraiseActivity) {
            mRecyclerView = null;
        } else {
            mRecyclerView = (DisableRecyclerView) findViewById(R.id.news_recycler_list);
            ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
    }

    /**
     * Every piece is built only when its field is null, so calling init() again reuses the
     * existing HttpUtils, thread, handler, network listener and observer.
     */
    private void initPostThread() {
        if (mHttpUtils == null) {
            mHttpUtils = new HttpUtils();
        }
        if (mPostThread == null) {
            mPostThread = new HandlerThread("post_thread");
            mPostThread.start();
        }
        if (mPostHandler == null) {
            mPostHandler = new Handler(mPostThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Each case ends in updateLoadCollectionOrLike on this background thread.
                    // POST_DATA runs the collection table and then the like table in one message.
                    switch (msg.what) {
                        case POST_COLLECTION_DATA:
                            updateLoadCollectionOrLike(true);
                            break;
                        case POST_LIKE_DATA:
                            updateLoadCollectionOrLike(false);
                            break;
                        case POST_DATA:
                            updateLoadCollectionOrLike(true);
                            updateLoadCollectionOrLike(false);
                            break;
                        default:
                            break;
                    }
                }
            };
        }
        if (mConnectManager == null) {
            mConnectManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // Below API N, network changes come from the CONNECTIVITY_ACTION broadcast. The
            // explicit call after registering also queues one push right away, so rows left from
            // an earlier session are sent at startup.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                mNetStateReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        String action = intent.getAction();
                        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                            NetworkInfo networkInfo = mConnectManager.getActiveNetworkInfo();
                            // Only a connected and available network triggers a push; disconnect
                            // broadcasts are ignored.
                            if (networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable()) {
                                Log.d(TAG, "network state change available");
                                updateLoadDataFromLocal();
                            }
                        }
                    }
                };
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                registerReceiver(mNetStateReceiver, intentFilter);
                updateLoadDataFromLocal();
            } else {
                if (mNetworkCallback == null) {
                    mNetworkCallback = new ConnectivityManager.NetworkCallback() {
                        @Override
                        public void onAvailable(Network network) {
                            Log.d(TAG, "connect manager on available");
                            updateLoadDataFromLocal();
                        }
                    };
                }
                // An empty NetworkRequest matches any network; onAvailable fires whenever one is
                // satisfied, including at registration if a network is already up, and each firing
                // queues a push.
                mConnectManager.requestNetwork(new NetworkRequest.Builder().build(), mNetworkCallback);
            }
        }
        if (mContentObserver == null) {
            // The observer is bound to mHandler on the main looper, so onChange may touch views.
            // The last path segment is read as "itemId&flag&type"; for example "123&1&0" gives
            // item 123, like=true and type 0, which updates the star icon, while type 1 updates
            // the heart. A segment with a part that is not a number makes Integer.valueOf throw
            // NumberFormatException.
            mContentObserver = new ContentObserver(mHandler) {
                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    // In PraiseActivity every matching change is passed to deleteNewsData, which a
                    // subclass overrides to drop the item from its list.
                    if (uri != null && (BaseActivity.this instanceof PraiseActivity)) {
                        String pathName = uri.getLastPathSegment();
                        if (!TextUtils.isEmpty(pathName) && pathName.contains("&")) {
                            String[] values = pathName.split("&");
                            if (values.length == 3) {
                                int itemId = Integer.valueOf(values[0]);
                                boolean like = Integer.valueOf(values[1]) == 1;
                                int type = Integer.valueOf(values[2]);
                                deleteNewsData(itemId, type, like);
                            }
                        }
                    } else if (uri != null && mRecyclerView != null) {
                        String pathName = uri.getLastPathSegment();
                        if (!TextUtils.isEmpty(pathName) && pathName.contains("&")) {
                            String[] values = pathName.split("&");
                            if (values.length == 3) {
                                Log.d(TAG, "on Cache DB Change: " + values.length + " : " + values[0] + " : " + values[1] + " : " + values[2]);
                                int itemId = Integer.valueOf(values[0]);
                                boolean like = Integer.valueOf(values[1]) == 1;
                                int type = Integer.valueOf(values[2]);
                                // Rows are tagged with the boxed item id, and findViewWithTag
                                // compares with equals, so the tag must be an Integer of the same
                                // value. A row that is not on screen goes to updateCacheDatas so
                                // the subclass can patch its backing data.
                                View viewItem = mRecyclerView.findViewWithTag(itemId);
                                if (viewItem != null) {
                                    switch (type) {
                                        case 0:
                                            updateLikeOrCollectionState(viewItem, like, true);
                                            break;
                                        case 1:
                                            updateLikeOrCollectionState(viewItem, like, false);
                                            break;
                                        default:
                                            break;
                                    }
                                } else {
                                    updateCacheDatas(itemId, type, like);
                                }
                            }
                        }
                    }
                }
            };
            ContentResolver resolver = getApplicationContext().getContentResolver();
            // notifyForDescendants is true so that URIs with the "id&flag&type" segment appended
            // under these tables reach the observer.
            resolver.registerContentObserver(NewsFlowDBUtils.COLLECTION_CACHE_TABLE_URI, true, mContentObserver);
            resolver.registerContentObserver(NewsFlowDBUtils.LIKE_CACHE_TABLE_URI, true, mContentObserver);
        }
    }

    /**
     * Hook for subclasses; the base class does nothing with an off-screen change.
     */
    protected void updateCacheDatas(int itemId, int type, boolean like) { }

    /**
     * Same dispatch as the observer, for subclasses that hold their own RecyclerView: type 0 is
     * the star, type 1 the heart, anything else is ignored, and an off-screen row falls back to
     * updateCacheDatas.
     */
    protected void updateLikeOrCollectionState(RecyclerView newsRecycler, int itemId, int type, boolean like) {
        View viewItem = newsRecycler.findViewWithTag(itemId);
        if (viewItem != null) {
            switch (type) {
                case 0:
                    updateLikeOrCollectionState(viewItem, like, true);
                    break;
                case 1:
                    updateLikeOrCollectionState(viewItem, like, false);
                    break;
                default:
                    break;
            }
        } else {
            updateCacheDatas(itemId, type, like);
        }
    }

    /**
     * The praise_container view's tag holds the row's NewsListBean. The icons are found by tag 1
     * (star) or 2 (heart). Nothing changes when the bean already holds the requested state, so
     * repeated notifications for the same value are no-ops.
     */
    private void updateLikeOrCollectionState(View viewItem, boolean like, boolean isCollection) {
        View view = viewItem.findViewById(R.id.praise_container);
        if (view != null && view.getTag() != null) {
            NewsListBean newsBean = (NewsListBean) view.getTag();
            ImageView imageView = (ImageView) viewItem.findViewWithTag(isCollection ? 1 : 2);
            if (isCollection) {
                if (newsBean.getCollection() != like) {
                    newsBean.setCollection(like);
                    if (imageView != null) {
                        imageView.setImageResource(like ? R.drawable.bt_star_selected : R.drawable.bt_star_normal);
                    }
                }
            } else {
                if (newsBean.getLike() != like) {
                    newsBean.setLike(like);
                    if (imageView != null) {
                        imageView.setImageResource(like ? R.drawable.bt_love_selected : R.drawable.bt_love_normal);
                    }
                }
            }
        }
    }

    /**
     * Hook for subclasses; the base class ignores deletions.
     */
    protected void deleteNewsData(int itemId, int type, boolean like) {

    }

    /**
     * Any pending single-table or combined push is dropped before one POST_DATA is queued, so a
     * burst of network callbacks leads to a single combined pass.
     */
    private void updateLoadDataFromLocal() {
        if (mPostHandler.hasMessages(POST_COLLECTION_DATA)) {
            mPostHandler.removeMessages(POST_COLLECTION_DATA);
        }
        if (mPostHandler.hasMessages(POST_LIKE_DATA)) {
            mPostHandler.removeMessages(POST_LIKE_DATA);
        }
        if (mPostHandler.hasMessages(POST_DATA)) {
            mPostHandler.removeMessages(POST_DATA);
        }
        mPostHandler.sendEmptyMessage(POST_DATA);
    }

    /**
     * Runs on the post thread. It reads every row of one cache table and splits the ids into
     * checked (value 1) and unchecked lists, keeping each id once. Each list is POSTed with flag 1
     * or 0. On HTTP 200 the rows of those ids that still hold the sent value are deleted from the
     * table; on any other code the same table is queued again after 1000 ms. For rows (5,1),
     * (7,0), (5,1): "5" is sent with flag 1 and "7" with flag 0.
     */
    private void updateLoadCollectionOrLike(boolean collection) {
        if (mConnectManager != null) {
            NetworkInfo networkInfo = mConnectManager.getActiveNetworkInfo();
            // The push is skipped when there is no active network, or when the network is not
            // connected or not available; the rows stay in the table for the next trigger.
            if (networkInfo == null || !networkInfo.isConnected() || !networkInfo.isAvailable()) {
                Log.e(TAG, "update local date fail for not available network: " + collection);
                return;
            }
        }
        ContentResolver resolver = getApplicationContext().getContentResolver();
        Uri dataUrl = collection ? NewsFlowDBUtils.COLLECTION_CACHE_TABLE_URI : NewsFlowDBUtils.LIKE_CACHE_TABLE_URI;
        Cursor cursor = resolver.query(dataUrl, null, null, null, null);
        try {
            // getColumnIndexOrThrow throws if the table lacks the column; the catch below logs it
            // and the rows are left in place.
            int contentColumn = cursor.getColumnIndexOrThrow("content_id");
            int collectionColumn = cursor.getColumnIndexOrThrow(collection ? "collection" : "praise");
            if (cursor.getCount() > 0) {
                List<String> checkedList = new ArrayList<>();
                List<String> uncheckedList = new ArrayList<>();
                StringBuilder checkedStr = new StringBuilder();
                StringBuilder checkedMark = new StringBuilder();
                StringBuilder uncheckedStr = new StringBuilder();
                StringBuilder uncheckedMark = new StringBuilder();
                while (cursor.moveToNext()) {
                    // content_id is read as a long and turned into a string, which becomes both
                    // the POST body entry and the delete selection argument.
                    String contentId = String.valueOf(cursor.getLong(contentColumn));
                    // Only the value 1 counts as set; 0 or any other value goes to the unchecked
                    // list.
                    if (cursor.getInt(collectionColumn) == 1) {
                        // Checking the list first means an id that appears in several rows is sent
                        // and bound once.
                        if (!checkedList.contains(contentId)) {
                            checkedList.add(contentId);
                            checkedStr.append(contentId);
                            checkedStr.append(',');
                            checkedMark.append('?');
                            checkedMark.append(',');
                        }
                    } else if (!uncheckedList.contains(contentId)) {
                        uncheckedList.add(contentId);
                        uncheckedStr.append(contentId);
                        uncheckedStr.append(',');
                        uncheckedMark.append('?');
                        uncheckedMark.append(',');
                    }
                }
                if (!checkedList.isEmpty()) {
                    // Removes the trailing separator left by the loop: "5,9," becomes "5,9" and
                    // "?,?," becomes "?,?", so the placeholder count matches the selection
                    // arguments.
                    checkedStr.deleteCharAt(checkedStr.lastIndexOf(","));
                    checkedMark.deleteCharAt(checkedMark.lastIndexOf(","));
                    int code = mHttpUtils.sendPostToRemote(InformationURL.getUrl(collection ? InformationURL.UrlEnum.newsPushCollection : InformationURL.UrlEnum.newsPushLike),
                            InformationNet.getDefaultHead(getApplicationContext()), checkedStr.toString(), 1);
                    Log.d(TAG, "on send checkList: " + code);
                    if (code == 200) {
                        // The IN clause binds one "?" per id, and the ids are passed as
                        // selectionArgs in the same order as the list. A row that a tap changed
                        // while the request ran no longer holds the sent value and stays queued.
                        int count = resolver.delete(dataUrl, "content_id IN (" + checkedMark.toString() + ") AND "
                                        + (collection ? "collection" : "praise") + " = 1",
                                checkedList.toArray(new String[checkedList.size()]));
                        Log.d(TAG, "delete check count: " + count);
                    } else {
                        // Only the table being processed is re-queued, once: a pending copy is
                        // removed first, as pushDataNew and updateLoadDataFromLocal do.
                        mPostHandler.removeMessages(collection ? POST_COLLECTION_DATA : POST_LIKE_DATA);
                        mPostHandler.sendEmptyMessageDelayed(collection ? POST_COLLECTION_DATA : POST_LIKE_DATA, 1000L);
                    }
                }
                if (!uncheckedList.isEmpty()) {
                    uncheckedStr.deleteCharAt(uncheckedStr.lastIndexOf(","));
                    uncheckedMark.deleteCharAt(uncheckedMark.lastIndexOf(","));
                    int code = mHttpUtils.sendPostToRemote(InformationURL.getUrl(collection ? InformationURL.UrlEnum.newsPushCollection : InformationURL.UrlEnum.newsPushLike),
                            InformationNet.getDefaultHead(getApplicationContext()), uncheckedStr.toString(), 0);
                    Log.d(TAG, "on send uncheckList: " + code);
                    if (code == 200) {
                        int count = resolver.delete(collection ? NewsFlowDBUtils.COLLECTION_CACHE_TABLE_URI : NewsFlowDBUtils.LIKE_CACHE_TABLE_URI,
                                "content_id IN (" + uncheckedMark.toString() + ") AND "
                                        + (collection ? "collection" : "praise") + " != 1",
                                uncheckedList.toArray(new String[uncheckedList.size()]));
                        Log.d(TAG, "delete uncheck count: " + count);
                    } else {
                        // Same retry rule for the unchecked list; the ternary resolves to the same
                        // code as the checked branch.
                        mPostHandler.removeMessages(!collection ? POST_LIKE_DATA : POST_COLLECTION_DATA);
                        mPostHandler.sendEmptyMessageDelayed(!collection ? POST_LIKE_DATA : POST_COLLECTION_DATA, 1000L);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Hook called when the user screen opened from PraiseActivity returns; empty in the base
     * class.
     */
    protected void reLoadNewsData() {

    }

    /**
     * Time of the last tap that closed the pager, used to ignore taps less than 500 ms apart.
     */
    private long lastImageClick;

    /**
     * Builds one pager page per image bean, starting at position. With isGif true, only URLs
     * ending in ".gif" or ".GIF" get the GIF layout; any other URL in the set uses the zoomable
     * bitmap view. The container is shown and the window goes full screen before pages load; the
     * loading spinner is hidden by the first load callback.
     */
    private void showImageOrGifDetail(final NewsListBean newsListBean, List<NewsContentImagesBean> imagesBeans, int position, boolean isGif) {
        initDotPager();
        if (mDotViewPager != null) {
            mDotViewPager.setTag(newsListBean);
            stopVideoOnDrag();
            if (mDetailContainer != null) {
                mDetailContainer.setVisibility(View.VISIBLE);
            }
            // The click statistic is posted to the background thread so the event call does not
            // block the main thread.
            mPostHandler.post(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, String> newsMap = new HashMap<>();
                    newsMap.put("contentId", String.valueOf(newsListBean.getContentId()));
                    newsMap.put("type", String.valueOf(newsListBean.getType()));
                    IStatisticsImp.getInstance().onEvent("news_click", newsMap);
                }
            });
            mLoading.setVisibility(View.VISIBLE);
            // FLAG_FULLSCREEN stays set until hideImageDetail clears it.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mDotViewPager.clearAllViews();
            if (isGif) {
                recycleGifDrawable();
            }
            for (final NewsContentImagesBean imagesBean : imagesBeans) {
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap closes the pager, but a second tap within 500 ms of the last close
                        // is ignored; for example a double tap closes it only once.
                        if ((System.currentTimeMillis() - lastImageClick) > 500) {
                            lastImageClick = System.currentTimeMillis();
                            hideImageDetail();
                        }
                    }
                };
                View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The long press saves whatever URL the pager reports as its current
                        // download URL, and asks for confirmation first.
                        String downLoadUrl = mDotViewPager.getImageDownloadUrl();
                        if (TextUtils.isEmpty(downLoadUrl)) {
                            Log.e(TAG, "empty long click download url");
                        } else {
                            showDownLoadDialog(downLoadUrl);
                        }
                        return true;
                    }
                };
                View detailView;
                final String imageUrl = imagesBean.getImageUrl();
                // The check is on the URL suffix only, so a GIF URL with a query string or another
                // case mix is shown as a still image.
                boolean isGifUrl = !TextUtils.isEmpty(imageUrl) && (imageUrl.endsWith(".gif") || imageUrl.endsWith(".GIF"));
                if (isGif && isGifUrl) {
                    detailView = LayoutInflater.from(this).inflate(R.layout.layout_gif_detail, null);
                    createGifContainer(detailView, imageUrl, onClickListener, longClickListener);
                } else {
                    detailView = LayoutInflater.from(this).inflate(R.layout.layout_image_detail, null);
                    createImageContainer(detailView, imageUrl, onClickListener, longClickListener);
                }
                // Each page's tag is its image URL.
                detailView.setTag(imageUrl);
                mDotViewPager.addPageView(detailView);
            }
            // associate is called after all pages are added, so the start position indexes into
            // the complete set.
            mDotViewPager.associate(position);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mDotViewPager.setVisibility(View.VISIBLE);
            } else {
                mDotViewPager.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showImageDetail(NewsListBean newsListBean, List<NewsContentImagesBean> imagesBeans, int position) {
        showImageOrGifDetail(newsListBean, imagesBeans, position, false);
    }

    @Override
    public void hideImageDetail() {
        if (mDotViewPager != null) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mDotViewPager.setVisibility(View.GONE);
            } else {
                mDotViewPager.setVisibility(View.GONE);
            }
            mDotViewPager.clearAllViews();
            recycleGifDrawable();
        }
        mLoading.setVisibility(View.GONE);
        if (mDetailContainer != null) {
            mDetailContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void showGifDetail(NewsListBean newsListBean, List<NewsContentImagesBean> gifsBeans, int position) {
        showImageOrGifDetail(newsListBean, gifsBeans, position, true);
    }

    /**
     * Glide loads the GIF as a GifDrawable. Its byte buffer is passed to e, and the result becomes
     * the view's drawable. Glide's request on the view is then cleared.
     */
    private void createGifContainer(View detailView, final String imageUrl, View.OnClickListener onClickListener, View.OnLongClickListener longClickListener) {
        final GifImageView imageView = (GifImageView) detailView.findViewById(R.id.image_detail);
        imageView.setOnClickListener(onClickListener);
        imageView.setOnLongClickListener(longClickListener);
        ImageDisplay.displayWithGifTarget(imageView, imageUrl, new SimpleTarget<GifDrawable>() {
            @Override
            public void onResourceReady(GifDrawable resource, Transition<? super GifDrawable> glideAnimation) {
                if(mLoading != null && mLoading.getVisibility() != View.GONE) {
                    mLoading.setVisibility(View.GONE);
                }
                try {
                    ByteBuffer byteBuffer = resource.getBuffer();
                    pl.droidsonroids.gif.GifDrawable gifDrawable = new pl.droidsonroids.gif.GifDrawable(byteBuffer);
                    mGifDrawableCache.add(gifDrawable);
                    imageView.setImageDrawable(gifDrawable);
                    // The clear is posted, so it runs after this callback has returned and the new
                    // drawable is already set.
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            Glide.with(imageView.getContext()).clear(imageView);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // The error toast appears only when the failed URL is the page the user is looking
                // at, so a failed preload of a neighbouring page stays silent.
                if (mDotViewPager != null && mDotViewPager.getVisibility() == View.VISIBLE) {
                    String downLoadUrl = mDotViewPager.getImageDownloadUrl();
                    if (imageUrl.equals(downLoadUrl)) {
                        Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.downLoad_image_error), Toast.LENGTH_SHORT).show();
                    }
                }
                if(mLoading != null && mLoading.getVisibility() != View.GONE) {
                    mLoading.setVisibility(View.GONE);
                }
                super.onLoadFailed(errorDrawable);
            }
        });
    }

    /**
     * Zoomable page for a still image: pinch zoom and double-tap zoom both go up to 4x. The
     * spinner is hidden on success or failure.
     */
    private void createImageContainer(View detailView, final String imageUrl, View.OnClickListener onClickListener, View.OnLongClickListener longClickListener) {
        final SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) detailView.findViewById(R.id.image_detail);
        imageView.setMaxScale(4f);
        imageView.setDoubleTapZoomScale(4f);
        imageView.setOnClickListener(onClickListener);
        imageView.setOnLongClickListener(longClickListener);
        ImageDisplay.displayImageWithTarget(imageView, imageUrl, new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                if (mDotViewPager != null && mDotViewPager.getVisibility() == View.VISIBLE) {
                    String downLoadUrl = mDotViewPager.getImageDownloadUrl();
                    if (imageUrl.equals(downLoadUrl)) {
                        Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.downLoad_image_error), Toast.LENGTH_SHORT).show();
                    }
                }
                mLoading.setVisibility(View.GONE);
                super.onLoadFailed(errorDrawable);
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                // cachedBitmap tells the view not to recycle this bitmap, since Glide still holds
                // it.
                imageView.setImage(ImageSource.cachedBitmap(resource));
                mLoading.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void jumpToBrowserFromNews(final NewsListBean newsListBean) {
        if (newsListBean != null) {
            String informationTitle = newsListBean.getTitle();
            String informationUrl = newsListBean.getJumpUrl();
            if (!TextUtils.isEmpty(informationUrl)) {
                startBrowserActivity(String.valueOf(newsListBean.getContentId()), informationTitle, informationUrl);
            }
            mPostHandler.post(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, String> newsMap = new HashMap<>();
                    newsMap.put("contentId", String.valueOf(newsListBean.getContentId()));
                    newsMap.put("type", String.valueOf(newsListBean.getType()));
                    IStatisticsImp.getInstance().onEvent("news_click", newsMap);
                }
            });
        }
    }

    @Override
    public void jumpToBrowser(HotUrlItem hotUrlItem) {
        // Hot URLs have no content id, so no information_id extra is added.
        startBrowserActivity(null, hotUrlItem.urlName, hotUrlItem.url);
    }

    @Override
    public void clickBack() {
        stopVideoOnDrag();
        finish();
    }

    @Override
    public void clickUser(NewsListBean newsListBean) {
        final NewsUserBean userBean = newsListBean.getColumn();
        if (userBean != null && userBean.getColumnId() > 0) {
            Intent intent = new Intent(this, UserNewsFlowActivity.class);
            intent.putExtra("user_column_id", userBean.getColumnId());
            intent.putExtra("user_icon_url", userBean.getIconUrl());
            intent.putExtra("user_title", userBean.getTitle());
            intent.putExtra("user_descr", userBean.getDescr());
            stopVideoOnDrag();
            if (this instanceof PraiseActivity) {
                startActivityForResult(intent, REQUEST_USER);
            } else {
                startActivity(intent);
            }
            mPostHandler.post(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, String> newsMap = new HashMap<>();
                    newsMap.put("category_id", String.valueOf(userBean.getColumnId()));
                    IStatisticsImp.getInstance().onEvent("news_category_id", newsMap);
                }
            });
        } else {
            Log.e(TAG, "click user error: " + (userBean != null ? userBean.getColumnId() : null));
        }
    }

    /**
     * Each extra is added only when it is non-empty. Video playback is stopped through the
     * stopVideoOnDrag hook before leaving, and a custom slide animation replaces the default
     * transition.
     */
    private void startBrowserActivity(String contentId, String informationTitle, String informationUrl) {
        Intent intent = new Intent(this, BrowserActivity.class);
        if (!TextUtils.isEmpty(contentId)) {
            intent.putExtra("information_id", contentId);
        }
        if (!TextUtils.isEmpty(informationTitle)) {
            intent.putExtra("information_title", informationTitle);
        }
        if (!TextUtils.isEmpty(informationUrl)) {
            intent.putExtra("information_url", informationUrl);
        }
        stopVideoOnDrag();
        startActivity(intent);
        this.overridePendingTransition(R.anim.hot_url_self_in, R.anim.hot_url_other_out);
    }

    @Override
    public void clickShare(NewsListBean newsListBean) {
        NewsFlowUtils.shareNewsFlow(getApplicationContext(), newsListBean.getJumpUrl());
    }

    @Override
    public void clickYoutuBeView(final NewsListBean newsListBean, View parentView) {
        mPostHandler.post(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> newsMap = new HashMap<>();
                newsMap.put("contentId", String.valueOf(newsListBean.getContentId()));
                newsMap.put("type", String.valueOf(newsListBean.getType()));
                IStatisticsImp.getInstance().onEvent("news_click", newsMap);
            }
        });
    }

    @Override
    public void clickCollection(NewsListBean newsListBean, View imageView) {
        pushDataNew(newsListBean, imageView, true);
    }

    @Override
    public void clickPraise(NewsListBean newsListBean, View praiseText) {
        pushDataNew(newsListBean, praiseText, false);
    }

    /**
     * Toggles star or like. It flips the bean's flag, writes is_collection or is_like to the news
     * table, and inserts a pending row in the matching cache table. A push is then scheduled for
     * one second later, after any pending push for that table is removed, so several quick taps
     * lead to one push. Example: star off becomes on, so is_collection=1, a cache row with
     * collection=1 is added, and the selected star is shown.
     */
    private void pushDataNew(final NewsListBean newsListBean, View view, final boolean isCollection) {
        if (mHttpUtils != null) {
            // The view is disabled while the database writes run and re-enabled at the end, all on
            // the main thread.
            view.setEnabled(false);
            if (isCollection ? mPostHandler.hasMessages(POST_COLLECTION_DATA) : mPostHandler.hasMessages(POST_LIKE_DATA)) {
                if (isCollection) {
                    mPostHandler.removeMessages(POST_COLLECTION_DATA);
                } else {
                    mPostHandler.removeMessages(POST_LIKE_DATA);
                }
            }
            final boolean selectState = isCollection ? newsListBean.getCollection() : newsListBean.getLike();
            long contentId = newsListBean.getContentId();
            ContentResolver contentResolver = getApplicationContext().getContentResolver();
            ContentValues contentValues = new ContentValues();
            if (isCollection) {
                newsListBean.setCollection(!selectState);
                contentValues.put("is_collection", !selectState ? 1 : 0);
            } else {
                newsListBean.setLike(!selectState);
                contentValues.put("is_like", !selectState ? 1 : 0);
            }
            // The news table holds the displayed state, and the cache table holds what still has
            // to reach the server.
            contentResolver.update(NewsFlowDBUtils.NEWS_FLOW_TABLE_URI, contentValues, "content_id = ?", new String[]{String.valueOf(contentId)});
            contentValues.clear();
            if (isCollection) {
                contentValues.put("content_id", contentId);
                contentValues.put("collection", newsListBean.getCollection() ? 1 : 0);
                contentResolver.insert(NewsFlowDBUtils.COLLECTION_CACHE_TABLE_URI, contentValues);
                mPostHandler.sendEmptyMessageDelayed(POST_COLLECTION_DATA, 1000L);
            } else {
                contentValues.put("content_id", contentId);
                contentValues.put("praise", newsListBean.getLike() ? 1 : 0);
                contentResolver.insert(NewsFlowDBUtils.LIKE_CACHE_TABLE_URI, contentValues);
                mPostHandler.sendEmptyMessageDelayed(POST_LIKE_DATA, 1000L);
            }
            if (view instanceof ImageView) {
                // selectState is the old value, so the icon shows the new state: an old "normal"
                // state now shows the selected drawable.
                if (isCollection) {
                    ((ImageView) view).setImageResource(selectState ? R.drawable.bt_star_normal : R.drawable.bt_star_selected);
                } else {
                    ((ImageView) view).setImageResource(selectState ? R.drawable.bt_love_normal : R.drawable.bt_love_selected);
                }
            }
            // is_check is reported as the new state, 1 when the item became starred or liked.
            final boolean isChecked = selectState;
            mPostHandler.post(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, String> newsMap = new HashMap<>();
                    newsMap.put("contentId", String.valueOf(newsListBean.getContentId()));
                    newsMap.put("type", String.valueOf(newsListBean.getType()));
                    newsMap.put("is_check", String.valueOf(!isChecked ? 1 : 0));
                    IStatisticsImp.getInstance().onEvent(isCollection ? "news_collect_id" : "news_like_id", newsMap);
                }
            });
            view.setEnabled(true);
        }
    }

    @Override
    public void clickNormalVideoView(final NewsListBean newsListBean, View parentView) {
        mPostHandler.post(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> newsMap = new HashMap<>();
                newsMap.put("contentId", String.valueOf(newsListBean.getContentId()));
                newsMap.put("type", String.valueOf(newsListBean.getType()));
                IStatisticsImp.getInstance().onEvent("news_click", newsMap);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The pager is looked up lazily, so this works even when init() ran before it was inflated.
     * Its download button posts a statistic when a NewsListBean is tagged. On API 23 and above it
     * asks for storage permission with request code 100 before saving the current image.
     */
    private void initDotPager() {
        if (mDotViewPager == null) {
            mDotViewPager = (DotViewPager) findViewById(R.id.dot_view_pager);
            mDotViewPager.getDownLoadView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDotViewPager != null && mDotViewPager.getTag() != null && mDotViewPager.getTag() instanceof NewsListBean) {
                        final NewsListBean newsListBean = (NewsListBean) mDotViewPager.getTag();
                        mPostHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                HashMap<String, String> newsMap = new HashMap<>();
                                newsMap.put("contentId", String.valueOf(newsListBean.getContentId()));
                                IStatisticsImp.getInstance().onEvent("news_picture_download", newsMap);
                            }
                        });
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, NewsFlowUtils.REQUEST_WRITE);
                        } else {
                            // permission is aready granted
                            onDownLoadImage();
                        }
                    } else {   // other android version
                        onDownLoadImage();
                    }
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case NewsFlowUtils.REQUEST_WRITE: {
                boolean granted = true;
                for (int index = 0; index < permissions.length; index++) {
                    if (permissions[index] != null && grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }
                if (granted) {
                    onDownLoadImage();
                }
            }
            return;
        }
    }

    private void onDownLoadImage() {
        String downLoadUrl = mDotViewPager.getImageDownloadUrl();
        if (TextUtils.isEmpty(downLoadUrl)) {
            Log.e(TAG, "empty download url");
        } else {
            downLoadImage(downLoadUrl);
        }
    }

    /**
     * The file name is the text after the last '/': ".../a/b.jpg" gives "b.jpg", and a URL without
     * '/' is used whole. The file is saved under the public Downloads directory with no
     * notification, and its id is recorded for DownLoadReceiver.
     */
    public void downLoadImage(final String url) {
        Uri downLoadUri = Uri.parse(url);
        String title = url.substring(url.lastIndexOf('/') + 1, url.length());
        DownloadManager.Request request = new DownloadManager.Request(downLoadUri);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        request.setTitle(title);
        request.allowScanningByMediaScanner();
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, title);
        if (mDownLoadManager == null) {
            mDownLoadManager = (DownloadManager) getApplicationContext().getSystemService(DOWNLOAD_SERVICE);
        }
        long downLoadId = mDownLoadManager.enqueue(request);
        if (!mDownLoadIds.contains(downLoadId)) {
            mDownLoadIds.add(downLoadId);
        }
    }

    /**
     * Listens for DownloadManager completion broadcasts; init() registers a new receiver each time
     * it runs.
     */
    private void registerDownLoadBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        mDownLoadReceiver = new DownLoadReceiver();
        registerReceiver(mDownLoadReceiver, intentFilter);
    }

    /**
     * Only the receiver in mDownLoadReceiver is unregistered; the pending ids are dropped with it.
     */
    private void unregisterDownLoadBroadcast() {
        if (mDownLoadReceiver != null) {
            unregisterReceiver(mDownLoadReceiver);
            mDownLoadIds.clear();
        }
    }

    /**
     * Handles only ids this activity enqueued. It queries the download by id and toasts the
     * "finished" text when the row has a non-empty title, then forgets the id.
     */
    public class DownLoadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mDownLoadManager != null) {
                String action = intent.getAction();
                long downLoadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                    if (downLoadId != -1 && mDownLoadIds.contains(downLoadId)) {
                        DownloadManager.Query query = new DownloadManager.Query();
                        query.setFilterById(downLoadId);
                        Cursor cursor = mDownLoadManager.query(query);
                        try {
                            if (cursor.moveToFirst()) {
                                int titleIndex = cursor.getColumnIndex(DownloadManager.COLUMN_TITLE);
                                String title = cursor.getString(titleIndex);
                                if (!TextUtils.isEmpty(title)) {
                                    String downLoadSuccess = context.getApplicationContext().getResources().getString(R.string.download_image_finish);
                                    Toast.makeText(context.getApplicationContext(), downLoadSuccess, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                        // downLoadId is a primitive long, so it is boxed and List.remove(Object)
                        // is chosen rather than remove(int index).
                        mDownLoadIds.remove(downLoadId);
                    }
                }
            }
        }
    }

    /**
     * Confirmation for a long-press save. Confirming downloads the given URL directly when
     * permission is already held; otherwise it asks for permission. An empty URL shows the failure
     * toast instead.
     */
    private void showDownLoadDialog(final String url) {
        new AlertDialog.Builder(this)
                .setCancelable(true)
                .setMessage(R.string.downLoad_dialog_message)
                .setPositiveButton(R.string.download_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!TextUtils.isEmpty(url)) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, NewsFlowUtils.REQUEST_WRITE);
                                } else {
                                    // permission is aready granted
                                    downLoadImage(url);
                                }
                            } else {   // other android version
                                downLoadImage(url);
                            }
                        } else {
                            Toast.makeText(BaseActivity.this, R.string.download_image_fail, Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .create()
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_USER:
                reLoadNewsData();
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * WebChromeClient full-screen entry. If a full-screen view is already shown, the new one is
     * refused at once through its callback. Otherwise the view is added to the container in
     * landscape, and the callback is kept so Back can close it.
     */
    public void showVideoFullScreen(View layout, WebChromeClient.CustomViewCallback callback) {
        if (mDetailContainer != null) {
            if (mVideoFullView != null) {
                callback.onCustomViewHidden();
                return;
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mVideoFullView = layout;
            mFullScreenCallBack = callback;
            mDetailContainer.setVisibility(View.VISIBLE);
            mDetailContainer.addView(layout);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Hook that subclasses override to stop inline video before navigating away or opening an
     * overlay; empty here.
     */
    protected void stopVideoOnDrag() {
    }

    /**
     * Reverses showVideoFullScreen: it returns to portrait, detaches and forgets the view, hides
     * the container, tells the web client its view is hidden, and clears the full-screen flag.
     */
    public void hideVideoFullScreen() {
        if (mVideoFullView == null) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mVideoFullView.setVisibility(View.GONE);
        mDetailContainer.removeView(mVideoFullView);
        mVideoFullView = null;
        mDetailContainer.setVisibility(View.GONE);
        if (mFullScreenCallBack != null) {
            mFullScreenCallBack.onCustomViewHidden();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Glide.with fails for a destroyed activity, hence the isDestroyed guard here and in
     * pauseGlide.
     */
    protected void resumeGlide() {
        if (!isDestroyed()) {
            Glide.with(BaseActivity.this).resumeRequests();
        }
    }

    protected void pauseGlide() {
        if (!isDestroyed()) {
            Glide.with(BaseActivity.this).pauseRequests();
        }
    }

    private void onUserEnter() {
        userTime = System.currentTimeMillis();
    }

    /**
     * Page 2 means UserNewsFlowActivity and 1 any other screen. The elapsed time is computed when
     * the runnable runs on the post thread, not at the moment of pausing. Before init() there is
     * no handler, so nothing is reported.
     */
    private void onUserOut() {
        if (mPostHandler != null) {
            final int page = this instanceof UserNewsFlowActivity ? 2 : 1;
            mPostHandler.post(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, String> timeMap = new HashMap<>();
                    timeMap.put("time", String.valueOf(System.currentTimeMillis() - userTime));
                    timeMap.put("page", String.valueOf(page));
                    IStatisticsImp.getInstance().onEvent("news_time", timeMap);
                }
            });
        }
    }

    /**
     * Posts a "news_show" event with content id, type and column id; the column id is an empty
     * string when the bean has no column.
     */
    protected void statisticNewsDisplay(final NewsListBean newsListBean, String eventId) {
        mPostHandler.post(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> newsMap = new HashMap<>();
                newsMap.put("contentId", String.valueOf(newsListBean.getContentId()));
                newsMap.put("type", String.valueOf(newsListBean.getType()));
                NewsUserBean coulumnBean = newsListBean.getColumn();
                newsMap.put("columnId", coulumnBean != null ? String.valueOf(coulumnBean.getColumnId()) : "");
                IStatisticsImp.getInstance().onEvent("news_show", newsMap);
            }
        });
    }

    @Override
    public void onViewDisplay(View itemView) {
        Object object = itemView.getTag();
        if (object != null && object instanceof NewsListBean) {
            NewsListBean newsListBean = (NewsListBean) object;
            if (!newsListBean.hasDisplay) {
                statisticNewsDisplay(newsListBean, "1");
                newsListBean.hasDisplay = true;
            }
        }
    }


    protected void recycleGifDrawable() {
        if (mGifDrawableCache != null && mGifDrawableCache.size() > 0) {
            for (pl.droidsonroids.gif.GifDrawable gifDrawable : mGifDrawableCache) {
                if (gifDrawable != null && !gifDrawable.isRecycled()) {
                    gifDrawable.recycle();
                }
            }
            mGifDrawableCache.clear();
        }
    }

    @Override
    public TextureView getTextureView() {
        return mExoPlayerView;
    }

    @Override
    public AspectRatioFrameLayout getAspectRatioFrameLayout() {
        return mAspectRatioFrameLayout;
    }

    @Override
    public void notifyProgressChanged(boolean start) {
        if (mProgressChangeHandler != null) {
            if (start) {
                if (!mProgressChangeBoolean.get()) {
                    mProgressChangeHandler.removeCallbacksAndMessages(null);
                    mProgressChangeBoolean.set(true);
                    mProgressChangeHandler.post(mProgressChangeRunnable);
                }
            } else {
                if (mProgressChangeBoolean.get()) {
                    mProgressChangeHandler.removeCallbacksAndMessages(null);
                    mProgressChangeBoolean.set(false);
                }
            }
        }
    }

    @Override
    public void initPlayerView(ViewGroup rootView) {
        if (rootView == null) {
            return;
        }
        mRootView = rootView;
        mVideoConatiner = (ViewGroup) mRootView.findViewById(R.id.video_container);
        final GestureDetector mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mErrorTitle.getVisibility() == View.VISIBLE) {
                    mErrorTitle.setVisibility(View.GONE);
                    mVideoLoading.setVisibility(View.VISIBLE);
                    // A retry that the helper refuses restores the error text and hides the
                    // spinner again.
                    if (!mNormalVideoPlayerHelper.onRetryClick()) {
                        mVideoLoading.setVisibility(View.GONE);
                        mErrorTitle.setVisibility(View.VISIBLE);
                    }
                } else {
                    showOrHideControllView();
                }
                return true;
            }
        });
        mVideoConatiner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                return true;
            }
        });
        // With long press off, holding a finger down still ends in a single-tap confirmation, not
        // a long-press event.
        mGestureDetector.setIsLongpressEnabled(false);
        mExoPlayerView = (TextureView) mRootView.findViewById(R.id.exo_video);
        mAspectRatioFrameLayout = (AspectRatioFrameLayout) mRootView.findViewById(R.id.video_layout);
        mControllLayout = mRootView.findViewById(R.id.exo_controller_layout);
        mFullImage = (ImageView) mRootView.findViewById(R.id.full_btn);
        mCurrentTime = (TextView) mRootView.findViewById(R.id.time_current);
        mTotalTime = (TextView) mRootView.findViewById(R.id.time_total);
        mSeekBar = (SeekBar) mRootView.findViewById(R.id.play_seek);
        mErrorTitle = (TextView) mRootView.findViewById(R.id.error_text);
        mVideoLoading = (ProgressBar) mRootView.findViewById(R.id.player_loading);
        initSeekBar();
        mPlayBackImage = (ImageView) mRootView.findViewById(R.id.btn_play);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click cases are the play/pause button, the full-screen button and the error
                // text, where a tap retries the same way as the gesture path.
                switch (view.getId()) {
                    case R.id.btn_play: {
                        mNormalVideoPlayerHelper.onPlayBackClick();
                        break;
                    }
                    case R.id.full_btn: {
                        if (mVideoFullView == mVideoConatiner) {
                            hideFullScreen();
                        } else if (mVideoFullView == null) {
                            showFullScreen();
                        }
                        break;
                    }
                    case R.id.error_text: {
                        mErrorTitle.setVisibility(View.GONE);
                        mVideoLoading.setVisibility(View.VISIBLE);
                        if(!mNormalVideoPlayerHelper.onRetryClick()) {
                            mVideoLoading.setVisibility(View.GONE);
                            mErrorTitle.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        };
        mPlayBackImage.setOnClickListener(onClickListener);
        mErrorTitle.setOnClickListener(onClickListener);
        mFullImage.setOnClickListener(onClickListener);
    }

    /**
     * While the user drags, only the label and bar follow the thumb; the seek happens on release
     * through onStopTracking. The progress runnable is created once and reused on later calls.
     */
    private void initSeekBar() {
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    onTracking(true, progress, 0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                onStartTracking();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                onStopTracking(true, seekBar.getProgress(), 0);
            }
        };
        if (mSeekBar != null) {
            mSeekBar.setOnSeekBarChangeListener(listener);
        }
        if (mProgressChangeRunnable == null) {
            mProgressChangeRunnable = new Runnable() {
                @Override
                public void run() {
                    onProgressChanged(mNormalVideoPlayerHelper.getCurrentPosition(), mNormalVideoPlayerHelper.getDuration(), mNormalVideoPlayerHelper.getBufferedPercentage());
                    if (mProgressChangeBoolean.get()) {
                        mProgressChangeHandler.postDelayed(this, 100);
                    }
                }
            };
        }
    }

    /**
     * Progress units equal player positions because onPreparedUI sets the bar's max to the
     * duration. The result is clamped to 0..duration. In the rate branch, position 10000 with rate
     * 0.1 and duration 60000 gives 16000.
     */
    private void onTracking(boolean changeAnchor, int newAnchor, float anchorRate) {
        int anchor;
        if (changeAnchor) {
            anchor = newAnchor;
        } else {
            anchor = (int) (mNormalVideoPlayerHelper.getCurrentPosition() + anchorRate * mNormalVideoPlayerHelper.getDuration());
        }
        anchor = anchor < 0 ? 0 : anchor;
        anchor = Math.min(anchor, mNormalVideoPlayerHelper.getDuration());
        mSeekBar.setProgress(anchor);
        mCurrentTime.setText(NewsFlowUtils.getTimeString(anchor));
    }

    /**
     * The controls are shown at once, with no animation time, and any pending hide is cancelled so
     * they stay up while dragging.
     */
    private void onStartTracking() {
        mNormalVideoPlayerHelper.onStartTracking();
        showControllView(0);
    }

    /**
     * Only the lower bound is clamped here; the seek position goes to the helper, which ends its
     * tracking state.
     */
    private void onStopTracking(boolean changeAnchor, int newAnchor, float anchorRate) {
        int anchor;
        if (changeAnchor) {
            anchor = newAnchor;
        } else {
            anchor = (int) (mNormalVideoPlayerHelper.getCurrentPosition() + anchorRate * mNormalVideoPlayerHelper.getDuration());
        }
        anchor = anchor < 0 ? 0 : anchor;
        mNormalVideoPlayerHelper.onStopTracking(anchor);
        mCurrentTime.setText(NewsFlowUtils.getTimeString(anchor));
    }

    /**
     * Buffered percent is scaled to the bar's range: max 60000 with 25 percent gives a secondary
     * progress of 15000.
     */
    public void onProgressChanged(int currentAnchor, int duration, int percent) {
        if (mSeekBar != null) {
            mSeekBar.setProgress(currentAnchor);
            mCurrentTime.setText(NewsFlowUtils.getTimeString(currentAnchor));
            mSeekBar.setSecondaryProgress((int) (mSeekBar.getMax() * (percent * 1.0f / 100)));
        }
    }

    @Override
    public void onLoading(boolean isLoading) {
        if (isLoading) {
            hideControllView(300, 0);
            mVideoLoading.setVisibility(View.VISIBLE);
        } else {
            mVideoLoading.setVisibility(View.GONE);
        }
        keepScreenState(true);
    }

    @Override
    public void onPlaying() {
        mVideoLoading.setVisibility(View.GONE);
        setPlayBackImage(true);
        // The controls are shown briefly and then auto-hidden 3 s after the fade-in ends.
        showControllViewThenHide();
        keepScreenState(true);
    }

    @Override
    public void onBuffering() {
        hideControllView(300, 0);
        mVideoLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPlayerPause() {
        // Pausing keeps the controls visible with no auto-hide, and lets the screen turn off.
        mVideoLoading.setVisibility(View.GONE);
        setPlayBackImage(false);
        showControllView(400);
        keepScreenState(false);
    }

    @Override
    public void onPlayerCompleted(int duration) {
        mVideoLoading.setVisibility(View.GONE);
        if (mSeekBar != null) {
            mSeekBar.setProgress(0);
            mCurrentTime.setText(NewsFlowUtils.getTimeString(0));
        }
        mNormalVideoPlayerHelper.onPlayerCompleted();
        showControllView(500);
        keepScreenState(false);
    }

    @Override
    public void onPreparedUI(int currentAnchor, int duration) {
        mSeekBar.setMax(duration);
        mSeekBar.setProgress(currentAnchor);
        mCurrentTime.setText(NewsFlowUtils.getTimeString(currentAnchor));
        mTotalTime.setText(NewsFlowUtils.getTimeString(duration));
    }

    public void keepScreenState(boolean isPlaying) {
        if (mRootView != null) {
            mRootView.setKeepScreenOn(isPlaying);
        }
    }

    @Override
    public void hideFullScreen() {
        if (mDetailContainer == null) {
            return;
        }
        if (mVideoFullView == null) {
            return;
        }
        try {
            mDetailContainer.removeView(mVideoConatiner);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mFullImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_fullscreen));
        mVideoFullView = null;
        mNormalVideoPlayerHelper.savePlayerState();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mDetailContainer.setVisibility(View.GONE);
        mAspectRatioFrameLayout.addView(mVideoConatiner);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mNormalVideoPlayerHelper.restorePlayerState();
    }

    @Override
    public void showFullScreen() {
        if (mDetailContainer == null) {
            return;
        }
        try {
            ((ViewGroup) mVideoConatiner.getParent()).removeView(mVideoConatiner);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mFullImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_nofullscreen));
        mVideoFullView = mVideoConatiner;
        mNormalVideoPlayerHelper.savePlayerState();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mDetailContainer.setVisibility(View.VISIBLE);
        mDetailContainer.requestFocus();
        mDetailContainer.addView(mVideoConatiner);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mNormalVideoPlayerHelper.restorePlayerState();
    }

    /**
     * Cancels a pending auto-hide, then fades the controls in over milliSeconds.
     */
    public void showControllView(int milliSeconds) {
        if (mControllViewHandler != null) {
            mControllViewHandler.removeCallbacksAndMessages(null);
            animateView(mControllLayout, true, milliSeconds);
        }
    }

    /**
     * Any earlier pending hide is replaced, so only the latest delay counts; the fade itself lasts
     * milliSeconds.
     */
    public void hideControllView(final int milliSeconds, int delay) {
        if (mControllViewHandler != null) {
            mControllViewHandler.removeCallbacksAndMessages(null);
            mControllViewHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateView(mControllLayout, false, milliSeconds);
                }
            }, delay);
        }
    }

    public void showControllViewThenHide() {
        if (mControllViewHandler != null) {
            mControllViewHandler.removeCallbacksAndMessages(null);
            animateView(mControllLayout, true, 300, true);
        }
    }

    /**
     * Taps do nothing while the spinner shows. Otherwise hidden controls appear with auto-hide and
     * visible ones fade out over 300 ms.
     */
    public void showOrHideControllView() {
        if(mVideoLoading.getVisibility() == View.VISIBLE) {
            return;
        }
        boolean isHide = mControllLayout.getVisibility() != View.VISIBLE;
        if(isHide) showControllViewThenHide(); else hideControllView(300, 0);
    }

    public void animateView(final View view, boolean appear, int duration) {
        animateView(view, appear, duration, false);
    }

    /**
     * Cancels any running animation and detaches its listener first, so an old fade-out cannot set
     * GONE after a new fade-in starts. A visible view asked to appear without needRequest, or a
     * hidden view asked to hide, is set to its final state without animating. With needRequest,
     * the end of the fade-in schedules a hide after 3000 ms.
     */
    public void animateView(final View view, boolean appear, int duration, final boolean needRequest) {
        view.animate().setListener(null).cancel();
        // Any controller animation also dismisses a visible error text.
        if(mErrorTitle.getVisibility() == View.VISIBLE) {
            mErrorTitle.setVisibility(View.GONE);
        }
        if (view.getVisibility() == View.VISIBLE && appear && !needRequest) {
            view.setVisibility(View.VISIBLE);
            view.setAlpha(1.0f);
            return;
        } else if (view.getVisibility() != View.VISIBLE && !appear) {
            view.setVisibility(View.GONE);
            view.setAlpha(0.0f);
            return;
        }
        view.setVisibility(View.VISIBLE);
        if (appear) {
            view.animate().setInterpolator(new FastOutSlowInInterpolator()).alpha(1.0F).setDuration((long) duration).setListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    if (needRequest) {
                        hideControllView(300, 3000);
                    }
                }
            }).start();
        } else {
            view.animate().setInterpolator(new FastOutSlowInInterpolator()).alpha(0.0F).setDuration((long) duration).setListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(View.GONE);
                }
            }).start();
        }
    }

    /**
     * Pause icon while playing, play icon otherwise; nothing happens before initPlayerView has
     * bound the button.
     */
    public void setPlayBackImage(boolean isPlaying) {
        if (mPlayBackImage != null) {
            if (isPlaying) {
                mPlayBackImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_video_pause));
            } else {
                mPlayBackImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_video_play));
            }
        }
    }

    @Override
    public void onError(int errorCode) {
        mControllLayout.setVisibility(View.GONE);
        mVideoLoading.setVisibility(View.GONE);
        if (errorCode != NormalVideoPlayerHelper.ERROR_NOT_NETWORK) {
            mErrorTitle.setText(getResources().getString(R.string.video_bad_url_title));
            mErrorTitle.setVisibility(View.VISIBLE);
        } else {
            mErrorTitle.setText(getResources().getString(R.string.video_not_network_title));
            mErrorTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showYoutuBeErrorView(Runnable runnable) {
        if(!isDestroyed()) {
            runOnUiThread(runnable);
        }
    }

    /**
     * Plain handler on the creating thread's looper, which holds the activity only through a
     * WeakReference. handleMessage adds nothing, so these handlers are used only for posting
     * runnables.
     */
    static class NewsFlowHandler extends Handler {
        WeakReference<AppCompatActivity> mWeakReference;

        public NewsFlowHandler(AppCompatActivity activity) {
            mWeakReference = new WeakReference<AppCompatActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
}
