/*
 * The constructor registers DeviceDao before any subclass DAO, and OpenHelper creates or upgrades
 * the Device table before calling the subclass hooks. Subclass masters call super(db, version) and
 * then register their own DAO classes; their helpers implement onCreateAllTables and
 * onUpgradeAllTables. SQLiteOpenHelper picks which path runs by comparing the version stored in
 * the database with the version passed to the helper.
 */
package com.welritor.rhealth.library.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.welritor.rhealth.library.db.dao.DeviceDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.StandardDatabase;

/**
 * Registers DeviceDao with greenDAO for every subclass, so subclasses only register their own DAO
 * classes.
 */
public abstract class BaseDaoMaster extends AbstractDaoMaster {

    private final int schemaVersion;

    public BaseDaoMaster(SQLiteDatabase db, int schemaVersion) {
        // greenDAO wraps the raw Android database; the same schemaVersion is kept locally.
        super(new StandardDatabase(db), schemaVersion);
        this.schemaVersion = schemaVersion;
        registerDaoClass(DeviceDao.class);
    }

    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String path, SQLiteDatabase.CursorFactory factory, int version) {
            // version is compared with the database's stored version when it is first opened, to
            // choose between onCreate, onUpgrade or neither.
            super(context, path, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The schema version is not appended, so this log line ends after "version".
            Log.i("greenDAO", "Creating tables for schema version " );
            // Device is created with ifNotExists false, so it must not already exist when onCreate
            // runs.
            DeviceDao.createTable(db, false);
            onCreateAllTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion +" by dropping all tables");
            // Device is handled here first, so subclass upgrade code runs after its table has been
            // rebuilt or kept.
            DeviceDao.upgradeTable(db,oldVersion,newVersion);
            onUpgradeAllTables(db,oldVersion,newVersion);
        }

        /**
         * Subclasses create their own tables here, after the Device table.
         */
        protected abstract void onCreateAllTables(SQLiteDatabase db);

        /**
         * Called after DeviceDao.upgradeTable with the same versions; SQLiteOpenHelper runs
         * onUpgrade in one transaction, so an exception here also rolls back the Device changes.
         */
        protected abstract void onUpgradeAllTables(SQLiteDatabase db, int oldVersion, int newVersion);
    }
}
