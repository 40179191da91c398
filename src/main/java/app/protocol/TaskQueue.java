package app.protocol;

/**
 * The signals of work in progress in the task service: each running piece of work is added, and
 * removed when it ends; the callback hears when the last one is removed.
 */
public interface TaskQueue<T> {
    interface QueueEmptyCallback {
        void onEmpty();
    }

    void add(T item);

    boolean remove(T item);

    int size();
}
