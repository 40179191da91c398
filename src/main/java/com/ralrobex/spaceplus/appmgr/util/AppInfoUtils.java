/*
 * Reads package details from PackageManager and turns them into InstalledPackageInfo records,
 * labels and icons. The install-location check draws on up to three sources in turn: the
 * external-storage flag, then an installLocation code read by reflection from ApplicationInfo,
 * then, if that field cannot be read, the code parsed from the package's own AndroidManifest.xml.
 * Location codes follow the manifest values: 0 auto, 1 internalOnly, 2 preferExternal. The helpers
 * add -1 for unknown and -2 for an unreadable field. Failures are caught and printed, so callers
 * get 0, null, -1 or false instead of an exception.
 */
package com.ralrobex.spaceplus.appmgr.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.ralrobex.spaceplus.appmgr.appmanager.bean.InstalledPackageInfo;
import com.ralsalia.newsflow.delail.util.DebugUtils;
import com.ralrobex.spaceplus.util.PackageUtils;
import com.ralsadex.hawk.framework.log.NLog;
import com.ralsadex.mig.commonframework.base.BaseApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AppInfoUtils {

    /**
     * Fills name, version, install time and storage flags from an already loaded PackageInfo.
     * info.applicationInfo must not be null, because its flags and label are read directly.
     */
    public static InstalledPackageInfo getBaseInstalledInfo(Context context, PackageInfo info) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo = info.applicationInfo;

        InstalledPackageInfo installedInfo = new InstalledPackageInfo(info.packageName, appInfo);
        installedInfo.mInstallTime = safeGetFirstInstallTime(info);
        installedInfo.mAppName = appInfo.loadLabel(pm).toString();
        installedInfo.mVersionName = info.versionName;
        installedInfo.mVersionCode = info.versionCode;
        // mbInstallInSD is stored as 1 or 0 rather than a boolean, taken only from
        // FLAG_EXTERNAL_STORAGE.
        if ((appInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
            installedInfo.mbInstallInSD = 1;
        } else {
            installedInfo.mbInstallInSD = 0;
        }

        installedInfo.mbLocationAuto = isApplicationCanMove2Sd(context, info.applicationInfo);
        return installedInfo;
    }

    /**
     * Reads the public firstInstallTime field by reflection. Any failure is printed and 0 is
     * returned, so 0 means unknown rather than a real time.
     */
    public static long safeGetFirstInstallTime(PackageInfo info) {
        try {
            Class<?> infoClass = info.getClass();
            Field field = infoClass.getField("firstInstallTime");
            field.setAccessible(true);
            return field.getLong(info);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Looks the package up with no extra flags and returns null if it is not installed or the
     * lookup throws.
     */
    public static InstalledPackageInfo getBaseInstalledInfo(Context context, String packageName) {
        PackageManager mgr = context.getPackageManager();
        try {
            PackageInfo packageinfo = mgr.getPackageInfo(packageName, 0);
            if (packageinfo != null) {
                return getBaseInstalledInfo(context, packageinfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null if the package is missing or its label cannot be loaded. The stack trace is
     * logged only in debug builds, and the outer catch swallows anything else silently.
     */
    public static String getAppName(Context context, String packageName) {
        String appName = null;
        try {
            PackageManager pm = context.getPackageManager();
            try {
                appName = pm.getApplicationLabel(pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA)).toString();
            } catch (PackageManager.NameNotFoundException e) {
                if (DebugUtils.isDebug()) NLog.printStackTrace(e);
            } catch (Exception e) {
                if (DebugUtils.isDebug()) NLog.printStackTrace(e);
            }
        } catch (Exception e) {

        }

        return appName;
    }

    /**
     * True only if neither FLAG_SYSTEM nor FLAG_UPDATED_SYSTEM_APP is set, so updated preinstalled
     * apps count as system apps. A null argument gives false.
     */
    public static boolean isUserApp(ApplicationInfo info) {
        if (info == null)
            return false;

        int flags = info.flags;
        return ((flags & ApplicationInfo.FLAG_SYSTEM) == 0) && ((flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0);
    }

    /**
     * Compares against the package name of BaseApplication's context, not the caller's context.
     */
    public static boolean isOwnApp(ApplicationInfo info) {
        if (info == null)
            return false;

        return BaseApplication.getContext().getPackageName().equals(info.packageName);
    }

    /**
     * Returns true if the app is already on external storage or its location code is 0 or 2. Only
     * if the code is -1, it returns true when the object from ActivityThread's static
     * getPackageManager reports INSTALL_LOCATION_PREFER_EXTERNAL from getInstallLocation. A code
     * of 1 gives false, as does any reflection failure.
     */
    public static boolean isApplicationCanMove2Sd(Context context, ApplicationInfo appInfo) {
        boolean bResult = false;
        if ((appInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
            bResult = true;
        } else {
            int loacation = getAppLocationStat(context, appInfo.packageName);
            if (loacation == 0 || loacation == 2) {
                bResult = true;
            } else if (loacation == -1) {
                try {
                    Class<?> ActivityThread = Class.forName("android.app.ActivityThread");
                    Method mthGetPackage = ActivityThread.getMethod("getPackageManager");
                    Object objPackage = mthGetPackage.invoke(null);

                    Method mth = objPackage.getClass().getMethod("getInstallLocation");
                    Object objLocation = mth.invoke(objPackage);
                    int arg = ((Integer) objLocation).intValue();
                    if (PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL == arg) {
                        bResult = true;
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bResult;
    }

    /**
     * For example, a readable field value of 1 is returned as is. A -2 leads to manifest parsing,
     * which yields -1 if nothing usable is found.
     */
    public static int getAppLocationStat(Context context, String strPackageName) {
        int nRet = getApplocationStatByField(context, strPackageName);
        // -2: the field could not be read, fall back to parsing the manifest
        if (nRet == -2) {
            nRet = getAppLocationStatByAsset(context, strPackageName);
        }
        return nRet;
    }

    /**
     * Opens the package's compiled manifest through a package context and walks parser events
     * until END_DOCUMENT or until a code is found. On a start tag whose name ends in manifest, an
     * installLocation attribute (name matched case-insensitively) is mapped. All-digit values are
     * parsed directly, so "2" gives 2, and the names auto, internalOnly and preferExternal give 0,
     * 1 and 2.
     */
    public static int getAppLocationStatByAsset(Context context, String strPackageName) {
        int nRet = -1;
        XmlResourceParser xmlTree = null;
        try {
            Context packContext = context.createPackageContext(strPackageName, 0);
            xmlTree = packContext.getAssets().openXmlResourceParser("AndroidManifest.xml");
            while (true) {
                if (xmlTree.getEventType() == xmlTree.END_DOCUMENT)
                    break;
                if (xmlTree.getEventType() == xmlTree.START_TAG) {
                    if (xmlTree.getName().endsWith("manifest")) {
                        for (int i = 0; i < xmlTree.getAttributeCount(); i++) {
                            if (xmlTree.getAttributeName(i).equalsIgnoreCase("installLocation")) {
                                if (TextUtils.isDigitsOnly(xmlTree.getAttributeValue(i)))
                                    nRet = Integer.valueOf(xmlTree.getAttributeValue(i));
                                else if (xmlTree.getAttributeValue(i).equals("auto"))
                                    nRet = 0;
                                else if (xmlTree.getAttributeValue(i).equals("internalOnly"))
                                    nRet = 1;
                                else if (xmlTree.getAttributeValue(i).equals("preferExternal"))
                                    nRet = 2;
                                break;
                            }
                        }
                    }
                }
                // The walk stops as soon as a code is set; otherwise next() advances. An
                // unrecognised value keeps -1, so parsing runs on to the end of the document.
                if (nRet != -1)
                    break;
                else
                    xmlTree.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the parser even if parsing threw.
            if (xmlTree != null)
                xmlTree.close();
        }
        return nRet;
    }

    /**
     * Returns the reflected installLocation value. Returns -2 if the ApplicationInfo or the field
     * value comes back null, which makes getAppLocationStat fall back to the manifest.
     */
    public static int getApplocationStatByField(Context context, String packagename) {
        ApplicationInfo appInfo = PackageUtils.getAppApplication(context, packagename);
        if (appInfo != null) {
            Object result = ReflectionUtil.getField(appInfo, "installLocation");
            if (result != null)
                return ((Integer) result).intValue();
        }
        return -2;
    }

    /**
     * Catches Error as well as Exception and returns null if the icon cannot be loaded. Messages
     * are logged only in debug builds.
     */
    public static Drawable getAppIcon(Context context, String pkgName) {
        try {
            final PackageManager pm = context.getPackageManager();
            return pm.getApplicationIcon(pkgName);
        } catch (final Exception ex) {
            if (DebugUtils.isDebug()) NLog.e("AppInfoUtils", ex.getMessage());
        } catch (final Error err) {
            if (DebugUtils.isDebug()) NLog.e("AppInfoUtils", err.getMessage());
        }
        return null;
    }
}
