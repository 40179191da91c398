/*
 * Writes log entries to hourly text files on a background thread. printer filters and queues
 * entries and starts a LogThread when none is running. The thread appends queued entries to one
 * file until 30 seconds pass with no entry, the hour changes, or setEnable(false) flags it; the
 * next printer call then starts a fresh thread. printer, setEnable and the thread's exit step
 * synchronize on the class.
 */
package com.ralsadex.mie.launcher.lscreen.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.LinkedBlockingQueue;

public class LogPrinter {
    private static String path;
    /**
     * Entries with a level below this are dropped; with the default V, nothing is filtered by
     * level.
     */
    private static int level = LogPrinter.V;
    private static LogThread logThread;
    private static LinkedBlockingQueue<LogBean> logQueue;
    private static boolean enable = false;

    
    public static final int V = 0;
    
    public static final int D = 1;
    
    public static final int I = 2;
    
    public static final int W = 3;
    
    public static final int E = 4;
    
    public static final int A = 5;
    
    public static final int O = 6;


    public static void setLevel(int level) {
        LogPrinter.level = level;
    }

    /**
     * Turning logging on creates a fresh empty queue; turning it off discards pending entries and
     * flags the running thread to stop, so queued lines not yet written are lost.
     */
    public static synchronized void setEnable(boolean enable) {
        if (LogPrinter.enable != enable) {
            LogPrinter.enable = enable;
            if (enable) {
                logQueue = new LinkedBlockingQueue<LogBean>();
            } else {
                if (logQueue != null) {
                    logQueue.clear();
                }
                logQueue = null;

                if (logThread != null) {
                    // The old thread stops at its next loop check; clearing logThread here lets
                    // printer start a new one at once.
                    logThread.interupt = true;
                }
                logThread = null;
            }
        }

    }

    
    public static void setPath(String path) {
        LogPrinter.path = path;
    }

    /**
     * 日志打印
     *
     * @param level
     * @param tag
     * @param log
     */
    static synchronized void printer(int level, String tag, String log) {
        // Returns before queueing, so no thread starts until a path is set and logging is enabled.
        if (TextUtils.isEmpty(path) || !enable || level < LogPrinter.level) {
            return;
        }

        if (logQueue != null) {
            logQueue.add(new LogBean(level, tag, log));
        }
        // A thread that has exited clears logThread itself, so the next entry restarts writing,
        // for example into the new hour's file.
        if (logThread == null) {
            logThread = new LogThread();
            logThread.start();
        }
    }

    public static class LogBean {
        int level = V;
        String log;
        String tag;

        public LogBean(int level, String tag, String log) {
            this.level = level;
            this.log = log;
            this.tag = tag;
        }
    }

    static class LogThread extends Thread {
        private static final String TAG = "LogThread";
        private static final int WAITING_TIMEOUT = 30 * 1000;
        private OutputStreamWriter logWriter;
        private volatile boolean interupt = false;
        private int hour;


        public void run() {
            super.run();
            Log.v(TAG, "开始LogThread");
            Calendar calendar = Calendar.getInstance();
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            logWriter = getWriter();
            if (logWriter == null) {
                return;
            }
            long waitingTime = WAITING_TIMEOUT;
            long startTime = System.currentTimeMillis();
            while (waitingTime > 0 && !interupt) {
                // a fresh Calendar is needed, a Calendar instance does not follow the clock
                int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                if (hour != currentHour) {
                    Log.v(TAG, String.format("hour更改, oldHour = %d, newHour = %d", hour, currentHour));
                    break;
                }
                if (logQueue != null) {
                    LogBean bean = logQueue.poll();
                    if (bean != null) {
                        // Receiving an entry restarts the 30 second idle window.
                        waitingTime = WAITING_TIMEOUT;
                        startTime = System.currentTimeMillis();
                        try {
                            // bean.level indexes this table, so levels V to O (0 to 6) become
                            // their letters; a written line is the time in [MM-dd HH:mm:ss.SSS]
                            // form, a tab, then level/tag(pid):text.
                            String[] levelStr = new String[]{"V", "D", "I", "W", "E", "A", "O"};
                            String time = new SimpleDateFormat("[MM-dd HH:mm:ss.SSS]").format(new Date());
                            String level = levelStr[bean.level];
                            String tag = bean.tag;
                            String pid = android.os.Process.myPid() + "";
                            String log = bean.log;
                            logWriter.write(time + "\t" + level + "/" + tag + "(" + pid + ")" + ":" + log + "\n");
                        } catch (Throwable e) {
                        }
                    }
                }
                // This is the time left before the thread gives up; it counts from the last
                // received entry, not from the thread's start.
                waitingTime = WAITING_TIMEOUT - (System.currentTimeMillis() - startTime);

            }
            try {
                if (logWriter != null) logWriter.close();
            } catch (Throwable e) {
            }
            Log.v(TAG, "停止LogThread");
            // Clears logThread only if it still points at this thread, so a thread that printer
            // has already replaced cannot null out its successor.
            synchronized (LogPrinter.class) {
                if (logThread == this) {
                    logThread = null;
                }
            }
        }

        private String getHourStr() {
            return new SimpleDateFormat("HH").format(Calendar.getInstance().getTime());
        }

        private OutputStreamWriter getWriter() {
            String day = new SimpleDateFormat("MM_dd").format(Calendar.getInstance().getTime());
            // The hour is not zero-padded, so 9 o'clock gives log_9h.txt inside a day_MM_dd folder
            // under path.
            File logFile = new File(path + File.separator + "day_" + day + File.separator + "log_" + hour + "h.txt");
            if (!logFile.getParentFile().exists()) {
                if (!logFile.getParentFile().mkdirs()) return null;
            }
            try {
                if (logFile.exists() || logFile.createNewFile()) {
                    Log.v(TAG, "打开日志文件, file = " + logFile.getAbsolutePath());
                    // The file is opened in append mode, so a thread restarted within the same
                    // hour continues the existing file.
                    return new FileWriter(logFile, true);
                }
            } catch (Throwable e) {
            }
            return null;
        }
    }
}
