/*
 * Renders a permission recommendation card and opens the recommended permission screen when it is
 * tapped. bindViewHolder fills the holder's title, button, content, icon and two background shapes
 * from a PermissionRecommendDisplayBean. Its click listener reports a finish-page event, then
 * opens bean.target with a bundle describing the system cache permission. The page id and Entrys
 * come from setPageIdAndEntry, which also builds the icon display options, so it must run before
 * cards with icon URLs are bound and before any card is tapped.
 */
package com.ralrobex.spaceplus.base.view.complete;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.result.R;
import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.base.imageloader.ImageLoaderFactory;
import com.ralrobex.spaceplus.base.imageloader.ImageLoaderWrapper;
import com.ralrobex.spaceplus.base.utils.DataReport.DataReportFactory;
import com.ralrobex.spaceplus.base.utils.DataReport.Entrys;
import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralrobex.spaceplus.base.utils.analytics.bean.FinishPageEvent;
import com.ralrobex.spaceplus.setting.recommend.bean.PermissionRecommendDisplayBean;
import com.ralrobex.spaceplus.util.ARouterUtils;
import com.ralrobex.spaceplus.util.DisplayUtil;
import com.ralrobex.spaceplus.util.DrawableUtils;

public class RecommendPermissionItemView extends BaseResultItemView<PermissionRecommendDisplayBean,RecommendPermissionItemView.RecommendItemHolder> {
    private Context mContext;
    private CompleteFragment.IDataReport mDataReport;
    private ImageLoaderWrapper.DisplayOption mDisplayOptions;
    private String mPageId;
    private Entrys mEntrys;
    public RecommendPermissionItemView(Context context, CompleteFragment.IDataReport dataReport) {
        mContext = context;
        mDataReport = dataReport;
    }
    /**
     * Besides storing the page id and entry, this creates the image display options, which stay
     * null until it runs.
     */
    public void setPageIdAndEntry(String pageId,String sessionId,Entrys entry){
        this.mPageId = pageId;
        this.mEntrys = entry;
        mDisplayOptions = buildDisplayOptions();
    }

    @NonNull
    @Override
    protected RecommendItemHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.result_permission_card, parent, false);
        return new RecommendItemHolder(view);
    }

    @Override
    protected void bindViewHolder(@NonNull RecommendItemHolder holder, @NonNull final PermissionRecommendDisplayBean bean, int position) {
        holder.setBean(bean);
        // Title, button text and content are set only when their view exists and the bean value is
        // non-empty.
        if(!TextUtils.isEmpty(bean.title)){
            Spanned spanned = getSpanned(bean.title);
            if (spanned != null && holder.titleTv != null) {
                holder.titleTv.setText(spanned);
            }
        }
        if(!TextUtils.isEmpty(bean.btnContent) && holder.openBtn != null){
            holder.openBtn.setText(bean.btnContent);
        }

        if(!TextUtils.isEmpty(bean.content) && holder.contentTv != null){
            // Content is set as plain text, while the title is parsed as HTML.
            holder.contentTv.setText(bean.content);
        }
        // The icon background is a fully rounded shape and the button a shape built with four 4.0
        // values, both colored from bean.backgroundColorId.
        ShapeDrawable icon_bg = DrawableUtils.getShapeAllRound(bean.backgroundColorId);
        if (icon_bg != null) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                holder.iconBg.setBackground(icon_bg);
            }else{
                holder.iconBg.setBackgroundDrawable(icon_bg);
            }
        }

        ShapeDrawable btn_bg = DrawableUtils.getShape(bean.backgroundColorId,4.0f,4.0f,4.0f,4.0f);
        if (btn_bg != null) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                holder.openBtn.setBackground(btn_bg);
            }else{
                holder.openBtn.setBackgroundDrawable(btn_bg);
            }
        }

        displayItemIcon(holder.iconImg, bean.icon, bean.iconDefaultId);
        if (null != holder.clickView) {
            holder.clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads mEntrys.pageEntry here and mEntrys.backKey below directly, so
                    // setPageIdAndEntry must have supplied a non-null Entrys before the tap.
                    FinishPageEvent event = new FinishPageEvent(mEntrys.pageEntry,
                            mPageId,bean.getContentId(), "3", bean.code);
                    DataReportFactory.getDefaultDataReport().putEvent(event);
                    //System垃圾权限
                    Bundle bundle = new Bundle();
                    // Tells the target screen the permission type 1002 and the bean's cache size.
                    bundle.putInt("syscache_permission_type", 1002);
                    bundle.putLong("junk_syscache_checked_size", bean.cacheSize);
                    try{
                        // Any exception from opening the target is swallowed and printed only in
                        // debug builds, after the event has already been reported.
                        ARouterUtils.openActivity(mContext, bundle, bean.target, mPageId, mEntrys.backKey);
                    }catch (Exception e){
                        if(DebugUtils.isDebug()){
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Null image views are skipped; an empty URL shows the default resource, otherwise the loader
     * fetches it with the placeholder options.
     */
    private void displayItemIcon(ImageView imageView, String url, int defaultId) {
        if (imageView != null) {
            if (TextUtils.isEmpty(url)) {
                imageView.setImageResource(defaultId);
            } else {
                ImageLoaderFactory.getLoader().display(imageView, url, mDisplayOptions);
            }
        }
    }
    private ImageLoaderWrapper.DisplayOption buildDisplayOptions() {
        ImageLoaderWrapper.DisplayOption option = new ImageLoaderWrapper.DisplayOption();
        option.loadErrorResId = R.drawable.result_card_bg;
        option.loadingResId = R.drawable.result_card_bg;
        return option;
    }
    private Spanned getSpanned(String s) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(s, Html.FROM_HTML_MODE_COMPACT);
        } else {
            return Html.fromHtml(s);
        }
    }

    public static class RecommendItemHolder extends BaseRecyclerViewHolder {
       ImageView iconImg;
        TextView titleTv;
       TextView contentTv;
        TextView openBtn;
        View clickView;
        FrameLayout iconBg;
        public RecommendItemHolder(View itemView) {
            super(itemView);
            iconImg = (ImageView) itemView.findViewById(R.id.img_icon);
            titleTv = (TextView) itemView.findViewById(R.id.tv_title);
            contentTv = (TextView) itemView.findViewById(R.id.tv_content);
            openBtn = (TextView) itemView.findViewById(R.id.btn_open_permission);
            iconBg = (FrameLayout) itemView.findViewById(R.id.lay_icon_bg);
            clickView = itemView.findViewById(R.id.lay_main);
            // Same full width and 4 dp left, right and top margins as the other recommend card,
            // replacing the inflated params.
            RecyclerView.LayoutParams mRecyclerAidp = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            int top_bottom = DisplayUtil.dp2px(SpaceApplication.getContext(), 4.0f);
            mRecyclerAidp.leftMargin = top_bottom;
            mRecyclerAidp.rightMargin =  top_bottom;
            mRecyclerAidp.topMargin = top_bottom;
            itemView.setLayoutParams(mRecyclerAidp);
        }
    }
}
