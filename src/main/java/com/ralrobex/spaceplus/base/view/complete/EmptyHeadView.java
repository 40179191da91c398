package com.ralrobex.spaceplus.base.view.complete;

import android.content.Context;
import android.support.annotation.F;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ralrobex.result.R;
import com.ralrobex.spaceplus.util.recyclerviewofmutitype.Item;

/**
 * Head row inflated from layout_recommend_head. It passes false for attach because RecyclerView
 * adds the view itself.
 */
public class EmptyHeadView extends BaseResultItemView {

    private Context mContext;

    public EmptyHeadView(Context context) {
        mContext = context;
    }

    @Override
    @F
    public RecyclerView.w onCreateViewHolder(@F LayoutInflater layoutInflater, @F ViewGroup viewGroup) {
        return new BaseRecyclerViewHolder(layoutInflater.inflate(R.layout.layout_recommend_head, viewGroup, false));
    }

    /**
     * There is nothing to bind, because the row carries no data.
     */
    @Override
    public void bindViewHolder(@F RecyclerView.w holder, @F Item item, int itemPosition) {

    }
}
