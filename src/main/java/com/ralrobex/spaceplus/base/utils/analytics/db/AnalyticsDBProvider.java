/*
 * Keeps one process-wide analytics database provider. It is created lazily on the first
 * getInstance call, using the application context and the table factory chosen in the constructor.
 */
package com.ralrobex.spaceplus.base.utils.analytics.db;

import android.content.Context;

import com.ralrobex.spaceplus.app.SpaceApplication;
import com.ralrobex.spaceplus.base.db.base.BaseDBFactory;
import com.ralrobex.spaceplus.base.db.base.BaseDatabaseProvider;

public class AnalyticsDBProvider extends BaseDatabaseProvider {
    private static AnalyticsDBProvider analyticsDBProvider;

    private AnalyticsDBProvider(Context context) {
        // 11 selects the analytics table factory
        super.onCreate(context, BaseDBFactory.getTableFactory(context,
                11));
    }

    /**
     * Synchronized so that concurrent first calls cannot build two providers; later calls return
     * the cached instance.
     */
    public static synchronized AnalyticsDBProvider getInstance() {
        if (null == analyticsDBProvider) {
            analyticsDBProvider = new AnalyticsDBProvider(
                    SpaceApplication.getInstance());
        }
        return analyticsDBProvider;
    }
}
