package com.ralsadex.mie.launcher.lscreen.support.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.ralsadex.mie.launcher.lscreen.support.network.task.IExceptionDeclare;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskException;
import com.ralsadex.mie.launcher.lscreen.support.network.task.TaskManager;
import com.ralsadex.mie.launcher.lscreen.support.network.task.WorkTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The rules the screen's background tasks rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskRulesTest {

    /** Tells that the task runs, then keeps its thread until released. */
    private static void holdUntil(CountDownLatch started, CountDownLatch release) {
        started.countDown();
        try {
            release.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException ignore) {
        }
    }

    @Test
    public void aNewTaskUnderTheSameIdCancelsTheRunningOneAndIsCounted() throws Exception {
        TaskManager manager = new TaskManager();
        final CountDownLatch release = new CountDownLatch(1);
        final CountDownLatch started = new CountDownLatch(1);
        final List<String> events = new ArrayList<String>();
        WorkTask<Void, Void, String> first = new WorkTask<Void, Void, String>("news", manager) {
            @Override
            public String workInBackground(Void... params) throws TaskException {
                holdUntil(started, release);
                return "first";
            }

            @Override
            protected void onSuccess(String s) {
                events.add("success " + s);
            }

            @Override
            protected void onCancelled() {
                events.add("cancelled");
            }
        };
        first.execute();
        assertTrue(started.await(5, TimeUnit.SECONDS)); // the first task is running
        WorkTask<Void, Void, String> second = new WorkTask<Void, Void, String>("news", manager) {
            @Override
            public String workInBackground(Void... params) throws TaskException {
                throw new TaskException("-4");
            }

            @Override
            protected void onFailure(TaskException e) {
                events.add("failure " + e.getCode());
            }
        };
        second.execute();
        release.countDown();
        assertTrue(first.isCancelled());
        assertEquals(2, manager.getTaskCount("news"));
        for (int i = 0; i < 1000 && events.size() < 2; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(events.contains("cancelled"));
        assertTrue(events.contains("failure -4"));
        assertFalse(events.contains("success first"));
        manager.cleatTaskCount("news");
        assertEquals(0, manager.getTaskCount("news"));
    }

    @Test
    public void theReplacedTaskFinishingLeavesTheNewTasksRegistration() throws Exception {
        TaskManager manager = new TaskManager();
        final CountDownLatch release = new CountDownLatch(1);
        final CountDownLatch started = new CountDownLatch(1);
        WorkTask<Void, Void, String> first = new WorkTask<Void, Void, String>("news", manager) {
            @Override
            public String workInBackground(Void... params) throws TaskException {
                holdUntil(started, release);
                return "first";
            }
        };
        WorkTask<Void, Void, String> second = new WorkTask<Void, Void, String>("news", manager) {
            @Override
            public String workInBackground(Void... params) throws TaskException {
                holdUntil(new CountDownLatch(1), release);
                return "second";
            }
        };
        first.execute();
        assertTrue(started.await(5, TimeUnit.SECONDS)); // the first task is running
        second.execute();
        for (int i = 0; i < 200 && first.getStatus() != WorkTask.Status.FINISHED; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(WorkTask.Status.FINISHED, first.getStatus());
        manager.removeTask("news", true);
        release.countDown();
        assertTrue(second.isCancelled());
    }

    @Test
    public void aTaskCancelledWhileQueuedEndsAsCancelled() throws Exception {
        final CountDownLatch release = new CountDownLatch(1);
        final CountDownLatch started = new CountDownLatch(1);
        WorkTask<Void, Void, String> busy = new WorkTask<Void, Void, String>() {
            @Override
            public String workInBackground(Void... params) throws TaskException {
                holdUntil(started, release);
                return "busy";
            }
        };
        busy.executeOnSerialExecutor();
        assertTrue(started.await(5, TimeUnit.SECONDS)); // the serial thread is taken
        final List<String> events = new ArrayList<String>();
        WorkTask<Void, Void, String> queued = new WorkTask<Void, Void, String>() {
            @Override
            public String workInBackground(Void... params) throws TaskException {
                return "queued";
            }

            @Override
            protected void onSuccess(String s) {
                events.add("success " + s);
            }

            @Override
            protected void onCancelled() {
                events.add("cancelled");
            }

            @Override
            protected void onFinished() {
                super.onFinished();
                events.add("finished");
            }
        };
        queued.executeOnSerialExecutor();
        queued.cancel(true);
        release.countDown();
        for (int i = 0; i < 200 && busy.getStatus() != WorkTask.Status.FINISHED; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(Arrays.asList("cancelled", "finished"), events);
        assertEquals(WorkTask.Status.FINISHED, queued.getStatus());
    }

    @Test
    public void taskExceptionMessageComesFromTheDeclareWhenItHasNone() {
        TaskException.config(new IExceptionDeclare() {
            @Override
            public String declareMessage(String code) {
                return "-6".equals(code) ? "offline" : null;
            }
        });
        assertEquals("offline", new TaskException("-6").getMessage());
        assertEquals("own text", new TaskException("-6", "own text").getMessage());
        assertEquals("404", new TaskException("404").getMessage());
        assertEquals(TaskException.TaskError.noneNetwork, TaskException.fromNetworkError(-6));
        TaskException.config(null);
    }

    @Test
    public void protocolCallbackSplitsTheServersCodes() {
        final List<String> got = new ArrayList<String>();
        ProtocolCallback<String> cb = new ProtocolCallback<String>() {
            @Override
            public void onSuccess(Protocol<String> protocol) {
                got.add("ok " + protocol.data);
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                got.add("fail " + statusCode);
            }
        };
        Protocol<String> p = new Protocol<String>();
        p.code = 1001;
        p.data = "x";
        cb.onResponse(retrofit.Response.success(p), null);
        p.code = 100;
        cb.onResponse(retrofit.Response.success(p), null);
        cb.onResponse(retrofit.Response.<Protocol<String>>error(503,
                com.squareup.okhttp.ResponseBody.create(null, "")), null);
        cb.onFailure(new java.net.UnknownHostException("x"));
        assertEquals("ok x", got.get(0));
        assertEquals("fail 100", got.get(1));
        assertEquals("fail " + ProtocolError.SOCKET_TIMEOUT, got.get(2));
        assertEquals("fail " + ProtocolError.NO_AVAILABLE_NETWORK, got.get(3));
    }
}
