/*
 * Session base that remembers the DaoConfig of each DAO a subclass registers, so clear() can empty
 * all their identity scopes at once. A subclass calls createDaoConfig for its own copy of a
 * config, builds the DAO with it, then passes both to registerDao.
 */
package com.welritor.android.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public abstract class BaseDaoSession extends AbstractDaoSession {

    private final List<DaoConfig> daoConfigs = new ArrayList<>();

    public BaseDaoSession(SQLiteDatabase db) {
        super(new StandardDatabase(db));
    }

    /**
     * type and daoConfigMap are not read here; subclasses such as SystemDaoSession use them
     * through createDaoConfig.
     */
    public BaseDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
    }

    public BaseDaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(new StandardDatabase(db));
    }


    protected DaoConfig createDaoConfig(IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap, Class<? extends AbstractDao<?, ?>> clazz) {
        // Cloning leaves the master's shared config untouched, so each session gets its own
        // identity scope; clazz must be present in the map, otherwise get returns null and clone
        // throws.
        DaoConfig daoConfig = daoConfigMap.get(clazz).clone();
        daoConfig.initIdentityScope(type);
        return daoConfig;
    }

    protected <T> void registerDao(DaoConfig daoConfig, AbstractDao<T, ?> dao, Class<T> entityClazz) {
        daoConfigs.add(daoConfig);
        registerDao(entityClazz, dao);
    }

    public void clear() {
        for (DaoConfig config : daoConfigs) {
            config.getIdentityScope().clear();
        }
    }
}
