/*
 * Keeps the launcher's private-app list as rows in a content provider reached through one URI.
 * Inserting turns each AppInfo into a row of class name, package name and modified time and sends
 * them in a single bulk insert, the two queries return cursors over all rows or over one
 * component's rows, and deleting removes listed components in one batch or clears every row.
 * Cursors go back to the caller, who must close them.
 */
package com.ralsalia.launcher.privateapps;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.ralsalia.launcher.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class PrivateAppsProvider {
    public static final String PRIVATE_APPS_URL = "content://com.ralsalia.launcher.settings/privateApps";
    private static final String PACKAGE_NAME_IS_NOT_NULL = "packageName IS NOT NULL";

    public static void insertPrivateAppsList(List<AppInfo> privateAppsList, Context context) {
        int size = privateAppsList.size();
        ContentResolver cr = context.getContentResolver();
        // An empty list makes no provider call at all.
        if (size > 0) {
            ContentValues[] values = new ContentValues[size];
            for (int i = 0; i < size; i++) {
                values[i] = new ContentValues();
                values[i].putNull("_id");
                if (privateAppsList.get(i) instanceof AppInfo) {
                    values[i].put("className", privateAppsList.get(i).componentName.getClassName());
                    values[i].put("packageName", privateAppsList.get(i).componentName.getPackageName());
                    values[i].put("modified", System.currentTimeMillis());
                }
            }
            // One bulkInsert sends all rows together rather than one insert per app.
            cr.bulkInsert(Uri.parse(PRIVATE_APPS_URL), values);
        }
    }

    static public Cursor queryPrivateAppsList(Context context) {
        final ContentResolver cr = context.getContentResolver();
        return cr.query(Uri.parse(PRIVATE_APPS_URL), null, null, null, null);
    }

    static public Cursor queryPrivateApp(Context context, String packageName, String classname) {
        final ContentResolver cr = context.getContentResolver();
        // The arguments are passed class name first and package name second to fill the
        // placeholders in order, which is the reverse of the method's parameter order.
        return cr.query(Uri.parse(PRIVATE_APPS_URL), null, "className = ? AND packageName = ? ", new String[]{classname, packageName}, null);
    }

    public static void deletedPrivateAppsList(ArrayList<AppInfo> privateAppsList, Context context) throws RemoteException, OperationApplicationException {
        ArrayList<ContentProviderOperation> operations = null;
        if (privateAppsList != null) {
            int size = privateAppsList.size();
            operations = new ArrayList<ContentProviderOperation>();
            // An empty list builds no operations and deletes nothing, while a null list instead
            // deletes every row that has a package name.
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    operations.add(ContentProviderOperation
                            .newDelete(Uri.parse(PRIVATE_APPS_URL))
                            .withSelection("className = ? AND packageName = ?",
                                    new String[]{privateAppsList.get(i).componentName.getClassName(), privateAppsList.get(i).componentName.getPackageName()})
                            .build());
                }
                // The authority passed here must match the one in PRIVATE_APPS_URL so the batch
                // reaches the same provider.
                context.getContentResolver().applyBatch("com.ralsalia.launcher.settings", operations);
            }
        } else {
            //delete all
            context.getContentResolver().delete(Uri.parse(PRIVATE_APPS_URL), PACKAGE_NAME_IS_NOT_NULL, null);
        }
    }
}
