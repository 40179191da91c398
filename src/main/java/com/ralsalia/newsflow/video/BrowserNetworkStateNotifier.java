package com.ralsalia.newsflow.video;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands network state changes (connected or not, wifi or not) to the registered listeners,
 * such as the full-screen tool layer.
 */
public class BrowserNetworkStateNotifier {

    public interface EventListener {
        void onNetworkStateChanged(boolean connected, boolean wifi);
    }

    private static BrowserNetworkStateNotifier sInstance;
    private final CopyOnWriteArrayList<EventListener> mListeners = new CopyOnWriteArrayList<>();

    public static synchronized BrowserNetworkStateNotifier getInstance() {
        if (sInstance == null) {
            sInstance = new BrowserNetworkStateNotifier();
        }
        return sInstance;
    }

    public void addEventListener(EventListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeEventListener(EventListener listener) {
        mListeners.remove(listener);
    }

    public void notifyNetworkState(boolean connected, boolean wifi) {
        for (EventListener listener : mListeners) {
            listener.onNetworkStateChanged(connected, wifi);
        }
    }
}
