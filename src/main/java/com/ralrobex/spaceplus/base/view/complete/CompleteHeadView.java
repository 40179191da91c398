/*
 * Supplies the header row of a multi-type RecyclerView list. Each new holder wraps a fresh
 * HeadAnimView sized to fill its parent, and binding copies a CompleteHeadItem's images,
 * background color, texts and one-item flag into that view. The entry, page code and
 * single-animation flag are passed to the view when the holder is created, and the two animation
 * listeners when runHeadViewAnim runs, so each must be set before that point to take effect. A
 * holder plays its head animation at most once.
 */
package com.ralrobex.spaceplus.base.view.complete;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrobex.spaceplus.util.ResUtil;
import com.ralrobex.spaceplus.util.recyclerviewofmutitype.ItemViewProvider;

/*完成页头部的ItemViewProvider*/
public class CompleteHeadView extends ItemViewProvider<CompleteHeadItem, CompleteHeadView.HeaderViewHolder> {
    //完成页头部大色块ViewHolder
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        /*完成页头部大色块*/
        public HeadAnimView mAntivirusResultView;
        /**
         * Guards against playing the animation again. It is never reset, so a holder that is
         * reused for a new item will not animate a second time.
         */
        private boolean hasRunHeadAnim = false;

        /*头部大色块初始化*/
        public HeaderViewHolder(View itemView) {
            super(itemView);
            mAntivirusResultView = (HeadAnimView) itemView;
            /*完成页头部的LayoutParams*/
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mAntivirusResultView.setLayoutParams(lp);
        }

        /**
         * 处理头部大色块启动动画
         *
         * @param delay 　延迟启动
         */
        public void runHeadViewAnim(long delay) {
            if (!hasRunHeadAnim && mAntivirusResultView != null) {
                hasRunHeadAnim = true;
                /*头部大色块加载动画*/
                if (antivirusResultAnimatorListener != null) {
                    mAntivirusResultView.setAntivirusResultAnimatorListener(antivirusResultAnimatorListener);
                }
                if (animatorSetEndListener != null) {
                    mAntivirusResultView.setOnAnimatorSetEndListener(animatorSetEndListener);
                }
                mAntivirusResultView.startAnimation(delay);
            }
        }
    }

    private HeadAnimView.AntivirusResultAnimatorListener antivirusResultAnimatorListener = null;

    public void setAntivirusResultAnimatorListener(HeadAnimView.AntivirusResultAnimatorListener listener) {
        antivirusResultAnimatorListener = listener;
    }

    private int mPageType;

    public CompleteHeadView() {
        super();
    }

    public CompleteHeadView(int pageType) {
        super();
        mPageType = pageType;
    }

    private String mEnter;
    private String mPageCode;

    public CompleteHeadView(String enter,String pageCode) {
        super();
        mEnter = enter;
        mPageCode = pageCode;
    }

    @NonNull
    @Override
    public HeaderViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // A fresh view is built in code for each holder rather than inflated from a layout. It
        // takes the entry, page code and single-animation flag as they are at this moment.
        HeadAnimView headView = new HeadAnimView(inflater.getContext());
        headView.setEnter(mEnter);
        headView.setPageCode(mPageCode);
        headView.setSingalAnimator(isSingalAnimator);
        return new HeaderViewHolder(headView);
    }

    @Override
    public void onBindViewHolder(@NonNull HeaderViewHolder holder, @NonNull CompleteHeadItem item, int position) {
        holder.mAntivirusResultView.setImageResourceId(item.getImageResId());
        holder.mAntivirusResultView.setSmallImageResourceId(item.getSmallImageResId());
        // The item holds a color resource id, which ResUtil turns into a color value before it is
        // applied.
        holder.mAntivirusResultView.setBackgroundColor(ResUtil.getColor(item.getBgColorId()));
        // When a styled builder is present it is used instead of the plain text, for both the
        // description and the title.
        if (item.getDesSpannableStringBuilder() != null) {
            holder.mAntivirusResultView.setDescription(item.getDesSpannableStringBuilder());
        } else {
            holder.mAntivirusResultView.setDescription(item.getDes());
        }
        if (item.getTitleSpannableStringBuilder() != null) {
            holder.mAntivirusResultView.setTitle(item.getTitleSpannableStringBuilder());
        } else {
            holder.mAntivirusResultView.setTitle(item.getTitle());
        }
        holder.mAntivirusResultView.setIsHasOneItem(item.getOneItem());
    }

    private HeadAnimView.AnimatorSetEnd animatorSetEndListener;

    public void setAnimatorSetEndListener(HeadAnimView.AnimatorSetEnd animatorSetEndListener) {
        this.animatorSetEndListener = animatorSetEndListener;
    }

    /**
     * 是否单独做动画
     */
    private boolean isSingalAnimator;

    public void setSingalAnimator(boolean singalAnimator) {
        isSingalAnimator = singalAnimator;
    }
}
