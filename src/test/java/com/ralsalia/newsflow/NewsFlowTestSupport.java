package com.ralsalia.newsflow;

import android.os.Looper;

import com.ralsalia.newsflow.data.NewsFlowDataHelper;
import com.ralsalia.newsflow.delail.information.InformationURL;
import com.ralsalia.newsflow.server.NewsFlowServer;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Starts the loopback news server on a data set and points the news flow at it. */
public final class NewsFlowTestSupport {

    private NewsFlowTestSupport() {
    }

    /** count news items; item i has contentId 100+i and lies in column 1 (even i) or 2 (odd i). */
    public static String newsData(int count) {
        StringBuilder sb = new StringBuilder("{\"news\":[");
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(',');
            }
            int column = i % 2 == 0 ? 1 : 2;
            sb.append("{\"contentId\":").append(100 + i)
                    .append(",\"title\":\"News ").append(i).append('"')
                    .append(",\"jumpUrl\":\"http://127.0.0.1:9/news/").append(100 + i).append('"')
                    .append(",\"summary\":\"Story ").append(i).append('"')
                    .append(",\"type\":1,\"displayStyle\":1,\"releaseTime\":").append(1500000000000L + i)
                    .append(",\"columnId\":").append(column)
                    .append(",\"column\":{\"columnId\":").append(column).append(",\"title\":\"Column ").append(column).append("\"}}");
        }
        // two hot URL sections of the data set
        sb.append("],\"hotUrls\":{\"Sports\":[");
        sb.append("{\"urlname\":\"Scores\",\"urladdress\":\"http://127.0.0.1:9/scores\",\"icon\":\"\",\"url_desc\":\"Live\",\"praise_num\":7},");
        sb.append("{\"urlname\":\"Tables\",\"urladdress\":\"http://127.0.0.1:9/tables\",\"icon\":\"\",\"url_desc\":\"Leagues\",\"praise_num\":3}");
        sb.append("],\"Weather\":[{\"urlname\":\"Forecast\",\"urladdress\":\"http://127.0.0.1:9/wx\",\"icon\":\"\",\"url_desc\":\"Today\",\"praise_num\":1}]}");
        return sb.append("}").toString();
    }

    public static NewsFlowServer startServer(int count) throws Exception {
        NewsFlowServer server = new NewsFlowServer(newsData(count));
        server.start();
        System.setProperty(InformationURL.SERVER_PROPERTY, server.getBaseUrl());
        NewsFlowDataHelper.mInstance = null;
        return server;
    }

    public static void stopServer(NewsFlowServer server) {
        System.setProperty(InformationURL.SERVER_PROPERTY, "http://127.0.0.1:9"); // back to the build's loopback setting
        NewsFlowDataHelper.mInstance = null;
        if (server != null) {
            server.stop();
        }
    }

    /** Runs the main looper until done says true (background loads post back to it). */
    public static boolean waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Waits until a request thread is held, as by a test that locks the server. */
    public static boolean waitForBlockedRequest() throws Exception {
        return waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Thread thread : Thread.getAllStackTraces().keySet()) {
                    if (thread.getName().startsWith("HTTP-Dispatcher") && thread.getState() == Thread.State.BLOCKED) {
                        return true;
                    }
                }
                return false;
            }
        });
    }
}
