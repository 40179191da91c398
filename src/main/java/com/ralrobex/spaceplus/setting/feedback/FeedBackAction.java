/*
 * Holds two string constants, each equal to its own name.
 */
package com.ralrobex.spaceplus.setting.feedback;

public class FeedBackAction {
    public static final String FEEDBACK_NOTIFY_ACTION = "FEEDBACK_NOTIFY_ACTION";
    public static final String FEEDBACK_TOOLBAR_ACTION = "FEEDBACK_TOOLBAR_ACTION";

}
