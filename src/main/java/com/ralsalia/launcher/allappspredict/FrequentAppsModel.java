/*
 * Records how often each launcher component is opened and builds the short list of frequent apps
 * shown in all apps. Each write and the list computation are wrapped in runnables, handed to one
 * background HandlerThread by runOnFrequentAppsThread, and run while holding sBgLock. Two static
 * values steer the results: sComponentToAppMap, set by setComponentToAppMap, decides which
 * components count as available, and sHomeScreenId, set by setHomeScreenId, picks the home page
 * whose apps are left out. getFrequentApps reads counts from the provider in descending order,
 * drops hotseat and home-page apps, pads the list with launcher activities and posts it to the
 * Launcher handler. onTerminate dereferences the thread and handler directly, so the thread must
 * have been created first.
 */
package com.ralsalia.launcher.allappspredict;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.util.ArrayMap;
import android.util.Log;

import com.ralsalia.launcher.AppInfo;
import com.ralsalia.launcher.Launcher;
import com.ralsalia.launcher.LauncherSettings;
import com.ralsalia.launcher.R;
import com.ralsalia.launcher.allapps.AllAppsDropdownButtonView;
import com.ralsalia.launcher.allapps.AlphabeticalAppsList;
import com.ralsalia.launcher.compat.UserHandleCompat;
import com.ralsalia.launcher.custom.CustomUtil;
import com.ralsalia.launcher.util.ComponentKey;
import com.ralsalia.launcher.util.TLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FrequentAppsModel {
    /**
     * Held by every posted runnable, so a read-then-write of a use count cannot interleave with
     * another runnable's database work.
     */
    static final Object sBgLock = new Object();
    public static final String TAG = "FrequentAppsModel";
    /**
     * Screen id of the home page whose apps are kept out of the frequent list. It stays 0 until
     * setHomeScreenId runs.
     */
    static long sHomeScreenId = 0;
    private static HandlerThread sThread;
    private static Handler sHandler;

    /**
     * Available apps for the current user. A component missing from this map is never inserted by
     * addAppUseCount and is skipped by getFrequentAppsFromDB.
     */
    private static ArrayMap<ComponentKey, AppInfo> sComponentToAppMap = new ArrayMap<>();

    /**
     * Does nothing for a null component. Otherwise it queues a read-modify-write of the
     * component's use_count. A missing row is inserted at 2, but only if the app is available. A
     * stored 0 or 1 becomes 2, and any other value is incremented, e.g. 5 becomes 6. A row seeded
     * by initialDb starts at the column default of 1, so its first launch also lands on 2.
     */
    public static void addAppUseCount(final Context context, final ComponentName cmp) {
        if (cmp == null) return;

        final Runnable addUseCount = new Runnable() {
            @Override
            public void run() {
                synchronized (sBgLock) {
                    final ContentResolver cr = context.getContentResolver();
                    final String strCmp = cmp.flattenToString();
                    // -1 means no row was found. It stays -1 when the query fails or the cursor is
                    // null.
                    int count = -1;
                    Cursor cursor = null;
                    try {
                        cursor = cr.query(FrequentAppsColumns.CONTENT_URI, new String[] { FrequentAppsColumns.USE_COUNT },
                                FrequentAppsColumns.APP_COMPONENT + "=?", new String[] { strCmp }, null);
                        if (cursor != null) {
                            // If several rows share the component, the last row's count wins, and
                            // the update below then writes that value to all of them.
                            while (cursor.moveToNext()) {
                                count = cursor.getInt(0);
                            }
                        }
                    } catch (Exception e) {
                        Log.w(TAG, "addAppUseCount wrong" ,e);
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }

                    final ContentValues values = new ContentValues();
                    values.put(FrequentAppsColumns.APP_COMPONENT, strCmp);
                    if (count == -1) {
                        // see if it is in available apps
                        if (sComponentToAppMap != null &&
                                sComponentToAppMap.get(new ComponentKey(cmp, UserHandleCompat.myUserHandle())) != null) {
                            values.put(FrequentAppsColumns.USE_COUNT, 2);
                            cr.insert(FrequentAppsColumns.CONTENT_URI, values);
                        } else {
                            Log.w(TAG, "not available cmp: " + cmp.toShortString());
                        }
                    } else {
                        // 0 and 1 are raised straight to 2, so a seeded or zeroed app ends up at
                        // the same count as one inserted on its first launch.
                        if (count != 0 && count != 1) {
                            count++;
                            values.put(FrequentAppsColumns.USE_COUNT, count);
                            cr.update(FrequentAppsColumns.CONTENT_URI, values,
                                    FrequentAppsColumns.APP_COMPONENT + "=?", new String[] { strCmp });
                        } else {
                            values.put(FrequentAppsColumns.USE_COUNT, 2);
                            cr.update(FrequentAppsColumns.CONTENT_URI, values,
                                    FrequentAppsColumns.APP_COMPONENT + "=?", new String[] { strCmp });
                        }
                    }
                }
            }
        };
        runOnFrequentAppsThread(addUseCount);
    }

    /**
     * Returns every activity that handles MAIN/LAUNCHER, in the order PackageManager gives. This
     * list is used only to pad a short frequent list.
     */
    private static List<ResolveInfo> getAllAppsList(Context context) {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        return context.getPackageManager().queryIntentActivities(mainIntent, 1);
    }

    /**
     * When frequent order is active, this only calls apps.onAppsUpdated and computes nothing.
     * Otherwise the background work casts context to Launcher, so it must be one. Example: with 4
     * columns and 3 excluded apps, up to 7 rows are read and the first 4 that aren't excluded are
     * kept.
     */
    public static void getFrequentApps(final Context context, final AlphabeticalAppsList apps) {
        if (AllAppsDropdownButtonView.isFrequentOrder()) {
            apps.onAppsUpdated();
            return;
        }

        final Runnable getFrequentApps = new Runnable() {
            @Override
            public void run() {
                synchronized (sBgLock) {
                    List<String> hotseatAndHomeScreenApps = getHotseatAndHomeScreenApps(context);
                    // A resource value of 0 means the column count comes from the device profile
                    // instead.
                    final int FREQUENT_APP_NUM = context.getResources().getInteger(R.integer.def_JrdLauncher_mainmenu_countX);
                    final int columnNum = FREQUENT_APP_NUM == 0 ?
                            ((Launcher) context).getDeviceProfile().allAppsNumCols : FREQUENT_APP_NUM;
                    List<String> frequentApps = null;
                    // Asking for columnNum plus the excluded count leaves enough entries after the
                    // excluded ones are filtered out, even when every excluded app is also among
                    // the top rows.
                    frequentApps = getFrequentAppsFromDB(context, columnNum + hotseatAndHomeScreenApps.size());
                    List<String> needfrequentApps = new ArrayList<>();

                    //filter hot seat apps from frequentApps
                    for (String s : frequentApps) {
                        if (!hotseatAndHomeScreenApps.contains(s))
                            needfrequentApps.add(s);
                        // ensure needfrequentApps size is columnNum
                        if (needfrequentApps.size() == columnNum)
                            break;
                    }
                    // append a-z apps to ensure frequentApps size is columnNum
                    if (columnNum - needfrequentApps.size() > 0) {
                        List<ResolveInfo> list = getAllAppsList(context);
                        // The intent only carries the component, so padding entries are flattened
                        // into the same string format the database stores.
                        Intent intent = new Intent(Intent.ACTION_MAIN, null);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        for (ResolveInfo ri: list) {
                            String pkg = ri.activityInfo.packageName;
                            String cls = ri.activityInfo.name;
                            intent.setComponent(new ComponentName(pkg, cls));
                            String componentStr = intent.getComponent().flattenToString();
                            if (needfrequentApps.size() >= columnNum) {
                                break;
                            } else {
                                if (!needfrequentApps.contains(componentStr) &&
                                        !hotseatAndHomeScreenApps.contains(componentStr))
                                     needfrequentApps.add(componentStr);
                            }
                        }
                    }

                    // what=2 carries the List<String> of flattened components to the handler
                    // returned by Launcher.getHandler().
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = needfrequentApps;
                    ((Launcher)context).getHandler().sendMessage(msg);
                }
            }
        };
        runOnFrequentAppsThread(getFrequentApps);
    }

    /**
     * Runs on the caller's thread without taking sBgLock. Rows come sorted by use_count
     * descending, and reading stops at maxApps kept entries. A row is dropped when its component
     * is not in sComponentToAppMap or when any exception occurs while checking it. If the query
     * fails, whatever was collected so far is returned, possibly an empty list.
     */
    public static List<String> getFrequentAppsFromDB(Context context, int maxApps) {
        List<String> mFrequentApps = new ArrayList<>();
        Cursor cursor = null;
        ContentResolver cr = context.getContentResolver();
        try {
            final PackageManager packageManager = context.getPackageManager();
            final String sortString = FrequentAppsColumns.USE_COUNT + " desc";
            cursor = cr.query(FrequentAppsColumns.CONTENT_URI, new String[] { FrequentAppsColumns.APP_COMPONENT },
                    null, null, sortString);
            if (cursor != null) {
                while (cursor.moveToNext() && mFrequentApps.size() < maxApps) {
                    final String cmpString = cursor.getString(0);
                    try {
                        ComponentName cmp = ComponentName.unflattenFromString(cmpString);
                        if (sComponentToAppMap == null ||
                                sComponentToAppMap.get(new ComponentKey(cmp, UserHandleCompat.myUserHandle())) == null) {
                            Log.w(TAG, "not available cmp: " + cmp.toShortString());
                            continue;
                        }
                        //filter removed frequent apps
                        if (cmp != null)
                            packageManager.getActivityInfo(cmp, 0);
                        mFrequentApps.add(cmpString);
                    } catch (PackageManager.NameNotFoundException e) {
                        continue;
                    } catch (Exception e) {
                        continue;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getFrequentAppsFromDB wrong." ,e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mFrequentApps;
    }

    /**
     * Selects the intent of favorites rows with itemType 0 in container -101, and of those in
     * container -100 on screen sHomeScreenId, and keeps each intent's flattened component. Any
     * exception, including a null cursor or an intent without a component, ends the loop and
     * returns what was gathered so far.
     */
    private static List<String> getHotseatAndHomeScreenApps(final Context context) {
        final ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        List<String> hotseatAndHomeScreenApps = new ArrayList<>();
        try {
            // hotseat apps, or apps on the home screen
            cursor = cr.query(LauncherSettings.Favorites.CONTENT_URI, new String[] { "intent" },
                    "(container=? AND itemType=?) OR (container=? AND itemType=? AND screen=? )",
                    new String[] {String.valueOf(-101), String.valueOf(0),
                    String.valueOf(-100), String.valueOf(0),
                    String.valueOf(sHomeScreenId)}, null);
            while (cursor.moveToNext()) {
                Intent intent = Intent.parseUri(cursor.getString(0), 0);
                final String cmpString = intent.getComponent().flattenToString();
                hotseatAndHomeScreenApps.add(cmpString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return hotseatAndHomeScreenApps;
    }

    /**
     * Seeds the table only while it is empty. Each app's component is inserted without use_count,
     * so the column default of 1 applies. The per-app lookup stops duplicates within mAllAppsList.
     * An exception from one app ends seeding for the apps after it.
     */
    public static void initialDb(final Context context, final ArrayList<AppInfo> mAllAppsList) {
        final Runnable initRunnable = new Runnable() {
            @Override
            public void run() {
                synchronized (sBgLock) {
                    final ContentResolver cr = context.getContentResolver();
                    Cursor cursor = null;
                    try {
                        cursor = cr.query(FrequentAppsColumns.CONTENT_URI, new String[] { FrequentAppsColumns.APP_COMPONENT },
                                null, null, null);
                        if (cursor != null && cursor.getCount() <= 0) {
                            for (AppInfo appInfo : mAllAppsList) {
                                final String newCmp = appInfo.getIntent().getComponent().flattenToString();
                                Cursor appCursor = cr.query(FrequentAppsColumns.CONTENT_URI, new String[] { FrequentAppsColumns.APP_COMPONENT },
                                        FrequentAppsColumns.APP_COMPONENT + "=?", new String[] { newCmp }, null);
                                if (appCursor != null) {
                                    if (appCursor.getCount() <= 0) {
                                        ContentValues values = new ContentValues();
                                        values.put(FrequentAppsColumns.APP_COMPONENT, newCmp);
                                        cr.insert(FrequentAppsColumns.CONTENT_URI, values);
                                    }
                                    appCursor.close();
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.w(TAG, "setAllAppsHighlightFromDb wrong" ,e);
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                            cursor = null;
                        }
                    }

                }
            }
        };
        runOnFrequentAppsThread(initRunnable);
    }

    /**
     * Creates the worker thread once. Later calls do nothing while both fields are set.
     */
    public static void initialHandlerThread() {
        if (sThread == null || sHandler == null) {
            sThread = new HandlerThread("FrequentAppsModel");
            sThread.start();
            sHandler = new Handler(sThread.getLooper());
        }
    }

    /**
     * Drops queued runnables, then quits the looper after the runnable in progress finishes.
     */
    public static void onTerminate() {
        TLog.d(TAG, "onTerminate()");
        sHandler.removeCallbacksAndMessages(null);
        sThread.quitSafely();
    }

    /**
     * Deletes every row whose component belongs to pkg, so all activities of that package are
     * removed. Rows whose string fails to parse are skipped. Matching rows are gathered first and
     * deleted only after the cursor is closed.
     */
    public static void removeApp(final Context context, final String pkg) {
        final Runnable removeApp = new Runnable() {
            @Override
            public void run() {
                synchronized (sBgLock) {
                    final ContentResolver cr = context.getContentResolver();
                    Cursor cursor = null;
                    HashSet<String> removeApps = new HashSet<>();
                    try {
                        // Should compare ComponentName not only string of cmp
                        cursor = cr.query(FrequentAppsColumns.CONTENT_URI,
                                new String[] { FrequentAppsColumns.APP_COMPONENT, FrequentAppsColumns._ID },
                                null, null, null);
                        if (cursor != null) {
                            while (cursor.moveToNext()) {
                                final String strCmp = cursor.getString(0);
                                try {
                                    ComponentName currentCmp = ComponentName.unflattenFromString(strCmp);
                                    if (currentCmp.getPackageName().equals(pkg)) {
                                        removeApps.add(strCmp);
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.w(TAG, "removeApp wrong", e);
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    for (String s : removeApps) {
                        cr.delete(FrequentAppsColumns.CONTENT_URI,
                                FrequentAppsColumns.APP_COMPONENT + "=?", new String[] { s });
                    }
                }
            }
        };
        runOnFrequentAppsThread(removeApp);
    }

    /**
     * Creates the thread on demand when it is missing.
     */
    private static void runOnFrequentAppsThread(Runnable runnable) {
        if (sThread == null || sHandler == null) {
            TLog.w("free", "runOnFrequentAppsThread, failed");
            initialHandlerThread();
        }
        // If we are on the worker thread, run the runnable immediately
        if (sThread.getThreadId() == Process.myTid()) {
            runnable.run();
        } else {
            sHandler.post(runnable);
        }
    }

    public static void setComponentToAppMap(ArrayMap<ComponentKey, AppInfo> componentToAppMap) {
        sComponentToAppMap = componentToAppMap;
    }

    /**
     * The page index is the default screen, moved one page right when custom content sits to the
     * left, or when the L screen is off and isCreateAllApps is true. Example: default screen 0
     * with custom content gives page 1, whose screen id is stored.
     */
    public static void setHomeScreenId(Launcher launcher, boolean isCreateAllApps) {
        int screen = CustomUtil.sDefaultScreen;
        if (launcher.hasCustomContentToLeft() || (!launcher.isLScreenOn() && isCreateAllApps)) {
            screen += 1;
        }
        sHomeScreenId = launcher.getWorkspace().getScreenIdForPageIndex(screen);
        Log.i(TAG, "sHomeScreenId: " + sHomeScreenId);
    }

    /**
     * Keys are built for the current user only, with the component unflattened from each string.
     */
    public static List<ComponentKey> stringToComponentKey(List<String> list) {
        List<ComponentKey> componentKeyList = new ArrayList<>();
        for (String s : list) {
            componentKeyList.add(new ComponentKey(ComponentName.unflattenFromString(s), UserHandleCompat.myUserHandle()));
        }
        return componentKeyList;
    }
}
