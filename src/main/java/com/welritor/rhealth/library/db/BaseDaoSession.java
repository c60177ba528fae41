/*
 * Builds a greenDAO session that owns one DeviceDao. The constructor clones the template config
 * for DeviceDao, gives the clone its own identity scope, records it and registers the DAO for
 * DeviceEntity. clear() later walks the recorded configs to empty their caches.
 */
package com.welritor.rhealth.library.db;

import com.welritor.rhealth.library.db.dao.DeviceDao;
import com.welritor.rhealth.library.db.entity.DeviceEntity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class BaseDaoSession extends AbstractDaoSession {

    /**
     * Holds each config this session cloned, keyed by DAO class, so clear() can reach every
     * identity scope it created.
     */
    protected final HashMap<Class<? extends AbstractDao>, DaoConfig> sessionDaoConfigMap = new HashMap<Class<? extends AbstractDao>, DaoConfig>();

    private final DeviceDao deviceDao;

    public BaseDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        this.deviceDao = new DeviceDao(createDaoConfig(type, daoConfigMap, DeviceDao.class), this);

        registerDao(DeviceEntity.class, deviceDao);
    }

    protected DaoConfig createDaoConfig(IdentityScopeType identityScopeType, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
                                        Class<? extends AbstractDao> daoCls) {
        // The template map must hold an entry for daoCls or this throws; cloning keeps this
        // session's cache apart from the template and from other sessions.
        DaoConfig daoConfig = daoConfigMap.get(daoCls).clone();
        daoConfig.initIdentityScope(identityScopeType);
        this.sessionDaoConfigMap.put(daoCls, daoConfig);
        return daoConfig;
    }

    public void clear() {
        for (Map.Entry<Class<? extends AbstractDao>, DaoConfig> entry : sessionDaoConfigMap.entrySet()) {
            entry.getValue().getIdentityScope().clear();
        }
    }

    public DeviceDao getDeviceDao() {
        return deviceDao;
    }
}
