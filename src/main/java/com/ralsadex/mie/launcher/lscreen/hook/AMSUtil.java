/*
 * Lets activity classes marked @Routable be launched through a route activity declared by the
 * host, when the code runs inside a launcher through a PluginContextWrapper. hookAMS records the
 * contexts and swaps the host LoadedApk class loader for a HookClassLoader. It then picks the
 * route class and replaces three objects: the cached activity manager in
 * ActivityManagerNative.gDefault with a proxy, the callback of ActivityThread's main handler, and
 * both package manager references with a proxy. On startActivity the proxy retargets the intent to
 * the route class and carries the original intent as an extra. getActivityInfo queries for a
 * routable class are answered for the route class instead. When LAUNCH_ACTIVITY arrives, the
 * handler callback puts the original component and extras back. Outside a launcher only the
 * contexts are recorded. makeSureRouteClass needs platformContext, which hookAMS sets before
 * calling it.
 */
package com.ralsadex.mie.launcher.lscreen.hook;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.PrintStreamPrinter;

import com.ralsadex.framework.log.NLog;
import com.ralsadex.mie.launcher.lscreen.hook.helper.ActivityThreadCompat;
import com.ralsadex.mie.launcher.lscreen.hook.reflect.InvokeUtil;
import com.ralsadex.mie.launcher.lscreen.stub.plugin.PluginContextWrapper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

/**
 * 该类提供了覆盖ActivityManagerService的方法，主要的功能是拦截在插件中启动Activity的行为，
 * 将在宿主声明的ActivityProxy重定向到插件中运行
 */

public class AMSUtil {
    private static final String TAG = "AMSUtil";

    /**
     * Extra that marks an intent rewritten by the activity-manager proxy. The handler callback
     * restores only intents that carry it as true.
     */
    private static final String ROUTE_REDIRECT_FLAG = "_route_redirect";
    /**
     * Extra holding the caller's original intent as a Parcelable, read back in
     * interceptLaunchActivity.
     */
    private static final String ROUTE_TARGET = "_route_target";


    /**
     * In launcher mode this is the host's context taken from the wrapper, and applicationContext
     * is the wrapper itself. Otherwise both hold the app's application context.
     */
    private static Context platformContext;
    private static Context applicationContext;

    public static Context getPlatformContext() {
        return platformContext;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Resolved lazily by makeSureRouteClass and then kept for the life of the process. Null means
     * not yet resolved.
     */
    private static Class ROUTE_CLASS = null;

    /**
     * Set to true only by hookAMS when it is given a PluginContextWrapper. HookContextWrapper
     * reads it to decide where application context and component callbacks go.
     */
    public static boolean RUN_IN_LAUNCHER = false;

    private static boolean isRoutable(Class clazz) {
        // Routable is @Inherited, so a subclass of an annotated activity also counts as routable.
        return clazz.isAnnotationPresent(Routable.class);
    }

    public String getLauncherPackageName(Context context) {
        String result = "";
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // Resolves the current HOME activity. A result in the "android" package, the system
        // chooser shown when no default home is set, is reported as an empty string, the same as a
        // missing activityInfo.
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
        if (resolveInfo.activityInfo == null) {
            result = "";
        } else if (resolveInfo.activityInfo.packageName.equals("android")) {
            result = "";
        } else {
            result = resolveInfo.activityInfo.packageName;
        }
        return result;
    }

    private static void makeSureRouteClass() throws RuntimeException, ClassNotFoundException {
        // First choice is the ActivityProxy stub, taken only when the host's package manager can
        // resolve it, meaning it is declared for this package. Any failure here is logged and
        // falls through to the scan below.
        if (ROUTE_CLASS == null) {
            if (platformContext == null) {
                throw new IllegalStateException("invoke hookAMS first!");
            }
            PackageManager pm = platformContext.getPackageManager();
            try {
                Class clazz = Class.forName("com.ralsadex.mie.launcher.lscreen.stub.activity.ActivityProxy");
                Intent it = new Intent(platformContext, clazz);
                ResolveInfo ri = pm.resolveActivity(it, PackageManager.MATCH_DEFAULT_ONLY);
                if (ri != null) {
                    ROUTE_CLASS = clazz;
                    NLog.i(TAG, "route ActivityProxy class: %s", ROUTE_CLASS);
                    return;
                }
            } catch (Throwable e) {
                NLog.w(TAG, "ActivityProxy class not found! error: %s", e.getMessage());
            }

            boolean found = false;

            // Fallback scan over the host package's declared activities. It takes the first one
            // that does not have nosensor orientation, has neither the
            // finish-on-close-system-dialogs nor the exclude-from-recents flag, has a non-empty
            // name, and uses standard launch mode.
            try {
                PackageManager packageManager = platformContext.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(platformContext.getPackageName(), PackageManager.GET_ACTIVITIES);
                ActivityInfo[] activityInfos = packageInfo.activities;
                if (activityInfos != null && activityInfos.length > 0) {
                    for (ActivityInfo info : activityInfos) {
                        if (info.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_NOSENSOR) {
                            continue;
                        }

                        boolean isNormal = ((info.flags & ActivityInfo.FLAG_FINISH_ON_CLOSE_SYSTEM_DIALOGS) == 0) && ((info.flags & ActivityInfo.FLAG_EXCLUDE_FROM_RECENTS) == 0);
                        if (isNormal) {
                            String name = info.name;
                            if (!TextUtils.isEmpty(name)) {
                                if (info.launchMode == ActivityInfo.LAUNCH_MULTIPLE) {
                                    // A ClassNotFoundException here propagates to the caller
                                    // rather than moving on to the next entry.
                                    ROUTE_CLASS = Class.forName(name);
                                    found = true;
                                    NLog.i(TAG, "route main class: %s", ROUTE_CLASS);
                                    break;
                                }
                            }
                        }
                    }//END_FOR
                }//END_IF

            } catch (PackageManager.NameNotFoundException e) {
                throw new RuntimeException(e);
            }
            // This also applies when the package declares no activities at all. The resulting
            // ActivityNotFoundException is unchecked and escapes hookAMS.
            if (found == false) {
                throw new ActivityNotFoundException("no any match activity!!!");
            }

        } // END_IF
    }

    public static void hookAMS(Context context) {
        NLog.v(TAG, "hookAMS");
        if (context instanceof PluginContextWrapper) {
            NLog.i(TAG, "it should be running in launcher!yeah PluginContextWrapper");
            RUN_IN_LAUNCHER = true;

            AMSUtil.applicationContext = context;

            PluginContextWrapper wrapper = (PluginContextWrapper) context;
            Context base = wrapper.getPlatformContext();
            platformContext = base;

            // The LoadedApk of the host package. Its mClassLoader is what the host uses to load
            // activity classes.
            Object launcherLoadApk = ActivityThreadCompat.getLoadApkByPackage(base.getPackageName());
            if (launcherLoadApk != null) {
                NLog.i(TAG, "launcherLoadApk class: %s", launcherLoadApk.getClass());
                try {
                    ClassLoader cl = (ClassLoader) InvokeUtil.valueOfField(launcherLoadApk, "mClassLoader");
                    if (cl != null) {
                        NLog.i(TAG, "launcherLoadApk classloader: %s", cl);
                        // The host's original loader stays the parent, and the wrapper's loader
                        // serves whatever the parent cannot find. This lets the host load plugin
                        // activity classes once an intent has been restored to name them.
                        ClassLoader hook = new HookClassLoader(cl, context.getClassLoader());
                        InvokeUtil.setValueOfField(launcherLoadApk, "mClassLoader", hook);
                    }

                    // Debug builds dump the host ApplicationInfo to standard output.
                    if (NLog.isDebug()) {
                        ApplicationInfo info = (ApplicationInfo) InvokeUtil.valueOfField(launcherLoadApk, "mApplicationInfo");
                        PrintStreamPrinter printer = new PrintStreamPrinter(System.out);
                        info.dump(printer, "AMSUtil--");
                    }
                } catch (Exception e) {
                    NLog.printStackTrace(e);
                }
            }

            try {
                // Only ClassNotFoundException stops the remaining hooks here. Other runtime
                // exceptions from makeSureRouteClass propagate out of hookAMS.
                makeSureRouteClass();
            } catch (ClassNotFoundException e) {
                NLog.w(TAG, "no any proper route class");
                NLog.printStackTrace(e);
                return;
            }
            try {
                // gDefault is a Singleton whose mInstance caches the activity-manager binder
                // proxy. Replacing mInstance sends every later call through
                // AmsHookBinderInvocationHandler. Any reflective failure is logged, and the
                // handler and package-manager hooks still run.
                Class activityManagerServiceClass = Class.forName("android.app.ActivityManagerNative");
                Field singletonField = activityManagerServiceClass.getDeclaredField("gDefault");
                singletonField.setAccessible(true);
                Object singleton = singletonField.get(null);

                Class singletonClass = Class.forName("android.util.Singleton");
                Field mInstanceField = singletonClass.getDeclaredField("mInstance");
                mInstanceField.setAccessible(true);

                //ActivityManagerNative.getDefault()
                final Object mInstance = mInstanceField.get(singleton);

                Class iActivityManagerCls = Class.forName("android.app.IActivityManager");
                Object amsProxy = Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader()
                        , new Class[]{iActivityManagerCls}, new AmsHookBinderInvocationHandler(mInstance));

                mInstanceField.set(singleton, amsProxy);
            } catch (Exception e) {
                NLog.printStackTrace(e);
            }

            hookActivityThreadHandler();

            hookAPM();

        } else {
            NLog.w(TAG, "not run in launcher, discard hooking...");
            // RUN_IN_LAUNCHER is not touched on this path, so HookContextWrapper delegates
            // normally while it stays false.
            context = context.getApplicationContext();
            platformContext = context;
            AMSUtil.applicationContext = context;
        }
    }

    /**
     * Hook ActivityThread.mH 的回调，在 LAUNCH_ACTIVITY 时将 PROXY 还原为真实的目标 Activity
     */
    private static void hookActivityThreadHandler() {
        NLog.v(TAG, "hookActivityThreadHandler");

        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Field ctField = activityThreadClass.getDeclaredField("sCurrentActivityThread");
            ctField.setAccessible(true);

            // sCurrentActivityThread is static, so get(null) returns the process's ActivityThread.
            Object activityThread = ctField.get(null);

            // public Handler getHandler() { return mH; }
            Field mHField = activityThreadClass.getDeclaredField("mH");
            mHField.setAccessible(true);
            Handler mH = (Handler) mHField.get(activityThread);
            Field mCallbackField = Handler.class.getDeclaredField("mCallback");
            mCallbackField.setAccessible(true);
            Object oldCallback = mCallbackField.get(mH);
            NLog.i(TAG, "old mH.mCallback = %s", oldCallback);
            // The previous callback is only logged, and the new one takes its place. Because
            // handleMessage returns false, Handler still runs mH's own handleMessage afterwards.
            ActivityThreadHandlerCallback callback = new ActivityThreadHandlerCallback(mH);
            mCallbackField.set(mH, callback);

            NLog.i(TAG, "new mH.mCallback = %s", callback);


        } catch (Exception e) {
            NLog.printStackTrace(e);
        }
    }


    /**
     * Diagnostic only: logs the callback currently installed on mH so you can check that the hook
     * is in place.
     */
    public static void testActivityThreadHandler() {
        NLog.v(TAG, "testActivityThreadHandler");
        if (RUN_IN_LAUNCHER) {
            try {
                Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
                Field ctField = activityThreadClass.getDeclaredField("sCurrentActivityThread");
                ctField.setAccessible(true);

                Object activityThread = ctField.get(null);

                // public Handler getHandler() { return mH; }
                Field mHField = activityThreadClass.getDeclaredField("mH");
                mHField.setAccessible(true);
                Handler mH = (Handler) mHField.get(activityThread);
                Field mCallbackField = Handler.class.getDeclaredField("mCallback");
                mCallbackField.setAccessible(true);
                Object callback = mCallbackField.get(mH);
                NLog.i(TAG, "now mH.mCallback = %s", callback);
            } catch (Exception e) {
                NLog.printStackTrace(e);
            }
        }
    }

    public static void hookAPM() {
        NLog.v(TAG, "hookAPM");
        try {

            Field sPackageManagerField = ActivityThreadCompat.activityThreadClass().getDeclaredField("sPackageManager");
            sPackageManagerField.setAccessible(true);
            // sPackageManager is the static package-manager binder that ActivityThread caches for
            // the process.
            Object sPackageManager = sPackageManagerField.get(null);
            Class<?> apmClass = sPackageManager.getClass();
            NLog.i(TAG, "PackageManager class: %s, object: %s", apmClass, sPackageManager);

            // The proxy implements every interface InvokeUtil collects from the real object's
            // class, or none if the list is empty or null.
            List<Class<?>> interfaces = InvokeUtil.getAllInterfaces(apmClass);
            Class[] ins = null;
            if (interfaces != null && interfaces.size() > 0) {
                ins = interfaces.toArray(new Class[interfaces.size()]);
            } else {
                ins = new Class[0];
            }
            NLog.i(TAG, "PackageManager classloader: %s", apmClass.getClassLoader());
            Object amsProxy = Proxy.newProxyInstance(apmClass.getClassLoader()
                    , ins, new APMHookBinderInvocationHandler(sPackageManager));

            sPackageManagerField.set(null, amsProxy);

            if (NLog.isDebug()) {
                NLog.i(TAG, "hooked PackageManager proxy: %s", amsProxy);
                NLog.i(TAG, "hooked PackageManager class: %s, object: %s", amsProxy.getClass(), sPackageManagerField.get(null));
            }

            // The context's PackageManager keeps its own mPM reference. It is replaced too, so
            // calls made through platformContext.getPackageManager() also reach the proxy.
            PackageManager packageManager = platformContext.getPackageManager();
            Class<?> contextImplClass = packageManager.getClass();
            NLog.i(TAG, "contextImpl, PackageManager class: %s", contextImplClass);
            Field mPMField = contextImplClass.getDeclaredField("mPM");
            mPMField.setAccessible(true);
            Object contextPM = mPMField.get(packageManager);
            NLog.i(TAG, "contextImpl, mPM class: %s, object: %s", contextPM.getClass(), contextPM);

            mPMField.set(packageManager, amsProxy);

        } catch (Exception e) {
            NLog.e(TAG, "hookAPM failed!");
            NLog.printStackTrace(e);
        }
    }


    private static class ActivityThreadHandlerCallback implements Handler.Callback {

        /**
         * Static but assigned in an instance initializer, so it is re-read each time a callback is
         * constructed. It stays 0 if the reflective lookup fails.
         */
        private static int LAUNCH_ACTIVITY;

        final Handler mBase;

        {
            try {
                Class<?> hclass = Class.forName("android.app.ActivityThread$H");
                Field lfield = hclass.getDeclaredField("LAUNCH_ACTIVITY");
                lfield.setAccessible(true);
                LAUNCH_ACTIVITY = lfield.getInt(null);

                NLog.i(TAG, "LAUNCH_ACTIVITY: %d", LAUNCH_ACTIVITY);
            } catch (Exception e) {
                NLog.printStackTrace(e);
            }

        }

        public ActivityThreadHandlerCallback(Handler baseHandler) {
            this.mBase = baseHandler;
        }

        @Override
        public boolean handleMessage(Message msg) {

            NLog.i(TAG, "ActivityThreadHandlerCallback handleMessage msg=%d", msg.what);

            // Only launch messages are inspected, and every message is still passed on to mH by
            // the false return below.
            if (msg.what == LAUNCH_ACTIVITY) {
                interceptLaunchActivity(msg);
            }

            // Returning false lets mH handle the message itself, now carrying the restored intent.
            return false;
        }

        /**
         * msg.obj is the launch record with a field named intent. That intent is changed in place,
         * so ActivityThread instantiates the original target instead of the route class.
         */
        private void interceptLaunchActivity(Message msg) {
            Object obj = msg.obj;
            try {
                Field field = obj.getClass().getDeclaredField("intent");
                field.setAccessible(true);
                Intent intent = (Intent) field.get(obj);
                ComponentName component = intent.getComponent();
                if (component != null) {
                    String className = component.getClassName();

                    boolean redirect = intent.getBooleanExtra(ROUTE_REDIRECT_FLAG, false);
                    NLog.i(TAG, "interceptLaunchActivity component:%s, redirect: %b", className, redirect);

                    // The intent is restored only when all three hold: it was marked by the proxy,
                    // the route class is known, and the component still names the route class.
                    if (redirect && ROUTE_CLASS != null && ROUTE_CLASS.getName().equals(className)) {
                        NLog.i(TAG, "routable activity, interceptLaunchActivity");
                        Intent target = intent.getParcelableExtra(ROUTE_TARGET);
                        // replaceExtras copies the original intent's extras. This also removes the
                        // two routing extras from the intent that is delivered.
                        intent.setComponent(target.getComponent());
                        intent.replaceExtras(target);
                    }
                }
            } catch (Exception e) {
                NLog.printStackTrace(e);
            }
        }
    }

    /**
     * Calls the real manager. Its own exception, such as a SecurityException, reaches the caller
     * as thrown, not wrapped by reflection.
     */
    private static Object invokeRaw(Method method, Object raw, Object[] args) throws Throwable {
        try {
            return method.invoke(raw, args);
        } catch (InvocationTargetException e) {
            // Method.invoke wraps the target's exception. Unwrapping it lets callers of the proxy
            // see the real exception type.
            throw e.getTargetException();
        }
    }

    private static class AmsHookBinderInvocationHandler implements InvocationHandler {

        final Object rawAms;

        public AmsHookBinderInvocationHandler(Object base) {
            this.rawAms = base;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Uses the first Intent argument. For example, with args [caller, callingPackage,
            // intent, ...] index is 2. With no Intent, index falls back to 0.
            if ("startActivity".equals(method.getName())) {
                // 由于这里的Intent不能直接启动Activity所以要欺骗AMS
                // 我们要把真实的Intent先保存下来，然后组买你一个安全的Intent给AMS检测并通过

                int index = 0;
                for (; index < args.length; index++) {
                    if (args[index] instanceof Intent) {
                        break;
                    }
                }
                if (index >= args.length) {
                    index = 0;
                }

                Intent rawIntent = (Intent) args[index];
                ComponentName componentName = rawIntent.getComponent();
                if (componentName != null) {
                    String className = componentName.getClassName();
                    try {
                        // Class.forName uses this class's loader. Classes it cannot load are
                        // treated as external and the call goes ahead unchanged. The catch also
                        // absorbs failures from makeSureRouteClass, leaving the original intent in
                        // place.
                        Class clz = Class.forName(className);
                        if (isRoutable(clz)) {

                            makeSureRouteClass();
                            NLog.i(TAG, "routable activity %s, redirect to...", className);
                            // The substitute copies action, data with type, and flags, and targets
                            // the route class in the host package. A launch of a routable
                            // PluginActivity becomes a launch of the route class with
                            // _route_redirect=true and _route_target set to the original intent.
                            Intent newIntent = new Intent(rawIntent.getAction());
                            newIntent.setDataAndType(rawIntent.getData(), rawIntent.getType());
                            newIntent.setFlags(rawIntent.getFlags());
                            newIntent.setClassName(platformContext.getPackageName(), ROUTE_CLASS.getName());
                            newIntent.putExtra(ROUTE_REDIRECT_FLAG, true);
                            newIntent.putExtra(ROUTE_TARGET, rawIntent);
                            args[index] = newIntent;
                        }
                    } catch (Throwable e) {
                        NLog.w(TAG, "external activity class, ignore it!");

                    }

                }


                return invokeRaw(method, rawAms, args);
            } else {
                return invokeRaw(method, rawAms, args);
            }
        }
    }

    private static class APMHookBinderInvocationHandler implements InvocationHandler {

        final Object rawAPM;

        public APMHookBinderInvocationHandler(Object base) {
            this.rawAPM = base;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

            // A routable class is not declared in the host manifest, so its ActivityInfo is looked
            // up for the route class instead. Unlike startActivity, this path does not call
            // makeSureRouteClass, and if ROUTE_CLASS is still null the arguments are left
            // unchanged.
            if ("getActivityInfo".equals(method.getName())) {
                int index = 0;
                boolean hit = false;
                NLog.i(TAG, "getActivityInfo args count: %d", args.length);
                // Finds the first ComponentName argument. Calls without one pass through
                // untouched.
                for (; index < args.length; index++) {
                    if (args[index] != null && args[index] instanceof ComponentName) {
                        hit = true;
                        break;
                    }
                }

                if (hit) {
                    ComponentName name = (ComponentName) args[index];

                    try {
                        Class clz = Class.forName(name.getClassName());
                        if (isRoutable(clz)) {
                            //route by proxy
                            if (ROUTE_CLASS != null) {
                                ComponentName newName = new ComponentName(platformContext.getPackageName(), ROUTE_CLASS.getName());
                                args[index] = newName;
                            }
                        }

                    } catch (Throwable e) {
                        NLog.w(TAG, "external activity class, ignore it!");

                    }

                    return invokeRaw(method, rawAPM, args);
                } else {
                    return invokeRaw(method, rawAPM, args);
                }

            } else {
                return invokeRaw(method, rawAPM, args);
            }
        }
    }


}
