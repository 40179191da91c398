/*
 * Generic data access for entities of type E keyed by K: read all, by key or by keys, save or
 * update and delete, singly or in bulk, after init.
 */
package com.ralsadex.mie.launcher.lscreen.support.biz.news.db;

import java.util.Collection;
import java.util.List;

public interface ModelDao<K, E> {

    Collection<E> all();

    E get(K key);

    Collection<E> getAll(List<K> keys);

    boolean saveOrUpdate(E object);

    void delete(E object);

    void deleteAll(List<E> list);

    void saveOrUpdateAll(List<E> list);
    
    void init() throws Exception;
}
