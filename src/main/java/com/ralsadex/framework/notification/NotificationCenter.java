package com.ralsadex.framework.notification;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide event bus keyed by event class: publish hands the event to every subscriber of its
 * class (or of a supertype/interface it implements), on the main thread.
 */
public class NotificationCenter {

    private static NotificationCenter sDefault;

    private final Map<Class<?>, List<Subscriber<?>>> mSubscribers = new HashMap<Class<?>, List<Subscriber<?>>>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized NotificationCenter defaultCenter() {
        if (sDefault == null) {
            sDefault = new NotificationCenter();
        }
        return sDefault;
    }

    public <T> void subscriber(Class<?> type, Subscriber<T> subscriber) {
        if (type == null || subscriber == null) {
            return;
        }
        synchronized (mSubscribers) {
            List<Subscriber<?>> list = mSubscribers.get(type);
            if (list == null) {
                list = new ArrayList<Subscriber<?>>();
                mSubscribers.put(type, list);
            }
            if (!list.contains(subscriber)) {
                list.add(subscriber);
            }
        }
    }

    public <T> void unsubscribe(Class<?> type, Subscriber<T> subscriber) {
        synchronized (mSubscribers) {
            List<Subscriber<?>> list = mSubscribers.get(type);
            if (list != null) {
                list.remove(subscriber);
                if (list.isEmpty()) {
                    mSubscribers.remove(type);
                }
            }
        }
    }

    public void publish(final Object event) {
        if (event == null) {
            return;
        }
        final List<Subscriber<?>> targets = new ArrayList<Subscriber<?>>();
        synchronized (mSubscribers) {
            for (Map.Entry<Class<?>, List<Subscriber<?>>> e : mSubscribers.entrySet()) {
                if (e.getKey().isInstance(event)) {
                    targets.addAll(e.getValue());
                }
            }
        }
        if (targets.isEmpty()) {
            return;
        }
        Runnable deliver = new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                for (Subscriber<?> s : targets) {
                    ((Subscriber<Object>) s).onEvent(event);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver.run();
        } else {
            mHandler.post(deliver);
        }
    }
}
