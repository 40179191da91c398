/*
 * Watches the primary clipboard and, when its first item has text, starts FloatActivity in a new
 * task carrying that text as ClipData. Callers get the lazily created singleton, may chain
 * setReport and setSearchPendingIntent, then call init with any Context. The application context
 * is kept, so the registered listener does not hold on to a calling activity. The search
 * PendingIntent field is package-visible because FloatActivity reads it when its search button is
 * tapped.
 */
package com.ralsalia.clipplugin.clipplugin;

import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ClipPlugin {
    private static final String TAG = ClipPlugin.class.getSimpleName();
    /**
     * volatile so that double-checked locking publishes a fully constructed instance to other
     * threads.
     */
    private static volatile ClipPlugin sInstance;
    private boolean mIsInit = false;
    private ClipChangedListener mListener;
    private Context mContext;
    PendingIntent mSearchPendingIntent;

    private ClipPlugin() {
    }

    public static ClipPlugin getInstance() {
        if (sInstance == null) {
            synchronized (ClipPlugin.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (sInstance == null) {
                    sInstance = new ClipPlugin();
                }
            }
        }
        return sInstance;
    }


    public void destroy() {
        // Before a successful init, mContext and mListener are still null, so this guard avoids
        // calling getSystemService on null.
        if (!mIsInit) {
            return;
        }
        ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            clipboardManager.removePrimaryClipChangedListener(mListener);
        }
    }

    public void init(Context context) {
        Context appContext = context.getApplicationContext();
        ClipboardManager clipboardManager = (ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager == null) {
            Log.w(TAG, "get ClipboardManager failed!");
            return;
        }
        mListener = new ClipChangedListener();
        clipboardManager.addPrimaryClipChangedListener(mListener);
        // mContext and mIsInit are set only after registration succeeds; if no ClipboardManager
        // was found, the plugin stays uninitialised and destroy does nothing.
        mContext = appContext;
        mIsInit = true;
        Log.d(TAG, "init complete");
    }

    public ClipPlugin setReport(IReport report) {
        // The reporter goes into the shared ReportManager singleton, so it also receives the
        // events sent by FloatActivity and FloatViewManager.
        ReportManager.getInstance().setReporter(report);
        return this;
    }

    public ClipPlugin setSearchPendingIntent(PendingIntent pendingIntent) {
        mSearchPendingIntent = pendingIntent;
        return this;
    }

    private class ClipChangedListener implements ClipboardManager.OnPrimaryClipChangedListener {

        @Override
        public void onPrimaryClipChanged() {
            Log.d(TAG, "onPrimaryClipChanged");
            ClipboardManager clipboardManager =
                    (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // Checking mIsInit here keeps the listener from acting before init has finished
            // setting its state.
            if (clipboardManager != null && mIsInit) {
                //only handle available data
                if (clipboardManager.hasPrimaryClip()
                        && clipboardManager.getPrimaryClip().getItemCount() > 0) {
                    //we only pick the first content by default
                    CharSequence content = clipboardManager.getPrimaryClip().getItemAt(0).getText();
                    if (content != null) {
                        // show the search UI for the copied text
                        Intent intent = new Intent(mContext, FloatActivity.class);
                        // The text travels as intent ClipData, which FloatActivity.refreshContent
                        // reads back in onResume.
                        intent.setClipData(ClipData.newPlainText("clip_data", content));
                        // NEW_TASK is required because mContext is the application context, not an
                        // activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                        Log.d(TAG, "ClipDate Type:Text---length:" + content.length() + "----count:" + clipboardManager.getPrimaryClip().getItemCount());
                    }
                }
            }
        }
    }


}
