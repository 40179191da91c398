package app.protocol;

/**
 * Registers the device under the register namespace; the result carries the new uid and
 * password in its query.
 */
public class RegisterRequest extends IqRequest {
    private final String namespace;

    public RegisterRequest(String namespace) {
        this.namespace = namespace;
    }

    @Override
    protected String getNamespace() {
        return namespace;
    }

    @Override
    protected Transport getSegmentData() {
        NullSafePrefs entry = new NullSafePrefs();
        entry.appendTextElement("platform", "android");
        return entry;
    }

    /** Null unless the reply holds a query with both uid and password. */
    @Override
    public Object convert(ResponseReader reader) {
        try {
            if (reader.hasField("query")) {
                String uid = reader.getTextOf("uid");
                String password = reader.getTextOf("password");
                if (uid != null && password != null) {
                    return new Credentials(uid, password);
                }
            }
        } catch (WrappedException e) {
            LoggerFactory.getLogger(RegisterRequest.class).error(LogTag.nibaogang, e);
        }
        return null;
    }
}
