/*
 * Ties together the DAOs of schema version 43. Static helpers run each DAO's create, drop or
 * upgrade step in one fixed order, the constructor registers every DAO class, and newSession
 * passes the database and the registered configs to a DaoSession. DevOpenHelper links the base
 * open helper's create and upgrade hooks to these static helpers.
 */
package com.welritor.rhealth.doctor.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.welritor.rhealth.library.db.BaseDaoMaster;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 43): knows all DAOs.
*/
public class DaoMaster extends BaseDaoMaster {
    /**
     * Passed to both the base master and DevOpenHelper so they agree on the version. Each DAO's
     * upgradeTable compares oldVersion with its own threshold.
     */
    public static final int SCHEMA_VERSION = 43;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        ContactGroupDao.createTable(db, ifNotExists);
        ContactDao.createTable(db, ifNotExists);
        OrderDao.createTable(db, ifNotExists);
        ShoppingCartDataDao.createTable(db, ifNotExists);
        DraftDao.createTable(db, ifNotExists);
        AreaDao.createTable(db, ifNotExists);
        DrugGroupDao.createTable(db, ifNotExists);
        RobotDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        ContactGroupDao.dropTable(db, ifExists);
        ContactDao.dropTable(db, ifExists);
        OrderDao.dropTable(db, ifExists);
        ShoppingCartDataDao.dropTable(db, ifExists);
        DraftDao.dropTable(db, ifExists);
        AreaDao.dropTable(db, ifExists);
        DrugGroupDao.dropTable(db, ifExists);
        RobotDao.dropTable(db, ifExists);
    }

    /**
     * Each DAO decides from oldVersion alone. For example, upgrading from 35 rebuilds
     * TB_DRUG_GROUP (threshold 41) but leaves CONTACT_GROUP (threshold 16) and draft (threshold
     * 32) as they are.
     */
    public static void upgradeAllTables(SQLiteDatabase db, int oldVersion, int newVersion) {
        ContactGroupDao.upgradeTable(db, oldVersion, newVersion);
        ContactDao.upgradeTable(db, oldVersion, newVersion);
        OrderDao.upgradeTable(db, oldVersion, newVersion);
        ShoppingCartDataDao.upgradeTable(db, oldVersion, newVersion);
        DraftDao.upgradeTable(db, oldVersion, newVersion);
        AreaDao.upgradeTable(db, oldVersion, newVersion);
        DrugGroupDao.upgradeTable(db, oldVersion, newVersion);
        RobotDao.upgradeTable(db, oldVersion, newVersion);
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Each class registered here is also built in DaoSession, which asks createDaoConfig for
        // the config of that same class; adding a DAO means updating both places and the three
        // static helpers.
        registerDaoClass(ContactGroupDao.class);
        registerDaoClass(ContactDao.class);
        registerDaoClass(OrderDao.class);
        registerDaoClass(ShoppingCartDataDao.class);
        registerDaoClass(DraftDao.class);
        registerDaoClass(AreaDao.class);
        registerDaoClass(DrugGroupDao.class);
        registerDaoClass(RobotDao.class);
    }

    @Override
     public DaoSession newSession() {
        // Defaults to a session-scoped identity scope, so within one session a key maps to a
        // single cached entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
     public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static class DevOpenHelper extends BaseDaoMaster.OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        protected void onCreateAllTables(SQLiteDatabase db) {
            // Passes false, so any DAO that honours the flag creates its table without IF NOT
            // EXISTS.
            DaoMaster.createAllTables(db, false);
        }

        @Override
        protected void onUpgradeAllTables(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Forwards the stored old version and the new version unchanged; each DAO picks its
            // own threshold.
            DaoMaster.upgradeAllTables(db, oldVersion, newVersion);
        }
    }

}
