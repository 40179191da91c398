/*
 * Collects statistics events as ordered key/value maps and stores them in size-capped local files
 * for later upload. append stamps each map and puts it on a shared queue. A daemon WriterThread
 * takes maps from that queue and appends each one as an XML-style item element to one of several
 * numbered files under "ua/". For upload, prepareSendUAFile renames pending data files to ".tmp"
 * names so the writer starts fresh files. The files are then sent either directly by sendCommonUa,
 * or in two steps through buildImagingFromFile and then sendCommonAndDeleteFile or
 * sendSuccessCallBack; a file is deleted only after a successful send. onCreate starts the writer
 * and may fire a test exception event.
 */
package com.selrorix.common.lib.data.stat;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.selrorix.common.lib.abs.AbstractModuleProvider;
import com.selrorix.common.lib.intf.provider.IStatisticsProvider;
import com.selrorix.framework.provider.intf.IModuleProvider;
import com.selrorix.framework.provider.intf.IStatusProvider;

import app.protocol.AppContext;
import app.protocol.ExtraInfoProvider;
import app.protocol.FeatureFlag;
import app.protocol.LogTag;
import app.protocol.Logger;
import app.protocol.LoggerFactory;
import app.protocol.NullSafePrefs;
import app.protocol.OrderedMap;
import app.protocol.PathUtil;
import app.protocol.ProviderRegistry;
import app.protocol.StatEventType;
import app.protocol.StatisticsSender;
import app.protocol.ThreadManager;
import app.protocol.UaTracker;
import app.protocol.UniqueIdStore;
import app.protocol.UserInfoStore;
import app.protocol.FileUtils;
import app.protocol.DeviceUtils;
import app.protocol.WallpaperIds;
import app.protocol.EventParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class StatisticsProvider extends AbstractModuleProvider implements IStatisticsProvider {
    /**
     * 500 * 1024 = 512000 bytes. The size check happens before an item is appended, so a file can
     * grow past this by up to one item.
     */
    private static final long MAX_LENGTH = 500 * 1024;
    /**
     * Started in onCreate, and replaced only when missing or no longer alive.
     */
    private WriterThread daemonThread;
    private final Logger log = LoggerFactory.getLogger(StatisticsProvider.class);
    /**
     * The queue is unbounded, so offer in append never fails for lack of space. append is the
     * producer and WriterThread.run is the only consumer.
     */
    private BlockingQueue<OrderedMap<String>> queue = new LinkedBlockingQueue<OrderedMap<String>>();

    /**
     * Numbers appended maps from 1 in append order; the value is written into each map as its
     * "index" attribute.
     */
    private int index = 1;

    @Override
    public IModuleProvider.ModuleName moduleName() {
        return IModuleProvider.ModuleName.statistics;
    }

    /**
     * Runs as a daemon thread, so it does not keep the process alive; it writes one queued map per
     * loop pass.
     */
    class WriterThread extends Thread {

        /**
         * Slot where the next file search starts. It stays the same across items, so writes keep
         * going to one file until that file passes MAX_LENGTH.
         */
        private int fileIndex = 0;

        WriterThread() {
            this.setDaemon(true);
            this.setName("sts");// statistics
        }

        @Override
        public void run() {

            // The loop ends on interrupt. An interrupt during the blocking take also breaks out,
            // through the InterruptedException handler.
            while (!isInterrupted()) {
                String packet = null;
                try {
                    OrderedMap<String> item = queue.take();
                    log.warn("[statistics_test] =======>write map:{}", item);
                    // The number of rotating file slots is 18 when dev statistics are enabled and
                    // 6 otherwise.
                    int maxWriters = FeatureFlag.dev_statistic.isEnabled() ? 18 : 6;
                    String filePath = pickWritableFile(maxWriters);
                    log.warn("[statistics_test] =======>write path:{}", filePath);
                    // The item has already been removed from the queue, so when every slot is full
                    // it is dropped.
                    if (filePath == null) {
                        continue;
                    }
                    packet = createPacket(item);
                    if (packet == null) {
                        continue;
                    }
                    byte[] buff = packet.getBytes();
                    // Opens in append mode, so each item is added after the earlier ones with no
                    // separator.
                    FileOutputStream writerFos = new FileOutputStream(filePath, true);
                    try {
                        writerFos.write(buff);
                        writerFos.flush();
                    } finally {
                        writerFos.close();
                    }

                } catch (InterruptedException e) {
                    log.error(LogTag.songwenjun, "[statistics_test] InterruptedException", e);
                    break;
                } catch (Exception e) {
                    log.error(LogTag.songwenjun, "[statistics_test]", e);
                    continue;
                }
            }
            log.error("shundown");
        }

        /**
         * Returns null if serialization throws, and run then skips the item.
         */
        private String createPacket(OrderedMap<String> item) {
            String xmlData = null;
            try {
                xmlData = toXml(item);
                log.debug("[statistics_test] create packet xml : {}", xmlData);
            } catch (Exception e) {
                xmlData = null;
                log.error(LogTag.songwenjun, "", e);
            }
            return xmlData;
        }

        /**
         * Builds one self-closing element with attributes in getKeys order. For example, keys
         * a="1" and b=x"y give <item a="1" b="x&quot;y" />, with a space before the closing "/>".
         */
        private String toXml(OrderedMap<String> item) {
            StringBuilder sb = new StringBuilder();
            sb.append("<item ");
            for (String key : item.getKeys()) {
                sb.append(escapeXml(key));
                sb.append("=\"");
                sb.append(escapeXml(item.get(key)));
                sb.append("\" ");
            }
            sb.append("/>");
            return sb.toString();
        }

        /**
         * "&" is replaced first so the entities added by the later replacements are not escaped a
         * second time. None of these patterns are regex metacharacters, so replaceAll matches them
         * literally.
         */
        private String escapeXml(String s) {
            if (s == null) {
                return "";
            }
            // escapes XML special characters and drops line breaks
            return s.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("'", "&apos;")
                    .replaceAll("\"", "&quot;").replaceAll("\r", "").replaceAll("\n", "");
        }

        /**
         * Returns false only when the file exists and exceeds MAX_LENGTH. A missing file is
         * created together with its parent directory. If creation throws, the error is logged and
         * true is still returned, leaving the open in run to fail or succeed.
         */
        private boolean canWriteFile(String filePath) {
            File outFile = new File(filePath);
            if (outFile.exists()) {
                long length = outFile.length();
                if (length > MAX_LENGTH) {
                    log.debug("[statistics_test] filePath {} length {}", filePath, length);
                    return false;
                }
            } else {
                try {
                    FileUtils.ensureDirectory(outFile.getParentFile());
                    outFile.createNewFile();
                } catch (IOException e) {
                    log.error(LogTag.songwenjun, e);
                }
            }
            return true;
        }

        /**
         * Probes slots round-robin starting at fileIndex; with maxWriters 6 and fileIndex 4 the
         * order is 4, 5, 0, 1, 2, 3. The file name is built as "ua/no_ua_<fullVersion>.<last three
         * host chars>.dat.<slot>", so host "abcdef" gives ".def.". A null host or one shorter than
         * three characters gives ".null.". Returns null when every slot is over the limit.
         */
        private String pickWritableFile(int maxWriters) {
            for (int i = 0; i < maxWriters; i++) {
                int pickIndex = (fileIndex + i) % maxWriters;
                String pickDataString = AppContext.getStatusProvider().getHost();
                if(pickDataString != null && pickDataString.length() > 2) {
                    pickDataString = pickDataString.substring(pickDataString.length() - 3, pickDataString.length());
                }else{
                    pickDataString = "null";
                }
                String tmpFile = PathUtil.getLocalPath("ua/no_ua_" + AppContext.getStatusProvider().getFullVersion() + "." + pickDataString + ".dat." + pickIndex);
                log.debug("[statistics_test] filePath {} ", tmpFile);
                if (canWriteFile(tmpFile)) {
                    log.debug("[statistics_test] ====canWrite====");
                    // fileIndex moves only when a later slot was needed, so the next item starts
                    // its search at the newly chosen file.
                    if (i > 0) {
                        log.debug("[statistics_test] filePath {} current:{} i:{} max:{}", tmpFile, fileIndex, i, maxWriters);
                        fileIndex = pickIndex;
                    }
                    return tmpFile;
                }
            }
            log.error("[statistics_test] no have space to stat");
            return null;
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        try {
            log.debug("[statistics_test] UninstallFileObserver dir : {}", AppContext.getContext().getFilesDir().getParent());

            // Prevents a second writer thread from starting if onCreate runs again while the first
            // one is alive.
            if (daemonThread == null || !daemonThread.isAlive()) {
                daemonThread = new WriterThread();
                daemonThread.start();
            }
        } catch (Exception e) {
            log.error(LogTag.songwenjun, "", e);
        }

        // Runs even when starting the thread threw, since that exception is caught above.
        createException();
    }

    /**
     * When the connected Wi-Fi BSSID equals the fixed value, a test event is fired and the stored
     * version is left unchanged. Otherwise, on a version change there is a 10 in 10000 (0.1%)
     * chance of a test event, and the current version is then saved, so this branch runs once per
     * version. When the versions match, nothing happens.
     */
    private void createException() {
        UserInfoStore userInfoStore = new UserInfoStore();
        String currentVersionName = AppContext.getStatusProvider().getFullVersion();
        String localVersionName = userInfoStore.getLocalVersion();
        log.debug("localVersionName : {},currentVersionName : {}", localVersionName, currentVersionName);
        if (TextUtils.equals(getWifeMacAddress(), "02:00:5e:10:00:01")) { // 如果是该设备 产生异常
            log.debug("test exception: wifi mac 02:00:5e:10:00:01");
            makeExceptionTest();
        } else if (!TextUtils.equals(localVersionName, currentVersionName)) {
            if(new Random().nextInt(10000) < 10) {
                log.debug("random and test exception");
                makeExceptionTest();
            }
            log.debug("localVersionName != currentVersionName");
            userInfoStore.saveVersion();

        }
    }

    /**
     * Returns the BSSID of the current Wi-Fi connection, or null when there is no WifiManager or
     * connection info, or when reading it throws.
     */
    private String getWifeMacAddress() {
        try {
            WifiManager wifiManager = (WifiManager) AppContext.getContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo info = wifiManager.getConnectionInfo();
                if (info != null) {
                    String mac = info.getBSSID();
                    log.debug("mac:{}", mac);
                    return mac;
                }
            }
        } catch (Exception e) {
            log.error("read mac address not have permission");
        }
        return null;
    }

    /**
     * Sends a thread_throwable enum event whose parameters describe a fixed test exception.
     */
    private void makeExceptionTest() {

        EventParams vmap = UaTracker.getMap();
        vmap.put("tag", "CrashHandler");
        vmap.put("name", "TestException");
        vmap.put("message", "main");
        vmap.put("error", "I am a test exception");

        UaTracker.startEnumEvent(StatEventType.thread_throwable, vmap);
    }

    /**
     * Builds the header that is prepended to each uploaded file body. The "time" field is the
     * moment the header is built, not when items were recorded; per-item times come from ua_time.
     * ua_version is fixed at 21.
     */
    private String createUAHead() {
        final IStatusProvider status = AppContext.getStatusProvider();
        NullSafePrefs video = new NullSafePrefs();
        video.appendTextElement("userid", status.getUserId());
        video.appendTextElement("unique", new UniqueIdStore().getUniqueId());
        video.appendTextElement("ua_version", String.valueOf(21));
        video.appendTextElement("time", String.valueOf(System.currentTimeMillis()));
        video.appendTextElement("channel", status.getChannel() + "");
        video.appendTextElement("soft_version", status.getSoftVersion());
        video.appendTextElement("micro_version", status.getMicroVersion());
        video.appendTextElement("system_version", android.os.Build.VERSION.RELEASE);
        video.appendTextElement("platform", "android");
        video.appendTextElement("plugin_version", ProviderRegistry.getShellVersion() + "");
        video.appendTextElement("device", android.os.Build.DEVICE);
        video.appendTextElement("model", android.os.Build.MODEL);
        video.appendTextElement("pid", status.getPid() + "");
        String packageName = status.getPackageName();
        video.appendTextElement("host", status.getHost());
        video.appendTextElement("network_type", status.getNetworkType() + "");
        video.appendTextElement("timezone", status.getTimezone());
        video.appendTextElement("language", status.getLangugeType());
        video.appendTextElement("package", packageName);
        video.appendTextElement("paper_id", status.getWallpaperResourceID() + "");

        video.appendTextElement("product", ExtraInfoProvider.getProduct());
        video.appendTextElement("current_wallpaper_id", WallpaperIds.getWallpaperId());
        /** 标识壁纸上屏与锁屏是否正常 **/
        video.appendTextElement("isWallPaperShowValid", DeviceUtils.isWallpaperActive(AppContext.getContext()) + "");
        video.appendTextElement("isLockSreenValid", AppContext.getLockScreenProvider().isEnable() + "");
        log.warn("[statistics_test] =============> setHead");

        return video.toString();
    }

    /**
     * Returns null when the file does not exist. Bytes are decoded with the platform default
     * charset, the same one getBytes used when writing in run.
     */
    private String loadData(File item) throws IOException {
        log.warn("[statistics_test] loadData filePath={}", item);
        boolean exists = item.exists();
        String ua = null;
        if (exists) {
            byte[] data = FileUtils.readBytes(item.getAbsolutePath());
            if (data != null) {
                String text = new String(data);
                ua = text;
            }
        }

        return ua;
    }

    private void deleteUaFile(String path) {
        log.debug("[statistics_test] delete UA File {}", path);

        if (path == null) {
            return;
        }

        FileUtils.deleteFile(path);
    }

    /**
     * Returns null when "ua/" is missing. Files already ending in ".tmp" are left over from an
     * earlier round and are queued as they are. Other "no_ua_" files are renamed away from the
     * writer's names, so the writer creates a fresh file for new items. A file whose rename fails
     * stays in place for a later round.
     */
    private List<File> prepareSendUAFile() {
        File dir = new File(PathUtil.getLocalPath("ua/"));
        if (dir.exists() && dir.isDirectory()) {

            File[] files = dir.listFiles();
            List<File> sendList = new ArrayList<File>();
            log.warn("[statistics_test] ");

            for (int i = 0; i < files.length; i++) {

                if (files[i].getName().startsWith("no_ua_")) {
                    log.error("[statistics_test] find ua file:{}", files[i]);

                    if (files[i].getName().endsWith(".tmp")) {
                        // 上一次
                        log.error("[statistics_test] end with tmp");
                        sendList.add(files[i]);
                    } else {
                        // 开始处理
                        log.error("[statistics_test] not temp file:{}", files[i]);

                        // The current length is appended to the full name: a 1200-byte
                        // "no_ua_V.def.dat.2" becomes "no_ua_V.def.dat.21200.tmp".
                        File tmpFile = new File(files[i].getAbsolutePath() + files[i].length() + ".tmp");
                        log.error("[statistics_test] not temp tmpFile:{}", tmpFile);

                        boolean renamed = files[i].renameTo(tmpFile);

                        if (renamed) {
                            log.error("[statistics_test] not temp tmpFile:{}======================>rename", tmpFile);
                            sendList.add(tmpFile);
                        } else {
                            log.error("rename to tmp file:{} fail", tmpFile);
                        }

                    }
                }
            }
            return sendList;
        }
        return null;
    }

    /**
     * Sends each file separately with its own new header. A file that fails to send is kept for a
     * retry in a later round. An empty or unreadable file is neither sent nor deleted.
     */
    private void sendCommonUa() {

        List<File> sendList = prepareSendUAFile();
        if (sendList != null && sendList.size() > 0) {
            for (final File item : sendList) {
                try {
                    log.debug("[statistics_test] send ua file:{}", item);
                    String rawData = loadData(item);
                    String postData = null;
                    log.debug("[statistics_test] [send_data_statistics_test] [original data:{}]", rawData);
                    if (!TextUtils.isEmpty(rawData)) {
                        postData = createUAHead() + rawData;
                        log.debug("[statistics_test] [send_data_statistics_test] [final data:{}]", postData);
                        boolean success = StatisticsSender.send(postData, false);
                        if (success) {
                            log.debug("[statistics_test] delete ua file:{}<==============", item);
                            item.delete();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Returns true once sending has been attempted, not when it succeeded. Returns false when the
     * provider is disabled or there is no user id.
     */
    @Override
    public boolean sendUAData() {
        if (!isEnable()) {
            log.error("sendUAData is not enable");
            return false;
        }

        if (AppContext.getStatusProvider().getUserId() == null) {
            log.error("[statistics] uid==null, imei==null, can't send!!");
            return false;
        }

        sendCommonUa();
        return true;
    }

    /**
     * Modifies the caller's map in place before queueing it. Events whose ua_event starts with
     * "dev_" are dropped unless the dev statistics flag is on, and when kept they get a
     * dev_version field. Every accepted map gets ua_time, ua_process and the next index value.
     */
    @Override
    public void append(final OrderedMap<String> map) {
        if (map == null || map.size() == 0) {
            log.error("append data is null");
            return;
        }
        if (!isEnable()) {
            return;
        }
        try {
            // 控制开发日志的收集
            final String event = map.get("ua_event");
            if (event != null && event.startsWith("dev_")) {
                if (FeatureFlag.dev_statistic.isEnabled()) {
                    map.put("dev_version", AppContext.getStatusProvider().getFullVersion());
                } else {
                    return;
                }
            }
            map.put("ua_time", String.valueOf(System.currentTimeMillis()));
            map.put("ua_process", AppContext.getStatusProvider().getProcessType().name());
            map.put("index", String.valueOf(index++));
            queue.offer(map);
        } catch (Exception e) {
            log.error(LogTag.nibaogang, "append ua error", e);
        }
    }

    @Override
    public void appendAD(String adId) {
    }

    /**
     * prepareSendUAFile renames all pending files, but only the first is returned here; the rest
     * stay as ".tmp" files for later calls. The data is returned without the header from
     * createUAHead. Returns null when there is nothing to send or on error.
     */
    @Override
    public List<Map<String, String>> buildImagingFromFile() {
        List<Map<String, String>> list = null;

        try {
            List<File> sendList = prepareSendUAFile();
            if (sendList != null && sendList.size() > 0) {
                list = new ArrayList<Map<String, String>>();
                File file = sendList.get(0);
                String rawData = loadData(file);
                Map<String, String> data = new HashMap<String, String>();
                data.put("data", rawData);
                data.put("ua_file_path", file.getAbsolutePath());
                list.add(data);
            }
        } catch (Exception e) {
            log.debug("", e);
        }

        return list;
    }

    /**
     * Deletes each listed path. The paths are expected to be ua_file_path values returned by
     * buildImagingFromFile.
     */
    @Override
    public void sendSuccessCallBack(List<String> list) {
        log.warn("sendSuccessCallBack");

        if (list != null && list.size() >= 1) {
            for (final String tempFile : list) {
                deleteUaFile(tempFile);
            }
        }
    }

    /**
     * Sends each map's "data" exactly as given, with no header added here, on a ThreadManager
     * worker. The matching ua_file_path is deleted only when its send succeeds.
     */
    @Override
    public void sendCommonAndDeleteFile(final List<Map<String, String>> list) {
        if (list != null && list.size() >= 1) {
            ThreadManager.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    for (Map<String, String> map : list) {
                        String postData = map.get("data");
                        String tempFile = map.get("ua_file_path");

                        boolean sendResult = StatisticsSender.send(postData, false);
                        log.warn("[statistics_test] sendCommonAndDeleteFile tempFile={}, sendResult={}", tempFile, sendResult);
                        if (sendResult) {
                            deleteUaFile(tempFile);
                        }

                    }
                }
            });
        } else {
            log.error("[statistics_test] sendCommonAndDeleteFile list is null");
        }
    }

}
