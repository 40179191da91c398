/*
 * Generic callback that receives the new value of type T whenever it is invoked.
 */
package com.ralsadex.clean.plugin.callback;

public interface CleanChangeListener<T> {

    void onChange(T value);
}
