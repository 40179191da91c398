/*
 * Reads one long from the boost module through CleanDelegate, as an extra value for data reports.
 */
package com.ralrobex.spaceplus.base.utils.DataReport.extra;

import com.ralrobex.spaceplus.delegate.CleanDelegate;
import com.ralrobex.spaceplus.delegate.DelegateException;

/**
 * 上报特殊值时的扩展
 */
public class DataReportExtra {

    public static long getTotalMemoryByte() {
        long size = 0;
        try {
            // Requests code 1 with a null argument and reads the "result" long; on
            // DelegateException it prints the stack trace and returns 0.
            size = CleanDelegate.getInstance().getData("com.ralrobex.spaceplus.module.boost"
                    , 1, null).getLong("result");
        } catch (DelegateException e) {
            e.printStackTrace();
        }
        return size;
    }
}
