/*
 * Protocol whose payload type is Empty, for responses that carry only a code and a message.
 */
package com.ralsadex.mie.launcher.lscreen.support.network;

import android.support.annotation.Keep;

@Keep
public class SimpleProtocol extends Protocol<Protocol.Empty> {

}
