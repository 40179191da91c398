/*
 * Stand-in for the AndUn7z native 7-Zip library (JNI, not served): extracts a .7z archive with
 * Apache Commons Compress instead. Like the native call, extract7z answers with an error flag:
 * false when every entry was extracted, true when the archive could not be read or written out.
 */
package com.hu.andun7z;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AndUn7z {

    public static boolean extract7z(String filePath, String outPath) {
        File outDir = new File(outPath);
        try {
            SevenZFile archive = new SevenZFile(new File(filePath));
            try {
                SevenZArchiveEntry entry;
                byte[] buffer = new byte[8192];
                while ((entry = archive.getNextEntry()) != null) {
                    File target = new File(outDir, entry.getName());
                    if (!target.getCanonicalPath().startsWith(outDir.getCanonicalPath() + File.separator)) {
                        return true; // an entry pointing outside the output directory
                    }
                    if (entry.isDirectory()) {
                        target.mkdirs();
                        continue;
                    }
                    target.getParentFile().mkdirs();
                    OutputStream out = new FileOutputStream(target);
                    try {
                        int read;
                        while ((read = archive.read(buffer)) > 0) {
                            out.write(buffer, 0, read);
                        }
                    } finally {
                        out.close();
                    }
                }
            } finally {
                archive.close();
            }
            return false;
        } catch (IOException e) {
            return true;
        }
    }
}
