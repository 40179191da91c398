/*
 * Caches whether the app is built as debuggable, read once from the ApplicationInfo flags. Until
 * syncDebugStatus succeeds, isDebug reports false.
 */
package com.ralsalia.newsflow.delail.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * 调试工具类
 */
public class DebugUtils {

    /**
     * Null means not yet synced. This is different from false, which is a result read from the
     * flags.
     */
    private static Boolean isDebug;

    private DebugUtils() {

    }

    /**
     * 是否调试模式
     *
     * @return 结果
     */
    public static Boolean isDebug() {
        // Unboxes safely, returning false while the cache is still null.
        return isDebug != null && isDebug;
    }

    /**
     * 同步调试状态
     *
     * @param context 上下文
     */
    public static void syncDebugStatus(Context context) {
        if (context == null) {
            return;
        }
        // Only the first successful call sets the value; later calls keep it, whatever context
        // they pass.
        if (isDebug == null) {
            ApplicationInfo info = context.getApplicationInfo();
            if (info != null) {
                isDebug = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            }
        }
    }
}
