/*
 * A lazily created shared holder of up to eight starred contacts. scanFavoriteContact queries
 * phone rows with STARRED = 1, newest contact time first, and copies name and number into a new
 * list. It swaps that list into the shared one under its lock, then notifies the single listener
 * on the calling thread. mIsScanOver is set only when a scan found rows; resetScanState and
 * release clear it. release also drops the instance and its context, so scans on the released
 * instance return early.
 */
package com.ralsadex.support.lscreen.module.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.ralsadex.support.lscreen.module.contacts.data.ContactItem;
import com.ralsalia.launcher.commonset.TaskManager;
import com.ralsalia.launcher.commonset.utils.CommonApplicationUtils;

import java.util.ArrayList;
import java.util.List;

public class FavoriteContactProvider {

    private static FavoriteContactProvider mInstance;
    private List<ContactItem> mFavoriteContacts = new ArrayList<>();

    /**
     * Cap on items kept from one scan.
     */
    private final int mMax = 8;
    private Context mContext;
    private boolean mIsScanOver = false;
    private ScanOverListener mScanOverListener;

    public FavoriteContactProvider() {
        mContext = CommonApplicationUtils.getCommonApplicationContext();
    }

    public static FavoriteContactProvider getInstance() {
        if (mInstance == null) {
            // Built on first call; after release the next call builds a new instance.
            mInstance = new FavoriteContactProvider();
        }
        return mInstance;
    }

    public List<ContactItem> getFavoriteContacts() {
        // The copy is taken under the lock, so callers can iterate while a scan replaces the
        // contents.
        List<ContactItem> contacts = new ArrayList<>();
        synchronized (mFavoriteContacts) {
            contacts.addAll(mFavoriteContacts);
        }
        return contacts;
    }

    public void release() {
        mInstance = null;
        mIsScanOver = false;
        synchronized (mFavoriteContacts) {
            mFavoriteContacts.clear();
        }
        mContext = null;
    }

    public void resetScanState() {
        mIsScanOver = false;
    }

    public boolean scanContactOver() {
        return mIsScanOver;
    }

    public void scanFavoriteContact() {
        List<ContactItem> contacts = new ArrayList<>();
        String[] peopleProjection = new String[]{ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.LAST_TIME_CONTACTED,
                ContactsContract.CommonDataKinds.Phone.STARRED,
                ContactsContract.CommonDataKinds.Phone.NUMBER};

        // release may null mContext from another thread; the local copy keeps the null test and
        // the use consistent.
        Context context = mContext;
        if (context == null) {
            return;
        }

        ContentResolver resolver = context.getContentResolver();

        Cursor cursor = null;

        try {
            // A failing query is logged and leaves cursor null, which then counts as no results.
            cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    peopleProjection, ContactsContract.CommonDataKinds.Phone.STARRED + " = 1", null, ContactsContract.CommonDataKinds.Phone.LAST_TIME_CONTACTED + " DESC");

        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no rows the flag stays false, so onAdd and onSlideIn will scan again, and the
        // shared list is still cleared below.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Rows are per phone number, so a starred contact with two numbers yields two items.
            // With 11 rows, 8 are kept; with 3, moveToNext fails after the third and the loop
            // breaks. Columns 0 and 3 follow the projection order: name and number.
            for (int i = 0; i < mMax; i++) {
                ContactItem item = new ContactItem();
                item.setName(cursor.getString(0));
                item.setPhoneNum(cursor.getString(3));
                contacts.add(item);
                if (!cursor.moveToNext()) {
                    break;
                }
            }
            cursor.close();
            mIsScanOver = true;
        }

        // Closes a cursor that came back with zero rows; the loop branch already closed the
        // others.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        synchronized (mFavoriteContacts) {
            mFavoriteContacts.clear();
            mFavoriteContacts.addAll(contacts);
        }

        // Called on the scanning thread, even when nothing was found.
        if (mScanOverListener != null) {
            mScanOverListener.onScanOver();
        }
    }

    public void setOnScanOverListener(ScanOverListener scanOverListener) {
        this.mScanOverListener = scanOverListener;
    }

    public void updateContact() {
        // Schedules a scan two seconds later as a work task.
        TaskManager.execWorkTaskDelay(new Runnable() {
            @Override
            public void run() {
                scanFavoriteContact();
            }
        }, 2000);
    }

    public interface ScanOverListener {
        void onScanOver();
    }

}
