package com.ralrobex.spaceplus.base.db;

/**
 * Pairs a bean class with the TableHelper that maps it to rows of its table, and optionally a DAO
 * for it (null where the database has none).
 */
public class TableCodec<T> {

    private final Class<T> mBeanClass;
    private final TableHelper<T> mTableHelper;
    private final PojoDao<T> mDao;

    public TableCodec(Class<T> beanClass, TableHelper<T> tableHelper, PojoDao<T> dao) {
        mBeanClass = beanClass;
        mTableHelper = tableHelper;
        mDao = dao;
    }

    public Class<T> getBeanClass() {
        return mBeanClass;
    }

    public TableHelper<T> getTableHelper() {
        return mTableHelper;
    }

    public PojoDao<T> getDao() {
        return mDao;
    }
}
