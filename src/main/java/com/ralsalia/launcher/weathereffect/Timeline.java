/*
 * Keeps a once-only record of named events, each with the time it was first signaled, and notifies
 * listeners by posting a callback to each listener's own Handler. Every method that touches the
 * listeners or events is synchronized on the instance, so signaling, querying and registering can
 * happen on different threads. Callbacks run later on the handler's thread, after the event is
 * recorded, so isEventSignaled already returns true inside them. A listener added after an event
 * was signaled is not told about that event.
 */
package com.ralsalia.launcher.weathereffect;

import android.os.Handler;
import android.util.Log;
import android.util.Pair;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/** Records signaled events and notifies registered listeners on their handlers **/
class Timeline {

    private Set<Pair<Handler, Listener>> mListeners = new HashSet<>();
    private Map<String, Long> mSignaledEvents = new HashMap<>();
    /**
     * Used only to log how long after construction each event was signaled.
     */
    private long mCreationTimestamp = System.currentTimeMillis();

    synchronized void addListener(Handler h, Listener l) {
        if (h == null) {
            Log.i("WeatherEffect", "*** Timeline.addListener(): handler is null !! ignoring...",
                new Throwable());
            return;
        }
        if (l == null) {
            Log.i("WeatherEffect", "*** Timeline.addListener(): listener is null !! ignoring...",
                new Throwable());
            return;
        }
        Iterator<Pair<Handler, Listener>> iterator = mListeners.iterator();
        while (iterator.hasNext()) {
            Pair<Handler, Listener> pair = iterator.next();
            // Duplicates are matched by reference identity of both the handler and the listener,
            // so the same listener can still be registered again with a different handler.
            if (pair.first == h && pair.second == l) {
                Log.i("WeatherEffect", "*** Timeline.addListener(): <handler, listener> "
                    + "pair already registered !! ignoring...", new Throwable());
                return;
            }
        }
        mListeners.add(new Pair<>(h, l));
    }

    synchronized long getEllapsedTimeSinceEvent(String eventName) {
        if (eventName == null) {
            Log.i("WeatherEffect", "*** Timeline.getEllapsedTimeSinceEvent(" + eventName
                + "): event is null !!");
            return -1;
        }
        Long creationTime = mSignaledEvents.get(eventName);
        if (creationTime == null) {
            return -1;
        }
        // Clamped to 0 in case the wall clock moved backwards since the event; -1 means the name
        // was null or was never signaled.
        return Math.max(0, System.currentTimeMillis() - creationTime);
    }

    synchronized boolean isEventSignaled(String eventName) {
        if (eventName == null) {
            Log.i("WeatherEffect", "*** Timeline.isEventSignaled(" + eventName
                + "): event is null !!");
            return false;
        }
        Long creationTime = mSignaledEvents.get(eventName);
        return (creationTime != null);
    }

    synchronized void removeListener(Handler handler, Listener listener) {
        if (listener == null) {
            Log.i("WeatherEffect", "*** Timeline.removeListener(" + listener + "): listener is null !!"
                + " ignoring...");
            return;
        }
        Iterator<Pair<Handler, Listener>> iterator = mListeners.iterator();
        while (iterator.hasNext()) {
            Pair<Handler, Listener> pair = iterator.next();
            // Only the exact handler and listener pair is removed; the same listener registered
            // with other handlers keeps those registrations.
            if (pair.first == handler && pair.second == listener) {
                iterator.remove();
            }
        }
    }

    synchronized void signalEvent(String event) {
        if (event == null) {
            Log.i("WeatherEffect", "*** Timeline.signalEvent(" + event + "): event is null !!"
                + " ignoring...");
            return;
        }
        Long creationTime = mSignaledEvents.get(event);
        // An event is signaled at most once; a later signal keeps the first timestamp and notifies
        // nobody.
        if (creationTime != null) {
            Log.i("WeatherEffect", "*** Timeline.signalEvent(" + event + "): event already"
                + " signaled !! ignoring...");
            return;
        }
        long current = System.currentTimeMillis();
        Log.i("WeatherEffect", "Timeline.signalEvent(" + event + ") at " +
            (current - mCreationTimestamp) + " ms" + " (listener count: " + mListeners.size()
            + ")");
        mSignaledEvents.put(event, current);
        Iterator<Pair<Handler, Listener>> iterator = mListeners.iterator();
        while (iterator.hasNext()) {
            Pair<Handler, Listener> pair = iterator.next();
            // Posting rather than calling directly runs listener code on the handler's thread,
            // outside this lock.
            pair.first.post(new SignalEventRunnable(pair.second, event));
        }
    }

    private static class SignalEventRunnable
        implements Runnable {

        private Listener mListener;
        private String mEvent;

        SignalEventRunnable(Listener l, String e) {
            mListener = l;
            mEvent = e;
        }

        @Override
        public void run() {
            mListener.onTimelineUpdated(mEvent);
        }
    }

    interface Listener {
        void onTimelineUpdated(String event);
    }
}
