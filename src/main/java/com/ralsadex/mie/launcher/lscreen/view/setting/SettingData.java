/*
 * Keeps the chosen and unchosen module lists under two keys in one shared-preferences file. It
 * builds or updates them from locale defaults, cloud function entries or launch info. init()
 * writes a default chosen list. getBeanfromList() turns CloudInfo entries into beans. initLocal()
 * merges the news status into the stored lists and, while a stored flag stays true, reorders them
 * by a server sequence. getUnSelectList() drops anything already chosen and any bean whose name
 * key has no string resource. Beans are matched by class name through containBean() and
 * removeBean().
 */
package com.ralsadex.mie.launcher.lscreen.view.setting;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralsadex.framework.app.AppConfigure;
import com.ralsadex.framework.log.NLog;
import com.ralsadex.mie.launcher.lscreen.hook.AMSUtil;
import com.ralsadex.mie.launcher.lscreen.protocol.entity.CloudInfo;
import com.ralsadex.mie.launcher.lscreen.protocol.entity.LaunchInfo;
import com.ralsadex.mie.launcher.lscreen.support.utils.ActivityHelper;
import com.ralsadex.mie.launcher.lscreen.ui.LScreenManager;
import com.ralsadex.support.lscreen.utils.InnAndroidUtil;
import com.ralsadex.mie.launcher.lscreen.utils.Logger;
import com.ralsadex.mie.launcher.lscreen.utils.ObjectSharedPreference;
import com.ralsadex.mie.launcher.lscreen.view.clean.CleanView;
import com.ralsadex.mie.launcher.lscreen.view.news.NewsView;
import com.ralsadex.mie.launcher.lscreen.view.weather.WeatherView;

import java.util.ArrayList;
import java.util.List;

public class SettingData {

    private static final String TAG = SettingData.class.getSimpleName();

    /**
     * Pairs each server module name with its view class name; getSettingByName() reads it.
     */
    private static final String[][] ModuleNameArr = new String[][] {
            new String[] {
                    "news", NewsView.class.getName()
            }, new String[] {
                    "weather", WeatherView.class.getName()
            }, new String[] {
                    "clean", CleanView.class.getName()
            }
    };

    /**
     * Builds the default chosen list with weather first and not deletable, clean always, and news
     * only for the listed country codes. It saves the list as chosen and returns it; the unchosen
     * list is not touched. E.g. country "BR" gives [weather, clean, news].
     */
    public static List<SettingBean> init() {
        List<SettingBean> list = new ArrayList<SettingBean>();
        list.add(new SettingBean("ic_weather", "txt_weather", WeatherView.class.getName(), false));

        Context context = AMSUtil.getApplicationContext();
        String country = context.getResources().getConfiguration().locale.getCountry();
        NLog.i(TAG, "country:%s", country);

        // Country codes are compared ignoring case.
        if (country.equalsIgnoreCase("us") || country.equalsIgnoreCase("ru")
                || country.equalsIgnoreCase("ar") || country.equalsIgnoreCase("br")
                || country.equalsIgnoreCase("mx") || country.equalsIgnoreCase("cl")
                || country.equalsIgnoreCase("sv")) {
            list.add(new SettingBean("ic_top_clean", "txt_clean", CleanView.class.getName(), true));
            list.add(new SettingBean("ic_top_news", "txt_news", NewsView.class.getName(), true));
        } else {
            list.add(new SettingBean("ic_top_clean", "txt_clean", CleanView.class.getName(), true));
        }
        saveSelected(list);
        return list;
    }

    /**
     * Turns cloud entries into beans in the order each function first appears, and a later entry
     * for the same function can remove it again. A list of one or two entries gets an open news
     * entry appended, which changes the caller's list. A null or empty list gives an empty result.
     */
    public static List<SettingBean> getBeanfromList(List<CloudInfo> list) {
        List<SettingBean> rs = new ArrayList<SettingBean>();
        if (null != list && !list.isEmpty()) {
            if (list.size() <= 2) {
                CloudInfo cloudInfo = new CloudInfo();
                cloudInfo.function = SettingConstants.NEWS_FUNCTION;
                cloudInfo.status = SettingConstants.OPEN_STATUS;
                list.add(cloudInfo);
            }
            for (int i = 0; i < list.size(); i++) {
                CloudInfo info = list.get(i);
                // News is kept only for OPEN_STATUS; any other status, GONE_STATUS included,
                // removes it.
                if (info.function == SettingConstants.NEWS_FUNCTION) {
                    String newsClassName = NewsView.class.getName();
                    if (info.status == SettingConstants.OPEN_STATUS) {
                        if (!containBean(rs, newsClassName)) {
                            rs.add(new SettingBean("ic_top_news", "txt_news", newsClassName, true));
                        }
                    } else {
                        removeBean(rs, newsClassName);
                    }
                } else if (info.function == SettingConstants.WEATHER_FUNCTION) {
                    String cls = WeatherView.class.getName();
                    // Weather is added for OPEN_STATUS or GONE_STATUS. OPEN turns weather
                    // scrolling off on LScreenManager, and any other non-closed status turns it
                    // on.
                    if (info.status != SettingConstants.CLOSE_STATUS) {
                        if (!containBean(rs, cls)) {
                            rs.add(new SettingBean("ic_top_weather", "txt_weather",
                                    cls, true));
                        }
                        if (info.status == SettingConstants.OPEN_STATUS) {
                            LScreenManager.getInstance().setWeatherScroll(false);
                        } else {
                            LScreenManager.getInstance().setWeatherScroll(true);
                        }
                    } else {
                        removeBean(rs, cls);
                    }
                } else if (info.function == SettingConstants.CLEAN_FUNCTION) {
                    String cls = CleanView.class.getName();
                    // Clean is kept for any status except CLOSE_STATUS.
                    if (info.status != SettingConstants.CLOSE_STATUS) {
                        if (!containBean(rs, cls)) {
                            rs.add(new SettingBean(
                                    "ic_top_clean",
                                    "txt_clean", cls, true));
                        }
                    } else {
                        removeBean(rs, cls);
                    }
                }
            }
        }
        return rs;
    }

    /**
     * Has effect only when the launch info and its data are present. An open news module goes into
     * the chosen list if it is in neither list. A news module that is not open is dropped from
     * both lists, and clean is added to the chosen list if it is in neither. Null news leaves both
     * lists as stored. Both lists are saved at the end.
     */
    public static void initLocal(LaunchInfo cloudInfo) {
        if (cloudInfo != null && cloudInfo.data != null) {
            Logger.e(cloudInfo);

            List<SettingBean> overlayTypeLs = getSelectedList();
            List<SettingBean> underLayTypeLs = getUnSelectList();
            String className;

            className = NewsView.class.getName();
            if (null != cloudInfo.data.news) {
                if (LaunchInfo.Data.isOpen(cloudInfo.data.news)) {
                    if (!containBean(overlayTypeLs, className)
                            && !containBean(underLayTypeLs, className)) {
                        overlayTypeLs.add(new SettingBean("ic_top_news", "txt_news", className,
                                true));
                    }
                } else {
                    String label = CleanView.class.getName();
                    if (!containBean(overlayTypeLs, label)
                            && !containBean(underLayTypeLs, label)) {
                        overlayTypeLs.add(new SettingBean("ic_top_clean", "txt_clean", label,
                                true));
                    }
                    removeBean(overlayTypeLs, className);
                    removeBean(underLayTypeLs, className);
                }
            }

            // this happens only once
            List<SettingBean> finalTmpList;

            // The flag defaults to true and is cleared before any reordering, so later calls keep
            // the stored order even if this call had no sequence.
            if (ActivityHelper.getBooleanShareData("ConfigSortByServe", true)) {
                ActivityHelper.putBooleanShareData("ConfigSortByServe", false);

                String weatherName = "weather";
                finalTmpList = new ArrayList<>();
                // weather is always the 1st module. Add it
                if (null != cloudInfo.data && cloudInfo.data.sequence != null
                        && cloudInfo.data.sequence.length > 0) {
                    Logger.e(cloudInfo.data.sequence);

                    SettingBean bean;

                    // Weather goes first wherever it sits in the sequence. Names missing from
                    // ModuleNameArr or from the chosen list are dropped, and so are chosen beans
                    // not named at all. For example, ["news","clean","weather"] gives [weather,
                    // news, clean].
                    bean = getSettingByName(weatherName, overlayTypeLs);
                    if (bean != null) {
                        finalTmpList.add(bean);
                    }

                    // A name that appears twice in the sequence adds its bean twice.
                    for (String item : cloudInfo.data.sequence) {
                        if (!weatherName.equals(item)) {
                            bean = getSettingByName(item, overlayTypeLs);
                            if (bean != null) {
                                finalTmpList.add(bean);
                            }
                        }
                    }
                } else {
                    // With no sequence, the chosen list keeps its current order.
                    finalTmpList = overlayTypeLs;
                }
            } else {
                finalTmpList = overlayTypeLs;
            }
            saveSelected(finalTmpList);
            saveUnSelected(underLayTypeLs);
        }
    }

    // maps a module name from the server sequence to its bean in src
    private static SettingBean getSettingByName(String nameID, List<SettingBean> src) {
        // Module names are matched ignoring case. An empty or unknown name leaves the class name
        // null, no bean matches it, and the result is null.
        SettingBean result = null;

        if (TextUtils.isEmpty(nameID)) {
            return result;
        }

        String name = null;
        for (String[] fn : ModuleNameArr) {
            if (nameID.equalsIgnoreCase(fn[0])) {
                name = fn[1];
                break;
            }
        }

        for (SettingBean settingBean : src) {
            if (settingBean.className.equalsIgnoreCase(name)) {
                return settingBean;
            }
        }

        return result;
    }

    /**
     * Replaces the whole stored chosen list and logs it as JSON first.
     */
    public static void saveSelected(List<SettingBean> list) {
        NLog.i(TAG, new Gson().toJson(list));
        ObjectSharedPreference objectSharedPreference = new ObjectSharedPreference(
                AppConfigure.getAppContext(), "sharedpreferences_name_system_setting");
        objectSharedPreference.saveList("share_key_setting_chosen", list);
    }

    public static void saveUnSelected(List<SettingBean> list) {
        ObjectSharedPreference objectSharedPreference = new ObjectSharedPreference(
                AppConfigure.getAppContext(), "sharedpreferences_name_system_setting");
        objectSharedPreference.saveList("share_key_setting_unchosen", list);
    }

    /**
     * Returns the stored list as read; unlike the unchosen list, it is not filtered.
     */
    public static List<SettingBean> getSelectedList() {
        ObjectSharedPreference objectSharedPreference = new ObjectSharedPreference(
                AppConfigure.getAppContext(), "sharedpreferences_name_system_setting");
        List<SettingBean> bl = objectSharedPreference.getList("share_key_setting_chosen",
                SettingBean.class);
        return bl;
    }

    /**
     * Keeps only beans whose nameId resolves to a string resource id above 0 in the LScreenManager
     * context. If anything throws, such as a null input, the input is returned unchanged.
     */
    private static List<SettingBean> checkBeansAvaliable(List<SettingBean> beans, boolean bool) {
        if (beans != null) {
            Logger.d(TAG, "checkBeansAvaliable beansize = " + beans.size());
        }
        List<SettingBean> rs = beans;
        try {
            List<SettingBean> available = new ArrayList<SettingBean>();
            for (SettingBean bean : beans) {
                if (InnAndroidUtil.getStringId(LScreenManager.getInstance().getContext(), bean.nameId) > 0) {
                    available.add(bean);
                }
            }
            Logger.d(TAG, "checkBeansAvaliable resule = " + available.size());
            rs = available;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rs;
    }

    /**
     * A missing stored list counts as empty, and null entries are skipped. Beans also in the
     * chosen list are dropped, so a module never shows in both. E.g. saved [news, clean] with
     * chosen [weather, clean] gives [news].
     */
    public static List<SettingBean> getUnSelectList() {
        ObjectSharedPreference objectSharedPreference = new ObjectSharedPreference(
                AppConfigure.getAppContext(), "sharedpreferences_name_system_setting");
        List<SettingBean> savedList = objectSharedPreference.getList("share_key_setting_unchosen",
                SettingBean.class);
        List<SettingBean> selectedList = getSelectedList();
        if (savedList == null) {
            savedList = new ArrayList<SettingBean>();
        }
        List<SettingBean> res = new ArrayList<SettingBean>();
        for (SettingBean s : savedList) {
            if (s == null) {
                continue;
            }
            if (!containBean(selectedList, s.className)) {
                res.add(s);
            }
        }
        return checkBeansAvaliable(res, false);
    }

    /**
     * Removes only the first matching bean and returns right away, so iteration never continues
     * over the changed list. A null list or name does nothing.
     */
    private static void removeBean(List<SettingBean> list, String className) {
        if (list == null || className == null) {
            return;
        }
        for (SettingBean bean : list) {
            if (className.equals(bean.className)) {
                list.remove(bean);
                return;
            }
        }
    }

    /**
     * Beans with an empty class name are skipped, and a null list or name gives false.
     */
    private static boolean containBean(List<SettingBean> list, String className) {
        if (list == null || className == null) {
            return false;
        }
        for (SettingBean bean : list) {
            if (TextUtils.isEmpty(bean.className)) {
                continue;
            }
            if (className.equals(bean.className)) {
                return true;
            }
        }
        return false;
    }

}
