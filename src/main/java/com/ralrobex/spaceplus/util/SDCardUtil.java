/*
 * Finds storage paths: the primary external storage directory, plus writable, mounted volumes
 * listed through reflective calls on StorageManager. getMountedSecondStorageCardPath takes the
 * first removable entry from listAvaliableStorage. getTotalExternStorageSize then passes that path
 * to PhoneUtil. The primary path is computed once and cached in static fields.
 */
package com.ralrobex.spaceplus.util;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import com.ralsadex.mig.commonframework.base.BaseApplication;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SDCardUtil {

    private static final String TAG = "SDCardUtil";
    /**
     * Cached result of getSdPath; stays "" if storage was not mounted at the first check.
     */
    private static String sdPath = "";
    /**
     * Set after the first check, whatever its outcome, so later calls never re-query the storage
     * state.
     */
    private static boolean hasCheckSD = false;

    /**
     * 获得第二方扩展卡存储路径
     */
    public static String getMountedSecondStorageCardPath() {
        // "" means no writable, mounted, removable volume was found, or listing failed.
        String path = "";
        try {
            List<StorageInfo> storageInfoList =
                    SDCardUtil.listAvaliableStorage(BaseApplication.getContext());
            if (storageInfoList != null && storageInfoList.size() > 0) {
                for (StorageInfo info : storageInfoList) {
                    if (info.isRemoveable) {
                        path = info.path;
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
        return path;
    }

    /**
     * Synchronized so that concurrent first calls do not both run the check and race on the two
     * static fields.
     */
    public static synchronized String getSdPath() {
        if (!hasCheckSD) {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                sdPath = Environment.getExternalStorageDirectory().toString();
            }
            hasCheckSD = true;
        }
        return sdPath;
    }

    public static long getTotalExternStorageSize() {
        String path = getMountedSecondStorageCardPath();
        long size = 0;
        // With no removable volume the size is reported as 0 and PhoneUtil is not called.
        if (!TextUtils.isEmpty(path)) {
            try {
                size = PhoneUtil.getTotalExternalStorageSize(path);
            } catch (Exception e) {
            }
        }
        return size;
    }

    /**
     * 列出已挂载且可写的存储卷
     * @param context
     * @return
     */
    public static List<StorageInfo> listAvaliableStorage(Context context) {
        ArrayList<StorageInfo> storageInfos = new ArrayList<>();

        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            // getVolumeList is not part of the public StorageManager API, so it is reached by
            // reflection; if it is missing, the NoSuchMethodException catch returns an empty list.
            Method mtdList = StorageManager.class.getMethod("getVolumeList");
            mtdList.setAccessible(true);
            Object[] result = (Object[]) mtdList.invoke(storageManager);
            if (result != null) {
                for (Object obj : result) {
                    Method mtdGetPath = obj.getClass()
                            .getMethod("getPath");
                    String path = (String) mtdGetPath.invoke(obj);

                    StorageInfo tpnInfo = new StorageInfo(path);
                    File file = new File(tpnInfo.path);
                    // Volumes whose path is missing, is not a directory or is not writable are
                    // dropped before any state query.
                    if (!file.exists() || !file.isDirectory() || !file.canWrite()) {
                        continue;
                    }

                    Method mtdRemovable = obj.getClass().getMethod(
                            "isRemovable");
                    // A failed state query is only logged. The state is left unset and isMounted
                    // decides whether the volume is kept.
                    try {
                        Method getVolumeState = StorageManager.class.getMethod("getVolumeState",
                                String.class);
                        tpnInfo.state = (String) getVolumeState.invoke(storageManager, tpnInfo.path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (tpnInfo.isMounted()) {
                        // isRemovable is read only for volumes that will be added.
                        tpnInfo.isRemoveable = (Boolean) mtdRemovable.invoke(obj);
                        storageInfos.add(tpnInfo);
                    }

                }
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
        } catch (Error e) {

        }
        // Trims spare capacity, since the list is returned to callers.
        storageInfos.trimToSize();
        return storageInfos;
    }

    /**
     * Checks only the primary external storage, not removable volumes.
     */
    public static boolean isHaveSDCard() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        } else {
            return false;
        }
    }
}
