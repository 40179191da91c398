/*
 * Uploads batched statistics events as gzip-compressed JSON over HTTP on one background thread and
 * reports the result to an optional JobService and an optional listener. A caller goes through
 * runUploadRunnable, which checks for a network and claims the shared isRunning flag before
 * handing a new UploadJob to a single-thread pool. run() takes either the events it was given or a
 * batch from EventsDB, adds a device-parameter event at most once per 30 days, wraps everything
 * with common device fields and posts it, with up to three attempts. postData performs one POST
 * and follows redirects by recursion, while jobFinished reports the outcome and releases isRunning
 * so the next upload can start.
 */
package com.calsario.sdk.service;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.calsario.sdk.StatisticsSdk;
import com.calsario.sdk.db.EventsDB;
import com.calsario.sdk.model.AttrBean;
import com.calsario.sdk.model.CommomFieldBean;
import com.calsario.sdk.model.EventBean;
import com.calsario.sdk.model.ResponeBean;
import com.calsario.sdk.model.StatisticsBean;
import com.calsario.sdk.tools.LogUtils;
import com.calsario.sdk.tools.SPUtils;
import com.calsario.sdk.tools.SystemAttrTool;
import com.calsario.sdk.tools.ThreadManager;
import com.ralsadex.mibc.common.library.TCommon;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Each upload instance carries its own callbacks and event list, and all instances share the
 * static pool and running flag.
 */
@TargetApi(android.os.Build.VERSION_CODES.LOLLIPOP)
public class UploadJob implements Runnable {

    /**
     * postData refuses a call once redirectTimes reaches this value, so with a value of 2 at most
     * one redirect target is ever posted to (depths 0 and 1).
     */
    public static final int MAXIMUM_REDIRECTS = 2;

    public static final long ONE_DAY_TIME = TimeUnit.DAYS.toMillis(1);

    /**
     * Cutoff age passed to EventsDB when events are read from the database: now minus 15 days.
     */
    public static final long FIFTEEN_DAYS_TIME = TimeUnit.DAYS.toMillis(15);

    /**
     * Refresh interval for the device-parameter event; the event is rebuilt only when its saved
     * timestamp is older than this.
     */
    public static final long ONE_MONTH_TIME = TimeUnit.DAYS.toMillis(30);

    /**
     * Set by compareAndSet in runUploadRunnable and cleared in jobFinished or when submission
     * fails, so at most one upload claimed through runUploadRunnable runs at a time.
     */
    public static AtomicBoolean isRunning = new AtomicBoolean(false);

    private static final String SERVER_URL_DEBUG = "https://stats.example/api/test/log";
    private static final String SERVER_URL_RELEASE = "https://stats.example/api/log";
    /**
     * One core thread, one maximum thread and a SynchronousQueue, so a task is accepted only if
     * the thread can take it at once; any other submission is rejected with an exception.
     */
    private static ThreadPoolExecutor mThreadPool;

    static {
        mThreadPool = new ThreadPoolExecutor(1, 1,
                30L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>());
        // Lets the only thread exit after 30 idle seconds, so the pool holds no thread between
        // uploads.
        mThreadPool.allowCoreThreadTimeOut(true);
    }

    JobService mJobService;
    JobParameters mJobParams;
    boolean doUpLoadPrivacyData;
    List<EventBean> curEventBeans;
    private Context context;
    private UploadListener mUploadListener;

    /**
     * A null curEventBeans makes run() read events from EventsDB, and a null jobService or
     * listener is skipped when results are reported.
     */
    public UploadJob(Context context, JobService jobService, JobParameters jobParameters, boolean doUpLoadPrivacyData, List<EventBean> curEventBeans, UploadListener uploadListener) {
        mJobService = jobService;
        mJobParams = jobParameters;
        this.doUpLoadPrivacyData = doUpLoadPrivacyData;
        this.context = context;
        this.curEventBeans = curEventBeans;
        this.mUploadListener = uploadListener;

    }

    /**
     * Opens whatever connection the URL's scheme provides, cast to HttpURLConnection, with
     * 20-second connect and read timeouts; no connection is made until connect() is called.
     */
    public static HttpURLConnection getURLConnectionWithHttps(Context context, URL url) throws IOException {

        HttpURLConnection urlConnection;
        urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setConnectTimeout(20000);
        urlConnection.setReadTimeout(20000);
        return urlConnection;
    }

    /**
     * Returns true only when an active network info object exists, and any exception from the
     * service lookup counts as no network.
     */
    private static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reports to the JobService with no reschedule and passes the real status only to the
     * listener; isRunning is cleared last so a new upload cannot be claimed before these callbacks
     * have run.
     */
    private void jobFinished(boolean status) {
        if (mJobService != null) {
            mJobService.jobFinished(mJobParams, false);
        }
        if (mUploadListener != null) {
            mUploadListener.onUploaded(status);
        }
        isRunning.set(false);
    }

    @Override
    public void run() {
        // Without a context no attributes or preferences can be read, so the job ends as failed.
        if (context == null) {
            jobFinished(false);
            return;
        }

        List<EventBean> eventBeans;

        long now = System.currentTimeMillis();

        // Stays 0 when the caller supplied the events, which later skips the database cleanup.
        long outTime = 0;

        boolean deviceParamAdded = false;

        if (curEventBeans != null) {
            eventBeans = curEventBeans;
        } else {
            // Reads from the database up to the byte limit and not older than the 15-day cutoff;
            // the wrapper's eventTime is kept so that only this batch's range is cleaned after
            // success.
            EventsDB.EventBeansByGetWapper wapper = EventsDB.getInstance()
                    .getEvents(CloudService.UPLOAD_MAX_BYTES, now - FIFTEEN_DAYS_TIME);

            outTime = wapper.eventTime;
            eventBeans = wapper.list;
        }

        // Nothing to send counts as a failed run, so the listener receives false even though no
        // request was made.
        if (eventBeans == null || eventBeans.isEmpty()) {
            jobFinished(false);
            return;
        } else {
            //if device attr info  get time has more than 1 month ,get info again
            long lastGetDeviceAttrTime = SPUtils.get(context, "KEY_STATISTICS_DEVICE_PARAMETERS_TIME", 0L);
            // Worked case: with no stored time the default is 0, so now - 0 exceeds 30 days and
            // the first upload always includes device parameters. The timestamp is saved only
            // after a successful upload, so a failed attempt rebuilds the event next time. When
            // events were passed in, the event is appended to the caller's own list.
            if (now - lastGetDeviceAttrTime > ONE_MONTH_TIME) {
                List<AttrBean> attrBeans = new ArrayList<>();
                attrBeans.add(new AttrBean(KEY_SCREEN_SIZE, SystemAttrTool.getScreenSizeInches(context)));
                attrBeans.add(new AttrBean(KEY_ROM_TOTAL, SystemAttrTool.getTotalROM(context)));
                attrBeans.add(new AttrBean(KEY_ROM_AVAIL, SystemAttrTool.getAvailROM(context)));
                attrBeans.add(new AttrBean(KEY_RAM_TOTAL, SystemAttrTool.getTotalRAM(context)));
                EventBean deviceParamInfo = new EventBean(KEY_DEVICE_PARAM, String.valueOf(now), attrBeans);
                eventBeans.add(deviceParamInfo);
                deviceParamAdded = true;
            }
        }
        String apkVersionName = null;

        try {
            // A failure here leaves the value null, and the upload continues without it.
            apkVersionName = TCommon.getVersionName();
        } catch (Exception e) {
        }

        // When doUpLoadPrivacyData is false, the Android ID, the EI value and the UUID are sent as
        // empty strings and the other fields are sent unchanged.
        CommomFieldBean commomFieldBean = new CommomFieldBean(SystemAttrTool.getVersionCode(context),
                SystemAttrTool.getPackageName(context),
                SystemAttrTool.getVersionName(context),
                SystemAttrTool.getLanguage(),
                SystemAttrTool.getBuildVersion(),
                SystemAttrTool.getDeviceModel(),
                SystemAttrTool.getBrand(),
                SystemAttrTool.getSDKVersion(),
                SystemAttrTool.getWH(),
                doUpLoadPrivacyData ? SystemAttrTool.getAndroidID(context) : "",
                doUpLoadPrivacyData ? SystemAttrTool.getEI() : "",
                SystemAttrTool.getChannelId(context),
                SystemAttrTool.getCountry(context),
                SystemAttrTool.getNetWorkMode(context),
                SystemAttrTool.getCU(),
                SystemAttrTool.getDeviceName(context),
                SystemAttrTool.getTimeZone(),
                doUpLoadPrivacyData ? SystemAttrTool.getUUID() : "",
                SystemAttrTool.getNewDeviceName(context),
                SystemAttrTool.isSystemApp(context),
                apkVersionName
        );
        StatisticsBean statisticsBean = new StatisticsBean(commomFieldBean, eventBeans);

        String json = new Gson().toJson(statisticsBean);

        LogUtils.D("上传的 json 串：" + json);

        URL urlTemp = null;

        // A JVM system property overrides the endpoint; otherwise the debug flag picks between the
        // two built-in URLs.
        String serverUrl = System.getProperty("statistics.server.url", StatisticsSdk.isDebug ? SERVER_URL_DEBUG : SERVER_URL_RELEASE);

        // If the URL cannot be parsed, urlTemp stays null and every attempt fails inside
        // postData's catch, so the run ends as failed.
        try {
            urlTemp = new URL(serverUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }


        boolean isSuccess = false;
        int replyCount = 0;
        boolean isReply = true;
        // Worked trace of the retries: the attempt with replyCount 0 fails and the count becomes 1
        // after a one-second sleep; the next attempt fails and the count becomes 2 after another
        // sleep; the third attempt ends the loop whatever its result. That gives at most three
        // posts and two pauses.
        while (isReply) {
            isSuccess = postData(context, urlTemp, 0, null, json);
            if (isSuccess || replyCount >= 2) {
                isReply = false;
            } else {
                replyCount++;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        if (isSuccess) {
            LogUtils.D("统计数据上传成功!");
            long last_upload_time = System.currentTimeMillis();
            SPUtils.put(context, "KEY_STATISTICS_UPLOAD_LAST_TIME", last_upload_time);
            // Saving the device-parameter time only on success keeps the 30-day check tied to data
            // that actually reached the server.
            if (deviceParamAdded) {
                SPUtils.put(context, "KEY_STATISTICS_DEVICE_PARAMETERS_TIME", last_upload_time);
            }
            // outTime is nonzero only when the events came from the database, so caller-supplied
            // lists never trigger a deletion; the delete runs on ThreadManager's thread, not on
            // the upload thread.
            if (outTime != 0) {
                final long uploadedEventTime = outTime;
                ThreadManager.post(new Runnable() {
                    @Override
                    public void run() {
                        EventsDB.getInstance().cleanEventOutOfDate(uploadedEventTime);
                    }
                });
            }
        } else {
            LogUtils.D("统计数据上传失败!");
        }
        // Each path through run() that returns ends in exactly one jobFinished call, which is what
        // releases isRunning.
        jobFinished(isSuccess);
    }

    /**
     * Returns true only for a 2xx reply whose JSON body parses to a successful ResponeBean; every
     * exception is printed and yields false.
     */
    private boolean postData(Context context, URL url, int redirectTimes, URL lastUrl, String json) {
        if (redirectTimes >= MAXIMUM_REDIRECTS) {
            return false;
        }

        // Stops a redirect that points back to the URL just posted to. A URI that cannot be parsed
        // skips this check instead of failing.
        if (lastUrl != null) {
            try {
                if (url.toURI().equals(lastUrl.toURI()))
                    return false;
            } catch (URISyntaxException e) {
            }
        }

        boolean rst = false;
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        GZIPOutputStream gzipOutputStream = null;
        String msg = null;
        try {
            // Tags the socket traffic with the thread id so TrafficStats can attribute it to this
            // upload.
            TrafficStats.setThreadStatsTag((int) Thread.currentThread().getId());
            urlConnection = getURLConnectionWithHttps(context, url);
            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            // Redirects are handled by hand so the compressed body is posted again to the new
            // location and the protocol downgrade check below can run.
            urlConnection.setInstanceFollowRedirects(false);
            urlConnection.setUseCaches(false);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            urlConnection.setRequestProperty("Content-encoding", "gzip");
            urlConnection.setRequestProperty("Accept-Encoding", "gzip");
            urlConnection.setRequestProperty("charset", "utf-8");
            urlConnection.setRequestProperty("Connection", "close");
            urlConnection.connect();

            // Closing the gzip stream writes its trailer and closes the request body, which must
            // happen before the response code is read.
            gzipOutputStream = new GZIPOutputStream(urlConnection.getOutputStream());
            gzipOutputStream.write(json.getBytes("UTF-8"));
            gzipOutputStream.flush();
            gzipOutputStream.close();


            if (urlConnection.getResponseCode() / 100 == 2) {
                byte[] buffer = new byte[1024];

                inputStream = urlConnection.getInputStream();
                // The body is decompressed only when the server marks it as gzip; otherwise it is
                // read as it is.
                if ("gzip".equalsIgnoreCase(urlConnection.getContentEncoding())) {
                    inputStream = new GZIPInputStream(inputStream);
                }
                outputStream = new ByteArrayOutputStream();
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(buffer, 0, read);
                }

                msg = outputStream.toString("UTF-8");
                ResponeBean responeBean = new Gson().fromJson(msg, ResponeBean.class);

                if (responeBean != null && responeBean.isSuccessful()) {
                    rst = true;
                }
            } else if (urlConnection.getResponseCode() / 100 == 3) {
                String location = urlConnection.getHeaderField("Location");
                if (TextUtils.isEmpty(location)) {
                    throw new Exception("Received empty or null redirect url");
                }
                URL redirectUrl = new URL(url, location);
                if ("https".equalsIgnoreCase(url.getProtocol())
                        && !"https".equalsIgnoreCase(redirectUrl.getProtocol())) {
                    throw new Exception("Redirect from https to " + redirectUrl.getProtocol() + " not followed");
                }
                // The current URL becomes lastUrl for the loop check, and this connection is
                // closed before the result of the deeper call is returned.
                rst = postData(context, redirectUrl, redirectTimes + 1, url, json);
                urlConnection.disconnect();
                return rst;
            }

            // Any status that is not 2xx or 3xx falls through to here and returns false; msg is
            // still null in that case.
            LogUtils.D("respone code:" + urlConnection.getResponseCode() + " msg:" + msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleanup runs after both success and exception; close failures are printed and do not
        // change the result.
        if (gzipOutputStream != null) {
            try {
                gzipOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (urlConnection != null) {
            urlConnection.disconnect();
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rst;
    }

    /**
     * Passing null events makes run() read from the database, and passing a null listener means
     * only the JobService is told.
     */
    public static void runUploadRunnable(Context context, JobService jobService,
                                         JobParameters jobParameters, boolean doUpLoadPrivacyData) {
        runUploadRunnable(context, jobService, jobParameters, doUpLoadPrivacyData, null, null);
    }

    /**
     * Appends one line with the byte count and a local timestamp to ByteCount.log in the external
     * cache directory, creating the file when it is missing; any failure while writing is silently
     * ignored.
     */
    private void saveDataCount(long size) {
        Date date = new Date();
        BufferedWriter output = null;
        try {
            File logFile = new File(StatisticsSdk.mApplicationContext.getExternalCacheDir(), "ByteCount.log");
            System.out.println("test" + logFile.getAbsolutePath());
            if (!logFile.exists()) {
                logFile.createNewFile();
            }
            FileWriter writer = new FileWriter(logFile.getAbsoluteFile(), true);

            output = new BufferedWriter(writer);
            output.write("本次上传byteCount:" + size + " 时间："
                    + new SimpleDateFormat("yyyy-MM-dd hh:mm:ss",
                    Locale.getDefault()).format(date) +  "\n");
        } catch (Exception e) {

        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Every early exit reports false to whichever of the JobService and the listener are present,
     * on the calling thread.
     */
    public static void runUploadRunnable(Context context, JobService jobService,
                                         JobParameters jobParameters,
                                         boolean doUpLoadPrivacyData,
                                         List<EventBean> eventBeans,
                                         UploadListener uploadListener) {

        // The offline check comes before the flag is claimed, so being offline never blocks a
        // later upload.
        if (!isNetworkConnected(context)) {
            if (jobService != null) {
                jobService.jobFinished(jobParameters, false);
            }
            if (uploadListener != null) {
                uploadListener.onUploaded(false);
            }
            return;
        }

        // Only the caller that switches the flag from false to true starts a job; concurrent
        // callers are told false at once.
        if (isRunning.compareAndSet(false, true)) {
            try {
                // execute can throw, for example when the pool's single thread is still busy and
                // the SynchronousQueue rejects the task; the flag is then released so later calls
                // are not blocked.
                mThreadPool.execute(new UploadJob(context, jobService, jobParameters, doUpLoadPrivacyData, eventBeans, uploadListener));
            } catch (Exception e) {
                isRunning.set(false);
                if (jobService != null) {
                    jobService.jobFinished(jobParameters, false);
                }
                if (uploadListener != null) {
                    uploadListener.onUploaded(false);
                }
            }
        } else {
            if (jobService != null) {
                jobService.jobFinished(jobParameters, false);
            }
            if (uploadListener != null) {
                uploadListener.onUploaded(false);
            }
        }
    }


    /**
     * Socket factory that adds TLSv1.1 and TLSv1.2 to the enabled protocols of the sockets it creates.
     */
    public static class TLSSocketFactory extends SSLSocketFactory {

        /**
         * Platform factory from a default TLS context; every socket it creates goes through
         * enableTLSOnSocket before being returned.
         */
        private SSLSocketFactory delegate;

        /**
         * Constructor for the TLSSocketFactory.
         */
        public TLSSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
            SSLContext context = SSLContext.getInstance("TLS");
            // Null managers and random source make the context use the platform's default key
            // managers, trust managers and SecureRandom.
            context.init(null, null, null);
            delegate = context.getSocketFactory();
        }

        /**
         * A private helper to enable TLSv1.1 and TLSv1.2.
         *
         * @param socket An existing socket.
         * @return The <code>Socket</code> with TLSv1.1 and TLSv1.2 enabled.
         */
        private Socket enableTLSOnSocket(Socket socket) {
            // Sockets that are not SSLSocket are returned untouched; for SSL sockets the currently
            // enabled protocols are kept and both names are appended after them.
            if (socket != null && socket instanceof SSLSocket) {
                SSLSocket sslSocket = (SSLSocket) socket;
                String[] protocols = sslSocket.getEnabledProtocols();
                List<String> enabledProtocols = new ArrayList<>();
                if (protocols != null && protocols.length > 0) {
                    enabledProtocols.addAll(Arrays.asList(protocols));
                }
                Collections.addAll(enabledProtocols, "TLSv1.1", "TLSv1.2");
                sslSocket.setEnabledProtocols(enabledProtocols.toArray(new String[enabledProtocols.size()]));
            }

            return socket;
        }

        /**
         * {@inheritDoc }
         */
        @Override
        public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            return enableTLSOnSocket(this.delegate.createSocket(s, host, port, autoClose));
        }

        /**
         * {@inheritDoc }
         */
        @Override
        public String[] getDefaultCipherSuites() {
            return this.delegate.getDefaultCipherSuites();
        }

        /**
         * {@inheritDoc }
         */
        @Override
        public String[] getSupportedCipherSuites() {
            return this.delegate.getSupportedCipherSuites();
        }

        /**
         * {@inheritDoc }
         */
        @Override
        public Socket createSocket(String host, int port) throws IOException {
            return enableTLSOnSocket(this.delegate.createSocket(host, port));
        }

        /**
         * {@inheritDoc }
         */
        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
                throws IOException {
            return enableTLSOnSocket(this.delegate.createSocket(host, port, localHost, localPort));
        }

        /**
         * {@inheritDoc }
         */
        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return enableTLSOnSocket(this.delegate.createSocket(host, port));
        }

        /**
         * {@inheritDoc }
         */
        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
                throws IOException {
            return enableTLSOnSocket(this.delegate.createSocket(address, port, localAddress, localPort));
        }
    }

    /**
     * run() calls onUploaded through jobFinished, and runUploadRunnable calls it directly on its
     * early-exit paths.
     */
    public interface UploadListener {
        void onUploaded(boolean success);
    }

    /**
     * Attribute keys and the event name used for the device-parameter event built in run().
     */
    public static final String KEY_SCREEN_SIZE = "screen_size";
    public static final String KEY_ROM_TOTAL = "rom_total";
    public static final String KEY_ROM_AVAIL = "rom_avail";
    public static final String KEY_RAM_TOTAL = "ram_total";
    public static final String KEY_DEVICE_PARAM = "device_param";
    public static final String KEY_REFUSE = "refuse_to_collect_data";
    public static final String KEY_FOREGROUND_ALIVE = "foreground_alive";
    public static final String KEY_BACKGROUND_ALIVE = "background_alive";

}
