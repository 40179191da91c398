package com.ralsalia.newsflow.independent.util;

/** Hands one result back to the caller. */
public interface GenericCallback<T> {
    void callback(T t);
}
