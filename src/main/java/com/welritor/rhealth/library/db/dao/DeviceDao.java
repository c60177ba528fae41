/*
 * Maps DeviceEntity objects to the Device table for greenDAO. Static methods create, drop and
 * rebuild the table, readEntity and readKey turn cursor columns into entity fields, and bindValues
 * does the reverse for insert and update statements. Column positions are shared: each Property
 * ordinal is the cursor offset in reads and one less than the statement parameter in binds, so all
 * three must stay in step. After an insert, greenDAO hands the new row id back through
 * updateKeyAfterInsert.
 */
package com.welritor.rhealth.library.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.welritor.rhealth.library.db.OldDaoForV2;
import com.welritor.rhealth.library.db.entity.DeviceEntity;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "Device".
 */
public class DeviceDao extends OldDaoForV2<DeviceEntity, Long> {

    public static final String TABLENAME = "Device";

    /**
     * Properties of entity Device.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal order fixes column order; for example Key has ordinal 4, is read at offset + 4
         * and bound at parameter 5.
         */
        public final static Property Id = new Property(0, Long.class, "Id", true, "_id");
        public final static Property DeviceName = new Property(1, String.class, "DeviceName", false, "DEVICENAME");
        public final static Property DeviceAddress = new Property(2, String.class, "DeviceAddress", false, "DEVICEADDRESS");
        public final static Property Type = new Property(3, Integer.class, "Type", false, "TYPE");
        public final static Property Key = new Property(4, String.class, "Key", false, "KEY");
        public final static Property Name = new Property(5, String.class, "Name", false, "NAME");
        public final static Property Group = new Property(6, Integer.class, "Group", false, "GROUP");
        public final static Property UserDate = new Property(7, Long.class, "UserDate", false, "USERDATE");
    }


    public DeviceDao(DaoConfig config) {
        super(config);
    }

    public DeviceDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists, the same prefix goes on both index statements, so a repeat call does
        // not fail on existing indexes.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column names are quoted, which lets the keyword GROUP serve as a column name.
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" +
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: Id
                "'DEVICENAME' TEXT," + // 1: DeviceName
                "'DEVICEADDRESS' TEXT NOT NULL ," + // 2: DeviceAddress
                "'TYPE' INTEGER NOT NULL ," + // 3: Type
                "'KEY' TEXT NOT NULL," + // 4: Key
                "'NAME' TEXT," + // 5: Name
                "'GROUP' INTEGER," + // 6: Group
                "'USERDATE' INTEGER);"); // 7: UserDate
        db.execSQL("CREATE INDEX " + constraint + "IDX_Device_KEY " + "ON Device (KEY);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_Device_TYPE " + "ON Device (TYPE);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any schema older than 40 is rebuilt by dropping and recreating the table, so its stored
        // device rows are discarded; versions 40 and up are left untouched.
        if (oldVersion < 40) {
            dropTable(db, true);
            createTable(db, false);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected DeviceEntity readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the row starting at offset; only Id is checked for NULL, and it
        // stays null in that case.
        DeviceEntity entity = new DeviceEntity();
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceName(cursor.getString(offset + 1));
        entity.setDeviceAddress(cursor.getString(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setKey(cursor.getString(offset + 4));
        entity.setName(cursor.getString(offset + 5));
        entity.setGroup(cursor.getInt(offset + 6));
        entity.setUserDate(cursor.getLong(offset + 7));
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void readEntity(Cursor cursor, DeviceEntity entity, int offset) {
        // Same column mapping as the method above, but fills an entity the caller already holds.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceName(cursor.getString(offset + 1));
        entity.setDeviceAddress(cursor.getString(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setKey(cursor.getString(offset + 4));
        entity.setName(cursor.getString(offset + 5));
        entity.setGroup(cursor.getInt(offset + 6));
        entity.setUserDate(cursor.getLong(offset + 7));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // A NULL _id yields a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, DeviceEntity entity) {
        // Clearing first keeps values from a previous entity out of parameters this call skips.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so AUTOINCREMENT assigns a new _id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // getDeviceName and getDeviceAddress return an empty string in place of null.
        stmt.bindString(2, entity.getDeviceName());
        stmt.bindString(3, entity.getDeviceAddress());
        stmt.bindLong(4, entity.getType());
        stmt.bindString(5, entity.getKey());
        // NAME is a nullable column; binding null would throw
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
        stmt.bindLong(7, entity.getGroup());
        stmt.bindLong(8, entity.getUserDate());
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DeviceEntity entity) {
        // Same bindings as the DatabaseStatement overload, for Android's native statement type.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getDeviceName());
        stmt.bindString(3, entity.getDeviceAddress());
        stmt.bindLong(4, entity.getType());
        stmt.bindString(5, entity.getKey());
        // NAME is a nullable column; binding null would throw
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }
        stmt.bindLong(7, entity.getGroup());
        stmt.bindLong(8, entity.getUserDate());
    }

    @Override
    protected Long updateKeyAfterInsert(DeviceEntity entity, long rowId) {
        // Stores the new row id in the entity so later updates or deletes target that row, and
        // hasPrimaryKey turns true for a non-negative id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(DeviceEntity entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }
}
