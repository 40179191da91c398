package com.ralsadex.framework.log;

import android.content.Context;
import android.os.Debug;
import android.os.Process;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Default uncaught exception handler: writes the crash (and, when OOMHelper.enable is set, a heap
 * dump for an OutOfMemoryError) into the given folder, then hands the throwable on to the handler
 * that was installed before.
 */
public class TUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static TUncaughtExceptionHandler instance;

    private Context mContext;
    private String mDir;
    private Thread.UncaughtExceptionHandler mDefault;

    private TUncaughtExceptionHandler(Context context, String dir) {
        mContext = context;
        mDir = dir;
        mDefault = Thread.getDefaultUncaughtExceptionHandler();
    }

    public static synchronized void catchUncaughtException(Context context, String dir) {
        if (instance == null) {
            instance = new TUncaughtExceptionHandler(context, dir);
            Thread.setDefaultUncaughtExceptionHandler(instance);
        } else {
            instance.mContext = context;
            instance.mDir = dir;
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            if (mDir != null) {
                File dir = new File(mDir);
                if (dir.exists() || dir.mkdirs()) {
                    String stamp = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
                    PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash-" + stamp + ".txt")));
                    try {
                        writer.println("pid: " + Process.myPid() + " thread: " + thread.getName());
                        if (mContext != null) {
                            writer.println("package: " + mContext.getPackageName());
                        }
                        ex.printStackTrace(writer);
                    } finally {
                        writer.close();
                    }
                    if (OOMHelper.enable && ex instanceof OutOfMemoryError) {
                        Debug.dumpHprofData(new File(dir, "oom-" + stamp + ".hprof").getAbsolutePath());
                    }
                }
            }
        } catch (Throwable ignore) {
        }
        if (mDefault != null && mDefault != this) {
            mDefault.uncaughtException(thread, ex);
        }
    }
}
