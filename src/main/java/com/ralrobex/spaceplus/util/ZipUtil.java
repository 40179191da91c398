/*
 * Zips a directory tree into an archive beside it that has the directory's name plus ".zip". The
 * public method chains a file stream, an Adler32 checksum, a buffer and a ZipOutputStream, then
 * hands them to a private recursive walker. The walker writes one entry per regular file, named by
 * its path relative to the root.
 */
package com.ralrobex.spaceplus.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.Adler32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {


    public static void compressDir(File dirToZip) throws IOException{
        // For /sdcard/logs the archive is /sdcard/logs.zip.
        FileOutputStream fos = new FileOutputStream(dirToZip.getParent()+ File.separator+dirToZip.getName()+".zip");
        CheckedOutputStream cos = new CheckedOutputStream(fos, new Adler32());
        ZipOutputStream zip = new ZipOutputStream(new BufferedOutputStream(cos));
        try {
            compressDir(dirToZip,zip,dirToZip.getAbsolutePath());
            zip.flush();
            zip.close();
        } catch (IOException e) {
            // On an IOException the file stream is closed and the partial archive deleted before
            // the exception is rethrown, so no half-written zip is left.
            fos.close();
            new File(dirToZip.getParent()+ File.separator+dirToZip.getName()+".zip").delete();
            throw e;
        }
    }

    private static void compressDir(File file, ZipOutputStream zipOut,String basePath) throws IOException
    {
        // Directories add no entries of their own, so empty folders do not appear in the archive;
        // a directory whose listing is null is skipped.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) {
                return ;
            }
            for (int i = 0; i < files.length; i++) {
                compressDir(files[i], zipOut,basePath);
            }
            return ;
        }

        FileInputStream input = new FileInputStream(file);
        try {

        // With base /sdcard/logs, /sdcard/logs/a/b.txt becomes /a/b.txt here and a/b.txt once the
        // leading separator is cut.
        String path=file.getAbsolutePath().replace(basePath,"");

        if(path.startsWith("\\") || path.startsWith("/")){
            path = path.substring(1);
        }
        ZipEntry entry = new ZipEntry(path);

        entry.setSize(file.length());
        entry.setTime(file.lastModified());
        zipOut.putNextEntry(entry);
        // Copies in 1 KB chunks until read returns -1; the finally block closes the input even if
        // a write throws.
        byte[] buf = new byte[1024];
        for (int readLen = 0; (readLen = input.read(buf, 0, buf.length)) != -1;)
            zipOut.write(buf, 0, readLen);
        zipOut.closeEntry();
        } finally {
            input.close();
        }
    }
}
