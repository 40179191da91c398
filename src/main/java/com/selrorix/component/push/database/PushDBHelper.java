/*
 * Database helper for the push module: it passes name and schema version to AbstractDBHelper and
 * contributes one callback, PushMessageDatabase.
 */
package com.selrorix.component.push.database;

import android.content.Context;

import com.selrorix.common.lib.abs.AbstractDBHelper;

import app.protocol.DatabaseCallback;
import app.protocol.PushMessageDatabase;

import java.util.List;

public class PushDBHelper extends AbstractDBHelper {

    /**
     * Same value PushProvider passes to initDB.
     */
    public static final String DB_NAME = "push";
	public PushDBHelper(Context context, String dbName, int schemeVersion) {
		super(context, dbName, schemeVersion);
	}

	@Override
	protected void buildDatabaseList(List<DatabaseCallback> databaseBuilderList) {
		databaseBuilderList.add(new PushMessageDatabase());
	}

}
