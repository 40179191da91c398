/*
 * Callback that receives the list of processes once a boost scan finishes.
 */
package com.ralsadex.support.lscreen.module.clean.boost;

import com.ralrobex.spaceplus.boost.engine.data.ProcessModel;

import java.util.List;

public interface ScanBoostCallback {

    void onScanFinish(List<ProcessModel> processList);

}
