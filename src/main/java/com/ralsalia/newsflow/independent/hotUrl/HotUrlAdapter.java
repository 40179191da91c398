/*
 * Backs a RecyclerView of hot URL columns. The constructor regroups a flat list of title and body
 * items into one HotUrlItemBundle per title, and each bundle becomes one page. Binding a page sets
 * its column title and inflates one row per URL into the page's container. Each row's clicks go,
 * with the column title, to the listener given to setHotUrlListener. Every page is 86% of the
 * screen width, except the last, which fills its parent.
 */
package com.ralsalia.newsflow.independent.hotUrl;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsalia.newsflow.R;
import com.ralsalia.newsflow.independent.util.ImageDisplay;

import java.util.ArrayList;
import java.util.List;

public class HotUrlAdapter extends RecyclerView.Adapter<HotUrlAdapter.HotUrlViewHolder> {
    /**
     * Filled only by the constructor through correctDataList and not changed afterwards.
     */
    private List<HotUrlItemBundle> mBundleList = new ArrayList<HotUrlItemBundle>();
    private OnClickHotUrlListener mHotUrlListener;

    public HotUrlAdapter(List<HotUrlItem> dataList) {
        correctDataList(dataList);
    }


    public void setHotUrlListener(OnClickHotUrlListener hotUrlListener) {
        mHotUrlListener = hotUrlListener;
    }

    /**
     * Same value as getItemCount, one page per bundle.
     */
    public int getPageSize() {
        return mBundleList == null ? 0 : mBundleList.size();
    }

    @Override
    public HotUrlViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_hot_url_nested, parent, false);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // For example, on a 1080 px wide screen 0.86 × 1080 = 928.8, which is truncated to 928 px.
        lp.width = (int) (0.86 * view.getContext().getResources().getDisplayMetrics().widthPixels);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(lp);
        return new HotUrlViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HotUrlViewHolder holder, int position) {
        // The last page is widened before the data checks, so this applies even when that page has
        // nothing to show.
        if (position == getItemCount() - 1) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.itemView.setLayoutParams(lp);
        } else {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            lp.width = (int) (0.86 * holder.itemView.getContext().getResources().getDisplayMetrics().widthPixels);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.itemView.setLayoutParams(lp);
        }
        holder.mHotUrlContainer.removeAllViews();
        // Positions outside the list, null bundles and bundles without URLs leave the page as
        // inflated, with no title or rows set.
        if (position < 0 || position >= mBundleList.size()) {
            return;
        }
        HotUrlItemBundle bundle = mBundleList.get(position);
        if (bundle == null) {
            return;
        }
        if (bundle.getItemList() == null || bundle.getItemList().size() <= 0) {
            return;
        }

        holder.mColumnTitle.setText(bundle.getTitle());
        for (HotUrlItem url : bundle.getItemList()) {
            View urlItemView = getHotUrlItemView(holder.mHotUrlContainer, url,
                    (String) holder.mColumnTitle.getText());
            holder.mHotUrlContainer.addView(urlItemView);
        }

    }

    /**
     * Inflates one URL row without attaching it, and the caller adds it to the container. The icon
     * is loaded from iconUrl through ImageDisplay, and the hot number is shortened by
     * getNumberDescK.
     */
    private View getHotUrlItemView(ViewGroup parent, final HotUrlItem hotUrlItem,
                                   final String columnName) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.partial_item_hot_url, parent, false);
        ImageView imageHotUrlIcon = (ImageView) itemView.findViewById(R.id.image_hot_url_icon);
        TextView tvHotUrlTitle = (TextView) itemView.findViewById(R.id.tv_hot_title);
        TextView tvHotUrlNumber = (TextView) itemView.findViewById(R.id.tv_hot_number);
        TextView tvHotUrlDetail = (TextView) itemView.findViewById(R.id.tv_hot_detail);
        ImageDisplay.display(imageHotUrlIcon, hotUrlItem.iconUrl);
        tvHotUrlTitle.setText(hotUrlItem.urlName);
        tvHotUrlDetail.setText(hotUrlItem.urlDesc);
        tvHotUrlNumber.setText(HotUrlItem.getNumberDescK(hotUrlItem.urlHotNumber));

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is looked up at click time, so one set after binding still gets
                // clicks, and with none set clicks are ignored.
                if (mHotUrlListener != null) {
                    mHotUrlListener.onClickHotUrl(hotUrlItem, columnName);
                }
            }
        });
        return itemView;
    }

    /**
     * dataList must not be null. Items are grouped in order: each TYPE_TITLE starts a bundle and
     * the TYPE_BODY items after it join that bundle. A title that arrives while the current bundle
     * has no items only renames it, so empty sections are dropped. Body items before any title,
     * and other types such as TYPE_HEADER, are skipped. For example, [T1, T2, B1, B2, T3, B3]
     * gives T2 {B1, B2} and T3 {B3}.
     */
    private void correctDataList(List<HotUrlItem> dataList) {
        HotUrlItemBundle bundle = null;
        for (HotUrlItem item : dataList) {
            if (item.itemType == HotUrlItem.TYPE_TITLE) {
                if (bundle == null) {
                    bundle = new HotUrlItemBundle();
                    bundle.setTitle(item.title);
                } else if (bundle.getItemList() == null || bundle.getItemList().size() == 0) {
                    bundle.setTitle(item.title);
                } else {
                    mBundleList.add(bundle);
                    bundle = new HotUrlItemBundle();
                    bundle.setTitle(item.title);
                }
            } else if (item.itemType == HotUrlItem.TYPE_BODY && bundle != null) {
                bundle.addHotUrlItem(item);
            }
        }

        // The last bundle is added even without items, so [T1, B1, T2] also yields a T2 page that
        // binds with no rows.
        if (bundle != null) {
            mBundleList.add(bundle);
        }
    }

    @Override
    public int getItemCount() {
        return mBundleList == null ? 0 : mBundleList.size();
    }


    /**
     * Holds the title view and the container that onBindViewHolder fills with row views.
     */
    public class HotUrlViewHolder extends RecyclerView.ViewHolder {
        public TextView mColumnTitle;
        public LinearLayout mHotUrlContainer;

        public HotUrlViewHolder(View itemView) {
            super(itemView);
            mColumnTitle = (TextView) itemView.findViewById(R.id.tv_hot_column);
            mHotUrlContainer = (LinearLayout) itemView.findViewById(R.id.ll_hot_url_container);
        }
    }

    /**
     * Receives the tapped item and the title of its column.
     */
    public interface OnClickHotUrlListener {
        void onClickHotUrl(HotUrlItem item, String columnName);
    }
}
