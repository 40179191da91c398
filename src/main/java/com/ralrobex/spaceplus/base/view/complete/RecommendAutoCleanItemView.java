/*
 * Renders recommendation cards whose click behaviour is chosen by the bean's numeric code.
 * bindViewHolder copies the bean's text, icon and colour into an AutoCleanItemView, then attaches
 * a click listener that branches on the code. Depending on the branch, it sends a request to
 * another module through CleanDelegate, saves a local setting, starts smart charge through
 * ScreenLockBridge, or opens an activity with ARouterUtils. Each handled branch reports a
 * FinishPageEvent built from mEntry, mPageId, the bean's content id and action "3". Some branches
 * also set static Commons flags before the user leaves the page.
 */
package com.ralrobex.spaceplus.base.view.complete;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrobex.result.R;
import com.ralrobex.spaceplus.app.MonitorAccessibilityService;
import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.base.config.LocalParamConfigManager;
import com.ralrobex.spaceplus.base.utils.DataReport.DataReportEntry;
import com.ralrobex.spaceplus.base.utils.DataReport.DataReportFactory;
import com.ralrobex.spaceplus.base.utils.DataReport.Entrys;
import com.ralrobex.spaceplus.base.utils.analytics.bean.FinishPageEvent;
import com.ralrobex.spaceplus.base.view.util.BoostToast;
import com.ralrobex.spaceplus.base.view.util.Commons;
import com.ralrobex.spaceplus.boost.util.AccessibilityUtils;
import com.ralrobex.spaceplus.bridge.ScreenLockBridge;
import com.ralrobex.spaceplus.bridge.ScreenLockBridgeFactory;
import com.ralrobex.spaceplus.delegate.CleanDelegate;
import com.ralrobex.spaceplus.delegate.DelegateException;
import com.ralrobex.spaceplus.setting.recommend.bean.SettingRecommendDisplayBean;
import com.ralrobex.spaceplus.util.ARouterUtils;
import com.ralrobex.spaceplus.util.DisplayUtil;
import com.ralrobex.spaceplus.util.ResUtil;
import com.ralsadex.mig.commonframework.base.BaseApplication;

public class RecommendAutoCleanItemView extends BaseResultItemView<SettingRecommendDisplayBean, RecommendAutoCleanItemView.AutoCleanHolder> {

    /**
     * Used to build the item view, to check accessibility state and to open the target activity;
     * mPageId and mEntry are copied into every FinishPageEvent.
     */
    public Context mContext;
    private String mPageId;
    private String mEntry;
    /**
     * Set only by the four-argument constructor. When it is null, the 4001 branch skips
     * DataReportEntry.putEntry.
     */
    private Entrys mEntrys;

    /**
     * Leaves mEntrys null, so no back-key entry is recorded for code 4001.
     */
    public RecommendAutoCleanItemView(Context context,String mPageId,String entry) {
        this.mContext = context;
        this.mPageId=mPageId;
        this.mEntry=entry;
    }

    public RecommendAutoCleanItemView(Context context,String mPageId,String entry,Entrys entrys){
        this.mContext=context;
        this.mPageId=mPageId;
        this.mEntry=entry;
        this.mEntrys=entrys;
    }

    @NonNull
    @Override
    protected AutoCleanHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The holder wraps an AutoCleanItemView created in code; the inflater and parent are not
        // used.
        return new AutoCleanHolder(new AutoCleanItemView(mContext));
    }

    @Override
    protected void bindViewHolder(@NonNull final AutoCleanHolder holder, @NonNull final SettingRecommendDisplayBean settingRecommendDisplayBean, final int position) {
        holder.setBean(settingRecommendDisplayBean);
        holder.mAutoCleanItemView.setTitle(settingRecommendDisplayBean.title);
        holder.mAutoCleanItemView.setPrompt(settingRecommendDisplayBean.content);
        holder.mAutoCleanItemView.setResultPrompt(settingRecommendDisplayBean.resultPrompt);
        holder.mAutoCleanItemView.displayIcon(settingRecommendDisplayBean.icon,settingRecommendDisplayBean.iconDefaultId);
        holder.mAutoCleanItemView.setActionName(settingRecommendDisplayBean.btnContent);
        holder.mAutoCleanItemView.setIconBackGround(settingRecommendDisplayBean.backgroundColorId);
        // Assigned on every bind in both directions because holders are recycled; without the
        // false branch, a reused holder would keep true from an earlier 4001 bean.
        if (4001==settingRecommendDisplayBean.code){
            holder.isToScreenLock=true;
        }else {
            holder.isToScreenLock=false;
        }
        // A new listener is created on each bind and captures this bean and position. A code other
        // than 3007, 1006, 3004, 2001 or 4001 makes the click do nothing.
        holder.mAutoCleanItemView.setOpenAutoCleanClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (3007==settingRecommendDisplayBean.code){
                    // A DelegateException is only printed; the event, the animation and the long
                    // toast below still run.
                    try {
                        Bundle bundle=new Bundle();
                        bundle.putBoolean("state",true);
                        CleanDelegate.getInstance().getData("com.ralrobex.spaceplus.module.boostengine",
                                9,bundle);
                    } catch (DelegateException e) {
                        e.printStackTrace();
                    }
                    FinishPageEvent finishPageEvent2 = new FinishPageEvent(mEntry, mPageId, settingRecommendDisplayBean.getContentId(), "3", 3007);
                    DataReportFactory.getDefaultDataReport().putEvent(finishPageEvent2);
                    holder.mAutoCleanItemView.playAnim();
                    BoostToast gToast2 = new BoostToast(BaseApplication.getContext());
                    gToast2.setText(ResUtil.getString(R.string.result_lock_screen_bst_open_tips));
                    gToast2.showLong();
                }else if (1006==settingRecommendDisplayBean.code){
                    // Stores the setting locally with no delegate call, so the animation follows
                    // immediately.
                    LocalParamConfigManager.getInstance().saveJunkAutoClean(true);
                    FinishPageEvent finishPageEvent2 = new FinishPageEvent(mEntry, mPageId, settingRecommendDisplayBean.getContentId(), "3", 1006);
                    DataReportFactory.getDefaultDataReport().putEvent(finishPageEvent2);
                    holder.mAutoCleanItemView.playAnim();
                }else if (3004==settingRecommendDisplayBean.code){
                    // Reported before the accessibility check, so the click is counted whether or
                    // not the service is already enabled.
                    FinishPageEvent finishPageEvent2 = new FinishPageEvent(mEntry, mPageId, settingRecommendDisplayBean.getContentId(), "3", 3004);
                    DataReportFactory.getDefaultDataReport().putEvent(finishPageEvent2);
                    // With the service off, request 6 is sent with the context. mIsJumpToAcc is
                    // set only if that call does not throw, and no animation plays. With the
                    // service on, request 3 is sent with "state" 3, then the card animates.
                    if (!AccessibilityUtils.isEnableService(mContext, mContext.getPackageName(), MonitorAccessibilityService.class.getName())) {
                        try {
                            Bundle bundle=new Bundle();
                            CleanDelegate.getInstance().getData("com.ralrobex.spaceplus.module.boost",6,bundle,mContext);
                            Commons.mIsJumpToAcc = true;
                        } catch (DelegateException e) {
                            e.printStackTrace();
                        }
                    }else {
                        try {
                            Bundle bundle=new Bundle();
                            bundle.putInt("state",3);
                            CleanDelegate.getInstance().getData("com.ralrobex.spaceplus.module.boostengine",3,bundle);
                        } catch (DelegateException e) {
                            e.printStackTrace();
                        }
                        holder.mAutoCleanItemView.playAnim();
                    }
                }else if (2001==settingRecommendDisplayBean.code){
                    try {
                        // The animation runs only inside the callback, when isWork is true and
                        // canShowWindow() returns true. The event is reported as soon as
                        // openSmartCharge returns, whatever the callback later does. Any exception
                        // from either call skips the report.
                        ScreenLockBridgeFactory.getScreenLockBridge().openSmartCharge(v, mEntry,
                                new ScreenLockBridge.OpenSmartChargeListener() {
                                    @Override
                                    public void onOpen(boolean isWork) {
                                        if (isWork){
                                            if (ScreenLockBridgeFactory.getScreenLockBridge().canShowWindow()){
                                                ScreenLockBridgeFactory.getScreenLockBridge().enableSmartCharge();
                                                holder.mAutoCleanItemView.playAnim();
                                            }
                                        }
                                    }
                                });
                        FinishPageEvent finishPageEvent=new FinishPageEvent(mEntry, mPageId, settingRecommendDisplayBean.getContentId(), "3",2001);
                        DataReportFactory.getDefaultDataReport().putEvent(finishPageEvent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }else if (4001==settingRecommendDisplayBean.code){
                    // Only for page ids "2028" and "2004" are the static flag and the clicked
                    // adapter position recorded.
                    if ("2028".equals(mPageId)||"2004".equals(mPageId)) {
                        Commons.mIsJumpToScreenLock = true;
                        Commons.mClickedPos=position;
                    }
                    // The class name of the opened component becomes the key under which mPageId
                    // and mEntrys.backKey are stored.
                    String targetClass = ARouterUtils.openActivity(mContext, settingRecommendDisplayBean.target, "2").getComponent().getClassName();
                    if (mEntrys != null && mEntrys.backKey != null) {
                        DataReportEntry.putEntry(targetClass, mPageId, mEntrys.backKey);
                    }
                    // Unlike the other branches, this one passes the bean's code field instead of
                    // a literal. The value is the same, because this branch only runs for 4001.
                    FinishPageEvent finishPageEvent3 = new FinishPageEvent(mEntry, mPageId, settingRecommendDisplayBean.getContentId(), "3", settingRecommendDisplayBean.code);
                    DataReportFactory.getDefaultDataReport().putEvent(finishPageEvent3);
                }
            }
        });
    }

    /**
     * If canShowWindow() is true, enables smart charge and plays the card animation in place.
     * Otherwise it calls jumpToWindowPLPage(true, fromEntry) and plays no animation.
     */
    private void open(String fromEntry, final AutoCleanItemView autoCleanItemView) {
        boolean canShow = ScreenLockBridgeFactory.getScreenLockBridge().canShowWindow();
        if (canShow) {
            //已开启
            ScreenLockBridgeFactory.getScreenLockBridge().enableSmartCharge();
            autoCleanItemView.playAnim();
        } else {
            ScreenLockBridgeFactory.getScreenLockBridge().jumpToWindowPLPage(true, fromEntry);
        }

    }

    /**
     * The constructor casts itemView to AutoCleanItemView, so the holder must be built with that
     * view type, as onCreateViewHolder does.
     */
    public static class AutoCleanHolder extends BaseRecyclerViewHolder {
        public AutoCleanItemView mAutoCleanItemView;
        public boolean isToScreenLock=false;
        public AutoCleanHolder(View itemView) {
            super(itemView);
            mAutoCleanItemView = (AutoCleanItemView) itemView;
            // Each card is full width with wrap-content height and 4dp margins on the left, right
            // and top. With no bottom margin, stacked cards are 4dp apart.
            mAutoCleanItemView.setCardElevation(0);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            int margin = DisplayUtil.dp2px(SpaceApplication.getContext(), 4);
            params.leftMargin = margin;
            params.rightMargin = margin;
            params.topMargin = margin;
            mAutoCleanItemView.setLayoutParams(params);
        }
    }
}
