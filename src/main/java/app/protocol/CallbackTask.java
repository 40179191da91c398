/*
 * Runs one pending task against its response on a pool thread. It first parses the reader. When
 * the task still has a callback and a positive delay, it resubmits the task to ThreadManager and
 * reports the parsed value as an error or a result. The whole run, parsing included, is timed.
 */
package app.protocol;

class CallbackTask implements Runnable{
	final CallbackDispatcher owner;
	final PendingTask handler;
	final ResponseReader parser;
	CallbackTask(CallbackDispatcher owner, PendingTask handler, ResponseReader parser) {
		this.owner = owner;
		this.handler = handler;
		this.parser = parser;
	}

	@Override
	public void run() {
		long s = System.currentTimeMillis();
		ResponseListener callback = handler.getCallback();
		try {
			Object parsedResult = handler.parse(parser);
			HttpProtocolService.LOG.warn("handler:{} parser:{} callback:{} left:{}", this.handler,  this.parser, callback, handler.getDelay());
			// With no callback, or a delay of zero or less, the parsed value is discarded even
			// though parse has already run.
			if(callback != null && handler.getDelay() > 0) {
				ThreadManager.getInstance().submit(handler);
				if (parsedResult instanceof ErrorStatus) {
					callback.onError((ErrorStatus) parsedResult);
				} else if (parsedResult instanceof SettingsStore) {
					callback.onResult((SettingsStore) parsedResult);
				} else {
					HttpProtocolService.LOG.error("yanfa_error:" + parsedResult);
				}
			}
		} catch (Exception e) {
			HttpProtocolService.LOG.error(LogTag.nibaogang, "", e);
		}
		// Checked even after a caught exception; a run longer than 2000 ms logs a banner naming
		// the callback.
		if(System.currentTimeMillis() -s > 2000) {
			HttpProtocolService.LOG.error(LogTag.nibaogang, "************************************************************");
			HttpProtocolService.LOG.error(LogTag.nibaogang, "******你是一个大坏蛋，占用协议的callback时间太长了******  {}", callback);
			HttpProtocolService.LOG.error(LogTag.nibaogang, "************************************************************");
		}
	}
}
