/*
 * Edits a single note. onCreate reads the "_id" extra into mNotesId; a positive id loads that note
 * through NotesManager into the editor and shows the delete button and edit time, while any other
 * id gives a blank screen for a new note. Taps on back and save arrive in onClick. Back only
 * finishes, while save inserts, updates or deletes through NotesManager, depending on the id and
 * the text, and then finishes. The delete button opens a confirmation dialog that is built once,
 * and its OK deletes the note and finishes. Save, the delete button and both dialog buttons report
 * events to ReportManager with StatisticsConstant keys.
 */
package com.dorrito.notes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrito.notes.info.NoteInfo;
import com.ralsalia.launcher.commonset.report.ReportManager;

/**
 * Comment notes editing activity. Reads the notes id from the starting intent and loads the data
 *         of this notes if the id is valid. Saves, updates or deletes the notes on user action.
 */
public class NotesEditActivity extends Activity implements View.OnClickListener{

    private static final String TAG = "NotesEditActivity";

    /**
     * Stays -1 when the intent or its "_id" extra is missing, which the save path treats as a new
     * note.
     */
    private int mNotesId = -1;
    private EditText mEdit;
    private View mBack, mSave, mDelete;
    private TextView mEidtTimeText;

    /**
     * Both are built on the first showDeleteDialog call and reused after that; onDestroy clears
     * them only if the dialog is still showing.
     */
    private View mDeleteContentView;
    private AlertDialog mDeleteDialog;

    /**
     * Only for an existing note, so opening it does not pop up the keyboard; a new note keeps the
     * default input mode. Failures are printed and ignored.
     */
    private void hideAutoInputMethod() {
        if (mNotesId > 0) {
            try {
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showDeleteDialog(){
        if(mDeleteDialog == null){
            mDeleteContentView = LayoutInflater.from(this).inflate(R.layout.notes_delete_dialog,null);
            View deleteCancel = mDeleteContentView.findViewById(R.id.notes_delete_cancel);
            View deleteOk = mDeleteContentView.findViewById(R.id.notes_delete_ok);
            deleteCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mDeleteDialog != null && mDeleteDialog.isShowing()){
                        mDeleteDialog.dismiss();
                    }
                    // Cancel only closes the dialog; the note and the screen stay as they are.
                    ReportManager.getInstance().onEvent(StatisticsConstant.LSCREEN_NOTES_WINDOW_NO, "");
                }
            });
            deleteOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NotesManager.getInstance().deleteNotesById(getApplicationContext(), mNotesId);
                    ReportManager.getInstance().onEvent(StatisticsConstant.LSCREEN_NOTES_WINDOW_YES, "");
                    // The dialog is still showing at this point; onDestroy dismisses it once the
                    // activity is torn down.
                    finish();
                }
            });

            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DeleteDialogTheme);
            mDeleteDialog = builder.create();
        }

        // Skipping an already visible dialog avoids showing it twice and resetting its window.
        if(!mDeleteDialog.isShowing()){
            mDeleteDialog.show();
            Window window = mDeleteDialog.getWindow();
            // Must come after show(), because AlertDialog installs its own layout when it is first
            // shown and would replace a view set earlier.
            window.setContentView(mDeleteContentView);

            WindowManager.LayoutParams params = window.getAttributes();
            // WRAP_CONTENT sizes the dialog to the inflated layout instead of the theme's default
            // width.
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.CENTER);
            window.setAttributes(params);
        }
    }


    @Override
    public void onClick(View v) {
        if (v == mBack ) {
            finish();
        } else if ( v == mSave) {
            // For example, id -1 with "hi" inserts a note, id 5 with "hi" updates note 5, and id 5
            // with "   " trims to empty and deletes note 5.
            String content = mEdit.getText().toString();
            if (mNotesId < 0) {
                NotesManager.getInstance().insertNotes(getApplicationContext(), content);
            } else if(content != null && !TextUtils.isEmpty(content.trim())) {
                NotesManager.getInstance().updateNotesById(getApplicationContext(), mNotesId, content);
            } else {
                //delete notes if we want to save a empty notes
                NotesManager.getInstance().deleteNotesById(getApplicationContext(), mNotesId);
            }
            // Reported on every save path, including the one that deletes.
            ReportManager.getInstance().onEvent(StatisticsConstant.LSCREEN_NOTES_SAVE, "");
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if(intent != null) {
            // getIntExtra returns the default -1 when the extra is absent.
            mNotesId = intent.getIntExtra("_id", -1);
        } else {
            Log.e(TAG, "notes editing intent is null");
        }
        // hide the input mode at first.
        hideAutoInputMethod();

        setContentView(R.layout.notes_layout);
        getWindow().setBackgroundDrawable(null);
        mBack = findViewById(R.id.back);
        mBack.setOnClickListener(this);
        mSave = findViewById(R.id.save);
        mSave.setOnClickListener(this);
        mEdit = (EditText) findViewById(R.id.notes_edit);

        mEidtTimeText = (TextView) findViewById(R.id.notes_edit_time);
        mDelete = findViewById(R.id.delete_btn);
        // The delete button is wired even when info comes back null (a missing note or blank
        // content), and in that case the editor stays empty.
        if(mNotesId > 0) {
            NoteInfo info = NotesManager.getInstance().getNotesById(getApplicationContext(), mNotesId);
            mDelete.setVisibility(View.VISIBLE);
            mDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog();
                    ReportManager.getInstance().onEvent(StatisticsConstant.LSCREEN_NOTES_DELETE, "");
                }
            });
            if(info != null) {
                String content = info.getContent();
                mEdit.setText(content);
                if(content != null) {
                    // Puts the cursor at the end, so typing continues the existing text.
                    mEdit.setSelection(content.length());
                }
                String modifyTime = info.getEditTime();
                // The time label becomes visible only when the note has a formatted edit time.
                if(modifyTime != null) {
                    mEidtTimeText.setVisibility(View.VISIBLE);
                    mEidtTimeText.setText(modifyTime);
                }
            }
        } else {
            mDelete.setVisibility(View.GONE);
            mEidtTimeText.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDestroy() {
        // The references are dropped only when the dialog is showing; a dialog that was built but
        // is hidden keeps them.
        if(mDeleteDialog != null && mDeleteDialog.isShowing()){
            mDeleteDialog.dismiss();
            mDeleteDialog = null;
            mDeleteContentView = null;
        }
        super.onDestroy();
    }
}
