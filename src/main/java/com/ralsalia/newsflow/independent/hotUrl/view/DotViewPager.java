/*
 * Stacks three children in one container: a ViewPager that fills the whole area, a "current/total"
 * label in the bottom-left corner and a fixed-size download button in the bottom-right corner.
 * Callers add pages with addPageView, then call associate to bind the adapter, install the page
 * listener and choose the starting page. clearAllViews empties everything so it can be reused. The
 * adapter gives the stored views themselves to the pager. On each page change the label is
 * rebuilt, and any tracked SubsamplingScaleImageView is reset to its base zoom before the new
 * page's image is tracked.
 */
package com.ralsalia.newsflow.independent.hotUrl.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.ralsalia.newsflow.R;
import com.ralsalia.newsflow.independent.util.L;

import java.util.ArrayList;
import java.util.List;

public class DotViewPager extends ViewGroup {
    private Context mContext = null;
    /**
     * Pages in display order. The adapter's count and positions come straight from this list, so
     * any change must be followed by notifyDataSetChanged or associate.
     */
    private List<View> mListView = null;
    private ViewPager mViewPager = null;
    private TextView mIndexView = null;
    private ImageView mDownLoadView = null;
    private DotViewPagerAdapter mAdapter;

    /**
     * Pixel offsets of the label from the left and bottom edges, read from dimension resources in
     * init.
     */
    private int mIndexLeft = 0;
    private int mIndexBottom = 0;

    private int mDownLoadRight = 0;
    private int mDownLoadBottom = 0;

    /**
     * Image on the last selected page that was a SubsamplingScaleImageView. It is reset when
     * another page is selected and cleared by clearAllViews.
     */
    private SubsamplingScaleImageView mCurrentImage = null;

    public DotViewPager(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public DotViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public DotViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        mListView = new ArrayList<View>();
        mViewPager = new ViewPager(mContext);
        // Children are added in drawing order, pager first, so the label and the button drawn
        // after it sit on top of the pages.
        this.addView(mViewPager);

        mIndexView = new TextView(mContext);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mIndexView.setLayoutParams(lp);
        mIndexView.setMaxLines(1);
        mIndexView.setGravity(Gravity.CENTER);
        mIndexView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mIndexView.setTextColor(Color.WHITE);
        mIndexLeft = mContext.getResources().getDimensionPixelSize(R.dimen.info_detail_page_index_margin_start);
        mIndexBottom = mContext.getResources().getDimensionPixelSize(R.dimen.info_detail_page_index_margin_bottom);

        this.addView(mIndexView);


        mDownLoadView = new ImageView(mContext);
        mDownLoadView.setClickable(true);
        mDownLoadView.setEnabled(true);
        mDownLoadView.setFocusable(true);

        int size = mContext.getResources().getDimensionPixelSize(R.dimen.info_detail_page_image_download_size);
        // A fixed square size. onLayout positions the button from these layout params rather than
        // from its measured size.
        LayoutParams lp2 = new LayoutParams(size, size);

        mDownLoadRight = mContext.getResources().getDimensionPixelSize(R.dimen.info_detail_page_image_download_margin_end);
        mDownLoadBottom = mContext.getResources().getDimensionPixelSize(R.dimen.info_detail_page_image_download_margin_bottom);

        mDownLoadView.setLayoutParams(lp2);
        mDownLoadView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_download));

        this.addView(mDownLoadView);
    }

    public String getImageDownloadUrl() {
        String url = null;

        try {
            // Returns null when there are no pages, when the current page has no tag, or when any
            // exception occurs, such as a tag that is not a String.
            if (mViewPager != null && mListView != null && mListView.size() > 0) {
                int index = mViewPager.getCurrentItem();
                // Uses the pager's current item as a list index, which relies on adapter positions
                // matching list order.
                View view = mListView.get(index);

                if (view != null && view.getTag() != null)
                    url =  (String) view.getTag();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return url;
    }

    public View getDownLoadView() {return mDownLoadView;}

    @Override
    protected void onLayout(boolean change, int l, int t, int r, int b) {
        int vl, vt, vr, vb;
        // The pager sits at the top-left corner; onMeasure has already sized it to fill this view.
        vl = 0 + 0;
        vt = 0 + 0;
        vr = vl + mViewPager.getMeasuredWidth();
        vb = vt + mViewPager.getMeasuredHeight();
        mViewPager.layout(vl, vt, vr, vb);

        // Anchored to the bottom: height 800, bottom margin 40 and label height 50 give top 710
        // and bottom 760.
        vt = this.getHeight() - mIndexBottom - mIndexView.getMeasuredHeight();
        vl = mIndexLeft;
        vr = vl + mIndexView.getMeasuredWidth();
        mIndexView.layout(vl, vt, vr, this.getHeight() - mIndexBottom);


        vt = this.getHeight() - mDownLoadBottom - mDownLoadView.getLayoutParams().height;
        // Anchored to the right in the same way: width 1080, end margin 30 and button width 96
        // give left 954 and right 1050.
        vl = this.getWidth() - mDownLoadRight - mDownLoadView.getLayoutParams().width;
        mDownLoadView.layout(vl, vt, this.getWidth() - mDownLoadRight, this.getHeight() - mDownLoadBottom);
    }

    @Override
    protected void onMeasure(int wSpec, int hSpec) {
        int width, height;
        width = MeasureSpec.getSize(wSpec);
        height = MeasureSpec.getSize(hSpec);

        // Both specs are forced to EXACTLY whatever their incoming mode, so this view takes all
        // the space offered and the pager matches it.
        wSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        hSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        mViewPager.measure(wSpec, hSpec);

        // A spec of 0 means UNSPECIFIED with size 0, which lets the label and the button report
        // their natural sizes.
        mIndexView.measure(0, 0);

        mDownLoadView.measure(0, 0);

        this.setMeasuredDimension(width, height);
    }

    public void addPageView(View view) {
        if (view == null)
            return;

        mListView.add(view);
        // With a single page the counter stays hidden; it is shown once a second page is added.
        // The adapter is not notified here.
        if (mListView.size() <= 1) {
            mIndexView.setVisibility(INVISIBLE);
        } else {
            mIndexView.setVisibility(VISIBLE);
        }
    }

    public void clearAllViews() {
        // Pager children are removed first and the adapter is notified last, so the pager sees a
        // count of zero after its views are gone.
        mViewPager.removeAllViews();

        mCurrentImage = null;
        mListView.clear();
        notifyDataSetChanged();
    }

    public void associate(int pos) {
        if (mAdapter == null) {
            mAdapter = new DotViewPagerAdapter();
        }
        // The adapter is created once but set on every call, so associate can rebind after
        // clearAllViews and further addPageView calls.
        mViewPager.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mViewPager.setOnPageChangeListener(new DotViewPagerListener());
        // An out-of-range pos does not call setCurrentItem and falls back to labelling the first
        // page; for example, pos 5 with three pages shows 1/3.
        if (mListView != null && pos >= 0 && pos < mListView.size()) {
            mViewPager.setCurrentItem(pos);
            selectDot(pos);
        } else {
            selectDot(0);
        }
    }

    public void notifyDataSetChanged() {
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    private void selectDot(int pos) {
        // Positions are zero-based and the label is one-based: pos 2 with 4 pages shows 3/4.
        // mAdapter must exist, so this is reachable only after associate.
        int count = mAdapter.getCount();
        int cur = pos + 1;
        mIndexView.setText(cur + "/" + count);
        resetSubImage(pos);
    }

    private void resetSubImage(int pos) {
        try {
            if (mCurrentImage != null) {
                // Only an image with a non-zero scale is reset to its base zoom and centre before
                // tracking moves on.
                if (mCurrentImage.getScale() != 0)
                    mCurrentImage.resetScaleAndCenter();
            }

            View view = mListView.get(pos);
            // A page that is not an image leaves mCurrentImage unchanged, so the same image can be
            // reset again on a later selection.
            if (view != null && view instanceof SubsamplingScaleImageView) {
                mCurrentImage = (SubsamplingScaleImageView) mListView.get(pos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class DotViewPagerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            selectDot(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    class DotViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mListView.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // An index missing from the list, for example after clearAllViews, is passed to L.e
            // with the exception message instead of being thrown.
            try {
                ((ViewPager) container).removeView(mListView.get(position));
            } catch (IndexOutOfBoundsException e) {
                L.e("error -> DotViewPager Adapter destroyItem IndexOutOfBoundsException %s", e.getMessage());
            }
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mListView.get(position));
            // The page view itself serves as the key object, which is why isViewFromObject
            // compares by identity.
            return mListView.get(position);
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            // Returning null saves nothing, and restoreState ignores whatever it is given.
            return null;
        }

        @Override
        public void startUpdate(View container) {

        }
    }

}
