/*
 * Maps AreaEntity to the AREA table for greenDAO. Static methods create, drop and upgrade the
 * table, and the overrides copy the three text columns between cursors or statements and the
 * entity's fields by fixed position. The GUID string is the primary key, so rowIds from inserts
 * are never used as keys.
 */
package com.welritor.rhealth.doctor.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.welritor.rhealth.doctor.db.entity.AreaEntity;
import com.welritor.rhealth.library.db.OldDaoForV2;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping for the AREA table (provinces, cities, regions), keyed by the text GUID.
 */
public class AreaDao extends OldDaoForV2<AreaEntity, String> {
    public static final String TABLENAME = "AREA";

    public static class Properties {
        /**
         * Property ordinals 0 to 2 are the cursor offsets readEntity uses; statement bind indexes
         * are the same positions plus one.
         */
        public final static Property guid = new Property(0, String.class, "guid", true, "GUID");
        public final static Property parentGuid = new Property(1, String.class, "parentGuid", false, "PARENT_GUID");
        public final static Property name = new Property(2, String.class, "name", false, "NAME");
    }

    public AreaDao(DaoConfig config) {
        super(config);
    }

    public AreaDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "AREA (" +
                "'GUID' TEXT PRIMARY KEY," + // 0: guid
                "'PARENT_GUID' TEXT NOT NULL," + // 1: parentGuid
                "'NAME' TEXT NOT NULL);"); // 2: name
        // Indexes PARENT_GUID for queries that filter on it; the same constraint flag makes it IF
        // NOT EXISTS.
        db.execSQL("CREATE INDEX " + constraint + "IDX_AREA_PARENT_GUID ON AREA (PARENT_GUID);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "AREA");
    }

    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A database older than version 43 loses all its area rows: the table is dropped and
        // recreated empty. Going from 42 to 43 wipes it, while going from 43 to 44 leaves it
        // alone.
        if (oldVersion < 43) {
            dropTable(db, true);
            createTable(db, false);
        }
    }

    @Override
    protected AreaEntity readEntity(Cursor cursor, int offset) {
        AreaEntity entity = new AreaEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        // Only the key read checks for NULL; readEntity reads the columns as they are.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    protected void readEntity(Cursor cursor, AreaEntity entity, int offset) {
        entity.setGuid(cursor.getString(offset + 0));
        entity.setParentGuid(cursor.getString(offset + 1));
        entity.setName(cursor.getString(offset + 2));
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, AreaEntity entity) {
        stmt.clearBindings();
        // bindString rejects null, so guid, parentGuid and name must all be set before an insert
        // or update.
        stmt.bindString(1, entity.getGuid());
        stmt.bindString(2, entity.getParentGuid());
        stmt.bindString(3, entity.getName());
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AreaEntity entity) {
        stmt.clearBindings();
        stmt.bindString(1, entity.getGuid());
        stmt.bindString(2, entity.getParentGuid());
        stmt.bindString(3, entity.getName());
    }

    @Override
    protected String updateKeyAfterInsert(AreaEntity entity, long rowId) {
        // The key is the entity's own GUID; the SQLite rowId is ignored.
        return entity.getGuid();
    }

    @Override
    protected String getKey(AreaEntity entity) {
        return entity != null ? entity.getGuid() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
