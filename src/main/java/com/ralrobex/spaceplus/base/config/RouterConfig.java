/*
 * Integer codes for the feature a route was entered from, each source on its own hundred.
 */
package com.ralrobex.spaceplus.base.config;

public class RouterConfig {

    //From boost
    public static final int TYPE_FROM_BOOST = 101;
    //From notification
    public static final int TYPE_FROM_NOTIFY = 201;
    //From save power
    public static final int TYPE_FROM_SAVE_POWER = 301;
    //From exception app
    public static final int TYPE_FROM_EXCEPTION_APP = 401;
}
