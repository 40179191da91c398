/*
 * Opens in-app pages from scheme route strings. The varargs overloads build an ACTION_VIEW intent
 * for data[0], limited to this app's package. The Intent overload resolves that intent to one
 * activity and starts it. A data-report entry is then recorded under the resolved activity's class
 * name, using the remaining data items. Each entry point returns the resolved intent, or null when
 * the context or route is missing or nothing matches.
 */
package com.ralrobex.spaceplus.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralrobex.spaceplus.base.utils.DataReport.DataReportEntry;

import java.util.List;

/**
 * ARoute路由工具类
 */
public class ARouterUtils{



    /**
     * 根据ARoute路由打开页面
     *
     * @param context
     * @param data    所要打开的路由路径
     *                data[0] 所要打开的路由路径
     *                data[1] 埋点的onID 值
     *                data[2] 跳转方式
     * @return
     */
    public static Intent openActivity(Context context, Bundle bundle, String... data) {
        if (context == null) {
            return null;
        }
        if (data == null || TextUtils.isEmpty(data[0])) {
            return null;
        }
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(data[0]));
        // NEW_TASK lets startActivity work when the context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // In this overload data[1] is not added as an extra; only the bundle's extras travel with
        // the intent.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        Intent resultIntent = openActivity(context, intent);
        // addDataReportEntry ignores a null intent, so nothing is recorded when no activity
        // matched.
        addDataReportEntry(resultIntent, data);
        return resultIntent;
    }

    /**
     * 根据ARoute路由打开页面
     *
     * @param context
     * @param data    所要打开的路由路径
     *                data[0] 所要打开的路由路径
     *                data[1] 埋点的onID 值
     *                data[2] 跳转方式
     * @return
     */
    public static Intent openActivity(Context context, String... data) {
        if (context == null) {
            return null;
        }
        if (data == null || TextUtils.isEmpty(data[0])) {
            return null;
        }
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(data[0]));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // data[1] must parse as an int because it becomes the "function" extra. For example, "3"
        // gives function=3, while a non-numeric value throws NumberFormatException.
        if (data.length >= 2) {
            intent.putExtra("function", Integer.valueOf(data[1]).intValue());
        }
        Intent resultIntent = openActivity(context, intent);
        addDataReportEntry(resultIntent, data);
        return resultIntent;
    }

    /**
     * Activity By SScheme
     *
     * @param context
     * @param intent 所要打开的路由
     * @return
     */
    public static Intent openActivity(Context context, Intent intent) {
        // Returns null, without starting anything, when no activity matches.
        ResolveInfo info = queryIntentActivities(context, intent);
        if (info == null) {
            return null;
        }
        // Setting the class name makes the intent explicit, so the chosen ResolveInfo is what
        // launches and getComponent() is filled for the report entry.
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // The intent is still returned if this check finds no activity and nothing is started.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
        return intent;
    }

    private static void addDataReportEntry(Intent intent, String... data) {
        if (intent == null) {
            return;
        }
        if (data.length == 3) {
            DataReportEntry.putEntry(intent.getComponent().getClassName(), data[1], data[2]);
        }
        if (data.length == 4) {
            DataReportEntry.putEntry(intent.getComponent().getClassName(), data[1], data[2], data[3]);
        }
    }

    private static ResolveInfo queryIntentActivities(Context context, Intent intent) {

        if (context == null || intent == null) {
            return null;
        }
        // MATCH_DEFAULT_ONLY keeps only activities that accept the default category, which
        // startActivity needs for implicit intents.
        List<ResolveInfo> list = context.getApplicationContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list == null || list.size() == 0) {
            return null;
        }
        int size = list.size();
        // A single match is returned without the package check.
        if (size == 1) {
            return list.get(0);
        }
        // 多个匹配时优先选择本应用内的页面
        String mPackageName = context.getApplicationContext().getPackageName();
        // Returns the first match whose class name starts with this app's package name, or whose
        // package equals it. Entries with an empty class name are skipped entirely.
        for (int i = 0; i < size; i++) {
            ResolveInfo info = list.get(i);
            String name = info.activityInfo.name;
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            if (name.startsWith(mPackageName)) {
                return info;
            }
            if (info.activityInfo != null) {
                String packageName = info.activityInfo.packageName;
                if (!TextUtils.isEmpty(packageName) && TextUtils.equals(mPackageName, packageName)) {
                    return info;
                }
            }
        }
        // When no match belongs to this app, the first result is used.
        return list.get(0);
    }

    /**
     * 外部跳转时以scheme形式打开的路由路径
     */
    public static class ActivityConstants {
        /**
         * 杀毒
         */
        public static String ACTIVITY_ANTIVIRUS_ACTION = "activity://antivirus/antivirus";
        /**
         * 定时扫描设置
         */
        public static String ACTIVITY_ANTIVIRUS_TIMING_SCAN_SETTING_ACTION = "activity://antivirus/timingscansetting";
        /**
         * 手机清理
         */
        public static String ACTIVITY_JUNK_ACTION = "activity://junk/junk";

        /**
         * 优化加速
         */
        public static String ACTIVITY_BOOST_ACTION = "activity://boost/boost";
        /**
         * 应用管理
         */
        public static String ACTIVITY_APPMGR_ACTION = "activity://appmgr/appmgr";

        /**
         * 特殊清理
         */
        public static String ACTIVITY_JUNKADVANCEED_ACTION = "activity://junk/junkadvanceed";

        /**
         * cpu频率
         */
        public static String ACTIVITY_CPU_ACTION = "activity://cpu/cpu";

        /**
         * 选择系统缓存授权页
         */
        public static String ACTIVITY_JUNK_SYSCACHE_PERMISSION_ACTION = "activity://junk/junksyscachepermission";

        /**
         * 隐私按键监听
         */
        public static String ACTIVITY_MOTIOR_ACTION = "activity://junk/motior";

        /**
         * Route for the notifybox guide page, passed as data[0] like the other constants.
         */
        public static String ACTIVITY_NOTIFY_GUIDE_ACTION = "activity://notifybox/guide";


        public static String ACTIVITY_SCREENLOCK_GUIDE_ACTION = "activity://screenlock/guide";
    }


}
