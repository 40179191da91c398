/*
 * Reads a process's oom_adj from /proc and parses its first line as an int.
 */
package com.ralrobex.spaceplus.boost.util;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * 获取进程oom值帮助类
 */
public class ProcessOOMHelper {
    public static final int CACHED_APP_MIN_ADJ = 9;

    /**
     * 获取进程oom值
     *
     * @param pid 进程id
     * @return 返回oom值，读取失败时返回0
     */
    public static int getProcessOOM(int pid) {
        try {
            File f = new File("/proc/" + pid + "/oom_adj");
            FileInputStream fis = new FileInputStream(f);
            try (DataInputStream dis = new DataInputStream(fis)) {
                // readLine returns null for an empty file; the resulting exception, like a missing
                // process or non-numeric text, is caught and gives 0.
                String oomstr = dis.readLine().trim();
                return Integer.valueOf(oomstr);
            }
        } catch (Exception e) {
            return 0;
        }
    }
}
