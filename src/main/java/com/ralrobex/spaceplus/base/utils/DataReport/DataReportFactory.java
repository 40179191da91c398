package com.ralrobex.spaceplus.base.utils.DataReport;

import com.google.gson.Gson;
import com.ralrobex.spaceplus.base.utils.analytics.db.AnalyticsDBReport;

/**
 * Where the cleaner's data-report events go (the analytics database, to be read for upload) and
 * the Gson that turns them into JSON.
 */
public class DataReportFactory {

    private static final Gson sGson = new Gson();
    private static IDataReportTarget sDefaultDataReport;

    public static Gson getDefaultGson() {
        return sGson;
    }

    public static synchronized IDataReportTarget getDefaultDataReport() {
        if (sDefaultDataReport == null) {
            sDefaultDataReport = new AnalyticsDBReport();
        }
        return sDefaultDataReport;
    }
}
