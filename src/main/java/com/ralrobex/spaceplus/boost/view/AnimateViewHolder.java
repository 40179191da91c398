/*
 * Base RecyclerView holder for item add and remove animations: subclasses apply them through the
 * given ViewPropertyAnimatorCompat.
 */
package com.ralrobex.spaceplus.boost.view;

import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class AnimateViewHolder extends RecyclerView.ViewHolder {
    public AnimateViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Empty by default; subclasses may override it to prepare the view before an animation.
     */
    public void preAnimateAddImpl() {

    }

    public abstract void animateAddImpl(ViewPropertyAnimatorCompat viewPropertyAnimatorCompat);

    public void preAnimateRemoveImpl() {

    }

    public abstract void animateRemoveImpl(ViewPropertyAnimatorCompat viewPropertyAnimatorCompat);
}
