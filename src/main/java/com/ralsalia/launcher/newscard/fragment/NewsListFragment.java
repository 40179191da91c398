/*
 * Builds a tabbed news list: a TabLayout over a ViewPager whose pages are TaboolaFragment
 * instances, one per placement string resource. Host code supplies two callbacks, one that
 * receives the URL of a clicked item and one for the back and search buttons. A single event
 * listener, created in initViewPager and shared by every page, forwards clicks to the item
 * callback and reports them. Page selection is reported as well, tagged with the selected page's
 * request type. The action-bar callback must be set before onCreateView, while the item callback
 * is read at click time and can change whenever needed.
 */
package com.ralsalia.launcher.newscard.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyratra.android.TaboolaWidget;
import com.cyratra.android.listeners.TaboolaEventListener;
import com.ralsalia.launcher.commonset.report.ReportManager;
import com.ralsalia.launcher.newscard.R;
import com.ralsalia.launcher.newscard.adapter.TabFragmentPagerAdapter;
import com.ralsalia.launcher.newscard.view.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class NewsListFragment extends Fragment {

    private TabLayout mTabLayout;
    private TabFragmentPagerAdapter mAdapter;
    private ViewPager mViewPager;
    private onNewsItemClick mNewsItemCallback;
    private onActionBarClick mActionBarClickCallBack;
    private View mBackBtn;
    private View mSearchBtn;

    public interface onNewsItemClick {
        void onItemClick(String url);
    }

    public interface onActionBarClick {
        void onBackClick();
        void onSearchClick();
    }

    /**
     * Besides storing the callback, this calls recycle on every page fragment. That drops each
     * page's widget, so the page's next onCreateView builds and fetches a new one. Before
     * onCreateView, mAdapter is null and nothing is recycled.
     */
    public void setNewsItemCallback(onNewsItemClick callback) {
        mNewsItemCallback = callback;

        if (mAdapter != null && mAdapter.getTabFragments() != null) {
            List<TaboolaFragment> taboolaFragments = mAdapter.getTabFragments();
            for (int i = 0, size = taboolaFragments.size(); i < size; i++) {
                taboolaFragments.get(i).recycle();
            }
        }
    }

    public void setActionBarClickCallBack(onActionBarClick callBack) {
        mActionBarClickCallBack = callBack;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.taboola_news_list_layout, null);
        mTabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) view.findViewById(R.id.tab_view_pager);
        mBackBtn = view.findViewById(R.id.back_btn);
        mSearchBtn = view.findViewById(R.id.search_btn);
        // Tab order follows this array: recommend, entertainment, sport. Its length also sets the
        // tab width and the pager's off-screen limit.
        int[] placements = new int[]{R.string.placement_recommend_type,
                R.string.placement_entertainment_type, R.string.placement_sport_type};
        // Click listeners are attached only if the callback is already set here; a callback set
        // after this point leaves both buttons without handlers.
        if (mActionBarClickCallBack != null) {
            mBackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mActionBarClickCallBack.onBackClick();
                }
            });
            mSearchBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mActionBarClickCallBack.onSearchClick();
                }
            });
        }
        if (view.getContext() != null) {
            DisplayMetrics metrics =
                    view.getContext().getResources().getDisplayMetrics();
            // Splits the screen width evenly among the tabs; for example, 1080 px over three
            // placements gives each tab a minimum width of 360 px.
            mTabLayout.setTabMinWidth(metrics.widthPixels / placements.length);
        }
        initViewPager(placements);
        // initViewPager has already set the pager's adapter before the tabs are linked to the
        // pager here.
        mTabLayout.setupWithViewPager(mViewPager);

        return view;
    }

    private void initViewPager(int[] placements) {
        // One listener instance is shared by all pages, so it works out the active tab from the
        // pager rather than from the page that raised the event.
        TaboolaEventListener taboolaEventListener = new TaboolaEventListener() {
            @Override
            public void taboolaViewResizeHandler(TaboolaWidget taboolaWidget, int height) {

            }

            @Override
            public boolean taboolaViewItemClickHandler(String url, boolean isOrganic) {
                if (mNewsItemCallback != null) {
                    mNewsItemCallback.onItemClick(url);
                }
                if (mAdapter != null) {
                    // Tags the click event with the request type of the page currently selected in
                    // the pager.
                    TaboolaFragment taboolaFragment = mAdapter.getItem(mViewPager.getCurrentItem());
                    if (taboolaFragment != null) {
                        ReportManager.getInstance().onEvent("news_list_click", taboolaFragment.getPlacementRequestType());
                    }
                }
                return false;
            }
        };
        List<TaboolaFragment> taboolaFragments = new ArrayList<>();
        for (int i=0; i<placements.length; i++) {
            TaboolaFragment tf = new TaboolaFragment();
            tf.setPlacement(getResources().getString(placements[i]));
            // Maps each placement resource to its matching request-type resource. A placement
            // outside these three would leave the page's request type null.
            if (placements[i] == R.string.placement_recommend_type) {
                tf.setPlacementRequestType(getResources().getString(R.string.placement_recommend_request_type));
            } else if (placements[i] == R.string.placement_entertainment_type) {
                tf.setPlacementRequestType(getResources().getString(R.string.placement_entertainment_request_type));
            } else if (placements[i] == R.string.placement_sport_type) {
                tf.setPlacementRequestType(getResources().getString(R.string.placement_sport_request_type));
            }
            tf.setTaboolaEventListener(taboolaEventListener);
            taboolaFragments.add(tf);
        }
        // The child fragment manager scopes the page fragments to this fragment rather than to the
        // activity.
        mAdapter = new TabFragmentPagerAdapter(getChildFragmentManager());
        mAdapter.setTabFragments(taboolaFragments);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (mAdapter != null) {
                    TaboolaFragment taboolaFragment = mAdapter.getItem(position);
                    if (taboolaFragment != null) {
                        ReportManager.getInstance().onEvent("newsfeed_list_tab_select", taboolaFragment.getPlacementRequestType());
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The limit equals the page count, so with three tabs every page stays alive and no page's
        // view is torn down while swiping between tabs.
        mViewPager.setOffscreenPageLimit(placements.length);
        mViewPager.setAdapter(mAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void recycle() {
        // Only the item callback is cleared. Later clicks are still reported but no longer
        // forwarded.
        mNewsItemCallback = null;
    }
}
