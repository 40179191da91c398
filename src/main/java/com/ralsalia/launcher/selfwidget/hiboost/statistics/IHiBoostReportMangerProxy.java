/*
 * Declares event reporting by name alone or with a string map of values.
 */
package com.ralsalia.launcher.selfwidget.hiboost.statistics;

import java.util.HashMap;

public interface IHiBoostReportMangerProxy {


    public void onEvent(String event, HashMap<String, String> map);

    public void onEvent(String event);

}
