package com.ralrobex.spaceplus.cinterface.app;

import android.content.Context;

/**
 * A module's hook into the Application's start: AppDelegate calls it for every registered module.
 */
public interface ISpaceApplication {

    void onCreate(Context context);

    void attachBaseContext(Context base);
}
