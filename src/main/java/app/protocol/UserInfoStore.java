package app.protocol;

/**
 * The user's stored details: uid, the last known cell (mcc, mnc, cell id, lac), the version the
 * user last ran and the values the protocol layer saves by name.
 */
public class UserInfoStore extends SharedPreferencesHelper {
    public UserInfoStore() {
        super("userinfo");
    }

    public void saveValue(String key, String value) {
        putStringAndCommit(key, value);
    }

    public String getUid() {
        String uid = getString("uid", null);
        return uid != null ? uid : new AccountStore().getUid();
    }

    public String getUserMcc() {
        return getString("mcc", null);
    }

    public String getUserMnc() {
        return getString("mnc", null);
    }

    public String getUserCellId() {
        return getString("cell_id", null);
    }

    public String getUserLac() {
        return getString("lac", null);
    }

    public String getLocalVersion() {
        return getString("local_version", null);
    }

    /** Stores the running full version as the version the user last ran. */
    public void saveVersion() {
        putStringAndCommit("local_version", AppContext.getStatusProvider().getFullVersion());
    }
}
