package com.ralrobex.spaceplus.base.view.complete;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralrobex.spaceplus.ad.adver.ad.AdKey;
import com.ralrobex.spaceplus.setting.recommend.bean.AdvertiseFullItem;

/**
 * Full-width ad row of the result list: a container that takes the cached ad view of the page's
 * ad slot (BaseResultItemView.bindAdver); it stays empty when no ad is cached.
 */
public class AdvertiseFullView extends BaseResultItemView<AdvertiseFullItem, AdvertiseFullView.AdvertiseHolder> {

    private final Context mContext;
    private final int mPageType;

    public AdvertiseFullView(Context context, int pageType) {
        mContext = context;
        mPageType = pageType;
    }

    @Override
    @NonNull
    public AdvertiseHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        FrameLayout container = new FrameLayout(mContext);
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new AdvertiseHolder(container);
    }

    @Override
    protected void bindViewHolder(@NonNull AdvertiseHolder holder, @NonNull AdvertiseFullItem item, int position) {
        AdKey key = AdKey.getAdkey(mPageType, item.adOrder);
        if (key != null) {
            bindAdver(key, holder.mainView);
        }
    }

    public static class AdvertiseHolder extends RecyclerView.ViewHolder {
        public FrameLayout mainView;

        public AdvertiseHolder(View itemView) {
            super(itemView);
            mainView = (FrameLayout) itemView;
        }
    }
}
