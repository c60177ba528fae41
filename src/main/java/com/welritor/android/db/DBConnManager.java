/*
 * Process-wide registry mapping cache names to DBConn records. The pairs of cache name and id live
 * in the "dbconns" SharedPreferences and are mirrored in the conns map, while the full records are
 * rows in a separate system database whose file name is the MD5 of the package name plus ".sys".
 * Callers look records up by cache name, and putConn and checkAndUpdate write the row first and
 * the preference second.
 */
package com.welritor.android.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.welritor.android.ApplicationLoader;
import com.welritor.android.db.dao.DBConnDao;
import com.welritor.android.helper.MD5Helper;

import java.util.HashMap;
import java.util.Map;

public class DBConnManager {

    public static final String PREFERENCE_NAME = "dbconns";


    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile DBConnManager instance = null;
    private final HashMap<String, String> conns = new HashMap<>();
    private boolean loaded = false;
    private SystemDaoMaster.SystemOpenHelper openHelper;

    public static DBConnManager getInstance() {
        DBConnManager localInstance = instance;
        if (localInstance == null) {
            synchronized (DBConnManager.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new DBConnManager();
                }
            }
        }
        return localInstance;
    }

    private DBConnManager() {
        // The helper must exist before any lookup, and load fills the map at once so loaded is
        // true from the start.
        conn();
        load();
    }

    public synchronized void conn() {
        Context context = ApplicationLoader.applicationContext;
        String dbName = String.format("%s.sys", MD5Helper.createMD5(context.getPackageName()));
        openHelper = new SystemDaoMaster.SystemOpenHelper(context, dbName, null);
    }

    public synchronized void close() {
        if (openHelper != null) {
            openHelper.close();
            openHelper = null;
        }
    }

    public void load() {
        Map<String, ?> datas = getPreferences().getAll();
        for (String key : datas.keySet()) {
            conns.put(key, getPreferences().getString(key, ""));
        }
        loaded = true;
    }

    public boolean hasConn(String cacheName) {
        if (!loaded) {
            load();
        }
        return conns.containsKey(cacheName);
    }

    public String getConn(String cacheName) {
        if (!loaded) {
            load();
        }
        return conns.containsKey(cacheName) ? conns.get(cacheName) : null;
    }

    public DBConn getDbConn(String cacheName) {
        String id = getConn(cacheName);
        DBConn dbConn = null;
        // An unknown or empty id skips the query and returns null; otherwise greenDAO's unique()
        // returns the single row whose Guid equals the id, or null when there is none.
        if (!TextUtils.isEmpty(id)) {
            DBConnDao daoDBConn = openReadableDb().getDbConnDao();
            dbConn = daoDBConn.queryBuilder().where(DBConnDao.Properties.Guid.eq(id)).unique();
        }
        return dbConn;
    }

    public void putConn(String cacheName, DBConn dbConn) {
        // insertOrReplace replaces any existing row with the same key, then the record's id is
        // stored under the cache name.
        openWritableDb().getDbConnDao().insertOrReplace(dbConn);
        putConn(cacheName, dbConn.getId());
    }

    public void putConn(String cacheName, String id) {
        // commit writes synchronously, and load refreshes conns so the new pair is visible
        // straight away.
        getPreferences().edit().putString(cacheName, id).commit();
        load();
    }

    public boolean verify(String cacheName, DBConn dbConn) {
        if (hasConn(cacheName)) {
            DBConn cfg = getDbConn(cacheName);
            return cfg != null && cfg.compare(dbConn);
        }
        return false;
    }

    /**
     * Returns the stored record when it matches config field for field; otherwise config is saved
     * under cacheName and returned, so a changed dbVersion, for example, makes compare fail and
     * the new record replace the old.
     */
    public DBConn checkAndUpdate(String cacheName, DBConn config) {
        if (hasConn(cacheName)) {
            DBConn cfg = getDbConn(cacheName);
            if (cfg != null && cfg.compare(config)) {
                return cfg;
            }
        }
        putConn(cacheName, config);
        return config;
    }

    public void clear() {
        getPreferences().edit().clear().commit();
        load();
    }

    private SharedPreferences getPreferences() {
        return ApplicationLoader.applicationContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public synchronized SystemDaoSession openReadableDb() {
        SQLiteDatabase sqLiteDatabase = openHelper.getReadableDatabase();
        return onCreateDaoMaster(sqLiteDatabase).newSession();
    }

    protected SystemDaoMaster onCreateDaoMaster(SQLiteDatabase sqLiteDatabase) {
        return new SystemDaoMaster(sqLiteDatabase);
    }

    public synchronized SystemDaoSession openWritableDb() {
        SQLiteDatabase sqLiteDatabase = openHelper.getWritableDatabase();
        return onCreateDaoMaster(sqLiteDatabase).newSession();
    }

}
