/*
 * Watches the contacts URI and its descendants and, on each change, reschedules a favorites rescan
 * three seconds later. Several changes in a row therefore lead to one scan after the last of them.
 * startListen and stopListen register and unregister with the resolver, and a flag makes repeat
 * calls do nothing.
 */
package com.ralsadex.support.lscreen.module.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.ContactsContract;

import com.ralsalia.launcher.commonset.TaskManager;

public class FavoriteContactObserver {

    private static final int ELAPSE_TIME = 1000 * 3;
    private Context mContext;

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            FavoriteContactProvider.getInstance().scanFavoriteContact();
        }
    };

    /**
     * new Handler() binds to the Looper of the thread that builds this object, so onChange is
     * delivered there, and that thread must have a Looper.
     */
    private ContentObserver mContactObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            // Removing the pending task restarts the wait: changes one second apart at 0 s, 1 s
            // and 2 s give a single scan at 5 s.
            TaskManager.removeWorkTask(mRunnable);
            TaskManager.execWorkTaskDelay(mRunnable, ELAPSE_TIME);
        }
    };
    private boolean mIsListen = false;

    public FavoriteContactObserver(Context context) {
        mContext = context;
    }

    public synchronized void startListen() {
        if (!mIsListen) {
            ContentResolver resolver = mContext.getContentResolver();
            resolver.registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, mContactObserver);
            mIsListen = true;
        }
    }

    public synchronized void stopListen() {
        if (mIsListen) {
            ContentResolver resolver = mContext.getContentResolver();
            resolver.unregisterContentObserver(mContactObserver);
            mIsListen = false;
        }
    }

}
