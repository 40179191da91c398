/*
 * Sends protocol requests through one lazily created ProtocolClient, either fire-and-forget or
 * blocking until a response or timeout. Both paths wrap an InfoAdapter request in a RequestTask
 * keyed by its tag. store registers the task in handlers and schedules it on ThreadManager. fetch
 * registers a one-count latch under the tag, sends, waits, then parses with the ResponseReader it
 * finds in parsers under that same tag. The three concurrent maps are package-visible and keyed by
 * task tag; fetch removes its latch on every exit once it has created one.
 */
package app.protocol;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class HttpProtocolService implements RequestHandler {

    /**
     * Tasks sent by store, keyed by tag; fetch does not register its tasks here.
     */
    Map<String, PendingTask> handlers = new ConcurrentHashMap<>();

    /**
     * One single-count latch per in-flight fetch, keyed by task tag; fetch waits on it and removes
     * it in its finally block.
     */
    Map<String, CountDownLatch> latches = new ConcurrentHashMap<>();

    /**
     * Response readers keyed by task tag; fetch removes the entry for its tag after the wait and
     * treats a missing entry as no response.
     */
    Map<String, ResponseReader> parsers = new ConcurrentHashMap<>();
    /**
     * Created on the first getSender call and reused afterwards; all access goes through the
     * synchronized getter.
     */
    private TaskSender sender;
    /**
     * Built with this service and handed to the ProtocolClient when that client is created.
     */
    private ItemsListener listener = new CallbackDispatcher(this);
    static Logger LOG = LoggerFactory.getLogger(HttpProtocolService.class);

    /**
     * Synchronized so concurrent first calls create a single ProtocolClient; every later call
     * returns that same instance.
     */
    public synchronized TaskSender getSender() {
        if (this.sender == null) {
            this.sender = new ProtocolClient(this, this.listener);
        }
        LOG.debug("this:{}  sender:{}", this, this.sender);
        return this.sender;
    }

    /**
     * Returns true only when a task could be built from the request, which needs an InfoAdapter; a
     * null or other request sends nothing and returns false.
     */
    @Override // app.protocol.RequestHandler
    public boolean store(ServerRequest request, long timeout, BaseProtocol.ServerType type) {
        LOG.warn("asyncSend pa , type :{}", type);
        boolean b2 = false;
        if (request != null) {
            PendingTask pendingTask = createHandler(request);
            if (pendingTask != null) {
                pendingTask.setDelay(timeout);
                // The delay is the task's own timeout plus one second, e.g. a timeout of 5000
                // gives a delay of 6000 ms.
                ThreadManager.getInstance().submitDelayed(pendingTask, timeout + 1000);
                // Put in handlers before sending, so the tag is already mapped when the sender
                // receives the task.
                this.handlers.put(pendingTask.getTag(), pendingTask);
                getSenderFor(type).send(pendingTask);
                b2 = true;
            }
        }
        return b2;
    }

    /**
     * The type argument is not consulted; every server type resolves to the same shared sender.
     */
    private TaskSender getSenderFor(BaseProtocol.ServerType type) {
        return getSender();
    }

    // Sends the request and waits up to the timeout for its response
    @Override // app.protocol.RequestHandler
    public Object fetch(ServerRequest request, long timeout, BaseProtocol.ServerType type) {
        // Returns null when the request is null, no task can be built, no reader is present after
        // the wait, or an exception occurs. Otherwise it returns the parsed object when there is
        // no callback, true when a SettingsStore reached onResult without throwing, and false in
        // every other parsed case.
        try {
            // Blocking is refused on threads whose name starts with http_receiver; the outer catch
            // handles the thrown exception, so the caller gets null.
            if (Thread.currentThread().getName().startsWith("http_receiver")) {
                throw new RuntimeException("receiver not allow block send");
            }
            if (request == null) {
                LOG.error("parameters ==null ");
            } else {
                PendingTask pendingTask = createHandler(request);
                if (pendingTask != null) {
                    String uid = pendingTask.getTag();
                    LOG.debug("id:{}", uid);
                    long start = System.currentTimeMillis();
                    LOG.debug("[NewHttpService] blockSend id = {},step1 = {}", uid, Long.valueOf(System.currentTimeMillis() - start));
                    try {
                        // Registered before send, so the latch is already in the map under the tag
                        // when the task goes out.
                        this.latches.put(uid, new CountDownLatch(1));
                        CountDownLatch countDownLatch = this.latches.get(uid);
                        LOG.debug("[NewHttpService] blockSend id = {},step2 = {}", uid, Long.valueOf(System.currentTimeMillis() - start));
                        getSenderFor(type).send(pendingTask);
                        LOG.debug("[NewHttpService] blockSend id = {},step3 = {}", uid, Long.valueOf(System.currentTimeMillis() - start));
                        LOG.debug("[NewHttpService] blockSend id = {}, timeout = {}", uid, Long.valueOf(timeout));
                        // await returns after one count-down or once the timeout elapses; its
                        // boolean result is ignored, so a timeout goes straight on to the reader
                        // lookup.
                        countDownLatch.await(timeout, TimeUnit.MILLISECONDS);
                        LOG.debug("[NewHttpService] blockSend id = {},step4 = {}", uid, Long.valueOf(System.currentTimeMillis() - start));
                        ResponseListener callback = request.getListener();
                        LOG.debug("[NewHttpService] blockSend id = {},step5 = {}", uid, Long.valueOf(System.currentTimeMillis() - start));
                        LOG.warn("callback : {}", callback);
                        // Removed rather than read, so the entry does not outlive this call; a
                        // null reader skips parsing and the method ends by returning null.
                        ResponseReader parser = this.parsers.remove(uid);
                        LOG.warn("parser:{}", parser);
                        if (parser != null) {
                            Object parsed = pendingTask.parse(parser);
                            // Without a listener the parsed object is returned as is, whatever its
                            // type, including null.
                            if (callback == null) {
                                return parsed;
                            }
                            if (parsed != null) {
                                // A ClientStatus goes to onError; even when that call succeeds,
                                // the method still returns false.
                                if (parsed instanceof ClientStatus) {
                                    try {
                                        callback.onError((ClientStatus) parsed);
                                    } catch (Exception e) {
                                        LOG.error(LogTag.nibaogang, e);
                                    }
                                } else if (parsed instanceof SettingsStore) {
                                    try {
                                        callback.onResult((SettingsStore) parsed);
                                        return true;
                                    } catch (Exception e2) {
                                        LOG.error(LogTag.nibaogang, e2);
                                    }
                                } else {
                                    LOG.error(LogTag.nibaogang, "" + parsed);
                                }
                            } else {
                                LOG.error(LogTag.nibaogang, "parse packet is null");
                            }
                            return false;
                        }
                    } catch (Exception e3) {
                        LOG.error(LogTag.songwenjun, e3);
                    } finally {
                        LOG.debug("[NewHttpService] blockSend finally");
                        // Runs on every exit from the inner block, including the returns above, so
                        // no latch stays mapped under this tag.
                        this.latches.remove(uid);
                    }
                } else {
                    LOG.error("parameters can't create IProtocolHandler");
                }
            }
        } catch (Exception e4) {
            LOG.error(LogTag.nibaogang, e4);
        }
        return null;
    }

    /**
     * Sets the session handler's records to null; calling this before any send also creates the
     * sender.
     */
    @Override // app.protocol.RequestHandler
    public void clear() {
        getSender().getSessionHandler().setRecords((List) null);
    }

    /**
     * Only InfoAdapter requests produce a task; any other type yields null, which store reports as
     * false and fetch as null.
     */
    private PendingTask createHandler(ServerRequest param) {
        RequestTask handler = null;
        if (param instanceof InfoAdapter) {
            handler = new RequestTask((InfoAdapter) param);
            LOG.warn("getIProtocolHandler  SubDomain : {} , Xmlns: {}, Method : {} ,isSimple : {} ,handler :{}", param.getSubDomain(), param.getNamespace(), param.getMethod(), Boolean.valueOf(true), handler);
        }
        return handler;
    }
}
