/*
 * Picks which recommendation cards go on a result page. checkAndFilter walks the incoming beans
 * and wraps each of the six advertise codes in its matching item type, tagged with the number of
 * items added before it. Any other code adds nothing, and the list is then sorted by order. The
 * check methods are named "check" plus a card code and are found by reflection in doRunCheck; each
 * decides whether its card applies and sets its background colour, and many also fill a number
 * into the card title.
 */
package com.ralrobex.spaceplus.card;

import android.os.Build;
import android.os.Bundle;
import android.util.SparseBooleanArray;

import com.ralrobex.result.R;
import com.ralrobex.spaceplus.ModuleHelper;
import com.ralrobex.spaceplus.ad.adver.ad.AdHelper;
import com.ralrobex.spaceplus.ad.adver.ad.AdKey;
import com.ralrobex.spaceplus.ad.util.CheckUtil;
import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.base.config.LocalParamConfigManager;
import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralrobex.spaceplus.base.view.util.AntivirusRecord;
import com.ralrobex.spaceplus.delegate.CleanDelegate;
import com.ralrobex.spaceplus.main.bean.StorageInfo;
import com.ralrobex.spaceplus.module.notifybox.NotifyExtSupport;
import com.ralrobex.spaceplus.setting.recommend.RecommendConfigManager;
import com.ralrobex.spaceplus.setting.recommend.bean.AdverItem3;
import com.ralrobex.spaceplus.setting.recommend.bean.AdverItem4;
import com.ralrobex.spaceplus.setting.recommend.bean.AdvertiseFullItem;
import com.ralrobex.spaceplus.setting.recommend.bean.AdvertiseInstallItem;
import com.ralrobex.spaceplus.setting.recommend.bean.AdvertiseItem8;
import com.ralrobex.spaceplus.setting.recommend.bean.AdvertiseVisitItem;
import com.ralrobex.spaceplus.setting.recommend.bean.JunkScanInfoBean;
import com.ralrobex.spaceplus.setting.recommend.bean.RecommendDisplayBean;
import com.ralrobex.spaceplus.util.ResUtil;
import com.ralrobex.spaceplus.util.StorageInfoUtils;
import com.ralsadex.hawk.framework.log.NLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CardCondition {

    /**
     * Cleared at the start and end of checkAndFilter; a type found in it makes the loop skip that
     * bean.
     */
    private SparseBooleanArray mCardTypeCache = new SparseBooleanArray();

    private static final String TAG = "CardCondition";
    /**
     * Holds the page type of the latest checkAndFilter call.
     */
    private int mPageType = -1;

    /**
     * Sorts ascending by order using only the sign of the difference; Collections.sort is stable,
     * so beans with the same order keep the order they were added in.
     */
    private Comparator<RecommendDisplayBean> mOrderSorter = new Comparator<RecommendDisplayBean>() {
        @Override
        public int compare(RecommendDisplayBean a1, RecommendDisplayBean a2) {
            int i = a1.order - a2.order;
            if(i > 0){
                return 1;
            }else if(i < 0){
                return -1;
            }
            return 0;
        }
    };

    /**
     * Returns a new list and only reads the input. Every bean's type goes through
     * Integer.parseInt, even when its code matches no case, so a non-numeric type throws
     * NumberFormatException out of this method.
     */
    public ArrayList<RecommendDisplayBean> checkAndFilter(final int pageType, final List<RecommendDisplayBean> dataList, final JunkScanInfoBean junkScanInfoBean) {
        mPageType = pageType;
        final ArrayList<RecommendDisplayBean> filterList = new ArrayList<RecommendDisplayBean>();
        final int size = dataList.size();
        if (DebugUtils.isDebug()) {
            NLog.i(TAG, "size %d", size);
        }
        // 卡片差异性缓存
        mCardTypeCache.clear();
        RecommendDisplayBean bean;
        // position is the number of items added so far, so each ad card gets its own position.
        int position = 0;
        for (int i = 0; i < size; i++) {
            bean = dataList.get(i);
            final int type = Integer.parseInt(bean.type);
            final boolean has = mCardTypeCache.get(type);
            if (!has) {
                if (DebugUtils.isDebug()) {
                    NLog.i(AdHelper.TAG, "data order is %s, code is %s", bean.order, bean.code);
                }

                // Once two or more items have been added and AdHelper.isLoadSecondAd() is false,
                // all later beans are skipped. Example: ads at beans 0 and 1 give position 2, so
                // bean 2 and after add nothing; with only one item added, position is 1 and the
                // next bean still passes.
                if (!(position > 1 && !AdHelper.isLoadSecondAd())) {
                    // Feature card codes reach an empty break, and a code with no case does the
                    // same, so only the six advertise codes below add an item.
                    switch (bean.code) {
                        case CardConfig.Junk.CD_1002:
                        case CardConfig.Junk.CD_1003:
                        case CardConfig.Junk.CD_1004:
                        case CardConfig.Junk.CD_5001:
                        case CardConfig.Junk.CD_5002:
                        case CardConfig.Junk.CD_12001:
                        case CardConfig.Junk.CD_1005:
                            break;
                        case CardConfig.Junk.CD_1006:
                            break;
                        case CardConfig.Antivirus.CD_7002:
                            break;
                        case CardConfig.AppMgr.CD_9001:
                            break;
                        case CardConfig.Notify.CD_11001:
                            break;

                        case CardConfig.NovaNews.CD_0005:
                            break;

                        case CardConfig.Cpu.CD_8002:
                            break;
                        case CardConfig.Boost.CD_3002:
                        case CardConfig.Boost.CD_3003:
                        case CardConfig.Boost.CD_3004:
                            break;
                        case CardConfig.Boost.CD_3006:
                        case CardConfig.Boost.CD_3007:
                            break;
                        case CardConfig.SmartCharging.CD_2001:
                        case CardConfig.ScreenLock.CD_4001:
                            break;

                        case CardConfig.Advertise.CD_0001: {
                            filterList.add(new AdvertiseInstallItem(bean, position));
                        }
                        break;

                        case CardConfig.Advertise.CD_0002: {
                            filterList.add(new AdvertiseVisitItem(bean, position));
                        }
                        break;
                        case CardConfig.Advertise.CD_0003: {
                            filterList.add(new AdverItem3(bean, position));
                        }
                        break;
                        case CardConfig.Advertise.CD_0004: {
                            filterList.add(new AdverItem4(bean, position));
                        }
                        break;
                        case CardConfig.Advertise.CD_0006: {
                            filterList.add(new AdvertiseFullItem(bean, position));
                        }
                        break;
                        case CardConfig.Advertise.CD_0008: {
                            filterList.add(new AdvertiseItem8(bean, position));
                        }
                        break;
                    }
                    // Example: beans with codes 1, 1002 and 2 give the first item position 0 and
                    // the second position 1, since 1002 adds nothing.
                    position = filterList.size();
                }
            }
        }
        mCardTypeCache.clear();
        // Positions are set before sorting, so an item's position follows input order even when
        // the sort moves the item.
        Collections.sort(filterList, mOrderSorter);
        return filterList;
    }

    /**
     * Builds the method name from the card code, so code 1002 gives "check1002", and runs that
     * method.
     */
    private boolean checkItemAtIndex(final RecommendDisplayBean data, final int position) {
        final StringBuilder builder = new StringBuilder();
        builder.append("check").append(data.code);
        final String runStr = builder.toString();
        return doRunCheck(runStr, data, position);
    }

    /**
     * getDeclaredMethod searches only the runtime class for a method taking a RecommendDisplayBean
     * and an int. A missing method, or any exception thrown during the call, gives false, and the
     * stack trace is printed only in debug builds.
     */
    private boolean doRunCheck(final String check, final RecommendDisplayBean data, int position) {
        boolean result = false;
        if (DebugUtils.isDebug()) {
            NLog.i(AdHelper.TAG, "doRuncheck, position is %s", position);
        }
        try {
            final Method method = getClass().getDeclaredMethod(check, RecommendDisplayBean.class, int.class);
            // The check methods are private, so access checks must be turned off before invoke.
            method.setAccessible(true);
            result = (boolean) method.invoke(this, data, position);
        } catch (NoSuchMethodException e) {
            if (DebugUtils.isDebug()) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            if (DebugUtils.isDebug()) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * The checks for advertise codes 1, 2, 3, 4, 6 and 8 always accept.
     */
    private boolean check1(RecommendDisplayBean data, int position) {
        return true;
    }

    private boolean check2(RecommendDisplayBean data, int position) {
        return true;
    }

    private boolean check3(RecommendDisplayBean data, int position) {
        return true;
    }

    private boolean check4(RecommendDisplayBean data, int position) {
        return true;
    }

    private boolean check6(RecommendDisplayBean data, int position) {
        return true;
    }

    private boolean check8(RecommendDisplayBean data, int position) {
        return true;
    }

    /**
     * Asks the junk module for a size in bytes and turns it into whole megabytes with two integer
     * divisions, so 629145600 bytes gives 600. If the call throws, the default of 100 is kept and
     * the card stays hidden, because only sizes above 500 show it; the title then gets the
     * formatted number followed by "M".
     */
    private boolean check1002(RecommendDisplayBean data, int position) {
        final Bundle param = new Bundle();
        param.putInt("junkSizeType", 1);
        long junkSize = 100l;
        try{
            final Bundle bundle = CleanDelegate.getInstance().getData("com.ralrobex.spaceplus.module.junk", 10000, param);
            junkSize = bundle.getLong("junkSize") / 1024 / 1024;
        }catch(Exception e){}
        boolean isOk = true;

        data.backgroundColorId = ResUtil.getColor(R.color.result_background_color);

        if (junkSize > 500) {
            data.title = formatString(data.title, String.format(ResUtil.getString(R.string.result_number_str_style),junkSize)+"M");
        } else {
            isOk = false;
        }
        return isOk;
    }

    private boolean check1003(RecommendDisplayBean data, int position) {
        boolean isOk = true;
        final StorageInfo storageInfo = StorageInfoUtils.getDeviceStorageInfo();

        // Free space as a whole percent of the total, truncated: 15 free of 100 gives 15, which
        // shows the card because it is below 20. If allSize is 0, the double division yields
        // Infinity or NaN, and the int cast turns these into Integer.MAX_VALUE or 0.
        final int rateValue = (int)((double)storageInfo.freeSize / storageInfo.allSize * 100);

        data.backgroundColorId = ResUtil.getColor(R.color.result_background_color);
        if ( rateValue < 20) {
            data.title = formatString(data.title, String.format(ResUtil.getString(R.string.result_number_str_style), rateValue));
        } else {
            isOk = false;
        }

        return isOk;
    }

    private boolean check1004(RecommendDisplayBean data, int position) {
        boolean isOk = true;
        // Whole days since the last junk clean, rounded down, so 8.5 days gives 8 and shows the
        // card. A stored time of 0 hides the card, and so does anything under 7 days.
        long interval = System.currentTimeMillis() - RecommendConfigManager.getInstance().getLastJunkCleanTime();
        final long day = interval / (1000 * 60 * 60 * 24);

        data.backgroundColorId = ResUtil.getColor(R.color.result_background_color);

        if (RecommendConfigManager.getInstance().getLastJunkCleanTime() != 0 && day >= 7) {
            data.title = formatString(data.title, String.format(ResUtil.getString(R.string.result_number_str_style), day));
        }else {
            isOk = false;
        }
        return isOk;
    }

    private boolean check1005(RecommendDisplayBean data, int position) {
        boolean isOk = true;
        final StorageInfo storageInfo = StorageInfoUtils.getDeviceStorageInfo();

        final int rateValue = (int)((double)storageInfo.freeSize / storageInfo.allSize * 100);

        data.backgroundColorId = ResUtil.getColor(R.color.result_background_color);
        // Uses the same free-space percent as check1003, but shows the card only below 5 percent.
        if ( rateValue < 5) {
            data.title = formatString(data.title, String.format(ResUtil.getString(R.string.result_number_str_style), rateValue));
        } else {
            isOk = false;
        }

        return isOk;
    }

    private boolean check1006(RecommendDisplayBean data, int position) {
        data.backgroundColorId = ResUtil.getColor(R.color.result_background_color);
        // The card shows only while junk auto clean is off.
        return  !LocalParamConfigManager.getInstance().getIsJunkOpenAutoClean();
    }

    /**
     * check1007 and check12001 only set the background and always accept.
     */
    private boolean check1007(RecommendDisplayBean data, int position) {
        data.backgroundColorId = ResUtil.getColor(R.color.result_background_color);

        return true;
    }
    private boolean check12001(RecommendDisplayBean data, int position) {
        data.backgroundColorId = ResUtil.getColor(R.color.result_background_color);

        return true;
    }
    /**
     * The value comes from the boost module under "result", and the card shows when 100 minus it
     * is below 30, so a result of 75 gives 25 and shows it. If the call throws, the value stays 0,
     * which gives 100 and hides the card.
     */
    private boolean check3002(RecommendDisplayBean data, int position) {
        boolean isOk = false;
        int cpuTemperature = 0;
        try {
            cpuTemperature =  CleanDelegate.getInstance().getData("com.ralrobex.spaceplus.module.boost", 0, null).getInt("result");
        }catch (Exception e){}
        data.backgroundColorId = ResUtil.getColor(R.color.result_background_color);

        int v = 100-cpuTemperature;

        if (v < 30) {
            data.title = formatString(data.title, String.format(ResUtil.getString(R.string.result_number_str_style), v));
            isOk = true;
        }
        return isOk;
    }
    private boolean check3003(RecommendDisplayBean data, int position) {
        boolean isOk = false;
        long lastOpenTIme = 0;
        int cpuTemperature = 0;
        try {
            lastOpenTIme = CleanDelegate.getInstance().getData("com.ralrobex.spaceplus.module.boost", 3, null).getLong("result");
            cpuTemperature =  CleanDelegate.getInstance().getData("com.ralrobex.spaceplus.module.boost", 0, null).getInt("result");
        }catch (Exception e){
            e.printStackTrace();
        }

        // 3600000 * 24 is 86,400,000 ms per day, which fits in an int, and the quotient is cut to
        // whole days.
        final int dayCount = (int) ((System.currentTimeMillis() - lastOpenTIme) / (3600000 * 24));
        data.backgroundColorId = ResUtil.getColor(R.color.result_background_color);
        // Needs a stored open time, more than 7 whole days since then (8 passes, 7 does not) and a
        // second value above 20. If only the second call throws, that value stays 0 and the card
        // is hidden.
        if (lastOpenTIme != 0 && dayCount > 7 && cpuTemperature > 20) {
                data.title = formatString(data.title, String.format(ResUtil.getString(R.string.result_number_str_style), dayCount));
                isOk = true;
        } else {
            isOk = false;
        }
        return isOk;
    }

    private boolean check3004(RecommendDisplayBean data, int position) {

        boolean isOk = false;
        int level = 0;
        try{
            data.backgroundColorId = ResUtil.getColor(R.color.result_background_color);

            level = CleanDelegate.getInstance().getData("com.ralrobex.spaceplus.module.boostengine", 2, null).getInt("result");
        }catch (Exception e){};
        // A failed call leaves level at 0, so the card shows; only a result of exactly 3 hides it.
        if(level != 3) {
            isOk = true;
        }
        return isOk;    }

    private boolean check3006(RecommendDisplayBean data, int position) {
        boolean isOk = false;

        boolean startBoost = false;
        try{
            data.backgroundColorId = ResUtil.getColor(R.color.result_background_color);
            startBoost = CleanDelegate.getInstance().getData("com.ralrobex.spaceplus.module.boostengine", 4, null).getBoolean("result");
        }catch (Exception e){e.printStackTrace(); }
        // A failed call leaves the flag false, which shows the card.
        if(!startBoost) {
            isOk = true;
        }
        return isOk;
    }

    private boolean check3007(RecommendDisplayBean data, int position) {
        boolean isOk = false;

        boolean isHidenBoost = false;
        try{
            data.backgroundColorId = ResUtil.getColor(R.color.result_background_color);
            isHidenBoost = CleanDelegate.getInstance().getData("com.ralrobex.spaceplus.module.boostengine", 8, null).getBoolean("result");
        }catch (Exception e){ }
        // As in check3006, a failed request 8 leaves the flag false and shows the card.
        if(!isHidenBoost) {
            isOk = true;
        }
        return isOk;
    }

    private boolean check7002(RecommendDisplayBean data, int position) {
        boolean isOk = true;
        int virusCount = AntivirusRecord.getVirusCount();

        data.backgroundColorId = ResUtil.getColor(R.color.result_background_color);
        // The card shows when the recorded count is above 0, and that count goes into the title.
        if(virusCount > 0) {
            data.title = formatString(data.title, String.format(ResUtil.getString(R.string.result_number_str_style), virusCount));
        }else {
            isOk = false;
        }
        return isOk;
    }
    private boolean check8002(RecommendDisplayBean data, int position) {
        boolean isOk = false;

        try {
            data.backgroundColorId = ResUtil.getColor(R.color.result_background_color);
            final int cpuTemperature =  CleanDelegate.getInstance().getData("com.ralrobex.spaceplus.module.cpu", 2, null).getInt("result");
            // A result above 50 is sent back as "temp" in a second request, whose string result
            // goes into the title; any exception, including a null bundle, leaves the card hidden.
            if(cpuTemperature > 50) {
                final Bundle bundle = new Bundle();
                bundle.putInt("temp", cpuTemperature);
                String value =  CleanDelegate.getInstance().getData("com.ralrobex.spaceplus.module.cpu", 3, bundle).getString("result");
                data.title = formatString(data.title, String.format(ResUtil.getString(R.string.result_number_str_style), value));
                isOk = true;
            }
        }catch (Exception e){

        }
        return isOk;
    }

    private boolean check9001(RecommendDisplayBean data, int position) {
        boolean isOk = true;
        // Always accepts after setting the background.
        data.backgroundColorId = ResUtil.getColor(R.color.result_background_color);
        return isOk;
    }

    private boolean check11001(RecommendDisplayBean data, int position) {
        data.backgroundColorId = ResUtil.getColor(R.color.result_background_color);
        // JELLY_BEAN_MR2 is API 18, so the card needs API 19 or later and the notify box turned
        // off.
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) && !NotifyExtSupport.isNotifyBoxEnable(SpaceApplication.getContext());
    }

    //锁屏充电功能卡片
    private boolean check2001(RecommendDisplayBean data, int position) {
        // The background is set only when the card is accepted. A failed lookup counts as the
        // feature being off, so the result then rests on the "lockscreen" gray state alone.
        boolean isOk = false;
        boolean isEnableOpen = false;
        try{
            isEnableOpen = CleanDelegate.getInstance().getData("com.ralrobex.spaceplus.module.screenlock", 10000, null).getBoolean("key_smart_charge_enabled");
        }catch (Exception e){ }
        if(!isEnableOpen && ModuleHelper.getAppGrayState(SpaceApplication.getContext(),"lockscreen")) {
            data.backgroundColorId = ResUtil.getColor(R.color.result_background_color);
            isOk = true;
        }
        return isOk;
    }

    //充电锁屏功能卡片
    private boolean check4001(RecommendDisplayBean data, int position) {
        // Follows the same rule as check2001, but reads key_screen_lock_enabled from request
        // 10001.
        boolean isOk = false;
        boolean isEnableOpen = false;
        try{
            isEnableOpen = CleanDelegate.getInstance().getData("com.ralrobex.spaceplus.module.screenlock", 10001, null).getBoolean("key_screen_lock_enabled");
        }catch (Exception e){ }
        if(!isEnableOpen && ModuleHelper.getAppGrayState(SpaceApplication.getContext(),"lockscreen")) {
            data.backgroundColorId = ResUtil.getColor(R.color.result_background_color);
            isOk = true;
        }
        return isOk;
    }

    /**
     * Passes the values straight to String.format, so the title must hold matching format
     * specifiers; a specifier with no argument throws, while extra arguments are ignored.
     */
    private String formatString(String key, Object... value) {
        return String.format(key, value);
    }

    private boolean check5001(final RecommendDisplayBean data, int position) {
        // Accepts on API 23 or later and leaves the bean untouched, including its background
        // colour.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public boolean hasAdCard(final int invokeType,final int position) {
        // True only with a network connection and either a cached ad for this page type and
        // position or the recommend app not installed.
        boolean hasCard = false;
        if (CheckUtil.isNetConnect()) {
            final AdKey loadKey = AdKey.getAdkey(invokeType, position);
            if (DebugUtils.isDebug()) {
                NLog.i(TAG, "hasAdCard pageType is %s, position is %s, key is %s", invokeType, position, loadKey);
            }
            if (CheckUtil.hasCachedAdver(loadKey) || !CheckUtil.isRecommendAppInstalled()) {
                hasCard = true;
            } else {
                if (DebugUtils.isDebug()) {
                    NLog.i(TAG, "hasAdCard return false");
                }
            }
        }
        return hasCard;
    }

}
