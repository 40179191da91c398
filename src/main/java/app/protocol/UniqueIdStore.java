package app.protocol;

import java.util.UUID;

/**
 * The install's unique id: made once, on first use, and kept in preferences from then on.
 */
public class UniqueIdStore extends SharedPreferencesHelper {
    private static final String KEY = "unique_id";

    public UniqueIdStore() {
        super("unique_id_store");
    }

    public synchronized String getUniqueId() {
        String id = getString(KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            putStringAndCommit(KEY, id);
        }
        return id;
    }
}
