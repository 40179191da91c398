package com.ralsadex.tw.tw.theme.local;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.hawk.common.ThemeManifest;
import com.ralsadex.hawk.common.Utils;
import com.ralsadex.hawk.contract.LocalThemeContract;
import com.ralsadex.tw.core.base.TWEnvHelp;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Provider for the theme_content table. It also streams single entries out of registered theme
 * zips through a pipe.
 */
public class LocalThemeProvider extends ContentProvider implements ContentProvider.PipeDataWriter<InputStream> {


    private UriMatcher uriMatcher; // Used to map content URIs to operation codes
    private LocalThemeDbHelper dbHelper;
    /**
     * Keeps each open entry stream's ZipFile so it can be closed after the pipe is written.
     * openAssetFile and the pipe writer run on different threads, so all access goes through
     * zipLock.
     */
    private HashMap<InputStream, ZipFile> zipFilesByStream = new HashMap<InputStream, ZipFile>();
    private final Object zipLock = new Object();

    // Translates a selection code such as "a_a" into a WHERE clause with a placeholder
    private String buildSelection(String selection) {

        StringBuilder whereClause = new StringBuilder();
        // The code has the form "<column>_<op>": column a is theme_id and b is package_name; op a
        // is "=?" and b is "!=?". For example, "b_b" becomes "package_name!=?". Parts after the
        // second are ignored. Fewer than two parts or an unknown part yields null, meaning no
        // filter, and so does a null selection.
        if (selection == null) return null;
        String[] s = selection.split("_");
        if (s.length < 2) return null;
        String key = s[0];
        String op = s[1];

        switch (key) {
            case "a":
                whereClause.append("theme_id");
                break;
            case "b":
                whereClause.append("package_name");
                break;
            default:
                return null;
        }

        switch (op) {
            case "a":
                whereClause.append("=?");
                break;
            case "b":
                whereClause.append("!=?");
                break;
            default:
                return null;
        }

        return whereClause.toString();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Only translated codes reach SQL. An unrecognised code becomes null, and on the table URI
        // a null selection deletes every row.
        selection = buildSelection(selection);

        int count;
        switch (uriMatcher.match(uri)) {
            case 1: {
                count = db.delete("theme_content", selection, selectionArgs);
                break;
            }
            case 2: {
                // The row id from the path is ANDed with the translated selection, so both must
                // match.
                String extraWhere = "_id" + " = " + uri.getPathSegments().get(1);
                if (selection != null) {
                    extraWhere += " AND " + selection;
                }
                count = db.delete("theme_content", extraWhere, selectionArgs);
                break;
            }

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        /*Gets a handle to the content resolver for your app's ContentProvider*/
        ContentResolver resolver = getContext().getContentResolver();

        /*Notifies observers registered against this provider that the data changed*/
        resolver.notifyChange(uri, null);

        return count;
    }

    @Override
    @Nullable
    public String getType(Uri uri) {

        switch (uriMatcher.match(uri)) {
            case 1:
                return "vnd.android.cursor.dir/vnd.provider.theme_content";

            case 2:
                return "vnd.android.cursor.item/vnd.provider.theme_content";

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    @Nullable
    public Uri insert(Uri uri, ContentValues values) {

        // Validates the incoming URI. Allows inserts only for URIs that represent a full table.
        switch (uriMatcher.match(uri)) {
            case 1:
                // Don't modify the incoming values object (it may be immutable). Instead, create
                // a new ContentValues from the incoming values. If the incoming object is empty,
                // create a new ContentValues.
                ContentValues _values = (values != null) ? (new ContentValues(values)) : (new ContentValues());

                // Create a new SQLiteDatabase object, enabling write access to the database.
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // The returned URI is built from the contract URI, not the incoming one.
                Uri urI = LocalThemeContract.getContentUri(getContext());

                // Inserts the row into the table and returns the new row's _id value.
                long id = db.insert("theme_content", null, _values);
                // SQLiteDatabase.insert returns -1 on failure, and row ids start at 1.
                if (id <= 0) {
                    throw new SQLException("Failed to insert row into " + urI);
                }

                // Creates a new Uri instance from the content URI plus the new row ID - this is the new record's URI.
                Uri newUri = ContentUris.withAppendedId(urI, id);
                getContext().getContentResolver().notifyChange(newUri, null);
                return newUri;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }


    @Override
    public boolean onCreate() {
        // Create a new matcher object
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // "themes" (code 1) addresses the whole table; "themes/#" (code 2) addresses one row by
        // numeric _id.
        String authority = LocalThemeContract.getAuthority(getContext());
        // Add URI patterns to the URI matcher.
        uriMatcher.addURI(authority, "themes", 1);
        uriMatcher.addURI(authority, "themes/#", 2);

        // Creates a new instance of the DbHelper class, which creates a new database if
        // one doesn't already exist, or opens one if it exists.
        dbHelper = new LocalThemeDbHelper(getContext());
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode)
            throws FileNotFoundException {

        // Segment 0 is ignored, segment 1 is the zip path and segment 2 the entry name. Fewer than
        // three segments throw.
        List<String> pathSegments = uri.getPathSegments();
        String zipFilename = pathSegments.get(1);
        String filename = pathSegments.get(2);

        // Only zip paths stored in some row's filePath can be opened.
        if (!isRegisteredThemeFile(zipFilename)) {
            throw new FileNotFoundException("Unable to open " + uri);
        }

        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zipFilename);
            ZipEntry entry = zipFile.getEntry(filename);
            InputStream stream = ((entry != null) ? zipFile.getInputStream(entry) : null);

            // On success the ZipFile is left open and transferStream closes it once the stream is
            // drained.
            if (stream != null) {
                synchronized (zipLock) {
                    zipFilesByStream.put(stream, zipFile);
                }
                // openPipeHelper hands the read end to the caller and runs writeDataToPipe on a
                // background thread. The length is unknown because the entry is streamed.
                ParcelFileDescriptor fd = openPipeHelper(uri, null, null, stream, this);
                return new AssetFileDescriptor(fd, 0, AssetFileDescriptor.UNKNOWN_LENGTH);
            }

            throw new FileNotFoundException("Unable to open " + uri);
        } catch (IOException e) {
            if (zipFile != null) {
                Utils.closeZipFile(zipFile);
            }
            throw new FileNotFoundException("Unable to open " + uri);
        }

    }

    // Only theme archives recorded in the theme table can be opened
    private boolean isRegisteredThemeFile(String path) {
        if (path == null) return false;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // A limit of 1 is used because only existence matters.
        Cursor c = db.query("theme_content", new String[]{"_id"}, "filePath=?",
                new String[]{path}, null, null, null, "1");
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    @Override
    @Nullable
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        // Constructs a new query builder and sets its table name
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        //preprocess selection
        selection = buildSelection(selection);

        switch (uriMatcher.match(uri)) {

            case 1:
                qb.setTables("theme_content");
                qb.setProjectionMap(LocalThemeContract.ThemeContent.sProjectionMap);
                break;
            case 2:
                qb.setTables("theme_content");
                qb.setProjectionMap(LocalThemeContract.ThemeContent.sProjectionMap);

            /*
             * Finishes building a WHERE clause by adding the current record's ID value to
             * the WHERE clause generated from the input selection and selection argument values
             */
                qb.appendWhere("_id" + " = " + uri.getPathSegments().get(1));
                break;
            default:
                // If the URI is not recognized, reject it.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }


        // An empty sort order means the default order
        final String orderBy = TextUtils.isEmpty(sortOrder) ? null : sortOrder;

        // Optional row limit passed as a query parameter
        final String limit = uri.getQueryParameter(ContactsContract.LIMIT_PARAM_KEY);

    /*
     * Opens the database for reading
     */
        SQLiteDatabase db = dbHelper.getReadableDatabase();


    /*
     * Issue the query, passing projection, selection, sort order, and selection arguments
     */


        Cursor cursor = qb.query(
                db, // the database to query
                projection, // the projection to return
                selection, // the selection criteria for the query
                selectionArgs, // the selection args, if any
                null,
                null,

                orderBy,
                limit);
        // Tells the Cursor what URI to watch, so it knows when its source data changes
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // As in delete, an unrecognised code becomes null and applies the update to every row on
        // the table URI.
        selection = buildSelection(selection);

        int count;
        switch (uriMatcher.match(uri)) {
            case 1: {
                count = db.update("theme_content", values, selection, selectionArgs);
                break;
            }
            case 2: {
                String extraWhere = "_id" + " = " + uri.getPathSegments().get(1);
                if (selection != null) {
                    extraWhere += " AND " + selection;
                }
                count = db.update("theme_content", values, extraWhere, selectionArgs);
                break;
            }

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        /*Gets a handle to the content resolver for your app's ContentProvider*/
        ContentResolver resolver = getContext().getContentResolver();

        /*Notifies observers registered against this provider that the data changed*/
        resolver.notifyChange(uri, null);

        return count;
    }

    @Override
    public void writeDataToPipe(ParcelFileDescriptor output, Uri uri, String mimeType, Bundle opts, InputStream args) {
        transferStream(output, uri, mimeType, opts, args);
    }


    public void transferStream(ParcelFileDescriptor output, Uri uri, String mimeType, Bundle opts, InputStream inputStream) {
        if (inputStream == null) return;
        byte[] buf = new byte[8192];
        int len;
        FileOutputStream fos = new FileOutputStream(output.getFileDescriptor());

        try {
            // Copies until read returns -1. A zero-length read writes nothing and loops.
            while ((len = inputStream.read(buf)) >= 0) {
                fos.write(buf, 0, len);
            }
        } catch (IOException ioe) {
            Log.w("LocalThemeProvider", "Failed transferring", ioe);
        } finally {
            // Runs after both success and failure. The map entry is removed so it does not grow
            // with each opened file, and its ZipFile is closed last.
            Utils.closeSilently(inputStream);
            Utils.closeSilently(fos);
            ZipFile zipFile;
            synchronized (zipLock) {
                zipFile = zipFilesByStream.remove(inputStream);
            }
            Utils.closeZipFile(zipFile);
        }
    }

    static class LocalThemeDbHelper extends SQLiteOpenHelper {

        /*Instantiates an open helper for the provider's SQLite data repository
         */
        final Context context;

        LocalThemeDbHelper(Context context) {
            // Database "local_theme", schema version 1. onUpgrade does nothing, so raising the
            // version keeps the old table unchanged.
            super(context, "local_theme", null, 1);
            this.context = context;
        }


        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(LocalThemeContract.ThemeContent.CREATE_TABLE_SQL);
            // Seeding happens only when the database file is first created. Later changes to the
            // launcher's manifest are not picked up.
            seedThemeManifest(db);
        }

        // Inserts the theme bundled in the launcher's assets as the first row
        private void seedThemeManifest(SQLiteDatabase db) {
            Context launcherPackageContext = Utils.loadContext(context, TWEnvHelp.getConfigLauncherPackageName(context));
            // If the launcher package cannot be loaded or its manifest cannot be read, the table
            // starts empty.
            if (launcherPackageContext == null) return;
            ContentValues values = new ContentValues();
            ThemeManifest themeManifest = null;
            InputStream is = null;
            try {
                is = launcherPackageContext.getAssets().open("theme/ThemeManifest.xml");
                themeManifest = ThemeManifest.parserThemeManifest(is);
            } catch (IOException e) {
                Log.w("LocalThemeProvider", e);
            } finally {
                Utils.closeSilently(is);
            }
            Log.d("LocalThemeProvider", "themeManifest = " + themeManifest);
            if (themeManifest != null) {
                // "app_internal" is the marker LocalThemeThumbnailJob checks to decode from the
                // launcher's assets instead of a zip.
                values.put("filePath", "app_internal");
                values.put("name_cn", themeManifest.nameCN);
                values.put("name_en", themeManifest.nameEN);
                values.put("author_cn", themeManifest.authorCN);
                values.put("author_en", themeManifest.authorEN);
                values.put("description_cn", themeManifest.descriptionCN);
                values.put("description_en", themeManifest.descriptionEN);
                values.put("version", themeManifest.version);
                values.put("version_name", themeManifest.versionName);
                values.put("package_name", launcherPackageContext.getPackageName());
                values.put("local_thumb_uri", themeManifest.thumbUri);
                values.put("local_preview_uri", Utils.merge(themeManifest.themePreviewUris));
                // The bundled theme is stored with theme id "0" and size 0.
                values.put("theme_id", "0");
                values.put("theme_size", 0);
                values.put("create_time", themeManifest.themeUpdateTime);
                values.put("add_time", System.currentTimeMillis());
                db.insert("theme_content", null, values);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
