package com.ralsadex.support.lscreen.module.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsadex.support.lscreen.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The favourite-contacts card reading the starred numbers from the contacts provider. */
@RunWith(RobolectricTestRunner.class)
public class ContactsCardTest {

    /** Test double of the system contacts provider: phone rows, filtered on STARRED = 1. */
    public static class PhoneRows extends ContentProvider {
        static Object[][] rows = new Object[0][];

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            for (Object[] row : rows) {
                // row: name, last contacted, starred, number
                if (selection == null || !selection.contains("starred") || (Integer) row[2] == 1) {
                    c.addRow(row);
                }
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @After
    public void tearDown() {
        FavoriteContactProvider.getInstance().release();
    }

    private View showCard(Object[][] rows) throws InterruptedException {
        PhoneRows.rows = rows;
        Robolectric.setupContentProvider(PhoneRows.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContactsCard card = new ContactsCard(activity, activity.getPackageName());
        View view = card.getView();
        card.initView(view);
        activity.setContentView(view);
        card.onSlideIn();
        for (int i = 0; i < 100 && !FavoriteContactProvider.getInstance().scanContactOver(); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    @Test
    public void showsStarredNumbersAsInitialAndName() throws Exception {
        View view = showCard(new Object[][]{
                {"Anna", 300L, 1, "555-0101"},
                {"Bob", 200L, 0, "555-0102"},
                {"Carla", 100L, 1, "555-0103"}});
        ViewGroup contacts = view.findViewById(R.id.contact_card);
        assertEquals(View.VISIBLE, contacts.getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.contact_card_add).getVisibility());
        assertEquals(2, contacts.getChildCount());
        View first = contacts.getChildAt(0);
        assertEquals("A", ((TextView) first.findViewById(R.id.contact_name)).getText().toString());
        assertEquals("Anna", ((TextView) first.findViewById(R.id.contact_num)).getText().toString());
    }

    @Test
    public void atMostEightFavouritesAndNoneShowsTheAddPrompt() throws Exception {
        Object[][] many = new Object[12][];
        for (int i = 0; i < many.length; i++) {
            many[i] = new Object[]{"", 0L, 1, "555-01" + (10 + i)};
        }
        View view = showCard(many);
        ViewGroup contacts = view.findViewById(R.id.contact_card);
        assertEquals(8, contacts.getChildCount());
        // without a name the number is shown
        assertEquals("555-0110", ((TextView) contacts.getChildAt(0).findViewById(R.id.contact_num)).getText().toString());
    }

    @Test
    public void noFavouritesKeepsTheAddPrompt() throws Exception {
        View view = showCard(new Object[][]{{"Bob", 1L, 0, "555-0102"}});
        assertEquals(View.VISIBLE, view.findViewById(R.id.contact_card_add).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.contact_card).getVisibility());
    }
}
