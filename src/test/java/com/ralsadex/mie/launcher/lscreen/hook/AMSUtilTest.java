package com.ralsadex.mie.launcher.lscreen.hook;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralsadex.mie.launcher.lscreen.stub.activity.ActivityProxy;
import com.ralsadex.mie.launcher.lscreen.ui.detail.WebActivity;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The activity manager hook and the launch callback that route a routable activity through the
 * declared stand-in and back. The host's framework has neither ActivityManagerNative.gDefault nor
 * ActivityThread$H.LAUNCH_ACTIVITY, so the test hands the hook's handlers an activity manager and
 * a launch record of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class AMSUtilTest {

    /** The activity manager call the hook rewrites. */
    public interface ActivityManager {
        int startActivity(Intent intent);
    }

    /** The launch record: the launch callback reads and edits its "intent". */
    static class LaunchRecord {
        Intent intent;
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AMSUtil.hookAMS(app);
    }

    private static Object create(String name, Class<?> type, Object arg) throws Exception {
        Constructor<?> c = Class.forName(AMSUtil.class.getName() + "$" + name).getDeclaredConstructor(type);
        c.setAccessible(true);
        return c.newInstance(arg);
    }

    private static ActivityManager hooked(ActivityManager raw) throws Exception {
        return (ActivityManager) Proxy.newProxyInstance(AMSUtilTest.class.getClassLoader(), new Class[]{ActivityManager.class},
                (InvocationHandler) create("AmsHookBinderInvocationHandler", Object.class, raw));
    }

    @Test
    public void routedStartKeepsActionDataAndFlags() throws Exception {
        final LaunchRecord record = new LaunchRecord();
        hooked(intent -> {
            record.intent = new Intent(intent);
            return 0;
        }).startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/news/5000"), app, WebActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("from", 3));
        // the manager was asked for the declared stand-in
        assertEquals(ActivityProxy.class.getName(), record.intent.getComponent().getClassName());

        Handler.Callback callback = (Handler.Callback) create("ActivityThreadHandlerCallback", Handler.class, new Handler(Looper.getMainLooper()));
        Field launch = callback.getClass().getDeclaredField("LAUNCH_ACTIVITY");
        launch.setAccessible(true);
        callback.handleMessage(Message.obtain(null, launch.getInt(null), record));

        assertEquals(WebActivity.class.getName(), record.intent.getComponent().getClassName());
        assertEquals(3, record.intent.getIntExtra("from", 0));
        assertEquals(Intent.ACTION_VIEW, record.intent.getAction());
        assertEquals("http://127.0.0.1/news/5000", String.valueOf(record.intent.getData()));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, record.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test(expected = SecurityException.class)
    public void managerRefusalReachesTheCallerAsThrown() throws Exception {
        hooked(intent -> {
            throw new SecurityException("Permission Denial: starting Intent");
        }).startActivity(new Intent(app, WebActivity.class));
    }
}
