package app.protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * A thread-safe TaskQueue: removing the last item (and only that) calls the empty callback,
 * outside the lock. Removing an item that is not queued changes nothing and calls nothing.
 */
public class TaskSignalQueue<T> implements TaskQueue<T> {
    private final List<T> items = new ArrayList<T>();
    private final QueueEmptyCallback callback;

    public TaskSignalQueue(QueueEmptyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void add(T item) {
        synchronized (items) {
            items.add(item);
        }
    }

    @Override
    public boolean remove(T item) {
        boolean empty;
        synchronized (items) {
            if (!items.remove(item)) {
                return false;
            }
            empty = items.isEmpty();
        }
        if (empty && callback != null) {
            callback.onEmpty();
        }
        return true;
    }

    @Override
    public int size() {
        synchronized (items) {
            return items.size();
        }
    }
}
