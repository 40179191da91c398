package app.protocol;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A static registry of loggers, cached by simple class name, plus the shared application context.
 */
public abstract class LoggerFactory {
    private static final Map<String, Logger> loggers = new ConcurrentHashMap<String, Logger>();
    private static final Logger defaultLogger = new NoopLogger();
    private static Context context;
    private static LogListener listener;
    private static boolean enabled;
    private static boolean initialized = false;

    /**
     * The context is cached after the first success. Later calls skip the reflection.
     */
    public static Context getContext(){
        if (LoggerFactory.context == null) {
            try {
                // First tries currentActivityThread().getApplication() through hidden framework
                // methods. A null application throws and is caught here.
                Class activityThread = Context.class.getClassLoader().loadClass("android.app.ActivityThread");
                Method currentActivityThreadMethod = activityThread.getDeclaredMethod("currentActivityThread");
                currentActivityThreadMethod.setAccessible(true);
                Object currentActivityThread = currentActivityThreadMethod.invoke(null);
                Method getApplication = activityThread.getDeclaredMethod("getApplication");
                getApplication.setAccessible(true);
                Application application = (Application) getApplication.invoke(currentActivityThread);

                context = application.getBaseContext();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The second attempt uses currentApplication(). If both attempts fail, null is returned.
        if (context == null){
            try {
                Class activityThread = Context.class.getClassLoader().loadClass("android.app.ActivityThread");
                Method currentApplication = activityThread.getDeclaredMethod("currentApplication");
                currentApplication.setAccessible(true);

                Application application = (Application) currentApplication.invoke(null);

                context = application.getBaseContext();
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        return LoggerFactory.context;
    }

    public static boolean isEnabled() {
        // Returns true only when both flags are set.
        return initialized && enabled;
    }

    public static LogListener getListener() {
        return listener;
    }

    /**
     * A null listener keeps the one already registered.
     */
    public static void setEnabled(boolean enabled, LogListener listener){
        LoggerFactory.initialized = enabled;
        LoggerFactory.enabled = enabled;
        if (null != listener) {
            LoggerFactory.listener = listener;
        }
    }

    public static Logger getLogger(Class<?> className){
        // A null class gets the shared no-op logger.
        if(className == null) return defaultLogger;

        return getLogger(className.getSimpleName());
    }

    public static Logger getLogger(String className) {
        if(className == null) return defaultLogger;

        // Keyed by simple name, so same-named classes in different packages share one logger.
        Logger logger = loggers.get(className);
        if(logger == null){
            logger = new AndroidLogger(className);
            loggers.put(className, logger);
        }
        return logger;
    }

    /**
     * Receives log data as rows of string arrays.
     */
    public interface LogListener {
        void onLog(String tag,String data[][]);
    }
}
