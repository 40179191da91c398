package com.ralrobex.spaceplus.util.download;

/**
 * What DownloadUtil.DownloadChangeObserver reports about one DownloadManager download, by its id.
 */
public interface DownloadCallback {

    void pending(long id);

    void running(long id);

    void paused(long id);

    void Success(long id);

    void fail(long id);

    void cancel(long id);
}
