/*
 * A singleton that holds one open helper and one session at a time. initDBHelpForUser closes any
 * previous helper before it opens the file for the new user, so user "42" gets "doctor_42.db".
 */
package com.welritor.rhealth.doctor.db;

import android.content.Context;

import com.welritor.rhealth.doctor.db.dao.DaoMaster;
import com.welritor.rhealth.doctor.db.dao.DaoSession;

/**
 * The logged-in user's own database ("doctor_<userId>.db"), opened at login or at start.
 */
public class DBInterface {
    private static final DBInterface Instance = new DBInterface();

    private DaoMaster.DevOpenHelper openHelper;
    private DaoSession daoSession;

    public static DBInterface instance() {
        return Instance;
    }

    public synchronized void initDBHelpForUser(Context context, String userId) {
        if (openHelper != null) {
            openHelper.close();
        }
        // Uses the application context so the helper does not hold on to the caller's activity.
        openHelper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), "doctor_" + userId + ".db", null);
        daoSession = new DaoMaster(openHelper.getWritableDatabase()).newSession();
    }

    public DaoSession openReadableDb() {
        // Null until initDBHelpForUser has run; both accessors return the same writable session.
        return daoSession;
    }

    public DaoSession openWritableDb() {
        return daoSession;
    }
}
