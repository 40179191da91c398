/*
 * Shared-preferences file name and keys that NotesManager uses to store one note and its edit
 * time.
 */
package com.dorrito.notes;

/**
 * Comment constants class
 */
public class Const {

    public static final String SHAREPREFERENCES_NAME = "notes_preferences";
    public static final String NOTES_CONTENT = "notes_content";
    public static final String NOTES_EDIT_TIME = "notes_edit_time";

}
