/*
 * Session over the system database that exposes the DAO for DBConn records. The constructor clones
 * the master's config for DBConnDao with the requested identity scope, builds the DAO from it and
 * registers both, so clear() empties that scope and lookups by DBConn.class reach this DAO.
 */
package com.welritor.android.db;

import com.welritor.android.db.dao.DBConnDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class SystemDaoSession extends BaseDaoSession {

    private final DBConnDao dbConnDao;

    public SystemDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db, type, daoConfigMap);
        DaoConfig dbConnDaoConfig = createDaoConfig(type, daoConfigMap, DBConnDao.class);
        dbConnDao = new DBConnDao(dbConnDaoConfig, this);

        registerDao(dbConnDaoConfig, dbConnDao, DBConn.class);
    }

    public DBConnDao getDbConnDao() {
        return dbConnDao;
    }
}
