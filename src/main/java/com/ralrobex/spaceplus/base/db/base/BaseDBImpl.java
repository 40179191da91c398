package com.ralrobex.spaceplus.base.db.base;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.DefaultDatabaseErrorHandler;

import com.ralrobex.spaceplus.base.db.PojoDao;
import com.ralrobex.spaceplus.base.db.TableCodec;
import com.ralrobex.spaceplus.base.db.TableFactory;
import com.ralrobex.spaceplus.base.db.TableHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A database as a TableFactory: subclasses name the file and the schema version, the tables come
 * from the BaseDBTableGenerator that BaseDBFactory pairs with it.
 */
public abstract class BaseDBImpl implements TableFactory {

    protected final Context mContext;
    private final List<TableCodec<?>> mCodecs = new ArrayList<TableCodec<?>>();

    public BaseDBImpl(Context context) {
        mContext = context;
    }

    void addTables(BaseDBTableGenerator generator) {
        mCodecs.addAll(generator.generateTableBeans());
    }

    @Override
    public TableHelper[] createAllTableHelpers() {
        TableHelper[] helpers = new TableHelper[mCodecs.size()];
        for (int i = 0; i < helpers.length; i++) {
            helpers[i] = mCodecs.get(i).getTableHelper();
        }
        return helpers;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> TableHelper<T> getTableHelper(Class<T> clazz) {
        for (TableCodec<?> codec : mCodecs) {
            if (codec.getBeanClass() == clazz) {
                return (TableHelper<T>) codec.getTableHelper();
            }
        }
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> PojoDao<T> getDao(Class<T> clazz) {
        for (TableCodec<?> codec : mCodecs) {
            if (codec.getBeanClass() == clazz) {
                return (PojoDao<T>) codec.getDao();
            }
        }
        return null;
    }

    @Override
    public DatabaseErrorHandler getErrorHandler() {
        return new DefaultDatabaseErrorHandler();
    }
}
