package com.ralsalia.launcher.newscard.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cyratra.android.api.TaboolaApi;
import com.ralsalia.launcher.newscard.R;
import com.ralsalia.launcher.newscard.data.BannerData;
import com.ralsalia.launcher.newscard.fragment.NewsDetailFragment;
import com.ralsalia.launcher.newscard.fragment.NewsListFragment;
import com.ralsalia.launcher.newscard.utils.TaboolaHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of the side screen's news card: a banner of recommended articles that turns by itself
 * while the card is on screen, its indicator, and a link to the full news list. A tap on an
 * article or on the link opens the news list / article fragments in the hosting activity.
 */
public class TaboolaNewsCardView extends LinearLayout {

    private static final int BANNER_SIZE = 5;
    private static final long AUTO_SCROLL_INTERVAL = 4000L;

    private BannerRecyclerView mBanner;
    private BannerIndicator mIndicator;
    private TextView mEmptyView;
    private final BannerAdapter mAdapter = new BannerAdapter();
    private boolean mAutoScroll;

    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            int count = mAdapter.getItemCount();
            if (!mAutoScroll || count < 2) {
                return;
            }
            showPosition((mAdapter.mCurrent + 1) % count, true);
            postDelayed(this, AUTO_SCROLL_INTERVAL);
        }
    };

    public TaboolaNewsCardView(Context context) {
        super(context);
    }

    public TaboolaNewsCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(getContext()).inflate(R.layout.taboola_news_card_content, this, true);
        mBanner = (BannerRecyclerView) findViewById(R.id.news_banner);
        mIndicator = (BannerIndicator) findViewById(R.id.news_banner_indicator);
        mEmptyView = (TextView) findViewById(R.id.news_empty);
        SmoothScrollManager layoutManager = new SmoothScrollManager(getContext(), HORIZONTAL, false);
        layoutManager.setSpeed(getContext(), 1f);
        mBanner.setLayoutManager(layoutManager);
        mBanner.setAdapter(mAdapter);
        mBanner.setVisibleChangeCallBack(new BannerRecyclerView.onVisibleChangeListener() {
            @Override
            public void onVisibleChange(boolean visible) {
                removeCallbacks(mScrollRunnable);
                if (visible && mAutoScroll) {
                    postDelayed(mScrollRunnable, AUTO_SCROLL_INTERVAL);
                }
            }
        });
        findViewById(R.id.news_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openNewsList();
            }
        });
    }

    /**
     * Starts the recommendation service for the given publisher on the first call (publishId
     * null) and fetches the banner; returns the publisher id in use, for the next call.
     */
    public String initTaboolaSDK(String publishId) {
        if (TextUtils.isEmpty(publishId)) {
            publishId = getResources().getString(R.string.taboola_publisher_id);
            TaboolaApi.getInstance().init(getContext(), publishId);
            requestBanner();
        }
        return publishId;
    }

    public void setAutoScroll(boolean autoScroll) {
        mAutoScroll = autoScroll;
        removeCallbacks(mScrollRunnable);
        if (autoScroll) {
            postDelayed(mScrollRunnable, AUTO_SCROLL_INTERVAL);
        }
    }

    /**
     * As setAutoScroll(autoScroll), and fetches the banner again when refresh is set.
     */
    public void setAutoScroll(boolean autoScroll, boolean refresh) {
        setAutoScroll(autoScroll);
        if (refresh) {
            requestBanner();
        }
    }

    private void requestBanner() {
        int width = getResources().getDimensionPixelSize(R.dimen.news_banner_thumb_width);
        int height = getResources().getDimensionPixelSize(R.dimen.news_banner_thumb_height);
        TaboolaHelper.requestRecommends(getResources().getString(R.string.taboola_card_placement),
                BANNER_SIZE, width, height, new TaboolaHelper.OnResponseCallBack() {
                    @Override
                    public void onResponse(final List<BannerData> bannerDataList) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                showBanner(bannerDataList);
                            }
                        });
                    }

                    @Override
                    public void onFailed() {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                showBanner(null);
                            }
                        });
                    }
                });
    }

    private void showBanner(List<BannerData> bannerDataList) {
        mAdapter.setData(bannerDataList);
        boolean empty = mAdapter.getItemCount() == 0;
        mEmptyView.setVisibility(empty ? VISIBLE : GONE);
        mBanner.setVisibility(empty ? GONE : VISIBLE);
        mIndicator.setVisibility(empty ? GONE : VISIBLE);
        mIndicator.setCount(mAdapter.getItemCount());
        showPosition(0, false);
    }

    private void showPosition(int position, boolean smooth) {
        mAdapter.mCurrent = position;
        if (smooth) {
            mBanner.smoothScrollToPosition(position);
        } else if (mAdapter.getItemCount() > 0) {
            mBanner.scrollToPosition(position);
        }
        mIndicator.setCurrentPosition(mAdapter.getItemCount() > 0 ? position : -1);
        mIndicator.requestLayout();
        mIndicator.invalidate();
    }

    private void openNewsList() {
        final NewsListFragment listFragment = new NewsListFragment();
        listFragment.setNewsItemCallback(new NewsListFragment.onNewsItemClick() {
            @Override
            public void onItemClick(String url) {
                openNewsDetail(url);
            }
        });
        listFragment.setActionBarClickCallBack(new NewsListFragment.onActionBarClick() {
            @Override
            public void onBackClick() {
                if (getContext() instanceof FragmentActivity) {
                    ((FragmentActivity) getContext()).getSupportFragmentManager().popBackStack();
                }
            }

            @Override
            public void onSearchClick() {
                Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        showFragment(listFragment);
    }

    private void openNewsDetail(String url) {
        NewsDetailFragment detailFragment = new NewsDetailFragment();
        detailFragment.setLoadUrl(url);
        showFragment(detailFragment);
    }

    /**
     * The fragments need an activity that hosts support fragments; they cover its content and
     * Back returns to the side screen.
     */
    private boolean showFragment(Fragment fragment) {
        if (!(getContext() instanceof FragmentActivity)) {
            return false;
        }
        ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).addToBackStack(null).commit();
        return true;
    }

    private class BannerAdapter extends RecyclerView.Adapter<BannerHolder> {
        private final List<BannerData> mData = new ArrayList<>();
        int mCurrent;

        void setData(List<BannerData> data) {
            mData.clear();
            if (data != null) {
                mData.addAll(data);
            }
            notifyDataSetChanged();
        }

        @Override
        public BannerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BannerHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.taboola_news_banner_item, parent, false));
        }

        @Override
        public void onBindViewHolder(BannerHolder holder, int position) {
            final BannerData data = mData.get(position);
            holder.mTitle.setText(data.getName());
            if (!TextUtils.isEmpty(data.getIcon())) {
                Glide.with(getContext()).load(data.getIcon())
                        .apply(RequestOptions.bitmapTransform(new CornerBitmapTransformation(
                                getResources().getDimension(R.dimen.news_banner_corner))))
                        .into(holder.mImage);
            } else {
                Glide.with(getContext()).clear(holder.mImage);
            }
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openNewsDetail(data.getUrl());
                }
            });
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }

    private static class BannerHolder extends RecyclerView.ViewHolder {
        final ImageView mImage;
        final TextView mTitle;

        BannerHolder(View itemView) {
            super(itemView);
            mImage = (ImageView) itemView.findViewById(R.id.news_banner_image);
            mTitle = (TextView) itemView.findViewById(R.id.news_banner_title);
        }
    }
}
