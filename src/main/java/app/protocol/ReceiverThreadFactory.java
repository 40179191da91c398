/*
 * Names every thread it creates "http_receiver"; newThread never consults the stored dispatcher.
 */
package app.protocol;

import java.util.concurrent.ThreadFactory;

class ReceiverThreadFactory implements ThreadFactory {
    final CallbackDispatcher dispatcher;

    ReceiverThreadFactory(CallbackDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "http_receiver");
    }
}
