package com.ralrobex.spaceplus.setting.recommend;

import com.ralrobex.spaceplus.setting.recommend.bean.CleanRecommendBean;
import com.ralrobex.spaceplus.setting.recommend.bean.RecommendDisplayBean;
import com.ralrobex.spaceplus.setting.recommend.bean.RecommendResponse;
import com.ralsadex.hawk.framework.log.NLog;
import com.ralsalia.newsflow.delail.util.DebugUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Keeps the app recommendations that the boost (page type 3) and battery (page type 8) result
 * pages show in their one recommendation row. loadRecommendData fetches them from the server's
 * result-page cards; getRandomCleanRecommendBean picks one, leaving out the function the user has
 * just used (notifyManager).
 */
public class RecommendManager {

    private static final String TAG = RecommendManager.class.getSimpleName();

    /** The result pages whose cards are loaded. */
    static final String[] PAGE_TYPES = {"3", "8"};

    private static RecommendManager sInstance;

    private final List<CleanRecommendBean> mBeans = new ArrayList<CleanRecommendBean>();
    private final Random mRandom = new Random();
    private int mLastUsedFunction = -1;
    private volatile boolean mLoading;

    public static synchronized RecommendManager getInstance() {
        if (sInstance == null) {
            sInstance = new RecommendManager();
        }
        return sInstance;
    }

    /**
     * Fetches the cards on a background thread and replaces those held; a failed fetch keeps them.
     * A call while a fetch is running does nothing.
     */
    public void loadRecommendData() {
        if (mLoading) {
            return;
        }
        mLoading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    loadNow();
                } finally {
                    mLoading = false;
                }
            }
        }, TAG).start();
    }

    void loadNow() {
        List<CleanRecommendBean> beans = new ArrayList<CleanRecommendBean>();
        try {
            for (String pageType : PAGE_TYPES) {
                RecommendResponse response = RecommandMgmt.newInstance().getRecommandation(pageType);
                if (response == null || response.data == null || response.data.resultPageCardsList == null) {
                    continue;
                }
                for (RecommendDisplayBean card : response.data.resultPageCardsList) {
                    beans.add(toCleanRecommendBean(card));
                }
            }
        } catch (Exception e) {
            if (DebugUtils.isDebug()) {
                NLog.printStackTrace(e);
            }
            return;
        }
        synchronized (mBeans) {
            mBeans.clear();
            mBeans.addAll(beans);
        }
    }

    /**
     * A server card becomes a remote recommendation: its icon, title, texts (content) and app
     * (target); type says which function of ours it stands for.
     */
    private static CleanRecommendBean toCleanRecommendBean(RecommendDisplayBean card) {
        CleanRecommendBean bean = new CleanRecommendBean();
        bean.mType = "1";
        bean.jumpType = card.type == null ? "" : card.type;
        bean.mIconUrl = card.icon;
        bean.mTitle = card.title;
        bean.mKeyword = card.content;
        bean.mPackageName = card.target;
        bean.target = card.target;
        bean.itemOrder = card.order;
        return bean;
    }

    /**
     * One of the loaded recommendations at random, not one for the function last used; null when
     * there is none.
     */
    public CleanRecommendBean getRandomCleanRecommendBean() {
        List<CleanRecommendBean> candidates = new ArrayList<CleanRecommendBean>();
        synchronized (mBeans) {
            for (CleanRecommendBean bean : mBeans) {
                if (!String.valueOf(mLastUsedFunction).equals(bean.jumpType)) {
                    candidates.add(bean);
                }
            }
        }
        if (candidates.isEmpty()) {
            return null;
        }
        return candidates.get(mRandom.nextInt(candidates.size()));
    }

    /**
     * Tells the manager that the user has just used a function (e.g. 3 for boost), so it is not
     * recommended next.
     */
    public void notifyManager(int function) {
        mLastUsedFunction = function;
    }
}
