/*
 * Routes parsed responses for sent packets back to whoever is waiting on their id. onItems walks
 * each reader that has the iq attribute and reads its id. If the owning service has a latch
 * registered under that id, the reader is placed in the shared parsers map and the latch is
 * counted down. Otherwise a pending task registered under the id is removed and run on a pool
 * thread through CallbackTask.
 */
package app.protocol;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class CallbackDispatcher implements ItemsListener {
	final HttpProtocolService owner;
	private ThreadFactory threadFactory;
	private ExecutorService executor;

	CallbackDispatcher(HttpProtocolService owner) {
		this.owner = owner;
		this.threadFactory = new ReceiverThreadFactory(this);
		// Core size 0 with a SynchronousQueue hands every dispatch straight to a thread, creating
		// one when none is idle; idle threads exit after 6 seconds.
		this.executor = new ThreadPoolExecutor(0/*corePoolSize*/, Integer.MAX_VALUE/*maximumPoolSize*/, 6/*keepAliveTime*/, TimeUnit.SECONDS/*TimeUnit*/, new SynchronousQueue()/*workQueue*/, this.threadFactory/*threadFactory*/);
	}

	@Override
	public void onItems(OutgoingPacketBuffer.SendStatus status, List<ResponseReader> items) {
		// Any status other than OK throws and aborts the whole batch, so no item in it is
		// delivered.
		if(status != OutgoingPacketBuffer.SendStatus.OK) {
			HttpProtocolService.LOG.debug("callback error:{}", status);
			throw new RuntimeException("type_error");
		} else {
			Iterator i = items.iterator();

			while(true) {
				while(i.hasNext()) {
					ResponseReader parser = (ResponseReader)i.next();

					// Caught per item, so one failing reader does not stop the rest of the batch.
					try {
						if(parser.hasAttribute(StanzaType.iq.name())) {
							String id = parser.getField("id");
							if(this.owner.latches.containsKey(id)) {
								HttpProtocolService.LOG.warn("id:{} countDownMap", id);
								// The parser is stored before the countdown so whoever is released
								// already finds it in parsers.
								this.owner.parsers.put(id, parser);
								this.owner.latches.get(id).countDown();
							} else {
								HttpProtocolService.LOG.warn("hanldeReceiving ! getCurrentTagName:{}", parser.getName());
								// Removing makes the handler one-shot: a second response with the
								// same id finds nothing and is dropped.
								PendingTask handler = this.owner.handlers.remove(id);
								if(handler != null) {
									this.dispatch(handler, parser);
								}
							}
						}
					} catch (Exception e) {
						HttpProtocolService.LOG.error(LogTag.nibaogang, e);
					}
				}

				return;
			}
		}
	}

	private void dispatch(final PendingTask handler, final ResponseReader parser) {
		this.executor.execute(new CallbackTask(this, handler, parser));
	}

}
