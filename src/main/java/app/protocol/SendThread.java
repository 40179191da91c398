/*
 * Runs the background loop that drains the task store and sends batches over HTTP. Each pass takes
 * a batch, sends it with at most one retry and acts on the final send status. RELOGIN hands the
 * batch back to the session handler, and OK goes to the items listener. Any other status, or OK
 * with no listener, runs each task instead. Any exception pauses the loop for a minute, and an
 * interrupt during that pause ends the thread.
 */
package app.protocol;

import java.util.List;

class SendThread extends Thread {
    private static Logger LOG = LoggerFactory.getLogger(SendThread.class);
    private TaskStore queue;
    private SessionHandler sessionManager;
    private PacketSender sender;
    private ItemsListener callback = null;

    public SendThread(TaskStore queue, PacketSender sender, SessionHandler sessionManager) {
        this.queue = queue;
        this.sender = sender;
        this.sessionManager = sessionManager;
        this.setName("ProtocolHttpSendThread");
    }

    public void setCallback(ItemsListener callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            try {
                LOG.debug("http send thread run");
                sessionManager.isAvailable();
                List<PendingTask> list;
                list = queue.getTasks(10);
                LOG.debug("http send list:{}", list);
                if (list != null) {
                    ConnectionHolder connectionHolder = null;
                    // 需要重发时最多再尝试一次
                    for (int i = 0; i < 2; ++i) {
                        // On RESEND the request id source is stepped back by one before the second
                        // try. A second RESEND leaves the loop and ends up in the default branch.
                        connectionHolder = sender.requestBatch(list);
                        if (OutgoingPacketBuffer.SendStatus.RESEND == connectionHolder.getState()) {
                            RidSource ridSource = sender.getRidSource();
                            ridSource.decrement(1L);
                            continue;
                        }
                        break;
                    }
                    List<ResponseReader> connections = connectionHolder.getConnections();
                    OutgoingPacketBuffer.SendStatus sendStatus = connectionHolder.getState();

                    LOG.debug("http send type:{}", sendStatus);

                    switch (sendStatus) {
                        case RELOGIN:
                            sessionManager.setRecords(list);
                            break;
                        case OK:
                            if (callback != null) {
                                callback.onItems(sendStatus, connections);
                                break;
                            }
                        // OK with no callback falls through to here, so the tasks are run rather
                        // than dropped; null entries are skipped.
                        default:
                            for (PendingTask task : list) {
                                if (task != null) {
                                    task.run();
                                }
                            }
                            break;
                    }
                }
            } catch (Exception e1) {
                try {
                    LOG.error(LogTag.nibaogang, "sleep", e1);
                    // The pause is 60000 ms. Thread.sleep clears the interrupt flag when it
                    // throws, so the loop must break explicitly.
                    sleep(1000 * 60);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    }
}
