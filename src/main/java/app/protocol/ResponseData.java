package app.protocol;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The data of a successful reply: the text of each child element of the reply's method (or
 * query) element by name. getName is the method's name.
 */
public class ResponseData implements SettingsStore {
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();
    private String name;

    @Override
    public Class<?> loadClass(String name, int flags) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    @Override
    public Object getValue(String key) {
        return values.get(key);
    }

    @Override
    public Set<String> keys() {
        return values.keySet();
    }

    @Override
    public boolean putValue(String key, Object value) {
        if (key == null) {
            return false;
        }
        values.put(key, value);
        return true;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String value) {
        this.name = value;
    }

    @Override
    public DataFormat getFormat() {
        return DataFormat.xml;
    }

    @Override
    public Class<?> getClassType(String key) {
        Object value = values.get(key);
        return value == null ? null : value.getClass();
    }

    @Override
    public String toString() {
        return "ResponseData{" + name + " " + values + "}";
    }
}
