/*
 * A process-wide singleton keeps named HandlerThreads in a map and routes Runnables onto them or
 * onto the main thread. createLooper starts a thread and registers it under its name. The thread's
 * Handler is built only in onLooperPrepared on that thread, so post, postDelayed and send return
 * false until then, and again once destroyLooper removes the name. send also waits for the action
 * to finish, and quit tears every looper down while blocking creation.
 */
package com.ralsadex.mie.launcher.lscreen.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.ralsadex.framework.log.NLog;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class LooperCenter {

    public static final String TIMER_LOOPER = "timer";
    public static final String IO_LOOPER = "io";
    private static final String TAG = "LooperCenter";

    /**
     * createLooper checks this flag; quit turns it off during teardown so that no looper is
     * created while the others are being destroyed.
     */
    private volatile boolean mAllowCreated = true;
    private Map<String, HandlerThread> mLooperMap = new ConcurrentHashMap<String, HandlerThread>(10);

    private final Handler mUIHandler = new Handler(Looper.getMainLooper());

    private static class SingleHolder {
        /**
         * Created on first access to SingleHolder, which the class loader does once, so
         * defaultCenter returns a single instance.
         */
        private static LooperCenter _looperCenter = new LooperCenter();
    }
    private LooperCenter() {
    }

    public static LooperCenter defaultCenter() {
        return SingleHolder._looperCenter;
    }

    
    public Looper getLooper(String name) {
        HandlerThread thread = mLooperMap.get(name);
        // A registered thread that has died yields null instead of its Looper.
        return (thread != null && thread.isAlive()) ? thread.getLooper() : null;
    }

    
    public Looper getAndCreateLooper(String name) {
        HandlerThread handlerThread = mLooperMap.get(name);
        // If another caller registers the name between this lookup and createLooper, createLooper
        // returns that thread, so either way the name maps to one thread.
        if (handlerThread == null) {
            handlerThread = createLooper(name, null);
        }
        // HandlerThread.getLooper blocks until the started thread has prepared its Looper; null
        // comes back when quit has blocked creation.
        return handlerThread != null ? handlerThread.getLooper() : null;
    }

    
    public void postUI(Runnable runnable) {
        mUIHandler.post(runnable);
    }

    
    public void postUIDelayed(Runnable runnable, long delayMills) {
        mUIHandler.postDelayed(runnable, delayMills);
    }

    /**
     * 将消息放入name对应的Looper的消息队列
     *
     * @param name     Looper的名称
     * @param runnable 消息
     * @return true 放入队列成功
     */
    public boolean post(String name, Runnable runnable) {
        boolean ret = false;
        HandlerThread thread = mLooperMap.get(name);
        if (thread != null && thread.isAlive()) {
            XHandlerThread xThread = (XHandlerThread) thread;
            if (xThread.mHandler != null) {
                ret = xThread.mHandler.post(runnable);
            }
        }
        return ret;
    }

    /**
     * 将消息放入name对应的Looper的消息队列
     *
     * @param name        Looper的名称
     * @param runnable    消息
     * @param delayMillis 延迟时间
     * @return true 放入队列成功
     */
    public boolean postDelayed(String name, Runnable runnable, long delayMillis) {
        boolean ret = false;
        HandlerThread thread = mLooperMap.get(name);
        if (thread != null && thread.isAlive()) {
            XHandlerThread xThread = (XHandlerThread) thread;
            if (xThread.mHandler != null) {
                ret = xThread.mHandler.postDelayed(runnable, delayMillis);
            }
        }
        return ret;
    }

    /**
     * 将消息放入name对应的Looper的消息队列,会等待消息执行完毕则返回true
     *
     * @param name     Looper的名称
     * @param runnable 消息
     * @return true 放入队列成功
     */
    public boolean send(String name, Runnable runnable) {
        boolean ret = false;
        HandlerThread thread = mLooperMap.get(name);
        if (thread != null && thread.isAlive()) {
            XHandlerThread xThread = (XHandlerThread) thread;
            if (xThread.mHandler != null) {
                // Calling send from the named looper's own thread would block forever, because the
                // wrapped action can only run on that thread.
                SyncRunnable syncRunnable = new SyncRunnable(runnable);
                if (xThread.mHandler.post(syncRunnable)) {
                    // ret becomes true once the post succeeds, whatever ended the wait.
                    syncRunnable.waitDone(thread);
                    ret = true;
                }
            }
        }
        return ret;
    }

    /**
     * Synchronized with destroyLooper so that registering and removing a name never interleave;
     * for an existing name the running thread is returned unchanged and the callback argument is
     * ignored.
     */
    public synchronized HandlerThread createLooper(String name, Runnable callback) {
        HandlerThread handlerThread = null;
        if (!mAllowCreated) {
            NLog.w(TAG, "not allow create looper");
        } else {
            handlerThread = mLooperMap.get(name);
            if (handlerThread != null) {
                NLog.w(TAG, "the looper(name = %s) exists", name);
            } else {
                handlerThread = new XHandlerThread(name, callback);
                mLooperMap.put(name, handlerThread);
                handlerThread.start();
            }
        }
        return handlerThread;
    }

    
    public synchronized void destroyLooper(String name) {
        HandlerThread thread = mLooperMap.get(name);
        if (thread == null) {
            NLog.w(TAG, "the looper(name = %s) not exists", name);
        } else {
            // The name is removed first so new post and send calls fail at once; quit ends the
            // loop and drops messages still queued, and join waits for the thread to end.
            mLooperMap.remove(name);
            thread.quit();
            boolean interrupted = false;
            thread.interrupt();
            while (thread.isAlive()) {
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            // An interrupt caught while joining is restored on the caller after the thread has
            // ended.
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    
    public void quit() {
        if (mLooperMap.isEmpty()) return;
        mAllowCreated = false;
        // copy the keys, destroyLooper removes entries from the map
        Set<String> keys = new HashSet<String>(mLooperMap.keySet());
        for (String key : keys) {
            destroyLooper(key);
        }
        mAllowCreated = true;
    }

    static class SyncRunnable implements Runnable {
        final Runnable mWrappedAction;
        volatile boolean mOver;

        public SyncRunnable(Runnable ac) {
            this.mWrappedAction = ac;
        }

        public void run() {
            doRun();
        }

        private void doRun() {
            // The waiter holds this lock between its timed waits, so the action starts only while
            // waitDone is inside wait, and notifyAll wakes it as soon as mOver is set.
            synchronized (this) {
                mWrappedAction.run();
                mOver = true;
                notifyAll();
            }
        }

        public synchronized void waitDone(Thread target) {
            while (!mOver && target.isAlive()) {
                try {
                    // The timed wait re-checks mOver and the target thread every 10 ms; an
                    // interrupt ends the wait early, possibly before the action has run.
                    wait(10);
                } catch (Exception e) {
                    break;
                }
            }
        }
    }

    private static class XHandlerThread extends HandlerThread {
        final Runnable mCallback;
        Handler mHandler;

        public XHandlerThread(String name, Runnable callback) {
            super(name);
            mCallback = callback;
        }

        @Override
        protected void onLooperPrepared() {
            NLog.i(TAG, "the looper(name = %s) prepared!", getName());
            mHandler = new Handler(getLooper());
            if (mCallback != null) {
                mCallback.run();
            }
        }
    }
}
