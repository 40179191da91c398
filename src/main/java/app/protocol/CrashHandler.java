/*
 * Process-wide handler for uncaught exceptions. init saves the previous default handler, registers
 * this one unless the sdk flag is on, and on API 26 also registers a pre-handler. On a crash it
 * reports the thread name, exception class and full stack trace as a thread_throwable event, then
 * pauses 500 ms. In release builds with logging off it kills the process; otherwise it passes the
 * crash to the saved handler.
 */
package app.protocol;

import android.os.Build;

import com.selrorix.framework.provider.intf.IStatusProvider;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Package-visible so that PreCrashHandler can log through the same logger.
     */
    static Logger logger = LoggerFactory.getLogger(CrashHandler.class);

    /**
     * Captured only once. After the first init, the JVM default is this object, so capturing again
     * would make the handler delegate to itself.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Created once per instance and handed to the hidden Thread pre-handler hook by
     * installPreHandler.
     */
    private Thread.UncaughtExceptionHandler preHandler = new PreCrashHandler(this);

    private static CrashHandler instance;

    private CrashHandler() {
        // do nothing
    }

    /**
     * Lazily created singleton; the first call builds the instance and later calls return the same
     * object.
     */
    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }

        return instance;
    }

    /**
     * setUncaughtExceptionPreHandler is a static, non-public Thread method, so it is reached by
     * reflection and invoked with a null target. If the method is missing or access fails, the
     * error is only logged and init goes on.
     */
    private void installPreHandler() {
        try {
            Method method = Thread.class.getDeclaredMethod("setUncaughtExceptionPreHandler",
                    Thread.UncaughtExceptionHandler.class);
            method.setAccessible(true);
            method.invoke(null, preHandler);
        } catch (Exception e) {
            logger.error(LogTag.tuganglei, e);
        }
    }

    private static void killProcess() {
        logger.error(LogTag.denghui, "killCurrentProcess");
        final int pid = android.os.Process.myPid();
        // System.exit(0) follows killProcess as a second way to end the process.
        android.os.Process.killProcess(pid);
        System.exit(0);
    }

    /**
     * Safe to call more than once: the saved default handler is kept, and re-registering this
     * handler has no further effect.
     */
    public void init() {
        logger.warn("[CrashHandler] inti.");
        if (defaultHandler == null) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }

        // With the sdk flag on, this object is not the JVM default, so uncaughtException runs only
        // if other code calls it.
        if (!FeatureFlag.sdk.isEnabled()) {
            Thread.setDefaultUncaughtExceptionHandler(this);
        }

        // on API 26 the pre-handler is installed through reflection
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            installPreHandler();
        }

        logger.debug("init crash handler");
    }

    /**
     * Runs on the crashing thread. Reporting comes first, and the decision between ending the
     * process and delegating comes last.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        logger.warn("[CrashHandler] uncaughtException thread.getName() = {}", thread.getName());

        final String thread_name = thread.getName();
        // The trace is rendered to a string so it can travel as the "error" event value.
        StringWriter sw = new StringWriter();
        ex.printStackTrace(new PrintWriter(sw));
        final String call_trace = sw.toString();

        EventParams map = UaTracker.getMap();
        // For a thread named worker-1, the tag is the process type name followed by ":worker-1".
        map.put("tag", AppContext.getStatusProvider().getProcessType().name() + ":" + thread_name);
        map.put("name", ex.getClass().getName());
        map.put("message", "thread:" + thread_name);
        map.put("error", call_trace);

        UaTracker.startEnumEvent(StatEventType.thread_throwable, map);

        // The 500 ms pause sits between sending the event and ending or delegating. An
        // interruption is logged, and handling continues.
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            logger.error(LogTag.tuganglei, e);
        }

        // Both conditions must hold to kill the process. Any debug-type build, or any build with
        // logging on, goes to the saved handler instead.
        if ((AppContext.getInstance().getSystemReleaseType() == IStatusProvider.SystemReleaseType.release)
                && !LoggerFactory.isEnabled()) {
            try {
                killProcess();
            } catch (Exception e) {
                logger.error(e);
            }
        } else {
            // When no previous handler existed, the method simply returns.
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, ex);
            }
        }
    }
}
