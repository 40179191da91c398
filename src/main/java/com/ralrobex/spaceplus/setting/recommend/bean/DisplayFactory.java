/*
 * Builds the recommendation cards for a result screen, one static method per numeric card code.
 * Each resultCardBean method makes a new bean and fills its title, body, button text, icon,
 * background color and code from string and color resources. Cards that navigate also get a route
 * in target. Cards built as SettingRecommendDisplayBean add a resultPrompt and carry no route,
 * except 3005 and 4001. The appendResultCardBean methods instead add an ad card to a caller's
 * list, only when CheckUtil.isNetConnect() passes and either a cached ad exists for the key or
 * CheckUtil.isRecommendAppInstalled() is false.
 */
package com.ralrobex.spaceplus.setting.recommend.bean;

import android.os.Build;

import com.ralrobex.result.R;
import com.ralrobex.spaceplus.ad.adver.AdverEvent;
import com.ralrobex.spaceplus.ad.adver.ad.AdKey;
import com.ralrobex.spaceplus.ad.util.CheckUtil;
import com.ralrobex.spaceplus.base.utils.DataReport.DataReportFactory;
import com.ralrobex.spaceplus.delegate.CleanDelegate;
import com.ralrobex.spaceplus.delegate.DelegateException;
import com.ralrobex.spaceplus.setting.control.bean.CloudControlCleaningRulesBean;
import com.ralrobex.spaceplus.util.ARouterUtils;
import com.ralrobex.spaceplus.util.CommonConfigManager;
import com.ralrobex.spaceplus.util.ResUtil;
import com.ralrobex.spaceplus.util.SizeUtil;

import java.util.List;

/**
 * Holds no state; every factory call returns a new bean, so a caller may change one card without
 * touching any other.
 */
public class DisplayFactory {

    public static final int BOOST = 1;
    public static final int JUNK = 2;

    /**
     * Plain card with a fixed title that routes to ACTIVITY_JUNKADVANCEED_ACTION when its doAction
     * runs.
     */
    public static RecommendDisplayBean resultCardBean12001() {
        RecommendDisplayBean bean = new RecommendDisplayBean();
        bean.iconDefaultId = R.drawable.result_deep_clean;
        bean.code = 12001;
        bean.title = ResUtil.getString(R.string.result_1007_title);
        bean.content = ResUtil.getString(R.string.result_1007_content);
        bean.target = ARouterUtils.ActivityConstants.ACTIVITY_JUNKADVANCEED_ACTION;
        bean.btnContent = ResUtil.getString(R.string.result_junk_clean_clean_now);
        bean.backgroundColorId = ResUtil.getColor(R.color.result_background_color);
        return bean;
    }

    /**
     * Built as SettingRecommendDisplayBean, whose doAction returns null, so no target is set;
     * resultPrompt holds the text for the finished state.
     */
    public static RecommendDisplayBean resultCardBean1006() {
        String contentText = null;
        contentText = ResUtil.getString(R.string.result_1006_content);
        SettingRecommendDisplayBean bean = new SettingRecommendDisplayBean();
        bean.title = ResUtil.getString(R.string.result_1006_title);
        bean.iconDefaultId = R.drawable.result_auto_clean;
        bean.content = contentText;
        bean.code = 1006;
        bean.resultPrompt = ResUtil.getString(R.string.result_1006_title_finish);
        bean.btnContent = ResUtil.getString(R.string.result_recommend_auto_clean_des_action);
        bean.backgroundColorId = ResUtil.getColor(R.color.result_background_color);
        return bean;
    }

    /**
     * Same shape as 1006 but with boost resources; like 1006 it has no route.
     */
    public static RecommendDisplayBean resultCardBean3006() {
        String contentText = null;
        contentText = ResUtil.getString(R.string.result_3006_content);
        SettingRecommendDisplayBean bean = new SettingRecommendDisplayBean();
        bean.code = 3006;
        bean.iconDefaultId = R.drawable.result_auto_boost;
        bean.title = ResUtil.getString(R.string.result_3006_title);
        bean.content = contentText;
        bean.resultPrompt = ResUtil.getString(R.string.result_3006_title_finish);
        bean.btnContent =  ResUtil.getString(R.string.result_recommend_auto_boost_des_action);
        bean.backgroundColorId =  ResUtil.getColor(R.color.result_background_color);
        return bean;
    }

    /**
     * Reuses the 3006 button text (result_recommend_auto_boost_des_action) but has its own title,
     * body, icon and finish prompt.
     */
    public static RecommendDisplayBean resultCardBean3007() {
        String contentText = null;
        contentText = ResUtil.getString(R.string.result_lock_screen_bst_desc);
        SettingRecommendDisplayBean bean = new SettingRecommendDisplayBean();
        bean.code = 3007;
        bean.iconDefaultId = R.drawable.result_lock_screen_bst;
        bean.title = ResUtil.getString(R.string.result_lock_screen_bst);
        bean.content = contentText;
        bean.resultPrompt = ResUtil.getString(R.string.result_3007_title_finish);
        bean.btnContent =  ResUtil.getString(R.string.result_recommend_auto_boost_des_action);
        bean.backgroundColorId =  ResUtil.getColor(R.color.result_background_color);
        return bean;
    }

    /**
     * Setting card with no route; its button text comes from
     * result_recommend_super_boost_des_action.
     */
    public static RecommendDisplayBean resultCardBean3004() {
        String contentText = null;
        contentText = ResUtil.getString(R.string.result_3004_content);
        SettingRecommendDisplayBean bean = new SettingRecommendDisplayBean();
        bean.iconDefaultId = R.drawable.result_super_boost;
        bean.code = 3004;
        bean.title = ResUtil.getString(R.string.result_3004_title);
        bean.resultPrompt = ResUtil.getString(R.string.result_3004_title_finish);
        bean.content = contentText;
        bean.btnContent = ResUtil.getString(R.string.result_recommend_super_boost_des_action);
        bean.backgroundColorId = ResUtil.getColor(R.color.result_background_color);
        return bean;
    }

    /**
     * Title combines the caller's number with a temperature sign; the unit choice comes from the
     * CPU module through CleanDelegate.
     */
    public static RecommendDisplayBean resultCardBean8002(String selectNeedNum) {
        String contentText = null;
        contentText = ResUtil.getString(R.string.result_8002_content);
        RecommendDisplayBean bean = new RecommendDisplayBean();
        bean.iconDefaultId = R.drawable.result_cpu_cold;
        // 0 means Celsius, anything else Fahrenheit
        int result = 0;
        // Asks the module named "com.ralrobex.spaceplus.module.cpu" for data with 5 and no extra
        // argument, then reads the int under "result".
        try {
            result =CleanDelegate.getInstance().getData(
                    "com.ralrobex.spaceplus.module.cpu",5,null).getInt("result");
        } catch (DelegateException e) {
            // On DelegateException the trace is printed and result keeps its initial 0, so the
            // card falls back to the U+2103 degree Celsius sign.
            e.printStackTrace();
        }
        // Example: with selectNeedNum "45", the number is first passed through
        // result_number_str_style, then U+2103 or U+2109 is appended, and that whole string fills
        // the single slot in result_8002_title.
        if(result == 0) {
            bean.title = String.format(ResUtil.getString(R.string.result_8002_title),String.format(ResUtil.getString(R.string.result_number_str_style),selectNeedNum)+ "\u2103");
        } else {
            bean.title = String.format(ResUtil.getString(R.string.result_8002_title),String.format(ResUtil.getString(R.string.result_number_str_style),selectNeedNum)+ "\u2109");
        }
        bean.content = contentText;
        bean.target = ARouterUtils.ActivityConstants.ACTIVITY_CPU_ACTION;
        bean.code = 8002;
        bean.btnContent = ResUtil.getString(R.string.result_8002_action);
        bean.backgroundColorId = ResUtil.getColor(R.color.result_background_color);
        return bean;
    }

    /**
     * Routes to ACTIVITY_NOTIFY_GUIDE_ACTION and shares its button text with the 9001 card.
     */
    public static RecommendDisplayBean resultCardBean11001() {
        String contentText = null;
        contentText = ResUtil.getString(R.string.result_11001_content);
        RecommendDisplayBean bean = new RecommendDisplayBean();
        bean.iconDefaultId = R.drawable.result_notify_toomuch;
        bean.title = ResUtil.getString(R.string.result_11001_title);
        bean.content = contentText;
        bean.target = ARouterUtils.ActivityConstants.ACTIVITY_NOTIFY_GUIDE_ACTION;
        bean.btnContent = ResUtil.getString(R.string.result_recommend_app_mgr_action);
        bean.code = 11001;
        bean.backgroundColorId = ResUtil.getColor(R.color.result_background_color);
        return bean;
    }

    /**
     * The only card in this factory that sets type, using the text of its code. It stores a boost
     * route, but as a SettingRecommendDisplayBean its doAction returns null and ignores that
     * route.
     */
    public static RecommendDisplayBean resultCardBean3005() {
        String contentText = null;
        contentText = ResUtil.getString(R.string.result_3005_content);
        SettingRecommendDisplayBean bean = new SettingRecommendDisplayBean();
        bean.title = ResUtil.getString(R.string.result_3005_title);
        bean.iconDefaultId = R.drawable.result_onekey_boost;
        bean.content = contentText;
        bean.target = ARouterUtils.ActivityConstants.ACTIVITY_BOOST_ACTION;
        bean.resultPrompt = ResUtil.getString(R.string.result_3005_title_finish);
        bean.btnContent =  ResUtil.getString(R.string.result_recommend_auto_clean_des_action);
        bean.code = 3005;
        bean.type = "3005";
        bean.backgroundColorId =  ResUtil.getColor(R.color.result_background_color);
        return bean;
    }

    /**
     * selectNeedNum is formatted by result_number_str_style before it fills result_7002_title, so
     * the template gets an already styled string rather than the raw one.
     */
    public static RecommendDisplayBean resultCardBean7002(String selectNeedNum) {
        String contentText = null;
        contentText = ResUtil.getString(R.string.result_7002_content);
        RecommendDisplayBean bean = new RecommendDisplayBean();
        bean.title = String.format(ResUtil.getString(R.string.result_7002_title),String.format(ResUtil.getString(R.string.result_number_str_style),selectNeedNum));
        bean.iconDefaultId = R.drawable.result_virus;
        bean.content = contentText;
        bean.target = ARouterUtils.ActivityConstants.ACTIVITY_ANTIVIRUS_ACTION;
        bean.btnContent = ResUtil.getString(R.string.result_7002_action);
        bean.code = 7002;
        bean.backgroundColorId = ResUtil.getColor(R.color.result_background_color);
        return bean;
    }

    /**
     * One of four junk cards (1002 to 1005) that share route ACTIVITY_JUNK_ACTION and button text
     * and differ only in icon, title template, body and code.
     */
    public static RecommendDisplayBean resultCardBean1005(String selectNeedNum) {
        String contentText = null;
        contentText = ResUtil.getString(R.string.result_1005_content);
        RecommendDisplayBean bean = new RecommendDisplayBean();
        bean.iconDefaultId = R.drawable.result_clean_5percent;
        bean.title = String.format(ResUtil.getString(R.string.result_1005_title),String.format(ResUtil.getString(R.string.result_number_str_style),selectNeedNum));
        bean.content = contentText;
        bean.target = ARouterUtils.ActivityConstants.ACTIVITY_JUNK_ACTION;
        bean.btnContent = ResUtil.getString(R.string.result_junk_clean_clean_now);
        bean.code = 1005;
        bean.backgroundColorId = ResUtil.getColor(R.color.result_background_color);
        return bean;
    }

    /**
     * Same pattern as 1005; only the icon, title template, body and code 1004 differ.
     */
    public static RecommendDisplayBean resultCardBean1004(String selectNeedNum) {
        String contentText = null;
        contentText = ResUtil.getString(R.string.result_1004_content);
        RecommendDisplayBean bean = new RecommendDisplayBean();
        bean.iconDefaultId = R.drawable.result_clean_7day;
        bean.title =String.format(ResUtil.getString(R.string.result_1004_title),String.format(ResUtil.getString(R.string.result_number_str_style),selectNeedNum));
        bean.content = contentText;
        bean.target = ARouterUtils.ActivityConstants.ACTIVITY_JUNK_ACTION;
        bean.btnContent = ResUtil.getString(R.string.result_junk_clean_clean_now);
        bean.code = 1004;
        bean.backgroundColorId = ResUtil.getColor(R.color.result_background_color);
        return bean;
    }

    /**
     * Same pattern as 1005; only the icon, title template, body and code 1003 differ.
     */
    public static RecommendDisplayBean resultCardBean1003(String selectNeedNum) {
        String contentText = null;
        contentText = ResUtil.getString(R.string.result_1003_content);
        RecommendDisplayBean bean = new RecommendDisplayBean();
        bean.iconDefaultId = R.drawable.result_clean_fewspace;
        bean.title = String.format(ResUtil.getString(R.string.result_1003_title),String.format(ResUtil.getString(R.string.result_number_str_style),selectNeedNum));
        bean.content = contentText;
        bean.target = ARouterUtils.ActivityConstants.ACTIVITY_JUNK_ACTION;
        bean.btnContent = ResUtil.getString(R.string.result_junk_clean_clean_now);
        bean.code = 1003;
        bean.backgroundColorId = ResUtil.getColor(R.color.result_background_color);
        return bean;
    }

    /**
     * Same pattern as 1005; only the icon, title template, body and code 1002 differ.
     */
    public static RecommendDisplayBean resultCardBean1002(String selectNeedNum) {
        String contentText = null;
        contentText = ResUtil.getString(R.string.result_1002_content);
        RecommendDisplayBean bean = new RecommendDisplayBean();
        bean.iconDefaultId = R.drawable.result_clean_rubbish;
        bean.title = String.format(ResUtil.getString(R.string.result_1002_title),String.format(ResUtil.getString(R.string.result_number_str_style),selectNeedNum));
        bean.content = contentText;
        bean.target = ARouterUtils.ActivityConstants.ACTIVITY_JUNK_ACTION;
        bean.btnContent = ResUtil.getString(R.string.result_junk_clean_clean_now);
        bean.code = 1002;
        bean.backgroundColorId = ResUtil.getColor(R.color.result_background_color);
        return bean;
    }

    /**
     * One of two boost cards (3002, 3003) that share route ACTIVITY_BOOST_ACTION and the
     * result_boost_now button text; the number fills the title through result_number_str_style.
     */
    public static RecommendDisplayBean resultCardBean3002(String selectNeedNum) {
        String contentText = null;
        contentText = ResUtil.getString(R.string.result_3002_content);
        RecommendDisplayBean bean = new RecommendDisplayBean();
        bean.iconDefaultId = R.drawable.result_boost_30percent;
        bean.title = String.format(ResUtil.getString(R.string.result_3002_title),String.format(ResUtil.getString(R.string.result_number_str_style),selectNeedNum));
        bean.content = contentText;
        bean.target = ARouterUtils.ActivityConstants.ACTIVITY_BOOST_ACTION;
        bean.btnContent =  ResUtil.getString(R.string.result_boost_now);
        bean.code = 3002;
        bean.backgroundColorId = ResUtil.getColor(R.color.result_background_color);
        return bean;
    }


    /**
     * Same pattern as 3002 with its own icon, template, body and code.
     */
    public static RecommendDisplayBean  resultCardBean3003(String selectNeedNum) {
        String contentText = null;
        contentText = ResUtil.getString(R.string.result_3003_content);
        RecommendDisplayBean bean = new RecommendDisplayBean();
        bean.iconDefaultId = R.drawable.result_boost_7day;
        bean.title = String.format(ResUtil.getString(R.string.result_3003_title),String.format(ResUtil.getString(R.string.result_number_str_style),selectNeedNum));
        bean.content = contentText;
        bean.target = ARouterUtils.ActivityConstants.ACTIVITY_BOOST_ACTION;
        bean.btnContent = ResUtil.getString(R.string.result_boost_now);
        bean.code = 3003;
        bean.backgroundColorId = ResUtil.getColor(R.color.result_background_color);
        return bean;
    }

    /**
     * Setting card with no route; target keeps its default empty string.
     */
    public static RecommendDisplayBean  resultCardBean2001() {
        SettingRecommendDisplayBean  bean = new SettingRecommendDisplayBean();
        bean.backgroundColorId = ResUtil.getColor(R.color.result_background_color);
        bean.iconDefaultId = R.drawable.result_power;
        bean.btnContent = ResUtil.getString(R.string.result_2001_action);
        bean.content =ResUtil.getString(R.string.result_2001_content);
        bean.title = ResUtil.getString(R.string.result_2001_title);
        bean.code = 2001;
        bean.resultPrompt = ResUtil.getString(R.string.result_2001_title_finish);

        return bean;
    }

    /**
     * Setting card that does set a screen-lock guide route. Its resultPrompt comes from
     * result_screenlock_opened, not from a per-code finish string.
     */
    public static RecommendDisplayBean resultCardBean4001() {
        SettingRecommendDisplayBean  bean = new SettingRecommendDisplayBean();
        bean.backgroundColorId = ResUtil.getColor(R.color.result_background_color);
        bean.iconDefaultId = R.drawable.result_screen_lock;
        bean.btnContent = ResUtil.getString(R.string.result_4001_action);
        bean.content = ResUtil.getString(R.string.result_4001_content);
        bean.title = ResUtil.getString(R.string.result_4001_title);
        bean.code = 4001;
        bean.target =ARouterUtils.ActivityConstants.ACTIVITY_SCREENLOCK_GUIDE_ACTION;
        bean.resultPrompt = ResUtil.getString(R.string.result_screenlock_opened);
        return bean;
    }

    /**
     * Routes to ACTIVITY_APPMGR_ACTION and uses the same button text as 11001.
     */
    public static RecommendDisplayBean resultCardBean9001() {
        RecommendDisplayBean bean = new RecommendDisplayBean();
        bean.iconDefaultId = R.drawable.result_mgr_normal;
        bean.code = 9001;
        bean.title = ResUtil.getString(R.string.result_9001_title);
        bean.content = ResUtil.getString(R.string.result_9001_content);
        bean.btnContent = ResUtil.getString(R.string.result_recommend_app_mgr_action);
        bean.target = ARouterUtils.ActivityConstants.ACTIVITY_APPMGR_ACTION;
        bean.backgroundColorId = ResUtil.getColor(R.color.result_background_color);
        return bean;
    }

    /**
     * Appends nothing when CheckUtil.isNetConnect() is false. The cache check uses the adverType
     * and adverKey pair, while the item is built from adverKey alone.
     */
    public static void appendResultCardBean0001(List<RecommendDisplayBean> dataList,int adverType,int adverKey) {
        if(!CheckUtil.isNetConnect()) {
            return;
        }

        // The card is added if either test holds. A cached ad for the key is enough even when the
        // recommended app is installed, and an absent recommended app is enough even with nothing
        // cached.
        if(CheckUtil.hasCachedAdver(AdKey.getAdkey(adverType,adverKey))||!CheckUtil.isRecommendAppInstalled()){
            RecommendDisplayBean bean = new AdvertiseInstallItem(adverKey);
            bean.code = 1;
            bean.contentId = 0;
            // The bean is added at the end of the caller's list; contentId 0 and code 1 are how
            // this card is told apart from the other ad cards.
            dataList.add(bean);
        }
    }

    /**
     * Same gate as appendResultCardBean0001; it differs only in building an AdvertiseVisitItem
     * with code 2.
     */
    public static void appendResultCardBean0002(List<RecommendDisplayBean> dataList,int adverType,int adverKey) {
        if(!CheckUtil.isNetConnect()) {
            return;
        }

        if(CheckUtil.hasCachedAdver(AdKey.getAdkey(adverType,adverKey))||!CheckUtil.isRecommendAppInstalled()){
            RecommendDisplayBean bean = new AdvertiseVisitItem(adverKey);
            bean.code = 2;
            bean.contentId = 0;
            dataList.add(bean);
        }
    }

    /**
     * Same gate as appendResultCardBean0001, with an AdverItem3 and code 3.
     */
    public static void appendResultCardBean0003(List<RecommendDisplayBean> dataList,int adverType,int adverKey) {
        if(!CheckUtil.isNetConnect()) {
            return;
        }

        if(CheckUtil.hasCachedAdver(AdKey.getAdkey(adverType,adverKey))||!CheckUtil.isRecommendAppInstalled()){
            RecommendDisplayBean bean = new AdverItem3(adverKey);
            bean.code = 3;
            bean.contentId = 0;
            dataList.add(bean);
        }
    }

    /**
     * Same gate as appendResultCardBean0001, with an AdverItem4 and code 4.
     */
    public static void appendResultCardBean0004(List<RecommendDisplayBean> dataList,int adverType,int adverKey) {
        if(!CheckUtil.isNetConnect()) {
            return;
        }

        if(CheckUtil.hasCachedAdver(AdKey.getAdkey(adverType,adverKey))||!CheckUtil.isRecommendAppInstalled()){
            RecommendDisplayBean bean = new AdverItem4(adverKey);
            bean.code = 4;
            bean.contentId = 0;
            dataList.add(bean);
        }
    }

    /**
     * Same gate as the other append methods, but the key is built once and reused for both the
     * cache check and the reported event.
     */
    public static void appendResultCardBean0006(List<RecommendDisplayBean> dataList,int adverType,int adverKey) {
        if(!CheckUtil.isNetConnect()){
            return;
        }
        AdKey adKey = AdKey.getAdkey(adverType,adverKey);
        if(CheckUtil.hasCachedAdver(adKey)||!CheckUtil.isRecommendAppInstalled()) {
            // The event is reported only when the card is actually added, and before it is added.
            // Its ad id comes from the same key the cache check used; the other arguments are
            // fixed.
            AdverEvent event = new AdverEvent("","","0011","0,,0", AdverEvent.getAdIdByKey(adKey));
            DataReportFactory.getDefaultDataReport().putEvent(event);
            RecommendDisplayBean bean = new AdvertiseFullItem(adverKey);
            bean.code = 6;
            bean.contentId = 0;
            dataList.add(bean);
        }
    }

    /**
     * Builds the cache-permission card. Its code depends on the cache size and an optional cloud
     * threshold, and the raw size is kept on the bean for later use.
     */
    public static RecommendDisplayBean resultCardBean5001(long cacheSize) {
        PermissionRecommendDisplayBean bean = new PermissionRecommendDisplayBean();
        bean.backgroundColorId = ResUtil.getColor(R.color.result_background_color);
        bean.iconDefaultId = R.drawable.result_junk_permission;
        bean.btnContent = ResUtil.getString(R.string.result_5001_action);
        bean.content = ResUtil.getString(R.string.result_5001_content);

        // SizeUtil.getSizeValueAndUnit writes the value into index 0 and the unit into index 1.
        // They are joined as value, space, unit, and a trailing space is kept.
        String[] cacheSizes = new String[2];
        SizeUtil.getSizeValueAndUnit(cacheSize,cacheSizes);
        String cacheValueAndUnits = cacheSizes[0] +" "+cacheSizes[1]+" ";
        String cacheValue = String.format(ResUtil.getString(R.string.result_number_style),cacheValueAndUnits);

        // The title template takes two arguments in order: the styled size text and the device
        // brand from Build.BRAND.
        bean.title =  String.format(ResUtil.getString(R.string.result_5001_title),cacheValue, Build.BRAND);

        CloudControlCleaningRulesBean mCleaningRulesBean = CommonConfigManager.getInstance().getCloudControlCleaningRulesBean();

        // Without a cloud rules bean or its authorization section, the card always gets code 5001
        // whatever the size.
        if(null != mCleaningRulesBean && null != mCleaningRulesBean.authorization) {
            // The comparison is inclusive. If sizeThresholdToByte() returns 1000, a cacheSize of
            // 1000 gives 5002 and 999 gives 5001.
            if (cacheSize >= mCleaningRulesBean.authorization.sizeThresholdToByte()) {
                bean.code = 5002;
            } else {
                bean.code = 5001;
            }
        } else {
            bean.code = 5001;
        }
        bean.target = ARouterUtils.ActivityConstants.ACTIVITY_JUNK_SYSCACHE_PERMISSION_ACTION;
        // Stores the unformatted size, unlike the title, which holds only the rounded display
        // text.
        bean.cacheSize = cacheSize;
        return bean;
    }
}
