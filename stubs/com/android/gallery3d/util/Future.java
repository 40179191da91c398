/*
 * Stand-in for the Gallery3D utility Future (com.android.gallery3d.util): the handle of a job
 * submitted to ThreadPool.
 */
package com.android.gallery3d.util;

public interface Future<T> {
    void cancel();

    boolean isCancelled();

    boolean isDone();

    T get();

    void waitDone();
}
