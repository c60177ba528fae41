/*
 * Base for greenDAO masters that hand out typed sessions over a raw Android SQLiteDatabase, which
 * the constructor wraps in greenDAO's StandardDatabase. Subclasses register their DAO classes and
 * build their own session type, and BaseOpenHelper gives them a helper whose create and upgrade
 * hooks do nothing unless overridden.
 */
package com.welritor.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public abstract class BaseDaoMaster<T extends BaseDaoSession> extends AbstractDaoMaster {

    public BaseDaoMaster(SQLiteDatabase db, int schemaVersion) {
        super(new StandardDatabase(db), schemaVersion);
    }


    @Override
    public abstract T newSession();

    @Override
    public abstract T newSession(IdentityScopeType type);

    public static abstract class BaseOpenHelper extends SQLiteOpenHelper {
        public BaseOpenHelper(Context context, String name, int version, SQLiteDatabase.CursorFactory factory) {
            // Parameters arrive as version then factory, but SQLiteOpenHelper expects factory then
            // version, hence the reordering.
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

}
