/*
 * Collects statistic events, keeps them in memory and in LogDB, and uploads them in batches.
 * onEvent places each event in a bounded queue, and SaveThread takes them one at a time: it wraps
 * each event in a new LogData, appends it to logDatas, saves it, and schedules an upload 5 seconds
 * later. postAllData takes a snapshot of logDatas, empties it and posts each record, deleting it
 * from LogDB on success and putting it back on failure. postEvent sends one event straight away
 * and keeps it only if sending fails. init restores saved records, starts the active task, runs
 * one upload pass, and starts SaveThread and the connectivity receiver once.
 */
package com.ralsadex.mie.launcher.lscreen.statistics;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ralsadex.framework.app.AppConfigure;
import com.ralsadex.framework.log.NLog;
import com.ralsadex.mie.launcher.lscreen.BuildConfig;
import com.ralsadex.support.lscreen.utils.InnAndroidUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class StatisticManager {

    public static final String APPKEY = "YOUR_APP_KEY";
    public static final String APPKEY_DEBUG = "test_YOUR_APP_KEY";
    /**
     * Guards init so that only one SaveThread and one connectivity receiver are ever created.
     */
    private static SaveThread statistic_thread;

    static class SaveThread extends Thread {

        public SaveThread(String threadName) {
            super(threadName);
        }

        @Override
        public void run() {
            // Lowest priority, so saving events does not compete with UI work.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);

            // Uploads run on this separate looper, so the take loop is never blocked by a post.
            HandlerThread thread = new HandlerThread("postAllDataThread");
            thread.start();

            Handler handler = new Handler(thread.getLooper());

            // The loop never ends; any exception is printed and the next event is taken.
            while (true) {
                try {
                    LogDataEvent event = queue.take();
                    synchronized (logDatas) {
                        // Each event gets its own LogData, so one record holds exactly one event.
                        logDatas.add(new LogData());
                        LogData log = logDatas.get(logDatas.size() - 1);
                        log.addEvent(event);

                        // 保存到数据库
                        LogDB.getInstance().saveOrUpdate(log);

                        //每5s上传
                        handler.removeCallbacks(mPostAllDataRunnable);
                        // Removing and re-posting the runnable debounces uploads: with events at 0
                        // s, 2 s and 4 s, one postAllData runs at 9 s.
                        handler.postDelayed(mPostAllDataRunnable, 5000L);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * May be called more than once; each call restores from LogDB again and runs an upload pass,
     * but the thread and receiver start only on the first.
     */
    public static void init() {
        new Thread() {
            @Override
            public void run() {
                synchronized (logDatas) {
                    ArrayList<LogData> saved = LogDB.getInstance().query();
                    // Replaces the in-memory list with the database contents rather than merging
                    // them.
                    logDatas.clear();
                    logDatas.addAll(saved);
                }
                StatisticService.instance.startActiveTask();
            }
        }.start();

        // Runs at the same time as the restore thread, so it may find the list still empty and do
        // nothing.
        new Thread(mPostAllDataRunnable).start();

        if (statistic_thread == null) {
            statistic_thread = new SaveThread("statistic_thread");
            statistic_thread.start();
            // network back: upload what was kept while offline (ReceiverNetChange)
            AppConfigure.getAppContext().registerReceiver(new ReceiverNetChange(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * Shared between threads; every access that changes it synchronizes on the list itself.
     */
    private static ArrayList<LogData> logDatas = new ArrayList<LogData>();
    /**
     * Maps a page name to the elapsedRealtime at which it was resumed.
     */
    private static HashMap<String, Long> pageDuration = new HashMap<String, Long>();
    /**
     * Capacity 10000; once it is full, onEvent blocks the caller until SaveThread takes an event.
     */
    private static BlockingQueue<LogDataEvent> queue = new LinkedBlockingQueue<LogDataEvent>(10000);
    /**
     * Runs LogDB writes and deletes off the network callback threads.
     */
    private static ExecutorService cachedThread = Executors.newCachedThreadPool();

    public static void startLocation() {
    }

    public static void onResume(String page) {
        if (!TextUtils.isEmpty(page)) {
            // elapsedRealtime keeps counting through deep sleep, and a second resume of the same
            // page restarts its timer.
            pageDuration.put(page, SystemClock.elapsedRealtime());
        }
    }

    public static void onPause(String page, String enterWay) {
        onPause(page, enterWay, "");
    }

    public static void onPause(String page, String enterWay, String from) {
        if (!TextUtils.isEmpty(page)) {
            try {
                // Resumed at 10000 ms and paused at 13500 ms gives 3500. Without a matching
                // onResume, the null unboxing throws and is swallowed, so no event is sent.
                long time = SystemClock.elapsedRealtime() - pageDuration.get(page);
                pageDuration.remove(page);
                Log.e("LScreenImpl", "stay time ： " + time);

                onEvent(EventGenerator.genPageDurationEvent(from, enterWay, time));
            } catch (Exception n) {
            }
        }
    }

    public static void update(String newPhoneNo) {
        synchronized (logDatas) {
            if (logDatas.size() != 0) {
                // If update returns the same object, the last record was changed in place; if it
                // returns a different one, that object is appended.
                LogData newLogData = logDatas.get(logDatas.size() - 1).update(newPhoneNo);
                if (newLogData != logDatas.get(logDatas.size() - 1)) {
                    logDatas.add(newLogData);
                }
            }
        }
    }

    public static void onEvent(LogDataEvent event) {
        if (BuildConfig.DEBUG) {
            NLog.i("onEvent", "log ： %s ", new Gson().toJson(event));
        }
        try {
            // An interrupt while waiting for space drops the event.
            queue.put(event);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    /**
     * Bypasses the queue and LogDB; the record is kept only if the post fails.
     */
    protected static void postEvent(LogDataEvent event) {
        Log.e("statistic", "statistic : event = " + event.en);
        final LogData log = new LogData();
        log.addEvent(event);
        post(log);

    }

    private static Runnable mPostAllDataRunnable = new Runnable() {
        @Override
        public void run() {
            // The size is read without the lock, as a cheap check before postAllData takes it.
            if (logDatas.size() > 0) {
                postAllData();
            }
        }
    };

    private static void post(final LogData log) {
        StatisticHttp.getInstance().post(log, new StatisticHttp.ResultListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure() {
                // The failed record joins the list for the next postAllData pass and is saved
                // off-thread.
                synchronized (logDatas) {
                    logDatas.add(log);
                }

                //保存到数据库
                cachedThread.execute(new Runnable() {
                    @Override
                    public void run() {
                        LogDB.getInstance().saveOrUpdate(log);
                    }
                });
            }
        });
    }


    /**
     * 上传所有的日志
     */
    public static void postAllData() {
        // Offline, nothing is sent and the list is left as it was.
        if (InnAndroidUtil.isNetworkConnected(AppConfigure.getAppContext())) {
            final ArrayList<LogData> list = new ArrayList<LogData>();
            // Copies and clears under the lock, so the posts run outside it while new events
            // collect in the emptied list.
            synchronized (logDatas) {
                for (LogData log : logDatas) {
                    list.add(log);
                }
                logDatas.clear();
            }
            for (final LogData log : list) {
                // Records with no events are dropped from memory without a post, and their LogDB
                // rows are not deleted.
                if (log.d.et.size() != 0) {
                    StatisticHttp.getInstance().post(log, new StatisticHttp.ResultListener() {
                        @Override
                        public void onSuccess() {

                            // 删除数据
                            cachedThread.execute(new Runnable() {
                                @Override
                                public void run() {
                                    LogDB.getInstance().delete(log);
                                }
                            });
                        }

                        @Override
                        public void onFailure() {
                            synchronized (logDatas) {
                                // A failed record goes back to the head of the list; no LogDB
                                // write happens here.
                                logDatas.add(0, log);
                            }
                        }
                    });
                }
            }
        }
    }

    public static boolean isCleanerClick = false;
    public static boolean isCleanerClickOnPause = false;

}
