/*
 * Static helpers build ArrayList and LinkedList instances from arrays, iterables and iterators,
 * and combine two lists by concatenation, union, intersection or difference. Most combining
 * methods return new lists, but merge_f and merge1 can change the lists passed in, and several
 * return null for an input that counts as empty.
 */
package com.ralsadex.mie.launcher.lscreen.utils;

import com.ralsadex.hawk.framework.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class Lists {
    private Lists() {
    }

    public static <E> ArrayList<E> newArrayList() {
        return new ArrayList();
    }

    public static <E> ArrayList<E> newArrayList(E... e) {
        int capacity = computeArrayListCapacity(e.length);
        ArrayList<E> arrayList = new ArrayList(capacity);
        Collections.addAll(arrayList, e);
        return arrayList;
    }

    static int computeArrayListCapacity(int size) {
        // Summed in long so a huge size cannot overflow int, then capped at Integer.MAX_VALUE;
        // size 100 gives 5 + 100 + 10 = 115.
        return (int) Math.min(5L + size + size / 10, Integer.MAX_VALUE);
    }

    public static <E> ArrayList<E> newArrayList(Iterable<? extends E> iterable) {
        // A Collection is copied in one step by the ArrayList copy constructor; other iterables
        // are walked element by element.
        return iterable instanceof java.util.Collection ? new ArrayList((Collection) iterable) : newArrayList(iterable.iterator());
    }

    public static <E> ArrayList<E> newArrayList(Iterator<? extends E> it) {
        ArrayList<E> arrayList = newArrayList();
        while (it.hasNext()) {
            arrayList.add(it.next());
        }
        return arrayList;
    }

    public static <E> ArrayList<E> newArrayListWithCapacity(int capacity) {
        return new ArrayList(capacity);
    }

    /**
     * Adds headroom to expectedSize; newArrayListWithCapacity takes its capacity as is.
     */
    public static <E> ArrayList<E> newArrayListWithExpectedSize(int expectedSize) {
        return new ArrayList(computeArrayListCapacity(expectedSize));
    }

    public static <E> LinkedList<E> newLinkedList() {
        return new LinkedList();
    }

    public static <E> LinkedList<E> newLinkedList(Iterable<? extends E> iterable) {
        LinkedList<E> linkedList = newLinkedList();
        for (E e : iterable) {
            linkedList.add(e);
        }
        return linkedList;
    }

    public static <E> List<E> cloneSafely(List<E> list) {
        return list == null ? null : new ArrayList(list);
    }

    /**
     * Concatenation that keeps duplicates; when one side counts as empty the other is copied,
     * giving null if that one is null.
     */
    public static <E> List<E> merge_l(List<E> list, List<E> list2) {
        List<E> merged;
        if (CollectionUtils.isEmpty(list)) {
            merged = cloneSafely(list2);
        } else if (CollectionUtils.isEmpty(list2)) {
            merged = cloneSafely(list);
        } else {
            List arrayList = new ArrayList(list);
            arrayList.addAll(list2);
            merged = arrayList;
        }
        return merged;
    }

    /**
     * Works in place: list2 is appended to list and list is returned, or list2 itself is returned
     * when list counts as empty.
     */
    public static <E> List<E> merge_f(List<E> list, List<E> list2) {
        if (CollectionUtils.isEmpty(list)) {
            list = list2;
        } else if (!CollectionUtils.isEmpty(list2)) {
            list.addAll(list2);
        }
        return list;
    }

    /**
     * Items of list that are also in list2 are dropped first, so shared items take list2's
     * position: [a, b, c] with [b, d] gives [a, c, b, d].
     */
    public static <E> List<E> merge2(List<E> list, List<E> list2) {
        if (CollectionUtils.isEmpty(list)) {
            list = cloneSafely(list2);
        } else if (CollectionUtils.isEmpty(list2)) {
            list = cloneSafely(list);
        } else {
            list = new ArrayList(list);
            list.removeAll(list2);
            list.addAll(list2);
        }
        return list;
    }

    /**
     * When both have items, this removes from list2 whatever list holds and appends the rest to
     * list: [a, b, c] with [b, d] leaves list as [a, b, c, d] and list2 as [d].
     */
    public static <E> List<E> merge1(List<E> list, List<E> list2) {
        if (CollectionUtils.isEmpty(list)) {
            list = cloneSafely(list2);
        } else if (CollectionUtils.isEmpty(list2)) {
            list = cloneSafely(list);
        } else {
            list2.removeAll(list);
            list.addAll(list2);
        }
        return list;
    }

    /**
     * Gives the same order as merge1 but works on copies, leaving both arguments unchanged;
     * removeAll drops every occurrence, so [a, b] with [b, b, c] gives [a, b, c].
     */
    public static <E> List<E> merge(List<E> list, List<E> list2) {
        if (CollectionUtils.isEmpty(list)) {
            return cloneSafely(list2);
        }
        if (CollectionUtils.isEmpty(list2)) {
            return cloneSafely(list);
        }
        List<E> merged = new ArrayList(list);
        List<E> added = new ArrayList(list2);
        added.removeAll(list);
        merged.addAll(added);
        return merged;
    }

    /**
     * Removes from a copy of list whatever is not in list2, keeping order and repeats: [a, b, b,
     * c] with [b, c, d] gives onlyInList [a] and the result [b, b, c].
     */
    public static <E> List<E> intersect(List<E> list, List<E> list2) {
        List<E> common;
        if (CollectionUtils.isEmpty(list) || CollectionUtils.isEmpty(list2)) {
            common = null;
        } else {
            common = new ArrayList(list);
            List<E> onlyInList = new ArrayList(list);
            onlyInList.removeAll(list2);
            common.removeAll(onlyInList);
        }
        return common;
    }

    /**
     * Returns a copy of list minus every element found in list2, so [a, b, a, c] minus [a] gives
     * [b, c].
     */
    public static <E> List<E> differ(List<E> list, List<E> list2) {
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        list = new ArrayList(list);
        if (!CollectionUtils.isEmpty(list2)) {
            list.removeAll(list2);
        }
        return list;
    }

    /**
     * Order matters; null and an empty list compare equal because both count as size 0.
     */
    public static <E> boolean sameTo(List<E> list, List<E> list2) {
        if (list == list2) {
            return true;
        }
        int size = list == null ? 0 : list.size();
        int size2 = list2 == null ? 0 : list2.size();
        if (size != size2) {
            return false;
        }
        if (size == 0) {
            return true;
        }
        for (int i = 0; i < size; i++) {
            if (!Utils.equals(list.get(i), list2.get(i))) {
                return false;
            }
        }
        return true;
    }
}
