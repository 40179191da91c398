/*
 * Base wrapper around one SharedPreferences file chosen at construction. In sdk mode the file name
 * gets a single "selrorix_" prefix. The create flag selects multi-process mode on API 11 and
 * above. The put and remove methods commit synchronously and return the commit result, logging
 * either way. Reads go straight to the store, and edit() exposes a raw editor for batched changes.
 */
package app.protocol;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Map;

public abstract class SharedPreferencesHelper {

    private static Logger logger = LoggerFactory.getLogger(SharedPreferencesHelper.class);

    /**
     * Final file name after any prefix has been added; it is used in every log line.
     */
    private final String prefName;

    /**
     * Fetched once in the constructor and reused by every read and write.
     */
    private final SharedPreferences preferences;

    /**
     * Same as passing create=false, which opens the file in MODE_PRIVATE.
     */
    protected SharedPreferencesHelper(String name) {
        this(name, false);
    }

    /**
     * false means the commit did not succeed; the key may still be present.
     */
    public boolean removeAndCommit(String key) {
        logger.debug("preference name:{} removeAndCommit key:{}",prefName, key);
        boolean result = preferences.edit().remove(key).commit();
        if (!result) {
            logger.error(LogTag.nibaogang,"{} removeAndCommit {} error",prefName,key);
        } else {
            logger.error("{} remove {}",prefName,key);
        }
        return result;
    }

    public boolean containsKey(String key) {
        return preferences.contains(key);
    }

    /**
     * With sdk on, "function" becomes "selrorix_function", while "selrorix_function" is left as it
     * is, so the prefix never doubles. With sdk off the name is used unchanged.
     */
    protected SharedPreferencesHelper(String name, boolean create) {
        if (FeatureFlag.sdk.isEnabled()) {
            if (!name.startsWith("selrorix_")) {
                prefName = "selrorix_" + name;
            } else {
                prefName = name;
            }
        } else {
            prefName = name;
        }

        // Besides the log level, create only affects the mode chosen below.
        if (create) {
            logger.error("create preferences name:{}", this.prefName);
        } else {
            logger.warn("create preferences name:{}", this.prefName);
        }
        int mode = Context.MODE_PRIVATE;
        // MODE_MULTI_PROCESS is applied only when create is true and the device runs API 11 or
        // higher; every other case uses MODE_PRIVATE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && create) {
            mode = Context.MODE_MULTI_PROCESS;
        }
        // Needs ProviderRegistry to supply an application context at construction time.
        preferences = ProviderRegistry.getAppContext().getSharedPreferences(prefName, mode);
    }

    /**
     * Commits at once and returns whether the write reached storage.
     */
    public boolean putStringAndCommit(String key, String value) {
        logger.debug("preference name:{} putStringAndCommit key:{},value:{}",prefName, key,value);
        boolean result = preferences.edit().putString(key, value).commit();
        if (!result) {
            logger.error(LogTag.nibaogang,"{} putStringAndCommit {} error",prefName,key);
        } else {
            logger.error("{} putString {}",prefName,key);
        }
        return result;
    }

    /**
     * The value read is logged at debug level along with the key.
     */
    public String getString(String key, String defValue) {
        String result = preferences.getString(key, defValue);
        logger.debug("preference name:{} getString key:{},value:{}",prefName, key,result);
        return result;
    }

    /**
     * The log line also prints the SharedPreferences object itself.
     */
    public boolean putBooleanAndCommit(String key, boolean value) {
        logger.warn("preference:{} putBooleanAndCommit name:{} key:{} value:{}", preferences,prefName,key,value);
        boolean result = preferences.edit().putBoolean(key, value).commit();
        if (!result) {
            logger.error(LogTag.nibaogang,"{} putBooleanAndCommit {} error",prefName,key);
        } else {
            logger.error("{} putBoolean {}",prefName,key);
        }
        return result;
    }

    /**
     * Like getInt and getLong, this throws ClassCastException if the key holds a value of another
     * type.
     */
    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    /**
     * Changes made through this editor are not logged, and take effect only after the caller
     * commits or applies them.
     */
    public SharedPreferences.Editor edit() {
        return preferences.edit();
    }

    /**
     * Same commit-and-report pattern as the string and boolean writers.
     */
    public boolean putIntAndCommit(String key, int value) {
        logger.debug("preference name:{} putIntAndCommit key:{},value:{}",prefName, key,value);
        boolean result = preferences.edit().putInt(key, value).commit();
        if (!result) {
            logger.error(LogTag.nibaogang,"{} putIntAndCommit {} error",prefName,key);
        } else {
            logger.error("{} putInt {}",prefName,key);
        }
        return result;
    }

    public boolean putLongAndCommit(String key, long value) {
        logger.debug("preference name:{} putLongAndCommit key:{},value:{}",prefName, key,value);
        boolean result = preferences.edit().putLong(key, value).commit();
        if (!result) {
            logger.error(LogTag.nibaogang,"{} putLongAndCommit {} error",prefName,key);
        } else {
            logger.error("{} putLong {}",prefName,key);
        }
        return result;
    }

    /**
     * Returns the store's own map, which callers must not modify.
     */
    public Map<String, ?> getAll() {
        return preferences.getAll();
    }
}
