/*
 * Callback through which a download reports progress as a byte size.
 */
package com.ralrobex.spaceplus.base.utils.download;

public interface DownloadProgressListener {
	public void onDownloadSize(int size);
}
