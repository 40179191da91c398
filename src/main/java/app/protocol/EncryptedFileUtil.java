/*
 * Reads and writes encrypted data files, decrypting on read and encrypting on write with the
 * crypto object from AppContext. readFile tries up to three sources in order: the resolved local
 * path, then a product-directory file that is first copied into the local path, then a bundled
 * asset opened through openStream. Whatever it finds is decrypted, and it returns null if no
 * source exists. writeFile writes only to the local path. Asset lookups go through
 * openAssetsStream, which returns null instead of throwing when the asset is missing.
 */
package app.protocol;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class EncryptedFileUtil {

    private static Logger logger = LoggerFactory.getLogger(EncryptedFileUtil.class);

    public static byte[] readFile(String path) throws IOException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        long startTime = System.currentTimeMillis();
        byte[] bs = null;
        // The path goes through PathUtil.getLocalPath, so a .pet name is already rewritten here; a
        // null result from readBytes triggers the fallbacks below.
        String local_path = PathUtil.getLocalPath(path);
        bs = FileUtils.readBytes(local_path);
        // 内部目录没有文件时，从产品目录复制过来再读取
        if (bs == null && PathUtil.isSdPath(local_path)) {
            // The product copy is resolved with isProduct true. After copying, the local file is
            // read again, so the next call finds it at the local path without copying.
            String product_path = PathUtil.resolvePath(path, true);
            File product_file = new File(product_path);
            if (product_file.exists()) {
                File local_file = new File(local_path);
                FileUtils.copyFile(product_file, local_file);
                bs = FileUtils.readBytes(local_path);
            }
        }

        // Assets are the last source, looked up under "fenrovel/" with the rewritten extension.
        if (bs == null) {
            bs = readAssetBytes(path);
        }
        if (bs != null) {
            // Bytes are decrypted only when a source was found, so every source, assets included,
            // must hold encrypted data.
            bs = AppContext.getCrypto().decrypt(bs);
        }
        logger.debug("read file local_path:{} time:{} bs:{}", local_path, System.currentTimeMillis() - startTime, bs);

        return bs;
    }


    public static InputStream openStream(String path) throws IOException {
        String fenrovelPath = PathUtil.getFenrovelPath(path);
        String str_path = PathUtil.replaceExtension(fenrovelPath);
        return openAssetsStream(str_path);
    }

    private static byte[] readAssetBytes(String path) throws IOException {

        // The stream is closed in finally even if reading throws; a null stream means the asset is
        // absent and gives null.
        InputStream in = null;
        try {
            in = openStream(path);

            logger.debug("read assets path:{}, is={}", path, in);

            if (in == null) {
                return null;
            }
            return FileUtils.readAllBytes(in);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * The channels file is accepted under either spelling. For a foreign package it is read from
     * this context's assets; otherwise it is read from the application context's assets when that
     * context differs. A FileNotFoundException in either branch falls through to the general
     * lookup below, while other IOExceptions propagate.
     */
    private static InputStream openAssetsStream(String str_path) throws IOException {
        logger.debug("PhoneFileUtil] readAssetsStream path = {}", str_path);
        Context context = ProviderRegistry.getAppContext();

        boolean isLocalChannel = "fenrovel/local/channels.xml".equals(str_path)
                || "fenrovel/local/channles.xml".equals(str_path);
        if (isLocalChannel) {
            if (PackageChecker.isForeignPackage() == true) {
                try {
                    return context.getAssets().open(str_path);
                } catch (FileNotFoundException e) {

                }
            } else if (context.getApplicationContext() != context) {
                try {
                    return context.getApplicationContext()
                            .getAssets().open(str_path);
                } catch (FileNotFoundException e) {

                }
            }

        }

        try {
            return context.getAssets().open(str_path);
        } catch (FileNotFoundException e) {
            logger.error("PhoneFileUtil] readAssetsStream e = {}", e);
            return null;
        }

    }

    public static void writeFile(String path, byte[] bufs)
            throws IOException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        String local_path = PathUtil.getLocalPath(path);
        // Data is encrypted before it is written so that readFile can decrypt it, and the local
        // path matches the first place readFile looks.
        byte[] encrypyBufs = AppContext.getCrypto().encrypt(bufs);
        FileUtils.writeBytes(encrypyBufs, local_path);
    }

}
