package com.ralsadex.framework.notification;

/**
 * Receives the events of one type published through NotificationCenter.
 */
public interface Subscriber<T> {

    void onEvent(T data);
}
