package app.protocol;

/**
 * Logs in with uid and password under the auth namespace. The reply is an enabled flag, or an
 * error status (code 401 when the credentials are no longer known).
 */
public class PasswordLoginRequest extends IqRequest {
    private final String namespace;
    private String uid;
    private String password;

    public PasswordLoginRequest(String namespace) {
        this.namespace = namespace;
    }

    public void setCredentials(String uid, String password) {
        this.uid = uid;
        this.password = password;
    }

    @Override
    protected String getNamespace() {
        return namespace;
    }

    @Override
    protected Transport getSegmentData() {
        NullSafePrefs entry = new NullSafePrefs();
        entry.appendTextElement("uid", uid);
        entry.appendTextElement("password", password);
        return entry;
    }

    @Override
    public Object convert(ResponseReader reader) {
        try {
            if (reader.hasField("error")) {
                reader.isEmpty();
                return parseResponse(reader);
            }
            if (reader.hasField("query")) {
                return new LoginReply(!"false".equals(reader.getTextOf("enable")));
            }
        } catch (WrappedException e) {
            LoggerFactory.getLogger(PasswordLoginRequest.class).error(LogTag.nibaogang, e);
        }
        return null;
    }
}
