/*
 * A list row type that renders a blank spacer 48 dp high and binds nothing.
 */
package com.ralrobex.spaceplus.base.view.complete;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralrobex.spaceplus.util.DisplayUtil;
import com.ralrobex.spaceplus.util.recyclerviewofmutitype.Item;

public class EmptyFootView extends BaseResultItemView {

    private Context mContext;

    public EmptyFootView(Context context) {
        mContext = context;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // A plain View inside a FrameLayout, sized MATCH_PARENT (-1) wide and 48 dp (converted to
        // pixels) high.
        View v = new View(mContext);
        FrameLayout f = new FrameLayout(mContext);
        f.addView(v, new FrameLayout.LayoutParams(-1, DisplayUtil.dp2px(mContext,48)));
        return new BaseRecyclerViewHolder(f);
    }

    @Override
    protected void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Item item, int itemPosition) {

    }
}
