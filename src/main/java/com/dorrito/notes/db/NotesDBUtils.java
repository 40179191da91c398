/*
 * Constants shared by the provider, the database helper and callers: the provider authority, the
 * table's content URI and its column names.
 */
package com.dorrito.notes.db;

import android.net.Uri;

public class NotesDBUtils {
    public static final String AUTHORITY = "com.ralsalia.launcher.notes";

    public static final String NOTES_TABLE_NAME  = "notes_table";
    public static final Uri NOTES_TABLE_URI = Uri.parse("content://" + AUTHORITY + "/"
            + NOTES_TABLE_NAME);
    /**
     * Also the Intent extra key that carries a note id to the editor.
     */
    public static final String NOTES_ID = "_id";
    public static final String NOTES_CONTENT = "notes_content";
    public static final String NOTES_MODIFY_TIME = "notes_modify_time";


}
