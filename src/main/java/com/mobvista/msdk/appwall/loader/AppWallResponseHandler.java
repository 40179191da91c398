/*
 * Gives app wall requests their own JSON response handler type, adding nothing.
 */
package com.mobvista.msdk.appwall.loader;

import com.mobvista.msdk.base.common.net.handler.CommonMVJSONObjectResponseHandler;

public abstract class AppWallResponseHandler extends CommonMVJSONObjectResponseHandler {

}
