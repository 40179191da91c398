package com.dorrito.notes;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.dorrito.notes.db.NotesDBUtils;
import com.dorrito.notes.info.NoteInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Comment Notes singleton manager class. Add, delete ,modify notes data via this manager.
 *         Then notify to observers if there are notes data changed.
 */
public class NotesManager {

    private static final String TAG = "NotesManager";
    private static NotesManager sInstance = null;

    /**
     * Listeners get the new note from saveNotes, or null. The id-based methods always pass null,
     * so listeners have to reload the data themselves.
     */
    public interface NotesEditListener {
        void onNotesChanged(NoteInfo notesInfo);
    }

    private List<NotesEditListener> mObservers;

    public NotesManager(){
        mObservers = new ArrayList<>();
    }

    /**
     * Lazily created. After release() the next call builds a fresh instance with no listeners.
     */
    public static NotesManager getInstance() {
        if(sInstance == null) {
            sInstance = new NotesManager();
        }
        return sInstance;
    }


    public void addNotesEditListener(NotesEditListener listener) {
        mObservers.add(listener);
    }

    /**
     *
     * @param context
     * @return most recently a record of notes.
     *         If no notes, it will return null.
     */
    public NoteInfo getNotes(Context context){
        // Blank or never-saved content returns null. editTime is "" when no time was ever stored.
        SharedPreferences preferences = context.getSharedPreferences(Const.SHAREPREFERENCES_NAME
                , Context.MODE_PRIVATE);
        String content = preferences.getString(Const.NOTES_CONTENT, "");
        String editTime = preferences.getString(Const.NOTES_EDIT_TIME, "");
        if(!content.trim().equals("")){
            return new NoteInfo(content, editTime);
        }
        return null;
    }

    /**
     * save the notes in sharedpreference.
     * @param content
     */
    public void saveNotes(Context context, String content){
        SharedPreferences preferences = context.getSharedPreferences(Const.SHAREPREFERENCES_NAME
                , Context.MODE_PRIVATE);
        // Saving identical text returns early, so the edit time and the listeners stay untouched.
        if(preferences.getString(Const.NOTES_CONTENT, "").contentEquals(content)){
            return;
        }
        // No year is stored. For example, 5 March at 14:07 becomes "05/03 14:07".
        SimpleDateFormat format = new SimpleDateFormat("dd/MM HH:mm");
        String editTime = format.format(new Date(System.currentTimeMillis()));
        NoteInfo info = new NoteInfo(content, editTime);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(Const.NOTES_CONTENT, info.getContent());
        editor.putString(Const.NOTES_EDIT_TIME, info.getEditTime());
        editor.commit();
        // Blank content is still written, but listeners get null, as getNotes would return.
        if(info.getContent() == null || info.getContent().trim().equals("")) {
            info = null;
        }
        for (NotesEditListener listener : mObservers) {
            listener.onNotesChanged(info);
        }
    }

    /**
     * Delete the notes by id.
     * @param context
     * @param id The id of notes which record in notes content db.
     */
    public void deleteNotesById(Context context, int id) {
        // Negative ids are ignored and id 0 is passed through. Failures are only logged.
        if(id < 0) {
            return;
        }
        try {
            ContentResolver resolver = context.getContentResolver();
            StringBuilder whereBuilder = new StringBuilder();
            whereBuilder.append("_id").append(" = ").append("?");
            // The id goes in as a selection argument, not as part of the where text.
            int result = resolver.delete(NotesDBUtils.NOTES_TABLE_URI, whereBuilder.toString(),
                    new String[] {String.valueOf(id)});
            Log.d(TAG, "deleteNotes by id: " + id + ", count" + result);
            // Listeners are notified even when no row matched.
            for (NotesEditListener listener : mObservers) {
                listener.onNotesChanged(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * update the content of notes which point by id.
     * @param context
     * @param id The id of notes which record in notes content db.
     * @param content
     */
    public void updateNotesById(Context context, int id, String content) {
        if(id < 0) {
            return;
        }
        try {
            ContentResolver resolver = context.getContentResolver();
            StringBuilder whereBuilder = new StringBuilder();
            whereBuilder.append("_id").append("=").append("?");
            ContentValues values = new ContentValues();
            values.put("notes_content", content);
            // The modify time is stored in epoch milliseconds and formatted only when read.
            values.put("notes_modify_time", System.currentTimeMillis());
            int result = resolver.update(NotesDBUtils.NOTES_TABLE_URI, values, whereBuilder.toString(),
                    new String[]{String.valueOf(id)});
            Log.d(TAG, "update notes by id: " + id + ", count: " + result);
            for (NotesEditListener listener : mObservers) {
                listener.onNotesChanged(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Insert a new notes record into db.
     * @param context
     * @param content
     */
    public void insertNotes(Context context, String content) {
        // Only null or empty text is rejected. Whitespace-only text is inserted.
        if(content == null || TextUtils.isEmpty(content)) {
            return;
        }

        try {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put("notes_content", content);
            values.put("notes_modify_time", System.currentTimeMillis());
            Uri result = resolver.insert(NotesDBUtils.NOTES_TABLE_URI, values);

            // The result is null when the provider does not create a row. Listeners are notified
            // either way.
            Log.d(TAG, "insert notes result: " + ((result == null) ? "null" : result.toString()));
            for (NotesEditListener listener : mObservers) {
                listener.onNotesChanged(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * get the notes data use a content uri. The cursor result must be closed after use.
     * @param context
     * @param id The id of notes which record in notes content db.
     * @return Notes info or null if notes not exists.
     */
    public NoteInfo getNotesById(Context context, int id) {
        Cursor cursor = null;
        NoteInfo info = null;
        try {
            ContentResolver resolver = context.getContentResolver();

            StringBuilder whereBuilder = new StringBuilder();
            whereBuilder.append("_id").append(" = ").append("?");

            cursor = resolver.query(NotesDBUtils.NOTES_TABLE_URI
                    , null, whereBuilder.toString(), new String[]{String.valueOf(id)}, null);
            // Only the first matching row is used. The early return for blank content still runs
            // the finally block, so the cursor is closed.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                String content = cursor
                        .getString(cursor
                                .getColumnIndex("notes_content"));
                if(content == null || TextUtils.isEmpty(content.trim())) {
                    return null;
                }
                // For example, 1700000000000 ms is formatted in the device time zone as "dd/MM
                // HH:mm".
                long modifyTime = cursor.getLong(cursor.getColumnIndex("notes_modify_time"));
                SimpleDateFormat format = new SimpleDateFormat("dd/MM HH:mm");
                String editTime = format.format(new Date(modifyTime));
                info = new NoteInfo(id, content, editTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // make sure must close the cursor in finally block.
            if(cursor != null && !cursor.isClosed()){
                cursor.close();
                cursor = null;
            }
        }
        return info;
    }

    /**
     * get all notes info form db. Be noted that the cursor result must be closed after use.
     * @param context
     * @return An notes list which was sorted by modify time or null if no notes exists.
     */
    public List<NoteInfo> getAllNotes(Context context) {
        Cursor cursor = null;
        List<NoteInfo> allNotes = null;
        try {
            ContentResolver resolver = context.getContentResolver();

            StringBuilder sortBuilder = new StringBuilder();
            // Newest notes come first.
            sortBuilder.append("notes_modify_time").append(" DESC");
            cursor = resolver.query(NotesDBUtils.NOTES_TABLE_URI
                    , null, null, null, sortBuilder.toString());

            // An empty table gives null, not an empty list.
            if (cursor != null && cursor.getCount() > 0) {
                allNotes = new ArrayList<>();
                SimpleDateFormat format = new SimpleDateFormat("dd/MM HH:mm");
                while (cursor.moveToNext()) {
                    // Unlike getNotesById, rows with blank content are included here.
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    String content = cursor.getString(cursor.getColumnIndex("notes_content"));
                    long modifyTime = cursor.getLong(cursor.getColumnIndex("notes_modify_time"));
                    String editTime = format.format(new Date(modifyTime));
                    NoteInfo info = new NoteInfo(id, content, editTime);
                    allNotes.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }

        return allNotes;
    }

    public void removeNotesEditListener(NotesEditListener listener) {
        mObservers.remove(listener);
    }


    /**
     * Drops all listeners and the shared instance. Callers holding the old instance keep using it,
     * but it has no observers.
     */
    public void release() {
        mObservers.clear();
        sInstance = null;
    }
}
