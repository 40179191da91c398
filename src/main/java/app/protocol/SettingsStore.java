package app.protocol;

import java.util.Set;

/**
 * Key-value settings storage. putValue reports through its boolean whether the value was stored.
 */
public interface SettingsStore {
    Class<?> loadClass(String name, int flags);

    Object getValue(String key);

    Set<String> keys();

    boolean putValue(String key, Object value);

    String getName();

    void setName(String value);

    DataFormat getFormat();

    Class<?> getClassType(String key);
}
