/*
 * Keeps one SQLiteOpenHelper for the current connection and opens greenDAO sessions on it for
 * subclasses. setupDb must run first: it resolves the cache name to a DBConn through
 * DBConnManager, storing the given one when the stored record differs, and creates the helper.
 * openReadableDb and openWritableDb recreate the helper on demand, and restart drops the helper
 * and rechecks the stored connection before reopening.
 */
package com.welritor.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

public abstract class DBBaseInterface<M extends BaseDaoMaster<S>, S extends BaseDaoSession, O extends BaseDaoMaster.BaseOpenHelper> {

    private O openHelper;
    protected String currConn;
    protected DBConn currDBConn;

    public void close() {
        if (openHelper != null) {
            openHelper.close();
            openHelper = null;
        }
    }

    public boolean setupDb(Context ctx, String cacheName) {
        DBConn dbConn = DBConnManager.getInstance().getDbConn(cacheName);
        // Only when nothing is stored under the cache name does the subclass build a fresh DBConn.
        dbConn = dbConn == null ? onInitDBConn(cacheName) : dbConn;
        return setupDb(ctx, cacheName, dbConn);
    }

    public boolean setupDb(Context ctx, String cacheName, DBConn dbConn) {
        if (ctx == null || cacheName == null) {
            return false;
        }
        // Closing first releases the helper of the previous connection before a new one replaces
        // it.
        close();
        currConn = cacheName;
        DBConnManager dbConnManager = DBConnManager.getInstance();
        currDBConn = dbConnManager.checkAndUpdate(cacheName, dbConn);
        if (currDBConn == null) {
            return false;
        }
        openHelper = onCreateOpenHelper(currDBConn);
        return true;
    }

    public boolean restart() {
        if (TextUtils.isEmpty(currConn)) {
            return false;
        }
        close();
        return checkInitOK();
    }

    public S openReadableDb() {
        if (!ensureOpenHelper()) {
            return null;
        }
        SQLiteDatabase sqLiteDatabase = openHelper.getReadableDatabase();
        // Each call builds a new DaoMaster and session, so sessions from separate calls share no
        // identity scope.
        return onCreateDaoMaster(sqLiteDatabase).newSession();
    }

    public S openWritableDb() {
        if (!ensureOpenHelper()) {
            return null;
        }
        SQLiteDatabase sqLiteDatabase = openHelper.getWritableDatabase();
        return onCreateDaoMaster(sqLiteDatabase).newSession();
    }

    protected boolean checkInitOK() {
        // A missing helper, or a connection newly created below, means the helper is built at the
        // end; otherwise the existing helper is kept even when the stored record replaces
        // currDBConn.
        boolean startInitDB = openHelper == null;
        DBConn dbConn = currDBConn;
        if (!DBConnManager.getInstance().verify(currConn, currDBConn)) {
            dbConn = DBConnManager.getInstance().getDbConn(currConn);
        }
        if (dbConn == null) {
            dbConn = onInitDBConn(currConn);
            DBConnManager.getInstance().putConn(currConn, dbConn);
            startInitDB = true;
        }
        setCurrDBConn(dbConn);

        return startInitDB ? ensureOpenHelper() : true;
    }

    protected void setCurrDBConn(DBConn currDBConn) {
        this.currDBConn = currDBConn;
    }

    private boolean ensureOpenHelper() {
        if (openHelper == null && !TextUtils.isEmpty(currConn)) {
            openHelper = onCreateOpenHelper(currDBConn);
        }
        return openHelper != null;
    }

    protected abstract DBConn onInitDBConn(String cacheName);

    protected abstract O onCreateOpenHelper(DBConn dbConn);

    protected abstract M onCreateDaoMaster(SQLiteDatabase sqLiteDatabase);
}
