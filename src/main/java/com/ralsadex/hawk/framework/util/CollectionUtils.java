package com.ralsadex.hawk.framework.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class CollectionUtils {
    /**
     * Returns true if {@code collection} is null or has zero size.
     */
    public static boolean isEmpty(Collection<? extends Object> collection) {
        return collection == null || collection.size() == 0;
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Get the first element of {@code collection}, if empty, null will be returned.
     *
     * @param collection A collection
     * @param <T>        Element type
     * @return First element
     */
    public static <T> T first(Collection<T> collection) {
        if (isEmpty(collection)) return null;
        // Lists are read by index; other collections fall back to their iterator.
        if (collection instanceof List) {
            return ((List<T>) collection).get(0);
        }
        Iterator<T> it = collection.iterator();
        if (it.hasNext()) {
            return it.next();
        }
        return null;
    }

    /**
     * Get the last element of {@code collection}, if empty, null will be returned.
     *
     * @param collection A collection
     * @param <T>        Element type
     * @return The last element
     */
    public static <T> T last(Collection<T> collection) {
        if (isEmpty(collection)) return null;
        if (collection instanceof List) {
            // The isEmpty guard above ensures size is at least 1, so size - 1 is never negative.
            return ((List<T>) collection).get(collection.size() - 1);
        }
        // Non-List collections are copied in full to find the last element, so this costs O(n).
        // The result follows the collection's iteration order.
        List<T> list = new ArrayList<T>(collection);
        return list.get(list.size() - 1);
    }

    public static <T> T get(Collection<T> collection, int index) {
        // An out-of-range index returns null instead of throwing, so it can't be told apart from a
        // stored null element.
        if (isEmpty(collection) || index < 0 || index >= collection.size()) return null;

        if (collection instanceof List) {
            return ((List<T>) collection).get(index);
        } else {
            List<T> list = new ArrayList<T>(collection);
            return list.get(index);
        }
    }

    /**
     * 查询集合中相同的元素
     *
     * @param c  集合
     * @param cp 另一个需要和该集合比较的集合
     * @param <E> 集合中元素的类型
     * @return 返回与cp相同的元素组成的集合
     */
    public static <E> Collection<E> same(Collection<E> c, Collection<E> cp) {
        // Returns null rather than an empty list when either input is null or empty.
        if (CollectionUtils.isEmpty(c) || CollectionUtils.isEmpty(cp)) {
            return null;
        }
        // Elements of c missing from cp are removed from a copy of c. Duplicates in c are kept,
        // and matching uses equals.
        List<E> diff = new ArrayList<E>(c);
        diff.removeAll(cp);// c中的差异元素

        List<E> same = new ArrayList<E>(c);
        same.removeAll(diff);// 删除不相同的元素
        return same;
    }
}
