/*
 * Decodes a stored payload on whatever thread runs it and passes the text to the watcher's
 * listener, if one is set; any Throwable from decoding or the listener is logged and swallowed, so
 * the running thread never sees it.
 */
package app.protocol;

import app.protocol.DownloadWatcher.UpdateReceiver;

class AsyncResponseTask implements Runnable {
	final UpdateReceiver owner;
	final byte[] payload;

	AsyncResponseTask(UpdateReceiver owner, byte[] payload) {
		this.owner = owner;
		this.payload = payload;
	}

	@Override
	public void run() {
		try {
			AppLog.logInfo("DMC DW", "runnable!!!");
			byte[] decodedContent = PayloadCodec.decode(payload);
			// The decoded bytes become a String with the platform default charset, since no
			// charset is given.
			String str = new String(decodedContent);
			AppLog.logInfo("DMC DW", "LP:" + str);
			if (owner.watcher.listener != null) {
				AppLog.logInfo("DMC DW", "mLis!=null");
				owner.watcher.listener.onResult(str);
			}
		} catch (Throwable e) {
			AppLog.logError("DMC DW", "in error: ", e);
		}
	}

}
