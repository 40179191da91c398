package com.ralrobex.spaceplus.boost.view;

import android.support.v4.view.S;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class AnimateViewHolder extends RecyclerView.w {
    public AnimateViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Both pre-hooks do nothing by default. Subclasses must supply only the add and remove
     * animations.
     */
    public void preAnimateAddImpl() {

    }

    public abstract void animateAddImpl(S viewPropertyAnimatorCompat);

    public void preAnimateRemoveImpl() {

    }

    public abstract void animateRemoveImpl(S viewPropertyAnimatorCompat);
}
