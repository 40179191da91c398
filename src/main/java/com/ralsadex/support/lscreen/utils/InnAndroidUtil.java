/*
 * Static helpers for device and app queries: storage, keyboard, navigation bar, network, location,
 * resource ids, view measurement, package checks, app launching and package install. Several
 * helpers unwrap a PluginContextWrapper to its platform context, so calls made with a plugin
 * context act through the host's context. Launching an app goes from startActivity to the
 * package's launch intent or, when there is none, to a manual launcher-activity query, and both
 * paths end in startIntent. Several lookups catch failures and return a fallback such as null, 0
 * or false instead of throwing. The two shell helpers judge success by the text the process
 * prints, not by its exit status.
 */
package com.ralsadex.support.lscreen.utils;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;

import com.ralsadex.mie.launcher.lscreen.stub.plugin.PluginContextWrapper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class InnAndroidUtil {
    private static final String TAG = "InnAndroidUtil";

    public static boolean ExistSDCard() {
        // True only for the exact MEDIA_MOUNTED state, so storage mounted read-only counts as
        // absent.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }


    public static void changeKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the keyboard, showing it if hidden and hiding it if shown; HIDE_NOT_ALWAYS keeps
        // a keyboard that was shown with SHOW_FORCED.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @SuppressLint("NewApi")
    public static boolean checkDeviceHasNavigationBar(Context context) {
        // Infers a software navigation bar from missing hardware keys: true only when the device
        // has neither a permanent menu key nor a back key, so a menu key alone already gives
        // false.
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        return !hasMenuKey && !hasBackKey;
    }

    public static void closeKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Needs the view's window token, so the view must be attached to a window for the hide to
        // take effect.
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * @param shellCmd 执行的命令
     * @return 0 成功    -1 失败
     */
    private static int execCommand(String shellCmd) throws IOException {

        Log.v("execCommand", "begin to exec command");

        Process exec = null;// 执行系统命令的进程
        InputStream in = null;// 接收进程的结果
        BufferedReader br = null;// 用于读取信息
        try {
            // Scans the command's standard output line by line and returns 0 at the first line
            // containing "Success"; other lines are logged, and reaching the end of output or
            // catching an IOException gives -1.
            exec = Runtime.getRuntime().exec(shellCmd);
            in = exec.getInputStream();
            br = new BufferedReader(new InputStreamReader(in));
            String line = br.readLine();
            while (line != null) {
                if (line.contains("Success")) {
                    return 0;// 返回0：正常退出
                } else {
                    Log.e(TAG, "execCommand error: " + line);
                }
                line = br.readLine();
            }
            if (line == null) {
                Log.e(TAG, "execCommand error: line == null");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != br) {
                // Closing can itself throw, which is why the method declares IOException even
                // though errors from running the command are caught.
                br.close();
            }
            if (null != in) {
                in.close();
            }
        }
        return -1;
    }


    public static Context getActivityContext(Context myContext) {
        if (myContext instanceof PluginContextWrapper) {
            // A plugin context is replaced by the host platform context; any other context is
            // returned unchanged.
            return ((PluginContextWrapper) myContext).getPlatformContext();
        }
        return myContext;
    }

    public static String getAndroidID(Context context) {
        String androidID = null;
        try {
            android.content.ContentResolver resolver = context.getContentResolver();
            // Catching Throwable means any failure reading the setting yields null, the same
            // result as a device with no ANDROID_ID value.
            androidID = Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return androidID;
    }

    public static int getAndroidOSVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    public static int getDrawableId(Context context, String resourceName) {
        int id = 0;
        // getIdentifier returns 0 when no drawable of that name exists in this context's package,
        // so callers must check for 0 before using the id.
        id = context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());

        return id;
    }

    public static Intent getInstallIntent(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the intent be started from a non-activity context, and the APK MIME type
        // routes it to the package installer.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        return intent;
    }

    public static double[] getLastLocationNums(Context context) {
        double[] locNums = null;
        try {
            LocationManager locManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Prefers the GPS fix and asks the network provider only when GPS has none; the result
            // is {latitude, longitude}, or null when neither has a fix or the call throws, for
            // example a SecurityException without location permission.
            Location location = locManager.getLastKnownLocation(locManager.GPS_PROVIDER);
            if (location != null) {
                locNums = new double[2];
                locNums[0] = location.getLatitude();
                locNums[1] = location.getLongitude();
            } else {
                location = locManager.getLastKnownLocation(locManager.NETWORK_PROVIDER);
                if (location != null) {
                    locNums = new double[2];
                    locNums[0] = location.getLatitude();
                    locNums[1] = location.getLongitude();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return locNums;
    }


    public static String getLocalLauguage(Context context) {
        // Uses Locale.toString, giving forms such as "en_US", or just "en" when the locale has no
        // country.
        return context.getResources().getConfiguration().locale.toString();
    }


    public static int getNavigationBarHeight(Context context) {
        int height = 0;
        try {
            Resources resources = context.getResources();
            // If the framework dimen is missing, the id is 0, getDimensionPixelSize throws and the
            // catch leaves height at 0. The value comes from resources, so it does not show
            // whether a bar is actually on screen.
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            height = resources.getDimensionPixelSize(resourceId);
            Log.v(TAG, "Navi height:" + height);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return height;
    }

    public static Context getRealApplicationContext(Context context) {
        if (context instanceof PluginContextWrapper) {
            // For a plugin context the application context is taken from the host platform context
            // instead of from the wrapper.
            Context platformContext = ((PluginContextWrapper) context).getPlatformContext();
            return platformContext.getApplicationContext();
        }
        return context.getApplicationContext();
    }

    public static int getStringId(Context context, String resourceName) {
        int id = 0;
        // Same lookup as getDrawableId but for the string type; 0 means not found.
        id = context.getResources().getIdentifier(resourceName, "string", context.getPackageName());

        return id;
    }

    /**
     * 代码设置后，强制重新调用measure获取高度
     *
     * @param view 要计算高度的view
     * @return 高度
     */
    public static int getViewHeight(View view) {
        int result = 0;
        try {
            //宽度
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            //高度
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            // UNSPECIFIED with size 0 puts no limit on the view, so it reports its natural height
            // whatever its parent allows; measure replaces any earlier measured size, and a
            // failure such as a null view returns 0.
            view.measure(w, h);
            result = view.getMeasuredHeight();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 获取view的宽度，强制重新调用measure获取
     *
     * @param view 要计算的view
     * @return 宽度
     */
    public static int getViewWidth(View view) {
        int result = 0;
        try {
            //宽度
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            //高度
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            // Same unconstrained measurement as getViewHeight, read for width; errors likewise
            // give 0.
            view.measure(w, h);
            result = view.getMeasuredWidth();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * check the application is installed or not
     *
     * @param packageName The package name of the App
     * @param context     Android Context
     */
    public static boolean isInstalled(String packageName, Context context) {
        PackageInfo packageInfo = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            // getPackageInfo throws NameNotFoundException for an unknown package, and the catch
            // turns that into false; flags 0 ask for no extra details.
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (Exception e) {
        }
        return packageInfo != null;
    }

    /**
     * Return whether the phone is in Right-to-left direction.
     */
    public static boolean isLayoutRTL(Context context) {
        // Configuration has a layout direction only from API 17, so older devices always report
        // left-to-right.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Configuration config = context.getResources().
                    getConfiguration();

            return config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        } else {
            return false;
        }
    }

    /**
     * 判断是否连接网络
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        // isConnectedOrConnecting also counts a network still being set up, so true does not mean
        // traffic can pass yet.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * 判断wifi是否是连接状态
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Looks only at the active network's type, not its state: a wifi network that is still
        // connecting gives true, while wifi that is up but not the active network gives false.
        if (wifiNetworkInfo != null && wifiNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    public static int sp2px(Context context, float spValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the int cast rounds to nearest for positive values: 14sp at
        // scaledDensity 1.75 gives 24.5 + 0.5 = 25 px, where plain truncation would give 24.
        return (int) (spValue * scale + 0.5f);
    }

    public static void startActivity(Context myContext, String packageName) {
        try {
            Log.e("startActivity", packageName);
            // Null means the package manager found no launch entry for the package, which also
            // happens when the package is not installed; then the manual query below is tried. Any
            // exception is logged and nothing starts.
            Intent intent = myContext.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent == null) {
                //有的应用未导出主应用的安装名
                startActivityByApplication(myContext, packageName);
            } else {
                startIntent(myContext, intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断未导出主应用名的时候的启动方法
     */
    private static void startActivityByApplication(Context myContext, String packageName) {
        try {
            PackageManager mPackageManager = myContext.getPackageManager();
            // A missing package throws NameNotFoundException, which the catch swallows, so nothing
            // starts.
            PackageInfo packageInfo = mPackageManager.getPackageInfo(packageName, 0);
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(packageInfo.packageName);
            List<ResolveInfo> resolveInfoList = mPackageManager
                    .queryIntentActivities(resolveIntent, 0);

            // Takes the first launcher activity found in the package; an empty list makes next()
            // throw NoSuchElementException, which is swallowed as well, so nothing starts.
            ResolveInfo resolveinfo = resolveInfoList.iterator().next();
            if (resolveinfo != null) {
                String pkgName = resolveinfo.activityInfo.packageName;
                String className = resolveinfo.activityInfo.name;
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                // 设置ComponentName参数1:packagename参数2:MainActivity路径
                ComponentName cn = new ComponentName(pkgName, className);

                intent.setComponent(cn);
                startIntent(myContext, intent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 启动Activity
     */
    public static void startIntent(Context myContext, Intent intent) {
        // The intent is started as given, with no flags added; plugin contexts start it through
        // the host platform context.
        if (myContext instanceof PluginContextWrapper) {
            ((PluginContextWrapper) myContext).getPlatformContext().startActivity(intent);
        } else {
            myContext.startActivity(intent);
        }
    }


    /**
     * 静默安装
     */
    public static boolean sysInstall(final String filePath) {
        InputStream errIs = null;
        InputStream inIs = null;
        String result = "";

        Process proc = null;
        try {
            // Runs pm install with -r to replace an existing install; because the arguments go in
            // as an array and not through a shell, a filePath with spaces stays one argument.
            String[] comArr = new String[]{"pm", "install", "-r", filePath};
            ProcessBuilder processBuilder = new ProcessBuilder(comArr);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            proc = processBuilder.start();


            // Reads all of stderr and then all of stdout into one buffer, so the text checked at
            // the end holds both pm's error messages and its normal output.
            errIs = proc.getErrorStream();
            int read;
            while ((read = errIs.read()) != -1) {
                byteArrayOutputStream.write(read);
            }
            byteArrayOutputStream.write("/n".getBytes("UTF-8"));

            inIs = proc.getInputStream();
            while ((read = inIs.read()) != -1) {
                byteArrayOutputStream.write(read);
            }

            byte[] data = byteArrayOutputStream.toByteArray();
            result = new String(data, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "静默安装失败， e = " + e.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "静默安装失败， e = " + e.toString());
        } finally {
            try {
                if (errIs != null) {
                    errIs.close();
                }
                if (inIs != null) {
                    inIs.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (proc != null) {
                // Runs whether or not the install succeeded, ending the pm process before the
                // method returns.
                proc.destroy();
            }
        }
        result = result.trim();
        Log.w(TAG, filePath + " install path result :" + result);
        // Success is judged from the text alone, ignoring case: any output containing "success"
        // gives true, while an exception leaves result empty and gives false; the exit code is
        // never read.
        return result.toLowerCase().contains("success");
    }
}
