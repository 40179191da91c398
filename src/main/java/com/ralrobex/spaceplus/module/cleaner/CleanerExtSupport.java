/*
 * Fetches the main activity key from the cleaner module through the delegate's data path and
 * caches it in a static field for later calls.
 */
package com.ralrobex.spaceplus.module.cleaner;

import android.os.Bundle;
import android.text.TextUtils;

import com.ralrobex.spaceplus.delegate.CleanDelegate;
import com.ralrobex.spaceplus.delegate.DelegateException;

public class CleanerExtSupport {

    private static String mainActivityKey = "";

    /**
     * 获取MainActivity的key，首次获取后缓存
     *
     * @return
     */
    public static String getMainActivityKey() {
        try {
            // An empty or null cache triggers a fetch. If the bundle is null, has no "result" or
            // the call throws, the field stays empty or null and the next call retries.
            if (TextUtils.isEmpty(mainActivityKey)) {
                Bundle bundle = CleanDelegate.getInstance()
                        .getData(CleanerDelegateConsts.FACTORY, CleanerDelegateConsts.DataCode.getMainAvtivityName, null);
                if (bundle != null) {
                    mainActivityKey = bundle.getString("result");
                }
            }
        } catch (DelegateException e) {
            e.printStackTrace();
        }
        return mainActivityKey;
    }
}
