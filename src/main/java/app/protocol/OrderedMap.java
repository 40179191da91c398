/*
 * Map from string keys that remembers the order in which keys were first added.
 */
package app.protocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderedMap<T> {

    private final Map<String, T> map = new HashMap();
    private final List<String> keys = new ArrayList();

    public OrderedMap() {
    }

    public List<String> getKeys() {
        // Returns a copy, so changing it does not affect the map.
        return new ArrayList(this.keys);
    }

    public int size() {
        return this.keys.size();
    }

    public T get(String key) {
        return this.map.get(key);
    }

    public void put(String key, T value) {
        // Replacing a value keeps the key's original position: putting a, b, then a gives keys [a,
        // b].
        if(!this.map.containsKey(key)) {
            this.keys.add(key);
        }

        this.map.put(key, value);
    }
}
