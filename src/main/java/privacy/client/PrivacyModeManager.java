/*
 * Reads and writes the privacy-mode state kept in system settings, the privacy app list kept in a
 * content provider, and per-file private flags in the media store. Each mode switch creates a
 * fresh connector, so every request binds, reports and unbinds on its own. File hiding combines
 * locking through FileLock with a single media-store update that covers only the files whose lock
 * change succeeded.
 */
package privacy.client;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.hardware.FileLock;
import android.hardware.FlOperationResult;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;

public class PrivacyModeManager
{
    private static final String KEY_IS_PRIVATE = "tct_is_private";
    private static final String KEY_PACKAGE_NAME = "package_name";
    /**
     * Media-store files table on external storage; setFilesPrivate matches its rows by their _data
     * path.
     */
    private static final Uri FILES_URI = MediaStore.Files.getContentUri("external");
    private static final Uri PRIVACY_APPS_URI = Uri.parse("content://com.ralsalia.privacymode.provider/privacy_apps");
    private Context context;

    private PrivacyModeManager(Context context)
    {
      this.context = context;
    }

    /**
     * Returns a new instance on each call, with no caching.
     */
    public static PrivacyModeManager getInstance(Context context)
    {
      return new PrivacyModeManager(context);
    }

    public String getNormalModePassword()
    {
      ContentResolver resolver = this.context.getContentResolver();
      return Settings.System.getString(resolver, "normal_mode_password");
    }

    /**
     * Returns an empty string instead of the stored password while privacy mode is off.
     */
    public String getPrivacyModePassword()
    {
        if(this.isPrivacyModeOn())
        {
            ContentResolver resolver = this.context.getContentResolver();
            return Settings.System.getString(resolver, "privacy_mode_password");
        } else {
            return "";
        }
    }

    public long getSwitchToNormalTimestamp()
    {
      ContentResolver resolver = this.context.getContentResolver();
      // Yields 0 when the setting has never been written.
      return Settings.System.getLong(resolver, "switch_to_normal_mode_timestamp", 0L);
    }

    public boolean isCurrentPhonePrivate()
    {
        ContentResolver resolver = this.context.getContentResolver();
        boolean result;
        // A missing setting reads as 0, so only an explicit 1 counts as private and any other
        // value gives false.
        if(Settings.System.getInt(resolver, "current_phone_mode", 0) == 1)
        {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    public boolean isPrivacyApp(String packageName)
    {
      boolean found = false;
      ContentResolver resolver = this.context.getContentResolver();
      Uri uri = PRIVACY_APPS_URI;
      String[] selectionArgs = new String[]{packageName};
      // Matches by exact package name through a bound argument; a null cursor, as when the
      // provider cannot be resolved, gives false.
      Cursor cursor = resolver.query(uri, null, "package_name=?", selectionArgs, null);
      if(cursor != null)
      {
        try
        {
          int count = cursor.getCount();
          if(count > 0)
          {
            found = true;
          }
        }
        finally
        {
          cursor.close();
        }
      }

      return found;
    }

    public boolean isPrivacyModeActive()
    {
        boolean result;
        // True when the mode is on but the phone is not in its private state, e.g.
        // privacy_mode_on=1 and current_phone_mode=0; with both at 1 the result is false.
        if(this.isPrivacyModeOn() && !this.isCurrentPhonePrivate())
        {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    public boolean isPrivacyModeOn()
    {
        ContentResolver resolver = this.context.getContentResolver();
        boolean result;
        if(Settings.System.getInt(resolver, "privacy_mode_on", 0) == 1)
        {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    public void setNormalModePassword(String password)
    {
      ContentResolver resolver = this.context.getContentResolver();
      Settings.System.putString(resolver, "normal_mode_password", password);
    }

    /**
     * true inserts a row for the package, and false deletes every row matching it.
     */
    public void setPrivacyApp(String packageName, boolean isPrivate)
    {
      ContentResolver resolver = this.context.getContentResolver();
      if(isPrivate)
      {
        ContentValues values = new ContentValues(1);
        values.put("package_name", packageName);
        resolver.insert(PRIVACY_APPS_URI, values);
      } else {
        Uri uri = PRIVACY_APPS_URI;
        String[] selectionArgs = new String[]{packageName};
        resolver.delete(uri, "package_name=?", selectionArgs);
      }
    }

    public void setPrivacyModePassword(String password)
    {
      ContentResolver resolver = this.context.getContentResolver();
      Settings.System.putString(resolver, "privacy_mode_password", password);
    }

    public boolean switchMode(boolean enabled)
    {
        // Returns false without binding when privacy mode is off. true only means a bind was
        // requested, since the switch finishes asynchronously and has no callback.
        if(!this.isPrivacyModeOn())
        {
            return false;
        }
        PrivacyModeConnector connector = new PrivacyModeConnector(this.context);
        connector.connect(enabled, null);
        return true;
    }

    public void switchModeWithCallback(boolean enabled, PrivacyModeManager.PrivacyModeCallback callback)
    {
        // When privacy mode is off, the method returns without binding and the callback is never
        // invoked.
        if(!this.isPrivacyModeOn())
        {
            return;
        }
        PrivacyModeConnector connector = new PrivacyModeConnector(this.context);
        connector.connect(enabled, callback);
    }

    public interface PrivacyModeCallback
    {
        void onResult(int result);
    }

    public ArrayList<String> getPrivacyApps()
    {
        Cursor cursor = null;
        ArrayList<String> list = new ArrayList<String>();
        try{
            cursor = this.context.getContentResolver().query(
                    PRIVACY_APPS_URI,
                    new String[] {KEY_PACKAGE_NAME}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Column 0 is package_name, the only column requested; a null cursor yields an
                    // empty list.
                    list.add(cursor.getString(0));
                }
            }
        }finally{
            if(cursor != null){
                cursor.close();
            }
        }

        return list;
    }

    public boolean isFileLocked(String packageName, String path){
        FileLock fileLock = new FileLock();
        FlOperationResult flOperationResult = fileLock.checkFileState(path);
        // A null state result reads as unlocked.
        return flOperationResult!=null?flOperationResult.isFileLocked():false;
    }

    public void setFilesPrivate(String packageName, ArrayList<String> files, boolean isPrivate){
        // An empty list skips both the locking and the update.
        if(files.size() < 1){
            return;
        }

        FileLock fileLock = new FileLock();
        ContentResolver contentResolver = this.context.getContentResolver();
        ContentValues contentValues = new ContentValues(1);
        contentValues.put(KEY_IS_PRIVATE, isPrivate ? 1 : 0);
        // first stays true until a file succeeds. It decides where commas go and whether any
        // update runs at all.
        boolean first = true;
        StringBuilder sb = new StringBuilder("_data IN (");
        for(int i=0; i<files.size(); i++){
            String file = files.get(i);
            try{
                if(isPrivate){
                    fileLock.lockFile(file);
                }else{
                    fileLock.unLockFile(file);
                }
            } catch (Exception e){
                Log.i("ccxccx", "hide/show file = " + file + ", isPrivate = " + isPrivate + ", " + e);
                // A file whose lock change fails is logged and left out of the update, so its flag
                // stays as it was.
                continue;
            }
            if (first) {
                first = false;
            } else {
                sb.append(',');
            }
            // sqlEscapeString quotes each path; e.g. with /a and /b where /b fails, the clause
            // becomes _data IN ('/a').
            sb.append(DatabaseUtils.sqlEscapeString(file));
        }
        if (first) {
            return;
        }
        sb.append(')');
        try{
            contentResolver.update(FILES_URI, contentValues, sb.toString(), null);
        } catch (Exception e){
            Log.i("ccxccx", "setFilePrivateFlag packageName = " + packageName + ", isPrivate = " + isPrivate + ", " + e);
            // Lock changes already made stay in place, and the failure reaches the caller as an
            // unchecked exception.
            throw new RuntimeException(e);
        }
    }

}
