/*
 * Shows a recommendation card with two states, chosen each time it is bound. bindViewHolder asks
 * the cpu module for request 5 through CleanDelegate and reads the int "result" from the returned
 * Bundle. A result of 0 shows the main layout with the bean's title, default icon and a click that
 * calls doAction with the context cast to Activity. A result of 1 shows the already layout filled
 * from btnContent and content. The holder looks up both layouts once and sets margins on the item.
 */
package com.ralrobex.spaceplus.base.view.complete;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.result.R;
import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.delegate.CleanDelegate;
import com.ralrobex.spaceplus.delegate.DelegateException;
import com.ralrobex.spaceplus.setting.recommend.bean.CpuFahrenheitDisplayBean;
import com.ralrobex.spaceplus.util.DisplayUtil;
import com.ralrobex.spaceplus.util.ResUtil;

public class RecommendCpuFahrenheitItemView extends BaseResultItemView<CpuFahrenheitDisplayBean, RecommendCpuFahrenheitItemView.CpuFathrenheitViewHolder> {
    private Context mContext;
    private String mEntry;
    public RecommendCpuFahrenheitItemView(Context context,String entry){
        this.mContext=context;
        this.mEntry=entry;
    }

    /**
     * Passed, cast to Activity, to the bean's doAction when the main layout is clicked.
     */
    public Context getContext() {
        return mContext;
    }

    @Override
    protected void bindViewHolder(@NonNull CpuFathrenheitViewHolder holder, @NonNull final CpuFahrenheitDisplayBean cpuFahrenheitDisplayBean, int position) {
        holder.setBean(cpuFahrenheitDisplayBean);
        // Starts at 0, so if the delegate throws, the main layout is shown, as for a result of 0.
        int result=0;
        try {
            // The query runs synchronously on every bind, including rebinds of recycled rows.
            Bundle bundle=CleanDelegate.getInstance().getData("com.ralrobex.spaceplus.module.cpu",5,null);
            result=bundle.getInt("result");
        } catch (DelegateException e) {
            e.printStackTrace();
        }
        // Exactly one of the two layouts is made visible. A result other than 0 or 1 changes
        // neither, so a recycled holder keeps whatever visibility and text its earlier bind set.
        if(0==result){
            holder.mMainLayout.setVisibility(View.VISIBLE);
            holder.mAlreadyLayout.setVisibility(View.GONE);
            holder.mTitle.setText(cpuFahrenheitDisplayBean.title);
            // Only the bean's default icon resource is used here.
            holder.mIcon.setImageDrawable(ResUtil.getDrawable(cpuFahrenheitDisplayBean.iconDefaultId));
            holder.mMainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cpuFahrenheitDisplayBean.doAction((Activity)getContext());
                }
            });
        }else if(1==result){
            holder.mMainLayout.setVisibility(View.GONE);
            holder.mAlreadyLayout.setVisibility(View.VISIBLE);
            holder.mAlreadyTitle.setText(cpuFahrenheitDisplayBean.btnContent);
            holder.mAlreadyDes.setText(cpuFahrenheitDisplayBean.content);
        }

    }

    @NonNull
    @Override
    public CpuFathrenheitViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view=inflater.inflate(R.layout.result_item_recommend_fahren,parent,false);
        return new CpuFathrenheitViewHolder(view);
    }


    /**
     * Caches the views for both states so binding only toggles visibility and fills text.
     */
    public static class CpuFathrenheitViewHolder extends BaseRecyclerViewHolder{
        View mMainLayout;
        View mAlreadyLayout;
        ImageView mIcon;
        TextView mTitle;
        TextView mAlreadyTitle;
        TextView mAlreadyDes;
        public CpuFathrenheitViewHolder(View itemView) {
            super(itemView);
            mMainLayout=itemView.findViewById(R.id.fahren_main);
            mAlreadyLayout=itemView.findViewById(R.id.already_open_layout);
            mIcon=(ImageView) itemView.findViewById(R.id.fahren_icon);
            mTitle=(TextView) itemView.findViewById(R.id.fahren_title);
            mAlreadyTitle=(TextView) itemView.findViewById(R.id.tv_already_open);
            mAlreadyDes=(TextView) itemView.findViewById(R.id.tv_already_open_des);

            // Full width with wrap-content height and 4dp top, left and right margins, converted
            // to pixels from the application context.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = DisplayUtil.dp2px(SpaceApplication.getContext(), 4);
            params.leftMargin = DisplayUtil.dp2px(SpaceApplication.getContext(), 4);
            params.rightMargin= DisplayUtil.dp2px(SpaceApplication.getContext(), 4);
            itemView.setLayoutParams(params);
        }
    }

}
