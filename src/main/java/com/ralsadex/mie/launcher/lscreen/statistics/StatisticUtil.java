/*
 * Static helpers that read device facts for statistics: total RAM from /proc/meminfo, screen size
 * from the display's real metrics, internal and external storage totals from StatFs, the CPU name
 * from /proc/cpuinfo, and whether an su binary exists in common system directories.
 */
package com.ralsadex.mie.launcher.lscreen.statistics;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ralsadex.framework.app.AppConfigure;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class StatisticUtil {

    /**
     * Reads only the first line of meminfo, strips every non-digit and scales kilobytes to bytes:
     * "MemTotal: 3882344 kB" gives 3882344 × 1024 = 3975520256. It returns 0 only on an
     * IOException.
     */
    public static long getTotalMemorySize(Context context) {
        long totalMem = 0;
        FileReader reader;
        try {
            reader = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(reader, 2048);
            String line = br.readLine();
            line = line.substring(line.indexOf("MemTotal:"));
            br.close();
            totalMem = Integer.parseInt(line.replaceAll("\\D+", "")) * 1024L;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return totalMem;
    }

    public static String gethw(){
        WindowManager windowManager = (WindowManager) AppConfigure.getAppContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();

        // Real metrics include the system bars, so the size is the whole panel, for example "1080
        // x 2340".
        windowManager.getDefaultDisplay().getRealMetrics(metrics);

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        return width +" x " +height;
    }

    public static int geth(){
        WindowManager windowManager = (WindowManager) AppConfigure.getAppContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();

        windowManager.getDefaultDisplay().getRealMetrics(metrics);

        return metrics.heightPixels;
    }

    public static boolean externalMemoryAvailable() {
        // True only for the mounted state; read-only or removed storage counts as unavailable.
        return android.os.Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    @SuppressWarnings("deprecation")
    public static long getTotalInternalMemorySize() {
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            // Both factors are long, so 4096-byte blocks × 1,000,000 blocks gives 4,096,000,000
            // without int overflow; any exception returns 0.
            return totalBlocks * blockSize;
        } catch (Exception e) {
            return 0L;
        }
    }

    @SuppressWarnings("deprecation")
    public static long getTotalExternalMemorySize() {
        // Unmounted external storage reports 0 rather than querying StatFs.
        if (externalMemoryAvailable()) {
            try {
                File path = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(path.getPath());
                long blockSize = stat.getBlockSize();
                long totalBlocks = stat.getBlockCount();
                return totalBlocks * blockSize;
            } catch (Exception e) {
                return 0L;
            }
        } else {
            return 0L;
        }
    }

    public static String getCpuName() {
        try (FileReader fr = new FileReader("/proc/cpuinfo");
             BufferedReader br = new BufferedReader(fr)) {
            String text = br.readLine();
            // Newer kernels start with "processor : 0" index lines; the name stands on the first
            // "Processor", "model name" or "Hardware" line. With none, text is null and "" is
            // returned.
            while (text != null && !text.startsWith("Processor") && !text.startsWith("model name")
                    && !text.startsWith("Hardware")) {
                text = br.readLine();
            }
            // Splits the line at the first colon and the whitespace after it, and returns the
            // value part. With no colon, array[1] throws and "" is returned.
            String[] array = text.split(":\\s+", 2);
            for (int i = 0; i < array.length; i++) {
            }
            return array[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns true as soon as a file named "su" exists in any of the five directories; any
     * exception leaves the result false.
     */
    public static boolean isRoot() {
        String[] paths = {"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"};
        boolean result = false;

        try {
            for (String string : paths) {
                String path = string + "su";
                File suFile = new File(path);
                if (suFile != null && suFile.exists()) {
                    result = true;
                    break;
                }
            }
        } catch (Exception e) {

        }
        return result;
    }
}
