package com.ralsadex.tw.core.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ralsadex.tw.core.base.TWEnvHelp;

import java.io.File;

/**
 * Sharing a theme preview or wallpaper picture with other apps. The picture is first copied into
 * the share folder (getShareDir) under the current time; recordShareFile then removes the copies
 * of earlier shares, so only the latest one is kept.
 */
public final class ShareHelper {

    private static final String SHARE_DIR = "share";

    private ShareHelper() {
    }

    public static File getShareDir(Context context) {
        File dir = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), SHARE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Keeps the share copy named after `time` and deletes the others. */
    public static void recordShareFile(Context context, long time) {
        File[] files = getShareDir(context).listFiles();
        if (files == null) {
            return;
        }
        String keep = time + ".jpg";
        for (File file : files) {
            if (!file.getName().equals(keep)) {
                file.delete();
            }
        }
    }

    /** The line that ends every shared text: the app's name. */
    public static String getShareSignature() {
        Context context = TWEnvHelp.getApplicationContext();
        if (context == null) {
            return "";
        }
        return "\n" + context.getApplicationInfo().loadLabel(context.getPackageManager());
    }

    /** Opens the system chooser to send the picture file with a subject and a text. */
    public static void shareFile(Activity activity, String subject, String text, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(Intent.createChooser(intent, subject));
        } catch (ActivityNotFoundException e) {
            // nothing on the device can receive a shared picture
        }
    }
}
