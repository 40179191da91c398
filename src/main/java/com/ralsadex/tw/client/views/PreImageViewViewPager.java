/*
 * ViewPager whose pages are a caller-supplied list of PreImageView objects, each used directly as
 * its own page view. setPreImageViewList stores the list and then registers three things: a
 * page-change listener that turns the background grey on the first drag, a click listener on every
 * page that forwards to one item-click listener, and the adapter. Detaching from the window
 * removes all page-change listeners.
 */
package com.ralsadex.tw.client.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.tw.client.R;
import com.ralsadex.tw.tw.theme.PreImageView;

import java.util.List;

public class PreImageViewViewPager extends ViewPager {

    /**
     * The adapter reads preImageViews, so the list has to be set before setAdapter, which
     * setupPager guarantees. Because each page object is the view itself, isViewFromObject
     * compares by identity.
     */
    PagerAdapter adapter = new PagerAdapter() {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return preImageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(preImageViews.get(position));
            // prepare runs on every instantiation, so a page that was destroyed and is later
            // re-created gets prepared again.
            preImageViews.get(position).prepare();
            return preImageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };

    /**
     * Ensures the grey background is applied only on the first drag, not on every one.
     */
    private boolean firstScrollPending = true;
    private ItemClickListener itemClickListener;

    public interface ItemClickListener {
        void onItemClick();
    }

    private List<PreImageView> preImageViews;

    public PreImageViewViewPager(Context context) {
        super(context);
    }

    public PreImageViewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This also removes the first-drag listener added in setupPager.
        clearOnPageChangeListeners();

    }

    public void setCurrentView(int position) {
        setCurrentItem(position);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Each call registers another page-change listener and replaces the click listener on every
     * page.
     */
    public void setPreImageViewList(List<PreImageView> list) {
        preImageViews = list;
        setupPager();
    }

    private void setupPager() {
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (firstScrollPending && state == ViewPager.SCROLL_STATE_DRAGGING) {
                    firstScrollPending = false;
                    setBackgroundResource(R.color.tw_common_grey);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int pos) {
            }
        });

        for (int i = 0; i < preImageViews.size(); i++) {
            preImageViews.get(i).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The item-click listener is read at click time, so setOnItemClickListener can
                    // be called before or after the list is set.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick();
                    }
                }
            });
        }
        setAdapter(adapter);
    }
}
