/*
 * Maps robot entities to the TB_ROBOT SQLite table, keyed by a text ID. Properties ordinals,
 * createTable column order, bind positions 1 to 6 and cursor offsets 0 to 5 follow one sequence
 * that must stay aligned when columns change. createTable and dropTable build and remove the
 * table, and upgradeTable chains them to rebuild it for schemas older than version 42. The
 * bindValues overloads write an entity into a statement, and the readEntity overloads read it
 * back.
 */
package com.welritor.rhealth.doctor.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.welritor.rhealth.doctor.db.entity.RobotEntity;
import com.welritor.rhealth.library.db.OldDaoForV2;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TB_ROBOT".
 */
public class RobotDao extends OldDaoForV2<RobotEntity, String> {

    /**
     * The same name appears as a literal inside the createTable and dropTable SQL, so both must
     * change with it.
     */
    public static final String TABLENAME = "TB_ROBOT";

    /**
     * Properties of entity RobotEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property id = new Property(0, String.class, "id", true,
                "ID");
        public final static Property name = new Property(1, String.class, "name", false,
                "NAME");
        public final static Property icon = new Property(2, String.class, "icon", false,
                "ICON");
        /**
         * Not a primary key property; the table's only primary key is ID, and readKey
         * and getKey use ID alone.
         */
        public final static Property createDate = new Property(3, String.class, "createDate", false,
                "CREATE_DATE");
        /**
         * The Java field is named updated while the column is UPDATE, so queries through this
         * property refer to the UPDATE column.
         */
        public final static Property updated = new Property(4, Long.class, "updated", false,
                "UPDATE");
        public final static Property state = new Property(5, Integer.class, "state", false,
                "STATE");
    }


    public RobotDao(DaoConfig config) {
        super(config);
    }

    public RobotDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column names are quoted in this statement; UPDATE is an SQL keyword and would not parse
        // here as a bare column name.
        db.execSQL("CREATE TABLE " + constraint + "TB_ROBOT (" +
                "'ID' TEXT PRIMARY KEY," +
                "'NAME' TEXT NOT NULL," +
                "'ICON' TEXT NOT NULL," +
                "'CREATE_DATE' TEXT NOT NULL," +
                "'UPDATE' INTEGER NOT NULL," +
                "'STATE' INTEGER NOT NULL);");
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_TB_ROBOT_ID ON TB_ROBOT"
                + " (ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists? "IF EXISTS ": "") + "TB_ROBOT";
        db.execSQL(sql);
    }

    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any oldVersion below 42, for example 41, drops and recreates the table with all rows
        // lost, while 42 or above leaves it as is.
        if (oldVersion < 42) {
            dropTable(db, true);
            createTable(db, false);
        }
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, RobotEntity entity) {
        // Clearing first drops values bound by an earlier use of the statement.
        stmt.clearBindings();
        // Positions 1 to 6 follow the column order of createTable, and Android's
        // SQLiteStatement.bindString throws on null, so id, name, icon and createDate must be set.
        stmt.bindString(1, entity.getId());
        stmt.bindString(2, entity.getName());
        stmt.bindString(3, entity.getIcon());
        stmt.bindString(4, entity.getCreateDate());
        stmt.bindLong(5, entity.getUpdated());
        stmt.bindLong(6, entity.getState());
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, RobotEntity entity) {
        stmt.clearBindings();
        stmt.bindString(1, entity.getId());
        stmt.bindString(2, entity.getName());
        stmt.bindString(3, entity.getIcon());
        stmt.bindString(4, entity.getCreateDate());
        stmt.bindLong(5, entity.getUpdated());
        stmt.bindLong(6, entity.getState());
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets an existing entity be refilled in place through the three-argument
        // readEntity.
        return true;
    }

    @Override
    protected RobotEntity readEntity(Cursor cursor, int offset) {
        RobotEntity entity = new RobotEntity();
        // Each field is read at offset plus its ordinal, so with offset 2 the id comes from column
        // 2 and state from column 7.
        entity.setId(cursor.getString(offset + 0));
        entity.setName(cursor.getString(offset + 1));
        entity.setIcon(cursor.getString(offset + 2));
        entity.setCreateDate(cursor.getString(offset + 3));
        entity.setUpdated(cursor.getLong(offset + 4));
        entity.setState(cursor.getInt(offset + 5));
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, RobotEntity entity, int offset) {
        entity.setId(cursor.getString(offset + 0));
        entity.setName(cursor.getString(offset + 1));
        entity.setIcon(cursor.getString(offset + 2));
        entity.setCreateDate(cursor.getString(offset + 3));
        entity.setUpdated(cursor.getLong(offset + 4));
        entity.setState(cursor.getInt(offset + 5));
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        // A NULL key column yields a null key rather than a string.
        return cursor.isNull(offset + 0)? null: cursor.getString(offset + 0);
    }

    @Override
    protected String updateKeyAfterInsert(RobotEntity entity, long rowId) {
        // The row ID is not used because the key is the entity's own text ID.
        return entity.getId();
    }

    @Override
    protected String getKey(RobotEntity entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null? entity.getId(): null;
    }
}
