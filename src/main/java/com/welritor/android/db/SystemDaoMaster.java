/*
 * greenDAO master for the system database that holds DBConn records, the only table it knows. The
 * constructor registers DBConnDao so sessions can find its config, and each session gets its own
 * DAO from that config; the nested helper creates the table on first open and hands schema changes
 * to DBConnDao.
 */
package com.welritor.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.welritor.android.db.dao.DBConnDao;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class SystemDaoMaster extends BaseDaoMaster<SystemDaoSession> {

    public static final int SCHEMA_VERSION = 1;

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        DBConnDao.createTable(db, ifNotExists);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        DBConnDao.dropTable(db, ifExists);
    }

    public static void upgradeAllTables(SQLiteDatabase db, int oldVersion, int newVersion) {
        DBConnDao.upgradeTable(db, oldVersion, newVersion);
    }

    public SystemDaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Registration fills daoConfigMap, which newSession passes on for SystemDaoSession to
        // clone.
        registerDaoClass(DBConnDao.class);
    }

    @Override
    public SystemDaoSession newSession() {
        // The default session caches entities in an identity scope shared across the whole
        // session.
        return new SystemDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public SystemDaoSession newSession(IdentityScopeType type) {
        return new SystemDaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(SQLiteDatabase, boolean)} in {@link #onCreate(SQLiteDatabase)}.
     */
    public static class SystemOpenHelper extends BaseOpenHelper {

        public SystemOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // SQLiteOpenHelper compares SCHEMA_VERSION with the version stored in the file to
            // choose between onCreate and onUpgrade.
            super(context, name, SCHEMA_VERSION, factory);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is enough here because onCreate runs only for a newly created database.
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            upgradeAllTables(db, oldVersion, newVersion);
        }
    }

}
