/*
 * Reports where a Google Play install came from, read from an install-referrer broadcast. The
 * constructor stores the context and intent and runs start at once, which does nothing unless the
 * intent action is the Play referrer action. getReferrer URL-decodes the "referrer" extra, splits
 * it into &-separated key=value pairs and returns the utm_source value. startReport then puts a
 * GPInstallEvent on the default data report. Every failure goes to doOnError, whose body is empty.
 */
package com.ralrobex.spaceplus.base.utils.analytics;

import android.content.Context;
import android.content.Intent;

import com.ralrobex.spaceplus.base.utils.DataReport.DataReportFactory;
import com.ralrobex.spaceplus.base.utils.analytics.bean.GPInstallEvent;

import java.net.URLDecoder;

public class GPInstallReferrerReport {
    private Intent mIntent;
    private Context mContext;

    private static final String referrerFromKey = "utm_source";
    private static final String ACTION_GP_REFERRER = "com.android.vending.INSTALL_REFERRER";

    public GPInstallReferrerReport(Context context, Intent intent) {
        this.mContext = context;
        this.mIntent = intent;
        // start runs inside the constructor, so both fields must be assigned before this call.
        start();
    }

    /**
     * 开始统计
     */
    private void start() {
        if (ACTION_GP_REFERRER.equals(mIntent.getAction())) {
            try {
                String referrer = getReferrer();
                startReport(referrer);
            } catch (Exception e) {
                doOnError(e);
            }
        }
    }

    /**
     * 得到referrer信息
     */
    private String getReferrer() throws Exception {
        String referrer = mIntent.getStringExtra("referrer");
        // For example, "utm_source%3Dabc%26utm_medium%3Dx" decodes to
        // "utm_source=abc&utm_medium=x", and "abc" is returned; a missing extra or "utm_source="
        // with nothing after it throws, and start catches it.
        String s = URLDecoder.decode(referrer, "UTF-8");
        String[] ss = s.split("&");
        String[] temp;
        String fromSrc = null;
        for (String param : ss) {
            temp = param.split("=");
            String key = temp[0].trim();
            if (referrerFromKey.equals(key)) {
                fromSrc = temp[1].trim();
                // The first utm_source pair wins; later duplicates are ignored.
                break;
            }
        }

        if (fromSrc != null)
            return fromSrc;
        else
            throw new Exception("empty referrer info");
    }

    /**
     * 上报
     */
    private void startReport(String referrer) {
        // "utm_source= " passes getReferrer as an empty string after trimming, so it is rejected
        // here.
        if (referrer == null || referrer.trim().isEmpty()) {
            Exception e = new Exception("invalid referrer string");
            GPInstallReferrerReport.this.doOnError(e);
            return;
        }

        DataReportFactory.getDefaultDataReport().putEvent(new GPInstallEvent(referrer));
    }

    private void doOnError(Exception e) {
    }
}
