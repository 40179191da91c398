/*
 * Turns the app's relative resource paths into absolute file paths. resolvePath first rewrites a
 * .pet extension and keeps absolute paths as they are. It puts databases/ and shared_prefs/ in the
 * app data directory and ua/ in the files directory. Any other path gets either the product root
 * on external storage or the data root as its prefix. getLocalPath, getLockFilePath and isSdPath
 * all build on that same data root.
 */
package app.protocol;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.selrorix.framework.provider.intf.IModuleProvider;

import java.io.File;

public class PathUtil {

    /**
     * True when the path lies under the data root, the parent of the files directory; a null path
     * gives false.
     */
    public static boolean isSdPath(String local_path) {
        return local_path != null && local_path.startsWith(getDataRootPath());
    }
    
    public static String getLocalPath(String path) {
        return resolvePath(path, false);
    }
    
    /**
     * From Android M on, the app-specific external files directory is used when it exists;
     * otherwise, and before M, the shared external storage directory is used. The result always
     * ends with a slash.
     */
    public static String getExternalRootPath() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Context context = AppContext.getContext();
            File dir = context.getExternalFilesDir(null);
            if(dir != null) {
                return dir.getAbsolutePath() + "/";
            }
        }

        return Environment.getExternalStorageDirectory().getPath() + "/";
    }

    public static String getProductRootPath() {
        return getExternalRootPath() + ProviderRegistry.getStatusProvider().getProductPath() + "/";
    }

    private static String getRootPath(boolean product) {
        if(product) {
            return getProductRootPath();
        } else {
            return getDataRootPath();
        }
    }

    /**
     * For example, with isProduct false and SD-card use off, "wallpaper/a.png.pet" becomes the
     * data root plus "wallpaper/a.vlb"; with SD-card use on it lands under the product root
     * instead. A null path becomes empty and resolves to the chosen root itself.
     */
    public static String resolvePath(String path, boolean isProduct) {
        final String f = "/";
        String str_path = path == null ? "" : path;
        str_path = replaceExtension(str_path);
        // The do-while(false) lets each case break out as soon as its prefix has been applied.
        do {
            if (str_path.startsWith(f)) {
                break;
            }
            if (str_path.startsWith("databases/") || str_path.startsWith("shared_prefs/")) {
                str_path = ProviderRegistry.getAppContext().getFilesDir().getParent() + f + str_path;
                break;
            }

            if (str_path.startsWith("ua/")) {
                str_path = ProviderRegistry.getAppContext().getFilesDir().getPath() + f + str_path;
                break;
            }


            // Paths under software/, user/, wallpaper/icon/ and plugin/ stay in the data root even
            // when SD-card use is on, while isProduct forces the product root in every case.
            boolean needHaoicSdcard =
                    ProviderRegistry.getStatusProvider().isUseSDCard() &&
                            !str_path.startsWith("software/") &&
                            !str_path.startsWith("user/") &&
                            !str_path.startsWith("ua/") && !str_path.startsWith("wallpaper/icon/")
                            && !str_path.startsWith("plugin/");

            String rootPath = getRootPath(needHaoicSdcard || isProduct);
            str_path = rootPath + str_path;
        } while (false);
        return str_path;

    }

    public static String getDataRootPath() {
        return ProviderRegistry.getAppContext().getFilesDir().getParent() + "/";
    }

    /**
     * Only names ending in .pet change, and the inner extension picks the replacement. For
     * example, "b.png.pet" becomes "b.vlb", while an unlisted inner extension is kept, so
     * "b.doc.pet" becomes "b.doc". The search for the inner dot starts five characters from the
     * end, so a dot must come before .pet; without one, lastIndexOf gives -1 and substring throws.
     */
    public static String replaceExtension(String str_path) {
        if (str_path != null && str_path.endsWith(".pet")) {
            String suffix = "";
            int lastDotIndex = str_path.lastIndexOf(".", str_path.length() - 5);
            String s = str_path.substring(lastDotIndex, str_path.length() - 4);
            str_path = str_path.substring(0, lastDotIndex);
            if (".swf".equals(s)) {
                suffix = ".vla";
            } else if (".png".equals(s)) {
                suffix = ".vlb";
            } else if (".gif".equals(s)) {
                suffix = ".vlc";
            } else if (".jpg".equals(s)) {
                suffix = ".vld";
            } else if (".bmp".equals(s)) {
                suffix = ".vle";
            } else if (".avi".equals(s)) {
                suffix = ".vlf";
            } else if (".mp4".equals(s)) {
                suffix = ".vlg";
            } else if (".flv".equals(s)) {
                suffix = ".vlh";
            } else if (".txt".equals(s)) {
                suffix = ".vli";
            } else if (".data".equals(s)) {
                suffix = ".vlj";
            } else if (".send".equals(s)) {
                suffix = ".vlk";
            } else if (".plist".equals(s)) {
                suffix = ".vll";
            } else if (".lua".equals(s)) {
                suffix = ".vlm";
            } else if (".js".equals(s)) {
                suffix = ".vln";
            } else if (".ccbi".equals(s)) {
                suffix = ".vlo";
            } else if (".zip".equals(s)) {
                suffix = ".vlp";
            } else if (".pkm".equals(s)) {
                suffix = ".vlq";
            } else if (".svl".equals(s)) {
                suffix = ".vlr";
            } else if (".json".equals(s)) {
                suffix = ".vls";
            } else {
                suffix = s;
            }
            str_path += suffix;
        }
        return str_path;
    }

    public static String getLockFilePath(IModuleProvider.ModuleName moduleName) {
        // A module named X resolves to the data root plus "user/lock/X.lock", because user/ paths
        // never switch to the product root.
        String moduleLockName = "user/lock/" + moduleName + ".lock";
        return getLocalPath(moduleLockName);
    }

    /**
     * Assets are looked up under "fenrovel/". openStream adds this prefix before rewriting the
     * extension.
     */
    public static String getFenrovelPath(String path) {
        return "fenrovel/" + path;
    }
}
