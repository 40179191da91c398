/*
 * Declares callbacks matching an accessibility service's lifecycle (creation with the service,
 * connection, each event, unbinding) for handlers to implement.
 */
package com.ralrobex.spaceplus.junk.sysclean;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

public abstract class AbsAccessDelegate {
    public abstract void onCreate(AccessibilityService service);

    public abstract void onServiceConnected();
    public abstract void onAccessibilityEvent(AccessibilityEvent event);
    public abstract boolean onUnbind();
}
