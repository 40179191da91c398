/*
 * Builds the analytics events that the statistics code sends. Each generator fills a list of
 * LogDataEventValue entries, keyed by short codes and tagged with a type string, and wraps them
 * with LogDataEvent.build under an event name such as "L1_display" or "L1_newsdetail". Several
 * generators remap incoming codes before logging: status values 1 and 2 are swapped, display
 * styles go through a fixed table, and news types go through getLogNewsType. Missing identifiers
 * become "0" and missing times become "", and the active event also scans the installed packages.
 * The class holds no state, and every method is static.
 */
package com.ralsadex.mie.launcher.lscreen.statistics;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.ralsadex.framework.app.AppConfigure;
import com.ralsadex.framework.util.AndroidUtil;
import com.ralsadex.mie.launcher.lscreen.utils.PhoneStateUtil;

import java.util.ArrayList;
import java.util.List;

public class EventGenerator {
    /**
     * An empty or null IMSI becomes "0" and fills both the "i" and "f" entries. Each time argument
     * that is null or empty is logged as "".
     */
    public static LogDataEvent genActiveEvent(String installTime, String activeTime, String lastClickTime, String firstTime) {
        List<LogDataEventValue> values = new ArrayList();
        values.add(LogDataEventValue.build("d", StatisticUtil.gethw(), "string"));
        String imsi = PhoneStateUtil.getIMSI();
        if (TextUtils.isEmpty(imsi)) {
            imsi = "0";
        }
        values.add(LogDataEventValue.build("i", imsi, "string"));
        values.add(LogDataEventValue.build("f", imsi, "string"));
        values.add(LogDataEventValue.build("cp", getCompetitiveApp(), "string"));
        values.add(LogDataEventValue.build("lct", TextUtils.isEmpty(installTime) ? "" : installTime, "string"));
        values.add(LogDataEventValue.build("uct", TextUtils.isEmpty(activeTime) ? "" : activeTime, "string"));
        values.add(LogDataEventValue.build("cct", TextUtils.isEmpty(lastClickTime) ? "" : lastClickTime, "string"));
        values.add(LogDataEventValue.build("f", TextUtils.isEmpty(firstTime) ? "" : firstTime, "string"));
        values.add(LogDataEventValue.build("lv", AndroidUtil.getVersionName(AppConfigure.getAppContext()), "string"));
        return LogDataEvent.build("L1_activity", values);
    }

    /**
     * Returns the installed packages that appear in the fixed list below, joined by single spaces,
     * or "0" if none of them is installed.
     */
    private static String getCompetitiveApp() {
        List<String> list = new ArrayList();
        list.add("com.nip.cennoticias");
        list.add("com.ss.android.article.mynews.br");
        list.add("com.ss.android.article.master");
        list.add("com.mobilesrepublic.appy");
        list.add("com.particlenews.newsbreak");
        list.add("com.reddit.frontpage");
        list.add("com.buzzfeed.android");
        list.add("com.globo.g1.app");
        list.add("com.kloudpeak.gundem");
        list.add("com.reddit.frontpage");
        list.add("com.cnn.mobile.android.phone");
        list.add("com.foxnews.android");
        list.add("com.aol.mobile.aolapp");
        list.add("com.google.android.apps.genie.geniewidget");
        list.add("com.nytimes.android");
        StringBuilder temp = new StringBuilder();
        // Flags 0 asks for basic package data only, and matches come out in the package manager's
        // order rather than the order of the list.
        List<PackageInfo> pkgInfoList = AppConfigure.getAppContext().getPackageManager().getInstalledPackages(0);
        int size = pkgInfoList.size();
        for (int i = 0; i < size; i++) {
            PackageInfo info = pkgInfoList.get(i);
            if (list.contains(info.packageName)) {
                temp.append(info.packageName + " ");
            }
        }
        if (temp.length() == 0) {
            temp.append("0");
        } else {
            // Removes the trailing space that the loop leaves: for matches a and b the builder
            // holds "a b " and ends as "a b".
            temp.deleteCharAt(temp.length() - 1);
        }
        return temp.toString();
    }

    /**
     * Remaps status and showStyle before logging. Both are reassigned only as local parameters, so
     * callers keep their own values.
     */
    public static LogDataEvent genDisplayEvent(String action, String newsId, String cate, String ab, String resource, String page, String status, int nt, int showStyle) {
        List<LogDataEventValue> values = new ArrayList();
        // Swaps 1 and 2; any other status, including null, passes through unchanged.
        if ("1".equals(status)) {
            status = "2";
        } else if ("2".equals(status)) {
            status = "1";
        }
        // The style table maps 2 to 4, 3 to 5, 4 to 3 and 6 to 0, and other values stay as they
        // are. For example, showStyle 4 is logged in ex2 as 3.
        if (2 == showStyle) {
            showStyle = 4;
        } else if (3 == showStyle) {
            showStyle = 5;
        } else if (4 == showStyle) {
            showStyle = 3;
        } else if (6 == showStyle) {
            showStyle = 0;
        }
        values.add(LogDataEventValue.build("a", action, "string"));
        values.add(LogDataEventValue.build("ni", newsId, "string"));
        values.add(LogDataEventValue.build("c", cate, "string"));
        values.add(LogDataEventValue.build("tn", ab, "string"));
        // The resource gets an "a" prefix by string concatenation, so "7" gives "a7" and null
        // gives "anull".
        values.add(LogDataEventValue.build("rs", "a" + resource, "string"));
        // The "st" entry is left out when status is null or empty, so the event then has one key
        // fewer.
        if (!TextUtils.isEmpty(status)) {
            values.add(LogDataEventValue.build("st", status, "string"));
        }
        values.add(LogDataEventValue.build("p", page, "string"));
        // Types go through getLogNewsType, so nt 1 is logged as "7".
        values.add(LogDataEventValue.build("nt", String.valueOf(getLogNewsType(nt)), "string"));
        values.add(LogDataEventValue.build("ex1", "", "string"));
        values.add(LogDataEventValue.build("ex2", showStyle, "string"));
        return LogDataEvent.build("L1_display", values);
    }

    /**
     * The duration is stored under "st" as a decimal string, so use 1500 gives "1500", in whatever
     * unit the caller measured.
     */
    public static LogDataEvent genPageDurationEvent(String page, String abChannel, long use) {
        List<LogDataEventValue> values = new ArrayList();
        values.add(LogDataEventValue.build("n", abChannel, "string"));
        values.add(LogDataEventValue.build("t", page, "string"));
        values.add(LogDataEventValue.build("st", use + "", "string"));
        values.add(LogDataEventValue.build("ex1", "", "string"));
        values.add(LogDataEventValue.build("ex2", "", "string"));
        return LogDataEvent.build("L1_star", values);
    }

    /**
     * Each argument is logged under a fixed key, and ex1 and ex2 are always empty here.
     */
    public static LogDataEvent genLoadingEvent(String action, String source, String cate, int count, String status, long durtion, String errorInfo) {
        List<LogDataEventValue> values = new ArrayList();
        values.add(LogDataEventValue.build("a", action, "string"));
        values.add(LogDataEventValue.build("p", source, "string"));
        values.add(LogDataEventValue.build("tn", cate, "string"));
        // count is the only value here passed as an int with the "int" tag; the duration is turned
        // into a string.
        values.add(LogDataEventValue.build("t", count, "int"));
        values.add(LogDataEventValue.build("lt", durtion + "", "string"));
        values.add(LogDataEventValue.build("t1", status, "string"));
        values.add(LogDataEventValue.build("lw", errorInfo, "string"));
        values.add(LogDataEventValue.build("ex1", "", "string"));
        values.add(LogDataEventValue.build("ex2", "", "string"));
        return LogDataEvent.build("L1_loading", values);
    }

    public static LogDataEvent genClickEvent(String action) {
        // Passing the empty category makes the two-argument form leave out the "c" entry.
        return genClickEvent(action, "");
    }

    /**
     * The category entry is added only when cate is non-empty, between the action and the empty
     * ex1 and ex2 entries.
     */
    public static LogDataEvent genClickEvent(String action, String cate) {
        List<LogDataEventValue> values = new ArrayList();
        values.add(LogDataEventValue.build("a", action, "string"));
        if (!TextUtils.isEmpty(cate)) {
            values.add(LogDataEventValue.build("c", cate, "string"));
        }
        values.add(LogDataEventValue.build("ex1", "", "string"));
        values.add(LogDataEventValue.build("ex2", "", "string"));
        return LogDataEvent.build("L1_click", values);
    }

    public static LogDataEvent genCleanEvent(String resource, String action, String count, String length, String sum) {
        // Delegates entirely to CleanEventUtil, passing the arguments through unchanged.
        return CleanEventUtil.genCleanEvent(resource, action, count, length, sum);
    }

    public static LogDataEvent genWebViewDetailEvent(String newsId, int resource, String category) {
        List<LogDataEventValue> values = new ArrayList();
        values.add(LogDataEventValue.build("p", "0", "string"));
        values.add(LogDataEventValue.build("tn", "1", "string"));
        values.add(LogDataEventValue.build("ni", newsId, "string"));
        // resource is an int given an "a" prefix, so resource 3 gives "a3".
        values.add(LogDataEventValue.build("rs", "a" + resource, "int"));
        values.add(LogDataEventValue.build("c1", category, "string"));
        return LogDataEvent.build("L1_newsdetail", values);
    }

    /**
     * Adds status, news type and a market flag to the entries of the three-argument form, with "c"
     * holding the category and "c1" holding the isMarket value.
     */
    public static LogDataEvent genWebViewDetailEvent(String newsId, int status, int nt, int resource, String category, String isMarket) {
        List<LogDataEventValue> values = new ArrayList();
        // Does the same 1-to-2 and 2-to-1 swap as genDisplayEvent, but with arithmetic: 1 plus 1
        // is 2, and 2 minus 1 is 1.
        if (1 == status) {
            status += 1;
        } else if (2 == status) {
            status--;
        }
        values.add(LogDataEventValue.build("p", "0", "string"));
        values.add(LogDataEventValue.build("tn", "1", "string"));
        values.add(LogDataEventValue.build("ni", newsId, "string"));
        values.add(LogDataEventValue.build("st", status, "string"));
        values.add(LogDataEventValue.build("nt", String.valueOf(getLogNewsType(nt)), "string"));
        values.add(LogDataEventValue.build("rs", "a" + resource, "int"));
        values.add(LogDataEventValue.build("c", category, "string"));
        values.add(LogDataEventValue.build("c1", isMarket, "string"));
        return LogDataEvent.build("L1_newsdetail", values);
    }

    /**
     * Logs every argument as given, without the status swap or news-type remap that the other
     * "L1_newsdetail" generators apply.
     */
    public static LogDataEvent genNewsDetailEvent(String action, String newsId, String newsStatus, String status, String loadtime, String code, String resourceId, String fromOutSide) {
        List<LogDataEventValue> values = new ArrayList();
        values.add(LogDataEventValue.build("a", action, "string"));
        values.add(LogDataEventValue.build("ni", newsId, "string"));
        values.add(LogDataEventValue.build("st", newsStatus, "string"));
        values.add(LogDataEventValue.build("stt", status, "string"));
        values.add(LogDataEventValue.build("lt", loadtime, "string"));
        values.add(LogDataEventValue.build("t1", code, "string"));
        values.add(LogDataEventValue.build("rs", resourceId, "string"));
        values.add(LogDataEventValue.build("c", fromOutSide, "string"));
        return LogDataEvent.build("L1_newsdetail", values);
    }

    /**
     * Maps 1 to 7, 3 to 5 and 5 to 1. The values 2 and 4 map to themselves, as does any other
     * value, so 9 stays 9.
     */
    private static int getLogNewsType(int nt) {
        switch (nt) {
            case 1:
                return 7;
            case 2:
                return 2;
            case 3:
                return 5;
            case 4:
                return 4;
            case 5:
                return 1;
            default:
                return nt;
        }
    }

    /**
     * Builds the same entries as the three-argument genWebViewDetailEvent, but under the event
     * name "L1_newsdetailpro".
     */
    public static LogDataEvent genDetailProEvent(String newsId, int resource, String category) {
        List<LogDataEventValue> values = new ArrayList();
        values.add(LogDataEventValue.build("p", "0", "string"));
        values.add(LogDataEventValue.build("tn", "1", "string"));
        values.add(LogDataEventValue.build("ni", newsId, "string"));
        values.add(LogDataEventValue.build("rs", "a" + resource, "int"));
        values.add(LogDataEventValue.build("c1", category, "string"));
        return LogDataEvent.build("L1_newsdetailpro", values);
    }

    /**
     * Applies both remaps of genDisplayEvent to st and shs, and getLogNewsType to nt. p and tn are
     * fixed to "0" and "1", as in the other detail events.
     */
    public static LogDataEvent genDetailProEvent(String e, String a, String ni, int st, int nt, int shs, String stt, String lt, String t1, int rs, String c, String c1) {
        List<LogDataEventValue> values = new ArrayList();
        if (1 == st) {
            st += 1;
        } else if (2 == st) {
            st--;
        }
        // For example, shs 3 is logged as 5 and shs 6 as 0.
        if (2 == shs) {
            shs = 4;
        } else if (3 == shs) {
            shs = 5;
        } else if (4 == shs) {
            shs = 3;
        } else if (6 == shs) {
            shs = 0;
        }
        values.add(LogDataEventValue.build("e", e, "string"));
        values.add(LogDataEventValue.build("a", a, "string"));
        values.add(LogDataEventValue.build("p", "0", "string"));
        values.add(LogDataEventValue.build("tn", "1", "string"));
        values.add(LogDataEventValue.build("ni", ni, "string"));
        values.add(LogDataEventValue.build("st", st, "string"));
        values.add(LogDataEventValue.build("nt", String.valueOf(getLogNewsType(nt)), "string"));
        values.add(LogDataEventValue.build("stt", stt, "string"));
        values.add(LogDataEventValue.build("lt", lt, "string"));
        values.add(LogDataEventValue.build("shs", shs, "string"));
        values.add(LogDataEventValue.build("t1", t1, "string"));
        values.add(LogDataEventValue.build("rs", "a" + rs, "int"));
        values.add(LogDataEventValue.build("c", c, "string"));
        values.add(LogDataEventValue.build("c1", c1, "string"));
        return LogDataEvent.build("L1_newsdetailpro", values);
    }
}
