package com.ralsadex.clean.plugin;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.ralsadex.clean.plugin.config.RemoteConfig;
import com.ralsadex.clean.plugin.memory.MemoryMaster;
import com.ralsadex.clean.plugin.task.TaskManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** Shared pieces of the clean plugin tests. */
public final class PluginTestAccess {
    private PluginTestAccess() {
    }

    /**
     * The plugin keeps process-wide singletons bound to the first Application; each Robolectric
     * test has a new Application, so they are dropped before each test.
     */
    public static void resetSingletons() throws Exception {
        drainTasks(); // what the app's start posted finishes on the singletons it started with
        clear(CleanSdk.class, "sInstance");
        clear(RemoteConfig.class, "sInstance");
        clear(MemoryMaster.class, "sInstance");
        clear(com.ralsadex.clean.plugin.boost.BoostMaster.class, "sInstance");
        clear(com.ralsadex.clean.plugin.cupcool.CpuCoolMaster.class, "sInstance");
        clear(com.ralsadex.clean.plugin.batterysaver.BatterySaver.class, "sInstance");
    }

    private static void clear(Class<?> cls, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Waits until the plugin's task thread has run everything posted so far, several rounds. */
    public static void drainTasks() throws InterruptedException {
        for (int i = 0; i < 8; i++) {
            final CountDownLatch latch = new CountDownLatch(1);
            TaskManager.post(new Runnable() {
                @Override
                public void run() {
                    latch.countDown();
                }
            });
            if (!latch.await(10, TimeUnit.SECONDS)) {
                throw new AssertionError("task thread stuck");
            }
        }
    }

    /** Makes this app the top running task, as it is while the user has it open. */
    public static void markAppRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(context.getPackageName(), "Top");
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    /**
     * A loopback stand-in for the config service: answers POST /api/v1/... with the values it
     * holds for the requested "keys" (a|b|c), in the service's JSON shape.
     */
    public static final class ConfigServer {
        final HttpServer server;
        final Map<String, String> values = new HashMap<>();
        final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
        volatile int status = 200;

        public ConfigServer() throws Exception {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", this::handle);
            server.start();
        }

        public String url() {
            return "http://127.0.0.1:" + server.getAddress().getPort();
        }

        public void stop() {
            server.stop(0);
        }

        private void handle(HttpExchange exchange) {
            try {
                Map<String, String> params = parse(read(exchange.getRequestBody()));
                params.put("path", exchange.getRequestURI().getPath());
                requests.add(params);
                JSONArray configuration = new JSONArray();
                String keys = params.get("keys");
                if (keys != null) {
                    for (String key : keys.split("\\|")) {
                        if (values.containsKey(key)) {
                            configuration.put(new JSONObject().put("key", key).put("value", values.get(key)));
                        }
                    }
                }
                JSONObject body = new JSONObject().put("code", "0")
                        .put("data", new JSONObject().put("configuration", configuration));
                byte[] bytes = body.toString().getBytes("UTF-8");
                exchange.sendResponseHeaders(status, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            } catch (Exception e) {
                exchange.close();
            }
        }

        private static String read(InputStream in) throws Exception {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }

        private static Map<String, String> parse(String body) throws Exception {
            Map<String, String> map = new HashMap<>();
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            return map;
        }
    }
}
