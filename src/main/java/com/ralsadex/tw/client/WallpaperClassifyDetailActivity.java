/*
 * Shows the wallpapers of one category, chosen by a category id that comes from an intent extra,
 * in a swipe-to-refresh grid. onCreate reads the intent and binds the cached category to the view;
 * if it returns early, mIsCreated stays false and the other lifecycle methods skip their work.
 * onResume starts loading, and the load listener callbacks switch between the grid and an empty
 * panel. A delayed handler message changes that panel after five seconds. Taps on a wallpaper open
 * WallpaperDetailsActivity with the same set path this screen uses. The back button and an invalid
 * push launch both start the theme store.
 */
package com.ralsadex.tw.client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsadex.hawk.common.Utils;
import com.ralsadex.tw.core.base.BaseActivity;
import com.ralsadex.tw.core.base.TWEnvHelp;
import com.ralsadex.tw.core.common.StatisticsApi;
import com.ralsadex.tw.core.common.statistics.StatisticsMethod;
import com.ralsadex.tw.core.common.statistics.mibc.MIBCStatisticsImp;
import com.ralsadex.tw.tw.TWPath;
import com.ralsadex.tw.tw.WallpaperCacheBase;
import com.ralsadex.tw.tw.wallpaper.WallpaperSet;
import com.ralsadex.tw.tw.wallpaper.WallpaperShowView;
import com.ralsadex.tw.tw.wallpaper.WallpaperLoadingListener;
import com.ralsadex.tw.tw.wallpaper.network.ClassifyDetailCache;

import java.util.HashMap;

public class WallpaperClassifyDetailActivity extends BaseActivity implements
        View.OnClickListener, WallpaperShowView.OnWallpaperClickListener,
        WallpaperLoadingListener {
    /**
     * Extra keys used by actionStart and read back in initFromIntent; both sides must use the same
     * strings.
     */
    private static final String PARAM_WALLPAPER_TYPE_ID = "wallpaper_classify_id";
    private static final String PARAM_WALLPAPER_TYPE_NAME = "wallpaper_classify_name";

    private static final String PARAM_PUSH_INFO = "title";
    /**
     * Extra carried by push launches; only read when the intent action equals ACTION and only
     * passed on to statistics.
     */
    private String mPushInfo;

    private String mWallpaperTypeId;
    private String mWallpaperTypeName;
    private WallpaperShowView mWallpaperShowView;
    private ClassifyDetailCache mWallpaperClassifyDetailDBHelp;
    private TextView mTitle;
    private ImageView mBackView;
    private RelativeLayout mEmptyView;
    private ImageView mEmptyImage;
    private TextView mEmptyText;
    private String mAction;
    private SwipeRefreshLayout mRefreshLayout;

    /**
     * Set only at the end of a full onCreate; initPanels reports it so onResume, onPause and
     * onDestroy skip views that were never created.
     */
    private boolean mIsCreated;

    /**
     * Intent action that marks a push launch; it changes back navigation and is passed on to the
     * details screen.
     */
    private static final String ACTION = "com.ralsadex.hawk.ts.action.wallpaper.classify.detail";
    private static final int MSG_NO_WALLPAPER = 106;
    /**
     * 5 * 1000 = 5000 ms before an empty but online result switches from the loading text to the
     * "empty, refresh" text.
     */
    private static final long NO_WALLPAPER_DELAY_TIME = 5 * 1000;
    /**
     * Created on the main thread with no looper argument, so posted work and delayed messages run
     * on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NO_WALLPAPER:
                    mEmptyText.setText(R.string.tw_empty_refresh);
                    mEmptyImage.setImageResource(R.drawable.tw_ic_no_wallpaper);
                    break;
            }
        }
    };

    /**
     * Passes the id and name as extras with no action set, so this path never counts as a push
     * launch.
     */
    public static void actionStart(Context context,
            String wallpaperCLassifyId, String wallpaperCLassifyName) {
        Intent intent = new Intent(context, WallpaperClassifyDetailActivity.class);
        intent.putExtra(PARAM_WALLPAPER_TYPE_ID, wallpaperCLassifyId);
        intent.putExtra(PARAM_WALLPAPER_TYPE_NAME, wallpaperCLassifyName);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleLayout(R.layout.tw_title_wallpaper_type);
        setContentLayout(R.layout.tw_wallpaper_type_wallpaper);
        setHeadBgColor(ContextCompat.getColor(this, R.color.tw_background_local_wallpaper_title));
        setContentBgColor(ContextCompat.getColor(this, R.color.tw_common_bg_color));


        // When a push launch has no usable id, initFromIntent has already finished the activity,
        // so no views are bound.
        if (!initFromIntent())
            return;

        initViews();

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_wallpaper);
        mRefreshLayout.setColorSchemeResources(R.color.tw_common_blue);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The callback ends the spinner once the cache finishes, whether or not new data
                // arrived.
                mWallpaperClassifyDetailDBHelp.load(new WallpaperCacheBase.DataLoadCallback() {
                    @Override
                    public void onLoaded() {
                        stopRefreshing();
                    }
                });
            }
        });

        mIsCreated = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skipped when onCreate returned early, because mWallpaperShowView was never assigned.
        if (!initPanels())
            return;
        // Detaches this activity so the view no longer calls back into a destroyed screen.
        mWallpaperShowView.setWallpaperLoadingListener(null);
    }

    @Override
    public void onLoadingFinished(boolean succeed) {
        updateEmptyState();
        // The cache may have learned the category name from the network, so the title is refreshed
        // after each load; an empty name keeps the current title.
        String classifyName = mWallpaperClassifyDetailDBHelp.getClassifyName();
        if (mTitle != null && !TextUtils.isEmpty(classifyName)) {
            mTitle.setText(classifyName);
        }
    }

    @Override
    public void onLoadingStarted() {
        showLoading();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!initPanels())
            return;
        // Paired with load() in onResume.
        mWallpaperShowView.release();
        StatisticsApi.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!initPanels())
            return;
        mWallpaperShowView.load();
        Utils.setTintIcon(mBackView, getResources(), R.drawable.tw_ic_back, R.color.tw_clickable_title_btn_dark);
        // A null callback means this load has no spinner to stop; refresh progress comes only
        // through onLoadingStarted and onLoadingFinished.
        mWallpaperClassifyDetailDBHelp.load((WallpaperCacheBase.DataLoadCallback) null);
        StatisticsApi.onResume(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.image_view_back) {
            // A push launch has no screen of this app beneath it, so the theme store is started
            // before finishing.
            if (ACTION.equals(mAction)) {
                openThemeStore();
            }
            finish();
        } else if (id == R.id.rl_empty) {
            // Tapping the empty panel retries the load.
            mWallpaperClassifyDetailDBHelp.load((WallpaperCacheBase.DataLoadCallback) null);
        }
    }

    private void stopRefreshing() {
        // Posting to mHandler means the spinner is always changed on the UI thread, whichever
        // thread calls onLoaded.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mRefreshLayout != null) {
                    if (mRefreshLayout.isRefreshing()) {
                        mRefreshLayout.setRefreshing(false);
                    }
                }
            }
        });
    }

    private boolean initFromIntent() {
        Intent intent = getIntent();
        mAction = intent.getAction();
        mWallpaperTypeId = intent.getStringExtra(PARAM_WALLPAPER_TYPE_ID);
        mWallpaperTypeName = intent.getStringExtra(PARAM_WALLPAPER_TYPE_NAME);
        if (ACTION.equals(mAction)) {
            mPushInfo = intent.getStringExtra(PARAM_PUSH_INFO);
            StatisticsMethod.countPushWallpaperClassifyInfo(this, mPushInfo, mWallpaperTypeName, mWallpaperTypeId);
            // An empty id or the literal text "null" cannot name a category. The statistics call
            // above still runs first, so the push is counted anyway.
            if (TextUtils.isEmpty(mWallpaperTypeId) || "null".equals(mWallpaperTypeId)) {
                openThemeStore();
                finish();
                return false;
            }
        }
        // One cache per category id; a name stored earlier in the cache takes priority over the
        // name in the intent, and an empty cached name is filled from the intent.
        mWallpaperClassifyDetailDBHelp = ClassifyDetailCache.getInstance(mWallpaperTypeId);
        String classifyName = mWallpaperClassifyDetailDBHelp.getClassifyName();
        if (TextUtils.isEmpty(classifyName)) {
            mWallpaperClassifyDetailDBHelp.setClassifyName(mWallpaperTypeName);
        } else {
            mWallpaperTypeName = classifyName;
        }
        return true;
    }

    private void initViews() {
        mBackView = (ImageView) findViewById(R.id.image_view_back);
        mTitle = (TextView) findViewById(R.id.text_view_type_name);
        mTitle.setText(mWallpaperTypeName);
        mBackView.setOnClickListener(this);
        Utils.setTintIcon(mBackView, getResources(), R.drawable.tw_ic_back, R.color.tw_clickable_title_btn_dark);
        mEmptyView = (RelativeLayout) findViewById(R.id.rl_empty);
        mEmptyView.setOnClickListener(this);
        mEmptyText = (TextView) findViewById(R.id.tv_empty);
        mEmptyImage = (ImageView) findViewById(R.id.iv_empty);
        mWallpaperShowView = (WallpaperShowView) findViewById(R.id.rv_online_theme);
        // The path must match the one sent in onClick(TWPath, int); for id "12" both are
        // "/NW/CLASSIFY/DETAIL/all/12".
        WallpaperSet wallpaperSet = TWEnvHelp.getTWDataManager()
                .getWallpaperSet("/NW/CLASSIFY/DETAIL/all/" + mWallpaperTypeId);
        mWallpaperShowView.setWallpaperSet(wallpaperSet);
        mWallpaperShowView.setListener(this);
        mWallpaperShowView.setWallpaperLoadingListener(this);
    }

    private void updateEmptyState() {
        int size = mWallpaperShowView.getSize();
        if (size == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            mWallpaperShowView.setVisibility(View.GONE);
            // Offline: any pending delayed message is removed so it cannot overwrite the network
            // error.
            if (!TWEnvHelp.getNetworkConnectivityManager().getConnectivityState()) {
                mHandler.removeMessages(MSG_NO_WALLPAPER);
                mEmptyText.setText(R.string.tw_toast_network_exception);
                mEmptyImage.setImageResource(R.drawable.tw_ic_no_network);
            } else {
                // Online but empty: the panel keeps its current text, usually the loading text,
                // until MSG_NO_WALLPAPER fires 5000 ms later. Any data arriving first removes that
                // message in the else branch.
                mHandler.sendEmptyMessageDelayed(MSG_NO_WALLPAPER, NO_WALLPAPER_DELAY_TIME);
            }
        } else {
            mHandler.removeMessages(MSG_NO_WALLPAPER);
            mEmptyView.setVisibility(View.GONE);
            mWallpaperShowView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the loading panel only when nothing is shown yet; existing items stay visible while
     * new ones load.
     */
    private void showLoading() {
        if (mWallpaperShowView.getSize() == 0) {
            mWallpaperShowView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyText.setText(R.string.tw_loading_data);
            mEmptyImage.setImageResource(R.drawable.tw_ic_loading_data);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mWallpaperShowView.setVisibility(View.VISIBLE);
        }
    }

    // True once onCreate has finished setting up the views.
    boolean initPanels() {
        return mIsCreated;
    }

    @Override
    public void onClick(TWPath path, int index) {
        if (path == null) {
            return;
        }

        Intent intent = new Intent(WallpaperClassifyDetailActivity.this, WallpaperDetailsActivity.class);
        intent.putExtra("wallpaper_set_path", "/NW/CLASSIFY/DETAIL/all/" + mWallpaperTypeId);
        intent.putExtra("wallpaper_item_path", path.toString());
        intent.putExtra("wallpaper_item_index", index);

        intent.putExtra("is_online_jump", true);
        intent.putExtra("wallpaper_classify_name", mWallpaperTypeName);
        intent.putExtra("wallpaper_classify_id", mWallpaperTypeId);
        intent.putExtra("from_type", "1");

        // Passes the push marker on so the details screen knows how this screen was launched.
        if (ACTION.equals(mAction)) {
            intent.setAction(ACTION);
        }

        startActivity(intent);
        // Statistics run after startActivity and any failure is caught, so a bad event cannot
        // block the navigation.
        try {
            if (!TextUtils.isEmpty(path.getSuffix())) {
                HashMap<String, String> eventMap = new HashMap<>();
                eventMap.put("wallpaper name", path.getSuffix());
                eventMap.put("source", "1");
                MIBCStatisticsImp.onEvent("theme_wallpapers_click", eventMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openThemeStore() {
        Intent themeStoreIntent = new Intent();
        themeStoreIntent.setAction("com.ralsadex.tw.sdk.action.THEMESTORE");
        themeStoreIntent.putExtra("startPage", 1);
        themeStoreIntent.putExtra("wallpaperPage", 0);
        // Limits the intent to this app's own package, so only its own theme store activity can
        // receive it.
        themeStoreIntent.setPackage(getPackageName());
        startActivity(themeStoreIntent);
    }
}
