/*
 * Declares the provider authority, a content URI for the frequent-apps table with change
 * notification turned on, and the column names that the model and provider share.
 */
package com.ralsalia.launcher.allappspredict;

import android.net.Uri;
import android.provider.BaseColumns;

public class FrequentAppsColumns implements BaseColumns {
    public static final String AUTHORITY = "com.ralsalia.launcher.allappspredict";
    /**
     * With notify=true in the query, the provider's sendNotify calls notifyChange after each write
     * made through this URI.
     */
    public static final Uri CONTENT_URI = Uri
            .parse("content://" + AUTHORITY + "/" + FrequentAppsProvider.TABLE_FREQUENTS + "?"
                    + FrequentAppsProvider.PARAMETER_NOTIFY + "=true");

    // Current existing Column
    public static final String _ID = "_id";
    public static final String APP_COMPONENT = "app_component";
    public static final String USE_COUNT = "use_count";
}
