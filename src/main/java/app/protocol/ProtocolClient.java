/*
 * Builds the protocol send pipeline and queues tasks for it. The constructor creates one
 * AccountStore, request id generator and task store. It shares them among the HTTP operator, the
 * login controller and the send thread, then starts the thread, so sending can begin as soon as
 * the object exists. send only adds a task to that shared store.
 */
package app.protocol;

class ProtocolClient implements TaskSender {
    static Logger LOG = LoggerFactory.getLogger(ProtocolClient.class);
    TaskStore taskStore;

    private final SessionHandler sessionHandler;
    private final SendThread sendThread;

    public ProtocolClient(RequestHandler requestHandler, ItemsListener itemsListener) {
        AccountStore account = new AccountStore();
        taskStore = new PushHandlerQueue();
        RequestIdGenerator idgen = new RequestIdGenerator();
        HttpCoreOperator http = new HttpCoreOperator(idgen, account);

        sessionHandler = new LoginController(account, idgen, taskStore, http);
        sessionHandler.setCallback(new LoginCallbackAdapter(this, account));

        sendThread = new SendThread(taskStore, http, sessionHandler);
        sendThread.setCallback(itemsListener);
        sendThread.start();
    }

    @Override
    public SessionHandler getSessionHandler() {
        return sessionHandler;
    }

    @Override
    public synchronized void send(PendingTask packetRecord) {
        taskStore.addTask(packetRecord);
    }
}
