package com.dorrito.notes;

import android.app.Application;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrito.notes.db.NotesDBUtils;
import com.dorrito.notes.db.NotesDataHelper;
import com.dorrito.notes.info.NoteInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The notes card: NotesEditActivity (started as the card starts it) writes through NotesProvider
 * (declared in the manifest), and the card's NotesView lists what is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        NotesManager.getInstance().release();
        if (NotesDataHelper.mInstance != null) {
            NotesDataHelper.mInstance.close();
            NotesDataHelper.mInstance = null;
        }
    }

    private NotesEditActivity open(int id) {
        Intent intent = new Intent(app, NotesEditActivity.class).putExtra(NotesDBUtils.NOTES_ID, id);
        ActivityController<NotesEditActivity> c = Robolectric.buildActivity(NotesEditActivity.class, intent);
        return c.setup().get();
    }

    private void typeAndSave(NotesEditActivity a, String text) {
        ((EditText) a.findViewById(R.id.notes_edit)).setText(text);
        a.findViewById(R.id.save).performClick();
    }

    @Test
    public void newNoteIsSavedThenEditedThenBlankSaveDeletesIt() {
        NotesEditActivity a = open(-1);
        assertEquals(View.GONE, a.findViewById(R.id.delete_btn).getVisibility());
        typeAndSave(a, "buy milk");
        assertTrue(a.isFinishing());

        List<NoteInfo> notes = NotesManager.getInstance().getAllNotes(app);
        assertEquals(1, notes.size());
        NoteInfo note = notes.get(0);
        assertEquals("buy milk", note.getContent());

        NotesEditActivity edit = open(note.getId());
        assertEquals("buy milk", ((EditText) edit.findViewById(R.id.notes_edit)).getText().toString());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.delete_btn).getVisibility());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.notes_edit_time).getVisibility());
        typeAndSave(edit, "buy oat milk");
        assertEquals("buy oat milk", NotesManager.getInstance().getNotesById(app, note.getId()).getContent());

        typeAndSave(open(note.getId()), "   ");
        assertNull(NotesManager.getInstance().getAllNotes(app));
    }

    @Test
    public void backLeavesWithoutSaving() {
        NotesEditActivity a = open(-1);
        ((EditText) a.findViewById(R.id.notes_edit)).setText("draft");
        a.findViewById(R.id.back).performClick();
        assertTrue(a.isFinishing());
        assertNull(NotesManager.getInstance().getAllNotes(app));
    }

    @Test
    public void deleteDialogRemovesTheNote() {
        NotesManager.getInstance().insertNotes(app, "old");
        int id = NotesManager.getInstance().getAllNotes(app).get(0).getId();
        NotesEditActivity a = open(id);
        a.findViewById(R.id.delete_btn).performClick();
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        dialog.getWindow().getDecorView().findViewById(R.id.notes_delete_ok).performClick();
        assertNull(NotesManager.getInstance().getAllNotes(app));
        assertTrue(a.isFinishing());
    }

    @Test
    public void cardViewShowsEmptyStateThenFollowsChangesAndCapsAtFive() {
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        FrameLayout card = new FrameLayout(host);
        FrameLayout body = new FrameLayout(host);
        card.addView(body);
        View refresh = new View(host);
        refresh.setId(R.id.card_refresh);
        card.addView(refresh);
        View view = LayoutInflater.from(host).inflate(R.layout.notes_view, body, false);
        body.addView(view);
        assertEquals(View.VISIBLE, view.findViewById(R.id.llyt_not_content).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.notes).getVisibility());

        for (int i = 1; i <= 5; i++) {
            NotesManager.getInstance().insertNotes(app, "note " + i);
        }
        ListView list = view.findViewById(R.id.notes_list);
        assertEquals(View.VISIBLE, view.findViewById(R.id.notes).getVisibility());
        assertEquals(5, list.getAdapter().getCount());
        assertEquals(View.GONE, view.findViewById(R.id.add_notes_item).getVisibility());
        assertEquals(View.GONE, refresh.getVisibility());

        view.findViewById(R.id.add_notes_item).performClick();
        Intent started = org.robolectric.Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(NotesEditActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(-1, started.getIntExtra(NotesDBUtils.NOTES_ID, 0));
        TextView first = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.notes_title);
        assertTrue(first.getText().toString().startsWith("note "));
    }
}
