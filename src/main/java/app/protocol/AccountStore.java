package app.protocol;

/**
 * The account of the protocol session: uid and password are kept in preferences across runs;
 * the session id (channel), the server domain (session key), the front URL the session talks to
 * and the server date learned from a 404 live only as long as this object.
 */
public class AccountStore extends SharedPreferencesHelper {
    private static final String KEY_UID = "uid";
    private static final String KEY_PASSWORD = "password";
    private volatile String channel;
    private volatile String sessionKey;
    private volatile String baseUrl;
    private volatile String serverDate;

    public AccountStore() {
        super("protocol_account");
    }

    public String getUid() {
        return getString(KEY_UID, null);
    }

    public String getPassword() {
        return getString(KEY_PASSWORD, null);
    }

    public void setUidAndPassword(String uid, String password) {
        edit().putString(KEY_UID, uid).putString(KEY_PASSWORD, password).commit();
    }

    /** Null values forget the stored credentials, so the next login registers again. */
    public void setCredentials(String uid, String password) {
        if (uid == null || password == null) {
            edit().remove(KEY_UID).remove(KEY_PASSWORD).commit();
        } else {
            setUidAndPassword(uid, password);
        }
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /** The sid sent with every body after the first. */
    public String getSessionId() {
        return channel;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    /** The domain the messages are addressed to. */
    public String getSessionSource() {
        return sessionKey;
    }

    public void setBaseUrl(String url) {
        this.baseUrl = url;
    }

    public String getUrl() {
        return baseUrl;
    }

    public void setServerDate(String date) {
        this.serverDate = date;
    }

    public String getServerDate() {
        return serverDate;
    }
}
