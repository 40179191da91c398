package com.zalvilor.android.adsdk.ads.report;

import android.content.Context;
import android.text.TextUtils;

import com.zalvilor.android.adsdk.ads.internal.AdRequestSender;
import com.zalvilor.android.adsdk.ads.internal.report.EventRecord;
import com.zalvilor.android.adsdk.ads.log.AdLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Takes the SDK's reports. Event records (request, load, failure, show, click, pool counts) are
 * kept in the order made, the last {@value #MAX_RECORDS} of them, and logged; this build does not
 * upload them to the SDK's log server, whose address is fixed. Tracking URLs that a server ad
 * carries are pinged with a GET.
 */
public class ReportDispatcher {
    static final int MAX_RECORDS = 200;
    private static ReportDispatcher instance;
    private Context context;
    private final LinkedList<EventRecord> records = new LinkedList<>();

    private ReportDispatcher(Context context) {
        this.context = context;
    }

    public static ReportDispatcher getInstance(Context context) {
        return getInstance(context, false);
    }

    /** sync is false at every caller: records are taken at once and the call returns. */
    public static synchronized ReportDispatcher getInstance(Context context, boolean sync) {
        Context app = context == null ? null
                : (context.getApplicationContext() != null ? context.getApplicationContext() : context);
        if (instance == null) {
            instance = new ReportDispatcher(app);
        } else if (instance.context == null) {
            instance.context = app;
        }
        return instance;
    }

    public void dispatch(EventRecord record) {
        report(record);
    }

    public void report(EventRecord record) {
        if (record == null) {
            return;
        }
        synchronized (records) {
            records.add(record);
            if (records.size() > MAX_RECORDS) {
                records.removeFirst();
            }
        }
        AdLog.info("report " + record);
    }

    /** Pings a tracking URL of a server ad. */
    public void report(String url) {
        if (TextUtils.isEmpty(url) || context == null) {
            return;
        }
        AdRequestSender.getInstance(context).sendGetRequest("adSdk_report", url,
                new HashMap<String, String>(), null, null);
    }

    /** The records kept, oldest first. */
    public List<EventRecord> getRecords() {
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }
}
