package com.ralsadex.settings.network;

/**
 * Callback of the feedback submit step.
 */
public class TimeStampCallBack {

    /** Told when the submit may go on. */
    public interface LoadFinishedListener {
        void onLoadFinished();
    }
}
