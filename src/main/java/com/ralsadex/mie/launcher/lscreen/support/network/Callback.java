/*
 * Two-outcome listener: onSuccess with no result, or onFailed with a status code.
 */
package com.ralsadex.mie.launcher.lscreen.support.network;

public interface Callback {

    void onSuccess();

    void onFailed(int statusCode);

}
