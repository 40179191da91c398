/*
 * Renders one recommendation card in the result list and routes taps on it to the recommended
 * feature. bindViewHolder copies a RecommendDisplayBean's title, content, button text, background
 * shape and icon onto a RecommendItemHolder. It then installs a click listener that picks its path
 * by bean.code and bean.target: code 3004 goes to the holder's click, the junk target may first
 * ask the cleaner module to handle storage permission, and every other target opens an activity
 * through ARouterUtils. Once an activity opens, the page id and Entrys from setPageIdAndEntry
 * decide which entry record is stored and which finish-page event is reported.
 */
package com.ralrobex.spaceplus.base.view.complete;

import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.result.R;
import com.ralrobex.spaceplus.app.MonitorAccessibilityService;
import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.base.imageloader.ImageLoaderFactory;
import com.ralrobex.spaceplus.base.imageloader.ImageLoaderWrapper;
import com.ralrobex.spaceplus.base.utils.DataReport.DataReportEntry;
import com.ralrobex.spaceplus.base.utils.DataReport.DataReportFactory;
import com.ralrobex.spaceplus.base.utils.DataReport.Entrys;
import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralrobex.spaceplus.base.utils.analytics.bean.FinishPageEvent;
import com.ralrobex.spaceplus.base.view.util.Commons;
import com.ralrobex.spaceplus.boost.util.AccessibilityUtils;
import com.ralrobex.spaceplus.delegate.CleanDelegate;
import com.ralrobex.spaceplus.delegate.DelegateException;
import com.ralrobex.spaceplus.setting.recommend.bean.RecommendDisplayBean;
import com.ralrobex.spaceplus.util.ARouterUtils;
import com.ralrobex.spaceplus.util.DisplayUtil;
import com.ralrobex.spaceplus.util.DrawableUtils;
import com.ralrobex.spaceplus.util.PermitUtil;
import com.ralrobex.spaceplus.util.ResUtil;
import com.ralrobex.spaceplus.util.analytics.GoogleAnalyticsUtil;
import com.ralsadex.hawk.framework.log.NLog;
import com.ralsadex.mig.commonframework.base.BaseApplication;

public class RecommendItemView extends BaseResultItemView<RecommendDisplayBean, RecommendItemView.RecommendItemHolder> {
    private Context mContext = null;
    private int typeFrom;
    private ImageLoaderWrapper.DisplayOption mDisplayOptions;
    private CompleteFragment.IDataReport mDataReport;
    /**
     * Starts empty so the contains and startsWith checks in the click listener still run before
     * setPageIdAndEntry is called; with an empty id none of them match.
     */
    private String mPageId = "";
    /**
     * Supplies backKey and pageEntry for reports; while null, no entry records are stored, and the
     * junk and generic paths still report finish events with an empty page entry.
     */
    private Entrys mEntrys;
    private Context getContext() {
        return mContext;
    }

    public RecommendItemView(Context context, CompleteFragment.IDataReport dataReport) {
        mContext = context;
        mDataReport = dataReport;
        // Built once here and shared by every icon this view loads.
        mDisplayOptions = buildDisplayOptions();
    }

    public void setIDataReport(CompleteFragment.IDataReport dataReport) {
        mDataReport = dataReport;
    }

    public void setTypeFrom(int typeFrom) {
        this.typeFrom = typeFrom;
    }

    /**
     * Only the page id and entry are kept, and the click listener reads them when tapped rather
     * than when bound, so a later call also affects cards already on screen.
     */
    public void setPageIdAndEntry(String pageId, String sessionId, Entrys entry) {
        this.mPageId = pageId;
        this.mEntrys = entry;
    }

    @NonNull
    @Override
    protected RecommendItemHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.result_recommend_card, parent, false);
        return new RecommendItemHolder(view);
    }

    /**
     * Parses the HTML markup in titles and content; from Android N on the compact mode is used,
     * and older versions fall back to the one-argument call.
     */
    private Spanned getSpanned(String s) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(s, Html.FROM_HTML_MODE_COMPACT);
        } else {
            return Html.fromHtml(s);
        }
    }

    @Override
    protected void bindViewHolder(@NonNull final RecommendItemHolder holder, @NonNull final RecommendDisplayBean bean, final int position) {
        if (DebugUtils.isDebug()) {
            NLog.d("NewsItemViewee", "绑定-----------------------------------------");
        }
        holder.setBean(bean);
        // Each field is set only when the bean has a value, so an empty title, button text or
        // content leaves whatever the recycled holder last showed.
        if (!TextUtils.isEmpty(bean.title)) {
            Spanned spanned = getSpanned(bean.title);
            if (spanned != null) {
                holder.mainText.setText(spanned);
            }
        }

        // A null shape leaves the current background; API 16 and later use setBackground, older
        // releases setBackgroundDrawable.
        ShapeDrawable backgroundView = DrawableUtils.getShape(bean.backgroundColorId);
        if (backgroundView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.iconBg.setBackground(backgroundView);
            } else {
                holder.iconBg.setBackgroundDrawable(backgroundView);
            }
        }
        if (!TextUtils.isEmpty(bean.btnContent)) {
            holder.action.setText(bean.btnContent);
        }

        if (!TextUtils.isEmpty(bean.content)) {
            Spanned spanned = getSpanned(bean.content);
            if (spanned != null) {
                holder.text2.setText(spanned);
            }
        }
        // Only code 3006 cards let the holder refresh its own state during binding.
        if (3006 == bean.code) {
            holder.show(bean);
        }
        // The listener captures this bean, holder and position for the tap.
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap is reported to analytics under the bean's target before any routing
                // happens.
                GoogleAnalyticsUtil.send(GoogleAnalyticsUtil.buttonEven("Junk_Recommend_" + bean.target));
                // Code 3004 is handled entirely by the holder and skips all activity routing and
                // entry reporting below.
                if (3004 == bean.code) {
                    holder.click(bean, mContext);
                } else {
                    Intent intent ;
                    if (ARouterUtils.ActivityConstants.ACTIVITY_JUNK_ACTION.equals(bean.target)) {
                        // Without storage permission the cleaner module is asked, with request
                        // 102, to handle the junk entry instead of the activity being opened; no
                        // finish-page event is sent on this path.
                        if (!PermitUtil.hasSdPermit()) {
                            try {
                                Bundle bundle = new Bundle();
                                // The bundle is passed even when empty; with mEntrys set, the
                                // function code comes from the first substring found in the order
                                // 30, 60, 80, so a page id such as 6030 yields 9.
                                if (mEntrys != null) {
                                    bundle.putString("extra_backkey", mEntrys.backKey);
                                    bundle.putString("extra_entry", mPageId);
                                    if (mPageId.contains("30")) {
                                        bundle.putString("extra_entry_func", "9");
                                    } else if (mPageId.contains("60")) {
                                        bundle.putString("extra_entry_func", "10");
                                    } else if (mPageId.contains("80")) {
                                        bundle.putString("extra_entry_func", "11");
                                    }
                                }
                                CleanDelegate.getInstance().getData("com.ralrobex.spaceplus.module.cleaner",
                                        102, bundle,
                                        getContext() );
                            } catch (DelegateException e3) {
                                e3.printStackTrace();
                            }
                        }else {
                            // With permission the junk activity opens directly, and its class name
                            // keys the entry record.
                            intent = ARouterUtils.openActivity(getContext(), ARouterUtils.ActivityConstants.ACTIVITY_JUNK_ACTION);
                            if (intent != null) {
                                String className = intent.getComponent().getClassName();
                                if (mEntrys != null) {
                                    // Same 30, 60, 80 order as above plus a 70 case reached only
                                    // when none of those match and the id begins with 70: 7030
                                    // matches 30 first and records 9, while 7012 records 14.
                                    if (mPageId.contains("30")) {
                                        DataReportEntry.putEntry(className, mPageId, "9", mEntrys.backKey);
                                    } else if (mPageId.contains("60")) {
                                        DataReportEntry.putEntry(className, mPageId, "10", mEntrys.backKey);
                                    } else if (mPageId.contains("80")) {
                                        DataReportEntry.putEntry(className, mPageId, "11", mEntrys.backKey);
                                    }else if(mPageId.contains("70") && mPageId.startsWith("70")) {
                                        DataReportEntry.putEntry(className, mPageId, "14", mEntrys.backKey);
                                    }
                                }
                                // Sent whenever the activity opened, with an empty page entry if
                                // no Entrys was set; the literal 3 is passed on every path in this
                                // listener.
                                FinishPageEvent event = new FinishPageEvent(mEntrys != null ?
                                        mEntrys.pageEntry : "",
                                        mPageId, bean.getContentId(), "3", bean.code);
                                DataReportFactory.getDefaultDataReport().putEvent(event);
                            }
                        }
                    } else if (ARouterUtils.ActivityConstants.ACTIVITY_BOOST_ACTION.equals(bean.target)) {
                        intent = ARouterUtils.openActivity(getContext(), ARouterUtils.ActivityConstants.ACTIVITY_BOOST_ACTION);
                        if (intent != null) {
                            String className = intent.getComponent().getClassName();
                            if (mEntrys != null) {
                                // Boost uses prefix matches and its own codes: 20 gives 11, 60
                                // gives 12 and 80 gives 13, so a page id of 3060 records nothing.
                                if(mPageId.startsWith("20")){
                                    DataReportEntry.putEntry(className, mPageId, "11", mEntrys.backKey);
                                }else if(mPageId.startsWith("60")){
                                    DataReportEntry.putEntry(className, mPageId, "12", mEntrys.backKey);
                                }else if(mPageId.startsWith("80")){
                                    DataReportEntry.putEntry(className, mPageId, "13", mEntrys.backKey);
                                }
                                // Unlike the junk and generic paths, the boost finish event is
                                // sent only when mEntrys is set.
                                FinishPageEvent event = new FinishPageEvent(mEntrys.pageEntry,mPageId, bean.getContentId(), "3", bean.code);
                                DataReportFactory.getDefaultDataReport().putEvent(event);
                            }
                        }
                    } else {
                        // Code 4001 sets the shared Commons jump flag and stores the tapped
                        // position before opening the target with the extra argument 2.
                        if(bean.code == 4001){
                            Commons.mIsJumpToScreenLock = true;
                            Commons.mClickedPos = position;
                            intent = ARouterUtils.openActivity(getContext(), bean.target,"2");
                        }else{
                            intent = ARouterUtils.openActivity(getContext(), bean.target);
                        }

                        if (intent != null) {
                            String className = intent.getComponent().getClassName();
                            if(mEntrys  != null) {
                                // Only three targets get a function code, each only for matching
                                // page ids; any other target stores an entry without one, and a
                                // listed target whose page id does not match stores nothing.
                                if (ARouterUtils.ActivityConstants.ACTIVITY_APPMGR_ACTION.equals(bean.target)) {
                                    //应用管理
                                    if (mPageId.contains("20")) {
                                        DataReportEntry.putEntry(className, mPageId, "2", mEntrys.backKey);
                                    } else if (mPageId.contains("30")) {
                                        DataReportEntry.putEntry(className, mPageId, "3", mEntrys.backKey);
                                    }

                                }  else if (ARouterUtils.ActivityConstants.ACTIVITY_JUNKADVANCEED_ACTION.equals(bean.target)) {
                                    //有味清理
                                    if (mPageId.contains("20")) {
                                        DataReportEntry.putEntry(className, mPageId, "3", mEntrys.backKey);
                                    }
                                } else if (ARouterUtils.ActivityConstants.ACTIVITY_CPU_ACTION.equals(bean.target)) {
                                    if (mPageId.contains("20")) {
                                        DataReportEntry.putEntry(className, mPageId, "5", mEntrys.backKey);
                                    }
                                }else {
                                    DataReportEntry.putEntry(className, mPageId, mEntrys.backKey);
                                }
                            }
                            FinishPageEvent event = new FinishPageEvent(mEntrys != null ? mEntrys.pageEntry : "", mPageId,bean.getContentId(), "3", bean.code);
                            DataReportFactory.getDefaultDataReport().putEvent(event);
                        }
                    }
                }
            }
        });
        displayItemIcon(holder.icon, bean.icon, bean.iconDefaultId);
    }


    /**
     * Both placeholders use the card background drawable, so an icon shows it while loading and
     * keeps it if the load fails.
     */
    private ImageLoaderWrapper.DisplayOption buildDisplayOptions() {
        ImageLoaderWrapper.DisplayOption option = new ImageLoaderWrapper.DisplayOption();
        option.loadErrorResId = R.drawable.result_card_bg;
        option.loadingResId = R.drawable.result_card_bg;
        return option;
    }

    /**
     * An empty URL shows the bean's bundled default resource; otherwise the shared image loader
     * fetches the URL with the card placeholders.
     */
    private void displayItemIcon(ImageView imageView, String url, int defaultId) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(defaultId);
        } else {
            ImageLoaderFactory.getLoader().display(imageView, url, mDisplayOptions);
        }
    }

    /**
     * Holds the card's child views and the getInitData flag that gates every visibility change
     * made by show and click.
     */
    public static class RecommendItemHolder extends BaseRecyclerViewHolder{
        TextView mainText;
        TextView text2;
        ImageView icon;
        TextView action;
        protected View mainLayout;
        View iconBg;
        boolean getInitData = false;
        public RecommendItemHolder(View itemView) {
            super(itemView);
            mainText = (TextView)itemView.findViewById(R.id.recommend_main);
            text2 = (TextView) itemView.findViewById(R.id.recommend_text);
            action = (TextView)itemView.findViewById(R.id.result_card_button);
            icon = (ImageView)itemView.findViewById(R.id.result_card_icon);
            mainLayout = itemView.findViewById(R.id.main_layout);
            iconBg = itemView.findViewById(R.id.lay_bg);

            // Replaces the inflated layout params with full width and 4 dp left, right and top
            // margins and no bottom margin; at density 2 each margin is 8 px.
            RecyclerView.LayoutParams mRecyclerAidp = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            int top_bottom = DisplayUtil.dp2px(SpaceApplication.getContext(), 4.0f);
            mRecyclerAidp.leftMargin = top_bottom;
            mRecyclerAidp.rightMargin =  top_bottom;
            mRecyclerAidp.topMargin = top_bottom;
            itemView.setLayoutParams(mRecyclerAidp);
        }


        private void showOpened(){
        }

        public void showUnOpened() {
          mainLayout.setVisibility(View.VISIBLE);
        }

        public void setResultPrompt(String prompt) {
        }

        /**
         * Checks whether this app's MonitorAccessibilityService is enabled and, if so, asks the
         * boost engine module with request 2 for a result code. Result 3 sets the super-boost
         * prompt and calls showOpened when getInitData is true; a disabled service, a failed call
         * that leaves result at 0, or any other code shows the unopened state, again only when
         * getInitData is true.
         */
        public void show(RecommendDisplayBean bean) {
            Context context = BaseApplication.getContext();
            if (3006 == (bean.code)) {
                boolean isAccessibilityServiceOpened = AccessibilityUtils.isEnableService(context,
                        context.getPackageName(), MonitorAccessibilityService.class.getName());
                if (!isAccessibilityServiceOpened) {
                    if (getInitData) {
                        showUnOpened();
                    }
                } else {
                    int result = 0;
                    try {
                        Bundle bundle = CleanDelegate.getInstance().getData("com.ralrobex.spaceplus.module.boostengine", 2, null);
                        result =  bundle.getInt("result");
                    } catch (DelegateException e) {
                        e.printStackTrace();
                    }
                    if (result == 3) {
                        setResultPrompt(ResUtil.getString(R.string.result_recommend_super_boost_prompt));
                        if (getInitData) {
                            showOpened();
                        }
                    } else if (getInitData) {
                        showUnOpened();
                    }
                }
            }
        }

        /**
         * Asks the boost module with request 6 for a result code: 1 shows the unopened state, and
         * 2 sets the super-boost prompt and calls showOpened, both view changes only when
         * getInitData is true; any other value, including 0 after a DelegateException, changes
         * nothing.
         */
        public void click(RecommendDisplayBean bean, Context context) {
            if (3004 == (bean.code)) {

                int result = 0;
                try {
                    Bundle bundle = CleanDelegate.getInstance().getData("com.ralrobex.spaceplus.module.boost", 6, null, context );
                    result = bundle.getInt( "result");
                } catch (DelegateException e) {
                    e.printStackTrace();
                }

                if(result == 1){
                    if(getInitData){
                        showUnOpened();
                    }
                }else if(result == 2){
                    setResultPrompt(ResUtil.getString(R.string.result_recommend_super_boost_prompt));
                    if(getInitData){
                        showOpened();
                    }
                }

            }
        }
    }
}
