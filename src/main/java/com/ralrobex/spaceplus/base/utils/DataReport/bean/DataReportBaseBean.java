/*
 * String-to-string report field map with an empty init hook.
 */
package com.ralrobex.spaceplus.base.utils.DataReport.bean;

import java.util.HashMap;

public class DataReportBaseBean extends HashMap<String,String> {
    protected void init(){

    }


}
