/*
 * A list row type that inflates layout_recommend_head as a fixed header and binds nothing to it.
 */
package com.ralrobex.spaceplus.base.view.complete;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ralrobex.result.R;
import com.ralrobex.spaceplus.util.recyclerviewofmutitype.Item;

public class EmptyHeadView extends BaseResultItemView {

    private Context mContext;

    public EmptyHeadView(Context context) {
        mContext = context;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only to resolve layout params.
        return new BaseRecyclerViewHolder(layoutInflater.inflate(R.layout.layout_recommend_head, viewGroup, false));
    }

    @Override
    public void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Item item, int itemPosition) {

    }
}
