package app.protocol;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * One queued server request made from a protocol bean: it is sent as an iq get to the bean's
 * module, under its namespace and action, with the bean's fields as text elements. Its reply
 * parses to a ClientStatus (error) or a ResponseData; run is the path taken when no reply came
 * in time or the send failed, and reports a "timeout" status to the listener once.
 */
class RequestTask extends IqRequest implements PendingTask {
    private static Logger LOG = LoggerFactory.getLogger(RequestTask.class);
    private final InfoAdapter info;
    private volatile long delay;
    private volatile boolean answered;

    RequestTask(InfoAdapter info) {
        this.info = info;
    }

    @Override
    protected String getHostPrefix() {
        return info.getSubDomain();
    }

    @Override
    protected String getNamespace() {
        return info.getNamespace();
    }

    @Override
    protected String getMethod() {
        return info.getMethod();
    }

    @Override
    protected int getVersion() {
        return info.getProtocol().getVersion();
    }

    @Override
    protected Transport getSegmentData() {
        NullSafePrefs entry = new NullSafePrefs();
        JSONObject json = info.getProtocol().toJSON();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            entry.appendTextElement(key, json.opt(key).toString());
        }
        return entry;
    }

    @Override
    public void setDelay(long delay) {
        this.delay = delay;
    }

    @Override
    public long getDelay() {
        return delay;
    }

    @Override
    public ResponseListener getCallback() {
        return info.getListener();
    }

    @Override
    public Object convert(ResponseReader reader) {
        return parse(reader);
    }

    /** The reader stands on the reply's iq element. */
    @Override
    public Object parse(ResponseReader reader) {
        answered = true;
        try {
            if ("error".equals(reader.getField("type")) || reader.getTextOf("error") != null) {
                return parseResponse(reader);
            }
            ResponseData data = new ResponseData();
            if (reader.hasField("query")) {
                data.setName(getMethod());
                if (reader.hasField("method")) {
                    data.setName(reader.getField("name"));
                }
                if (reader.isSuccess()) {
                    do {
                        data.putValue(reader.getName(), reader.getText());
                    } while (reader.isNull());
                }
            }
            return data;
        } catch (WrappedException e) {
            LOG.error(LogTag.nibaogang, e);
            return null;
        }
    }

    @Override
    public void run() {
        if (delay <= 0) {
            return;
        }
        delay = 0;
        ThreadManager.getInstance().cancel(this);
        if (!answered) {
            ResponseListener callback = getCallback();
            LOG.warn("no reply for {}", info);
            if (callback != null) {
                ClientStatus status = new ClientStatus();
                status.setCode("timeout");
                callback.onError(status);
            }
        }
    }
}
