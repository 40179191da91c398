/*
 * Stand-in for the Gallery3D utility FutureListener (com.android.gallery3d.util): told when a
 * ThreadPool job has finished, on the worker thread.
 */
package com.android.gallery3d.util;

public interface FutureListener<T> {
    void onFutureDone(Future<T> future);
}
