package com.fenrovel.component.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.selrorix.FenrovelApplication;
import com.selrorix.common.lib.abs.AbstractApplication;
import com.selrorix.common.lib.intf.provider.IDBProvider;
import com.selrorix.component.push.database.PushDBHelper;
import com.selrorix.framework.provider.intf.IModuleProvider.ModuleName;
import com.selrorix.framework.provider.intf.IStatusProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import app.protocol.AppContext;
import app.protocol.DatabaseCallback;
import app.protocol.PushMessageDatabase;
import app.protocol.PushMessageItem;
import app.protocol.Types;

/**
 * The database module as the app's code looks it up: after the module host is built, the
 * database ModuleName hands out the real DatabaseProvider, which opens the push database that
 * stores the last push time of each content type.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseModuleTest {

    @Before
    public void setUp() {
        AbstractApplication app = new FenrovelApplication();
        app.buildApplication(RuntimeEnvironment.getApplication(), app);
    }

    @Test
    public void pushMessagesAreStoredThroughTheDatabaseModule() {
        IDBProvider db = AppContext.getDatabaseProvider();
        assertTrue(db instanceof DatabaseProvider);
        assertTrue(db.initDB(PushDBHelper.DB_NAME, PushDBHelper.class));
        PushMessageDatabase push = db.getDatabase(DatabaseCallback.TableName.push_message);

        // An empty table answers with every content type at time 0.
        Map<String, PushMessageItem> all = push.getAllRecords();
        assertEquals(Types.ContentType.values().length, all.size());
        String type = Types.ContentType.values()[0].name();
        assertEquals(0L, all.get(type).getTime());

        assertEquals(1, push.updateByType(type, "12345"));
        assertEquals(12345L, push.getAllRecords().get(type).getTime());
        // An unparsable time is stored as 0; a new type is inserted, which reports 0 rows updated.
        assertEquals(1, push.updateByType(type, "soon"));
        assertEquals(0L, push.getAllRecords().get(type).getTime());
        assertEquals(0, push.updateByType("other", "7"));
        assertEquals(7L, push.getAllRecords().get("other").getTime());
        // The file follows the release type: Fenrovel_push_Release.db
        java.io.File file = RuntimeEnvironment.getApplication().getDatabasePath("Fenrovel_push_Release.db");
        assertTrue(file.exists());
        // The schema number is ver_51's version field, 51.
        android.database.sqlite.SQLiteDatabase sql = android.database.sqlite.SQLiteDatabase.openDatabase(
                file.getPath(), null, android.database.sqlite.SQLiteDatabase.OPEN_READONLY);
        assertEquals(51, sql.getVersion());
        sql.close();
    }

    @Test
    public void absentModulesAnswerWithDefaults() {
        // alert carries no provider in this build: a lookup as any type gives a no-op proxy.
        IStatusProvider status = (IStatusProvider) ModuleName.alert.getModule(IStatusProvider.class);
        assertNotNull(status);
        assertNull(status.getHost());
        assertEquals(0, status.getVersionCode());
        assertFalse(status.isMainProcess());
        assertSame(ModuleName.empty, ModuleName.parse("no_such_module"));
        assertSame(ModuleName.empty, ModuleName.parse(null));
    }

    @Test
    public void aHelperWithoutTheExpectedConstructorFails() {
        IDBProvider db = AppContext.getDatabaseProvider();
        assertFalse(db.initDB("x", com.selrorix.common.lib.abs.AbstractDBHelper.class));
        assertNull(db.getDatabase(DatabaseCallback.TableName.theme));
    }
}
