/*
 * Holds one RecyclerView row view, either passed in ready-made or inflated from a layout resource,
 * and can stretch the inflated view to the parent's measured height; setOnClickListener puts the
 * listener on that whole row view.
 */
package com.ralrobex.spaceplus.boost.view.headerAdapter;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseHolder extends RecyclerView.ViewHolder {

    protected static View inflate(LayoutInflater inflater, ViewGroup parent,
                                  @LayoutRes int resId) {
        // Passing false gives the view layout params from the parent without adding it, since
        // RecyclerView attaches rows itself.
        return inflater.inflate(resId, parent, false);
    }

    public BaseHolder(View itemView) {
        super(itemView);
    }

    public BaseHolder(LayoutInflater inflater, ViewGroup parent,
                      @LayoutRes int resId) {
        this(inflater, parent, resId, false);
    }

    public BaseHolder(LayoutInflater inflater, ViewGroup parent,
                      @LayoutRes int resId, boolean matchGroupHeight) {
        super(inflate(inflater, parent, resId));
        // A parent that has not been measured yet reports a height of 0, so the row would get that
        // height.
        if (matchGroupHeight && parent != null) {
            getItemView().getLayoutParams().height = parent.getMeasuredHeight();
        }
    }

    public View getItemView() {
        return itemView;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }

}
