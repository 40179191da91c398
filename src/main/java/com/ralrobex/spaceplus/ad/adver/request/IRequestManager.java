/*
 * Declares the one call through which ad requests are submitted for scheduling.
 */
package com.ralrobex.spaceplus.ad.adver.request;

public interface IRequestManager {
    void execute(Request request);
}
