/*
 * Event keys passed to ReportManager.onEvent. The edit screen reports taps on save, on delete and
 * on the dialog's yes and no buttons, and each string is its constant's name in lower case.
 */
package com.dorrito.notes;

/**
 * Comment  statistics constant value
 */
public class StatisticsConstant {

    public static final String LSCREEN_NOTES_SHOW = "lscreen_notes_show";
    public static final String LSCREEN_NOTES_CLICK = "lscreen_notes_click";
    public static final String LSCREEN_NOTES_ADD = "lscreen_notes_add";
    public static final String LSCREEN_NOTES_EDIT = "lscreen_notes_edit";
    public static final String LSCREEN_NOTES_SAVE = "lscreen_notes_save";
    public static final String LSCREEN_NOTES_WINDOW_NO = "lscreen_notes_window_no";
    public static final String LSCREEN_NOTES_WINDOW_YES = "lscreen_notes_window_yes";
    public static final String LSCREEN_NOTES_DELETE = "lscreen_notes_delete";
}
