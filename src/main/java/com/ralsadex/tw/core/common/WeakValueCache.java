/*
 * Maps keys to weakly held values, so a cached value can be collected once nothing else references
 * it. put and get are synchronized, and each first purges entries whose values the collector has
 * already cleared.
 */
package com.ralsadex.tw.core.common;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class WeakValueCache<K, V> {
    private final HashMap<K, WeakEntry<K, V>> entries = new HashMap<K, WeakEntry<K, V>>();
    private ReferenceQueue<V> queue = new ReferenceQueue<V>();

    @SuppressWarnings("unchecked")
    private void purgeQueue() {
        WeakEntry<K, V> entry = (WeakEntry<K, V>) queue.poll();
        while (entry != null) {
            // The identity check skips removal when the key has since been re-put, so a stale
            // reference never evicts a newer live entry.
            if (entries.get(entry.key) == entry) {
                entries.remove(entry.key);
            }
            entry = (WeakEntry<K, V>) queue.poll();
        }
    }

    public synchronized V put(K key, V value) {
        purgeQueue();
        WeakEntry<K, V> entry = entries.put(key, new WeakEntry<K, V>(key, value, queue));
        return entry == null ? null : entry.get();
    }

    public synchronized V get(K key) {
        purgeQueue();
        WeakEntry<K, V> entry = entries.get(key);
        return entry == null ? null : entry.get();
    }

    private static class WeakEntry<K, V> extends WeakReference<V> {
        K key;

        public WeakEntry(K key, V value, ReferenceQueue<V> q) {
            super(value, q);
            this.key = key;
        }
    }
}
