/*
 * Wraps an OmaDrmClient and the platform DrmManagerClient behind one process-wide instance that
 * gallery code uses to query, check and consume OMA DRM rights, show DRM dialogs and build
 * thumbnails from decrypted content. The constructor is private, so getInstance must run first: it
 * builds the instance through init, which creates the client and stores the context in a static
 * field. The static dialog helpers and several instance methods reach the client through that
 * stored instance and return null or a default code when it is absent. Rights checks map a MIME
 * type to an action, ask the client for a status and compare it with RIGHTS_VALID. Thumbnails pass
 * through a rights check, decryption by DrmHelper, a bounded-size decode and a square center crop.
 */
package com.jalrarel.drm.frameworks;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.drm.DrmUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Movie;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.mediatek.drm.OmaDrmClient;
import com.mediatek.drm.OmaDrmUiUtils;
import com.mediatek.galleryfeature.drm.DrmHelper;
import com.mediatek.galleryframework.util.BitmapUtils;
import com.mediatek.galleryframework.util.MtkLog;

import java.io.File;

public class MtkDrmManager {
    public static final String TAG = "MtkDrmManager";

    /**
     * Shared by every caller of the singleton; it is replaced on each init call and read by the
     * thumbnail methods for their rights check.
     */
    private static Context mContext;

    /**
     * Set by init; methods that find it null return a default such as false, DRMFRAMEWORKS_NULL,
     * ERROR_UNKNOWN or 0 rather than failing, except getMetadata and getConstraints, which
     * dereference it directly.
     */
    private OmaDrmClient mDrmManagerClient = null;

    /**
     * The single instance; the static dialog helpers read it directly, so they return null until
     * getInstance has run once.
     */
    private static MtkDrmManager mMtkDrmManager = null;

    private MtkDrmManager(Context context) {
        init(context);
    }

    /**
     * Public, so calling it again swaps in a new client and replaces the static context for every
     * user of the singleton. It also obtains the platform DrmManagerClient instance for the same
     * context and discards the returned value.
     */
    public void init(Context context) {
        mDrmManagerClient = new OmaDrmClient(context);
        mContext = context;
        android.drm.DrmManagerClient.getInstance(context);
    }

    /**
     * Creates the instance on the first call only; later calls return the same instance and ignore
     * their context argument.
     */
    public static MtkDrmManager getInstance(Context context) {
        if (mMtkDrmManager == null) {
            mMtkDrmManager = new MtkDrmManager(context);
        }

        return mMtkDrmManager;
    }

    /**
     * Same value as Action.TRANSFER.
     */
    public static final int TRANSFER = 3;

    /**
     * Returned by checkRightsStatus when no client exists; it differs from every RightsStatus
     * value.
     */
    public static final int DRMFRAMEWORKS_NULL = -1;
    /**
     * Prefixes that getAction tests with startsWith to choose an action.
     */
    public static final String MIME_HAED_IMAGE = "image/";
    public static final String MIME_HEAD_VIDEO = "video/";
    public static final String MIME_HEAD_AUDIO = "audio/";

    /**
     * Keys for DRM data in ContentValues; of these, only RIGHTS_ISSUER is read in this class, by
     * activateContent.
     */
    public static final String DRM_CONTENT_URI = "drm_content_uri";

    public static final String DRM_ICON_URI = "drm_icon_uri";
    public static final String DRM_CONTENT_NAME = "drm_content_name";
    public static final String DRM_CONTENT_DESCRIPTION = "drm_content_description";

    public static final String CONTENT_VENDOR = "drm_content_vendor";
    public static final String RIGHTS_ISSUER = "drm_rights_issuer";
    public static final String DRM_METHOD = "drm_method";
    public static final String DRM_DATA_LEN = "drm_dataLen";
    public static final String DRM_OFFSET = "drm_offset";
    public static final String WALLPAPER_FILEPATH = "drm_wallpaper_filepath";
    public static final String TCT_IS_DRM = "is_drm";

    /**
     * DRM Error type:unknown
     */
    public static final int ERROR_UNKNOWN = -2000;

    /**
     * Results of getDrmScheme; -1 stands for any delivery method outside these three.
     */
    public static final int DRM_SCHEME_OMA1_FL = 1;
    public static final int DRM_SCHEME_OMA1_CD = 2;
    public static final int DRM_SCHEME_OMA1_SD = 3;

    /**
     * Only image types get a distinct action: "image/jpeg" gives DISPLAY (7), while "audio/mpeg",
     * "video/mp4" and any other string, including the empty string returned by
     * getOriginalMimeType, give PLAY (1). A null mimeType throws NullPointerException.
     */
    public static int getAction(String mimeType) {
        if (mimeType.startsWith(MIME_HAED_IMAGE)) {
            return Action.DISPLAY;
        } else if (mimeType.startsWith(MIME_HEAD_AUDIO)) {
            return Action.PLAY;
        } else if (mimeType.startsWith(MIME_HEAD_VIDEO)) {
            return Action.PLAY;
        } else {
            return Action.PLAY;
        }
    }

    /**
     * Action codes passed to rights checks and rights consumption; the values run contiguously
     * from 0 to 9.
     */
    public static class Action {

        public static final int DEFAULT = 0x00;
        public static final int PLAY = 0x01;
        public static final int RINGTONE = 0x02;
        public static final int TRANSFER = 0x03;
        public static final int OUTPUT = 0x04;
        public static final int PREVIEW = 0x05;
        public static final int EXECUTE = 0x06;
        public static final int DISPLAY = 0x07;
        public static final int PRINT = 0x08;
        public static final int WALLPAPER = 0x09;

        /**
         * True exactly for the values 0 through 9.
         */
        static boolean isValid(int action) {
            switch (action) {
            case Action.DEFAULT:
            case Action.PLAY:
            case Action.RINGTONE:
            case Action.TRANSFER:
            case Action.OUTPUT:
            case Action.PREVIEW:
            case Action.EXECUTE:
            case Action.DISPLAY:
            case Action.PRINT:
            case Action.WALLPAPER:
                return true;

            default:
                return false;
            }
        }
    }

    /**
     * Status codes compared against checkRightsStatus results; only RIGHTS_VALID counts as
     * permission anywhere in this class.
     */
    public static class RightsStatus {
        public static final int RIGHTS_VALID = 0x00;
        public static final int RIGHTS_INVALID = 0x01;
        public static final int RIGHTS_EXPIRED = 0x02;
        public static final int RIGHTS_NOT_ACQUIRED = 0x03;
        public static final int SECURE_TIMER_INVALID = 0x04;
    }

    /**
     * Asks the platform DrmManagerClient whether the vendor DRM is on; if the call throws, or the
     * method is absent on this platform build (NoSuchMethodError), the error is logged and false
     * is returned.
     */
    public static boolean isDrmEnabled() {
        boolean enable = false;
        try {
            enable = android.drm.DrmManagerClient.isMTKDrmEnable();
        } catch (Exception e) {
            Log.e(TAG, "DRM fatal , no method 'isDrmEnabled' ");
            e.fillInStackTrace();
        } catch (NoSuchMethodError e) {
            Log.e(TAG, "DRM fatal NoSuchMethodError, no method 'isDrmEnabled' ");
            e.fillInStackTrace();
        }
        return enable;
    }

    /**
     * Delegates to the platform client held by the OmaDrmClient; returns false when either client
     * is missing.
     */
    public boolean drmSetAsWallpaper(Context context, String imagePath) {
        boolean ret = false;
        if (mDrmManagerClient != null) {
            android.drm.DrmManagerClient dc = mDrmManagerClient.getDrmClient();
            if (dc != null) {
                ret = dc.drmSetAsWallpaper(context, imagePath);
            }
        }

        return ret;
    }

    /**
     * Reads the client from the stored singleton rather than this; because only getInstance
     * creates an instance, they are the same object. ERROR_UNKNOWN (-2000) means no client was
     * available.
     */
    public int consumeRights(String path, int action) {
        int ret = ERROR_UNKNOWN;
        MtkDrmManager drmExt = mMtkDrmManager;
        if (null != drmExt && drmExt.mDrmManagerClient != null) {
            ret = drmExt.mDrmManagerClient.consumeRights(path, action);
        }

        return ret;
    }

    /**
     * This and the two wallpaper methods below forward to the platform client and do nothing when
     * either client is missing; any outcome is left to that client.
     */
    public void checkDrmRingtoneStatus(Context context, String localPath) {

        if (mDrmManagerClient != null) {
            android.drm.DrmManagerClient dc = mDrmManagerClient.getDrmClient();
            if (dc != null) {
                dc.checkDrmRingtoneStatus(context, localPath);
            }
        }
    }

    public void checkDrmWallpaperStatus(Context context, String localPath) {

        if (mDrmManagerClient != null) {
            android.drm.DrmManagerClient dc = mDrmManagerClient.getDrmClient();
            if (dc != null) {
                dc.checkDrmWallpaperStatus(context, localPath);
            }
        }
    }

    public void watchingDrmWallpaperStatus(Context context, String localPath) {

        if (mDrmManagerClient != null) {
            android.drm.DrmManagerClient dc = mDrmManagerClient.getDrmClient();
            if (dc != null) {
                dc.watchingDrmWallpaperStatus(context, localPath);
            }
        }
    }

    /**
     * Returns the client's status, a RightsStatus code, or DRMFRAMEWORKS_NULL (-1) when no client
     * exists.
     */
    public int checkRightsStatus(Uri uri, int action) {
        int ret = DRMFRAMEWORKS_NULL;
        if (mDrmManagerClient != null) {
            ret = mDrmManagerClient.checkRightsStatus(uri, action);
        }

        return ret;
    }

    public int checkRightsStatus(String path, int action) {
        int ret = DRMFRAMEWORKS_NULL;
        if (mDrmManagerClient != null) {
            ret = mDrmManagerClient.checkRightsStatus(path, action);
        }

        return ret;
    }

    /**
     * Raw delivery method from the client, or 0 when there is no client; getDrmScheme translates
     * this value into a scheme constant.
     */
    public int getMethod(String localPath) {
        int method = 0;

        MtkDrmManager m = mMtkDrmManager;
        if (null != m) {
            OmaDrmClient c = m.mDrmManagerClient;
            if (null != c) {
                method = c.getMethod(localPath);
            }
        }

        return method;
    }

    public int getMethod(Uri uri) {
        int method = 0;

        MtkDrmManager m = mMtkDrmManager;
        if (null != m) {
            OmaDrmClient c = m.mDrmManagerClient;
            if (null != c) {
                method = c.getMethod(uri);
            }
        }

        return method;
    }

    /**
     * True only when getDrmScheme maps the delivery method 4 to DRM_SCHEME_OMA1_SD.
     */
    public boolean isSdType(String path) {
        return getDrmScheme(path) == DRM_SCHEME_OMA1_SD;
    }

    /**
     * Get drm scheme
     *
     * @return CD / SD / FL or -1 (unknown)
     */
    public int getDrmScheme(String path) {
        // The initial -1 is also the result when no client exists.
        int ret = -1;
        OmaDrmClient client = mDrmManagerClient;
        if (null != client) {
            int method = client.getMethod(path);
            // delivery method: 1 = forward lock, 2 = combined delivery, 4 = separate delivery
            switch (method) {
            case 1:
                ret = DRM_SCHEME_OMA1_FL;
                break;
            case 2:
                ret = DRM_SCHEME_OMA1_CD;
                break;
            case 4:
                ret = DRM_SCHEME_OMA1_SD;
                break;

            default:
                ret = -1;
                break;
            }
        }

        return ret;
    }

    public boolean isCDType(String path) {
        return getDrmScheme(path) == DRM_SCHEME_OMA1_CD;
    }

    /**
     * Both this and getDrmVideoThumbnail always throw IllegalArgumentException whose message
     * points to overlayDrmIconSkew.
     */
    public Bitmap getDrmRealThumbnail(String imagePath, BitmapFactory.Options options, int requestedSize) {
        throw new IllegalArgumentException("it's invalid method,pls use methid ---> overlayDrmIconSkew");
    }

    public Bitmap getDrmVideoThumbnail(Bitmap src, String imagePath, int requestedSize) {
        throw new IllegalArgumentException("it's invalid method,pls use methid ---> overlayDrmIconSkew");
    }

    /**
     * Passes this instance's client with the resources, path, size and position straight to
     * OmaDrmUiUtils.
     */
    public Bitmap overlayDrmIconSkew(Resources r, String path, int size, int pos) {
        Log.w(TAG, "DRM  overlayDrmIconSkew  ");
        return OmaDrmUiUtils.overlayDrmIconSkew(mDrmManagerClient, r, path, size, pos);
    }

    /**
     * Never returns null: the empty string stands for both a missing client and a null answer from
     * the client, and callers such as hasRightsToShow then treat it as a non-image type.
     */
    public String getOriginalMimeType(String localPath) {
        String mimeType = "";
        if (mDrmManagerClient != null) {
            mimeType = mDrmManagerClient.getOriginalMimeType(localPath);

            Log.w(TAG, "DRM  getOriginalMimeType mimeType = " + mimeType);

            if (mimeType == null) {
                mimeType = "";
                Log.w(TAG, "DRM #getOriginalMimeType()," + "mDrmManagerClient.getOriginalMimeType(path) return null." + "path:" + localPath);
            }
        }

        return mimeType;
    }

    public int consumeRights(Uri uri, int action) {
        int ret = ERROR_UNKNOWN;
        MtkDrmManager drmExt = mMtkDrmManager;
        if (null != drmExt) {
            OmaDrmClient drmClient = drmExt.mDrmManagerClient;
            if (null != drmClient) {
                ret = drmClient.consumeRights(uri, action);
            }
        }

        return ret;
    }

    /**
     * Plain alias for getOriginalMimeType.
     */
    public String getFileMimeType(String localPath) {
        return getOriginalMimeType(localPath);
    }

    /**
     * Unlike most methods here, this and both getConstraints overloads use the client without a
     * null check.
     */
    public ContentValues getMetadata(String localPath) {
        return mDrmManagerClient.getMetadata(localPath);
    }

    /**
     * Opens the rights issuer of the content in a browser, or shows the given
     * message when the content has no http rights issuer
     */
    public void activateContent(Context context, String localPath, String message) {
        // Any exception, including one from getMetadata or a failed startActivity, is logged and
        // swallowed, so in that case the caller gets neither the toast nor the browser.
        try {
            Log.w(TAG, "DRM activateContent ");
            ContentValues values = mDrmManagerClient.getMetadata(localPath);
            String rightsIssuer = null;
            if (values != null && values.containsKey(RIGHTS_ISSUER)) {
                rightsIssuer = values.getAsString(RIGHTS_ISSUER);
            }
            // A missing key, a null value or any value not starting with "http" falls back to the
            // toast with the caller's message; "https" addresses pass because they share the
            // prefix.
            if (rightsIssuer == null || !rightsIssuer.startsWith("http")) {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                return;
            }
            Log.d(TAG, "DRM activateContents: start to refresh license");
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(rightsIssuer)));
        } catch (Exception e) {
            Log.e(TAG, "isRightValid exception:" + e);
        }
    }

    public ContentValues getConstraints(Uri uri, int action) {
        return mDrmManagerClient.getConstraints(uri, action);
    }

    public ContentValues getConstraints(String path, int action) {
        return mDrmManagerClient.getConstraints(path, action);
    }

    /**
     * Returns false for a missing client, an empty path or a file that does not exist, true for an
     * existing non-DRM file, and otherwise whether the status for the action matching its MIME
     * type is RIGHTS_VALID.
     */
    public boolean isRightValid(String path) {
        if (mDrmManagerClient == null) {
            return false;
        }

        if (TextUtils.isEmpty(path)) {
            return false;
        }

        String actualPath = path;

        if (path.startsWith("content://")) {
            actualPath = mDrmManagerClient.getDrmClient().getFilePath(mDrmManagerClient.getContext(), Uri.parse(path));
        } else if (path.startsWith("file://")) {
            actualPath = path.substring("file://".length());
        }

        if (new File(actualPath).exists() == false) {
            Log.d(TAG, String.format("DRM KMT file %s not exist", actualPath));
            return false;
        }

        // Non-DRM files count as valid, so callers can use this check for every file.
        if (!isDrm(actualPath)) {
            Log.d(TAG, String.format("DRM KMT not a drm content file %s", actualPath));
            return true;
        }

        String mimetype = mDrmManagerClient.getOriginalMimeType(actualPath);
        // Uses the platform DrmUtils.getAction, not this class's getAction.
        int action = DrmUtils.getAction(mimetype);
        int rightsStatus = this.checkRightsStatus(actualPath, action);
        boolean rightValid = (rightsStatus == RightsStatus.RIGHTS_VALID);
        Log.w(TAG, "DRM  isRightValid3 rightValid = " + rightValid);
        return rightValid;

    }

    /**
     * Unlike the String version, a null or Uri.EMPTY argument throws instead of returning false;
     * Uri.EMPTY is matched by identity.
     */
    public boolean isRightValid(Uri uriOriginal) {
        if (mDrmManagerClient == null) {
            return false;
        }

        if (uriOriginal == null || Uri.EMPTY == uriOriginal) {
            throw new IllegalArgumentException("KMT Uri should be non null");
        }

        // This function can differentiate normal drm usage. Accept all file
        // not under special drm category
        if (!isDrm(uriOriginal)) {
            Log.w(TAG, "DRM isRightValid not a drm content file  return true");
            return true;
        }

        boolean rightValid = false;
        String mimetype = null;
        int action;
        int rightStatus;

        // Any failure while reading the MIME type or the status leaves rightValid false.
        try {
            mimetype = mDrmManagerClient.getOriginalMimeType(uriOriginal);
            Log.d(TAG, "DRM AFTER getOriginalMimeType mimeType: " + mimetype);
            action = DrmUtils.getAction(mimetype);
            rightStatus = this.checkRightsStatus(uriOriginal, action);
            rightValid = (rightStatus == RightsStatus.RIGHTS_VALID);
            Log.d(TAG, String.format("DRM file %s mime type = %s, action = %d, right status = ", uriOriginal.toString(), mimetype, action) + rightValid);
        } catch (Exception e) {
            Log.w(TAG, "isRightValid(URI) exception:" + e);
        }

        return rightValid;
    }

    /**
     * Forwarding is allowed only when the TRANSFER action has RIGHTS_VALID status; the Uri
     * overload below applies the same rule.
     */
    public boolean isAllowForward(String path) {
        if (mDrmManagerClient == null) {
            return false;
        }

        int rightStatus = mDrmManagerClient.checkRightsStatus(path, Action.TRANSFER);
        return rightStatus == RightsStatus.RIGHTS_VALID;
    }

    public boolean isAllowForward(Uri uri) {
        if (mDrmManagerClient == null) {
            return false;
        }

        int rightStatus = mDrmManagerClient.checkRightsStatus(uri, Action.TRANSFER);
        return rightStatus == RightsStatus.RIGHTS_VALID;
    }

    /**
     * Resolves the Uri to a file path and checks that path; returns false when DRM is disabled,
     * the client is missing, the Uri is null or Uri.EMPTY, or the scheme cannot be resolved.
     */
    public boolean isDrm(Uri uri) {
        if (mDrmManagerClient != null) {
            if (isDrmEnabled() && uri != null && Uri.EMPTY != uri) {
                String path = null;

                try {

                    path = mDrmManagerClient.getDrmClient().getFilePath(mDrmManagerClient.getContext(), uri);

                } catch (IllegalArgumentException e) {

                    // getFilePath reports an unsupported scheme with IllegalArgumentException;
                    // path then stays null and the method returns false.
                    Log.d(TAG, "Given Uri scheme is not supported");

                }

                // isDrmEnabled is queried a second time before the path check.
                if (isDrmEnabled() && path != null && !TextUtils.isEmpty(path)) {
                    return isDrm(path);
                }
            }
        }

        return false;
    }

    /**
     * The static platform isDrm performs the check; the client lookup only decides whether it is
     * called, and whether DRM is enabled is not checked here.
     */
    public boolean isDrm(String path) {

        if (mDrmManagerClient != null) {
            android.drm.DrmManagerClient client = mDrmManagerClient.getDrmClient();
            if (client != null) {
                return android.drm.DrmManagerClient.isDrm(path);
            }
        }

        return false;

    }

    /**
     * This and the other refresh-license, secure-timer and consume-rights helpers for the video
     * player reach the client through the singleton and return null without showing anything until
     * getInstance has run.
     */
    public static Dialog showRefreshLicenseDialog(Context context, Uri uri,
            DialogInterface.OnDismissListener dismissListener) {
        MtkDrmManager mgr = mMtkDrmManager;
        if (null != mgr) {
            OmaDrmClient dc = mgr.mDrmManagerClient;
            if (null != dc) {
                return OmaDrmUiUtils.showRefreshLicenseDialog(dc, context, uri, dismissListener);
            }
        }

        return null;
    }

    public static Dialog showRefreshLicenseDialog(Context context, String path,
            DialogInterface.OnDismissListener dismissListener) {
        MtkDrmManager mgr = mMtkDrmManager;
        if (null != mgr) {

            OmaDrmClient dc = mgr.mDrmManagerClient;
            if (null != dc) {
                return OmaDrmUiUtils.showRefreshLicenseDialog(dc, context, path, dismissListener);
            }
        }

        return null;
    }


    public static Dialog showRefreshLicenseDialog(Context context, Uri uri) {
        MtkDrmManager mgr = mMtkDrmManager;
        if (null != mgr) {

            OmaDrmClient dc = mgr.mDrmManagerClient;
            if (null != dc) {
                return OmaDrmUiUtils.showRefreshLicenseDialog(dc, context, uri);
            }
        }

        return null;
    }

    public static Dialog showRefreshLicenseDialog(Context context, String path) {
        MtkDrmManager mgr = mMtkDrmManager;
        if (null != mgr) {

            OmaDrmClient dc = mgr.mDrmManagerClient;
            if (null != dc) {
                return OmaDrmUiUtils.showRefreshLicenseDialog(dc, context, path);
            }
        }

        return null;
    }

    public static Dialog showRefreshLicenseDialogForVideoPlayer(Context context, String path,
            OmaDrmUiUtils.DrmOperationListener dismissListener) {
        MtkDrmManager mgr = mMtkDrmManager;
        if (null != mgr) {

            OmaDrmClient dc = mgr.mDrmManagerClient;
            if (null != dc) {
                return OmaDrmUiUtils.showRefreshLicenseDialogForVideoPlayer(dc, context, path, dismissListener);
            }
        }

        return null;
    }

    public static Dialog showRefreshLicenseDialogForVideoPlayer(Context context, Uri uri,
            OmaDrmUiUtils.DrmOperationListener dismissListener) {
        MtkDrmManager mgr = mMtkDrmManager;
        if (null != mgr) {

            OmaDrmClient dc = mgr.mDrmManagerClient;
            if (null != dc) {
                return OmaDrmUiUtils.showRefreshLicenseDialogForVideoPlayer(dc, context, uri, dismissListener);
            }
        }

        return null;
    }

    public static Dialog showSecureTimerInvalidDialogForVideoPlayer(Context context,
            OmaDrmUiUtils.DrmOperationListener dismissListener) {
        MtkDrmManager mgr = mMtkDrmManager;
        if (null != mgr) {

            OmaDrmClient dc = mgr.mDrmManagerClient;
            if (null != dc) {
                return OmaDrmUiUtils.showSecureTimerInvalidDialogForVideoPlayer(dc,
                        context, dismissListener);
            }
        }
        return null;
    }

    /**
     * These protection-info, consume and secure-timer dialog helpers call OmaDrmUiUtils without a
     * client, so they work before getInstance.
     */
    public static Dialog showProtectionInfoDialog(Context context, String localPath) {
        return OmaDrmUiUtils.showProtectionInfoDialog(context, localPath);
    }

    public static Dialog showProtectionInfoDialog(Context context, Uri uri) {
        return OmaDrmUiUtils.showProtectionInfoDialog(context, uri);
    }

    public static Dialog showConsumeDialog(Context context, DialogInterface.OnClickListener yesListener,
            DialogInterface.OnDismissListener dismissListener) {
        return OmaDrmUiUtils.showConsumeDialog(context, yesListener, dismissListener);
    }

    public static Dialog showConsumeRightsDialogForVideoPlayer(Context context,
            OmaDrmUiUtils.DrmOperationListener dismissListener) {
        MtkDrmManager mgr = mMtkDrmManager;
        if (null != mgr) {

            OmaDrmClient dc = mgr.mDrmManagerClient;
            if (null != dc) {
                return OmaDrmUiUtils.showConsumeRightsDialogForVideoPlayer(dc,
                        context, dismissListener);
            }
        }
        return null;
    }

    public static Dialog showSecureTimerInvalidDialog(Context context,
            DialogInterface.OnClickListener yesListener,
            DialogInterface.OnDismissListener dismissListener) {
        return OmaDrmUiUtils.showSecureTimerInvalidDialog(context, yesListener, dismissListener);
    }


    /**
     * A null buffer yields null without decoding.
     */
    public Bitmap getSquareThumbnailFromBuffer(byte[] buffer, int requestedSize) {
        if (buffer != null) {
            return decodeSquareThumbnail(buffer, requestedSize);
        }
        return null;
    }

    /**
     * Get square thumbnail for the drm data to show,this one consume the rights
     *
     * @param dataSource
     *            : the path of the drm data
     * @param requestedSize
     *            : the requested thumbnail size
     * @return : the thumbnail bitmap
     */
    public Bitmap getThumbnailConsume(String dataSource, int requestedSize) {

        // Rights are checked before decrypting, so content without valid rights is never decrypted
        // or consumed here.
        if (!hasRightsToShow(mContext, dataSource)) {
            MtkLog.e(TAG, "DRM <getThumbnailConsume> no rights to show, return");
            return null;
        }

        // true -> need to consume:
        byte[] buffer = forceDecryptFile(dataSource, true);
        if (buffer == null) {
            MtkLog.e(TAG, "DRM <getThumbnailConsume> buffer == null, return");
            return null;
        }
        Log.e(TAG, "DRM getThumbnailConsume ");
        return getSquareThumbnailFromBuffer(buffer, requestedSize);
    }

    /**
     * Get square thumbnail for the drm data to show,this one DOESN'T consume
     * the rights
     *
     * @param dataSource
     *            : the path of the drm data
     * @param requestedSize
     *            : the requested thumbnail size
     * @return : the thumbnail bitmap
     */
    public Bitmap getDrmThumbnail(String dataSource, int requestedSize) {

        // Same rights gate as getThumbnailConsume; only the consume flag passed to
        // forceDecryptFile differs.
        if (!hasRightsToShow(mContext, dataSource)) {
            MtkLog.e(TAG,
                    "DRM <getDrmThumbnail> no rights to show, return");
            return null;
        }
        // don't consume the rights
        byte[] buffer = forceDecryptFile(dataSource, false);
        if (buffer == null) {
            MtkLog.e(TAG, "DRM <getDrmThumbnail> buffer == null, return");
            return null;
        }
        Log.w(TAG, "DRM getDrmThumbnail ");
        return getSquareThumbnailFromBuffer(buffer, requestedSize);
    }

    public Movie getMovie(String dataSource) {
        // No rights check runs here, unlike the thumbnail methods, and decryption does not consume
        // rights; the whole decrypted buffer goes to Movie.decodeByteArray.
        byte[] buffer = forceDecryptFile(dataSource, false);
        if (buffer == null) {
            MtkLog.i(TAG, "DRM getMovie buffer == null, return null");
            return null;
        }
        Log.w(TAG, "DRM getMovie ");
        return Movie.decodeByteArray(buffer, 0, buffer.length);
    }

    /**
     * Static pass-through to DrmHelper; rightsConsumer decides whether decrypting uses up the
     * rights.
     */
    public static byte[] forceDecryptFile(String path, boolean rightsConsumer) {
        return DrmHelper.forceDecryptFile(path, rightsConsumer);
    }

    /**
     * The original MIME type is mapped through this class's getAction, so an image asks for
     * DISPLAY and anything else for PLAY, and DrmHelper decides validity with the given context.
     */
    public boolean hasRightsToShow(Context context, String dataSource) {
        String mimeType = getOriginalMimeType(dataSource);
        int action = MtkDrmManager.getAction(mimeType);
        return DrmHelper.checkRightsStatusValid(context, dataSource, action);
    }

    /**
     * Decode a bitmap from a buffer
     */
    private static Bitmap decode(byte[] buffer, int minSideLength) {
        // we can't decode the bitmap successfully without the buffer
        if (buffer == null) {
            MtkLog.i(TAG, "DRM <decode> buffer == null, error args, return null");
            return null;
        }

        // use options to retrieve the bitmap size
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This pass returns no bitmap and only fills outWidth and outHeight.
        BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);

        // compute sample size
        int sampleSize = BitmapUtils.computeSampleSizeLarger(options.outWidth,
                options.outHeight, minSideLength);

        // decode the bitmap
        options.inSampleSize = sampleSize;
        // Must be reset, otherwise the second decode would again return only bounds and no pixels.
        options.inJustDecodeBounds = false;
        // Makes the options request a mutable bitmap.
        BitmapUtils.setOptionsMutable(options);
        return BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
    }

    /**
     * targetSize only guides the sample size in decode; the size handed to resizeAndCropCenter is
     * the decoded bitmap's shorter side, e.g. 300 for a 400x300 decode, whatever targetSize was.
     */
    public static Bitmap decodeSquareThumbnail(byte[] buffer,
            int targetSize) {
        // we create a center crop thumbnail according to view geometry
        // create a decoded thumbnail image, keep ratio
        Bitmap bitmap = decode(buffer, targetSize);
        if (bitmap == null) {
            return null;
        }

        int minSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
        return BitmapUtils.resizeAndCropCenter(bitmap, minSize, true);
    }

}
