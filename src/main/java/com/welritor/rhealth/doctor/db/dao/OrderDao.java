/*
 * Maps order entities to the TB_ORDER SQLite table, keyed by a text order ID rather than a numeric
 * row ID. The ordinals in Properties, the column order in createTable, the 1-based bind positions
 * and the 0-based cursor offsets all follow one sequence, so a column added or moved must be
 * changed in all four places together. createTable builds the table and its two indexes, dropTable
 * removes it, and upgradeTable chains the two to rebuild the table for old schema versions. The
 * bindValues overloads write an entity into a statement, and the readEntity overloads read one
 * back from a cursor row.
 */
package com.welritor.rhealth.doctor.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.welritor.rhealth.doctor.db.entity.OrderEntity;
import com.welritor.rhealth.library.db.OldDaoForV2;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TB_ORDER".
 */
public class OrderDao extends OldDaoForV2<OrderEntity, String> {

    /**
     * The same table name is written as a literal inside the SQL of createTable and dropTable, so
     * renaming it means editing those strings too.
     */
    public static final String TABLENAME = "TB_ORDER";

    /**
     * Properties of entity OrderEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument true marks orderID as the only primary-key property, and ordinal 0
         * matches column 0 in createTable and offset 0 in readEntity and readKey.
         */
        public final static Property orderID = new Property(0, String.class, "orderID", true,
                "ORDER_ID");
        public final static Property orderNum = new Property(1, String.class, "orderNum", false,
                "ORDER_NUM");
        public final static Property createTime = new Property(2, Long.class, "createTime", false,
                "CREATE_TIME");
        public final static Property updateTime = new Property(3, Long.class, "updateTime", false,
                "UPDATE_TIME");
        public final static Property contactname = new Property(4, String.class, "contactname",
                false, "CONTACTNAME");
        public final static Property type = new Property(5, Integer.class, "type", false, "TYPE");
        public final static Property orderStatusText = new Property(6, String.class,
                "orderStatusText", false, "ORDER_STATUS_TEXT");
    }


    public OrderDao(DaoConfig config) {
        super(config);
    }

    public OrderDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, SQLite raises an error if the table or either index already
        // exists, so only a fresh or just-dropped schema should use false.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "TB_ORDER (" +
                "'ORDER_ID' TEXT PRIMARY KEY," + // 0: orderID
                "'ORDER_NUM' TEXT NOT NULL," + // 1: orderNum
                "'CREATE_TIME' INTEGER NOT NULL," + // 2: createTime
                "'UPDATE_TIME' INTEGER NOT NULL," + // 3: updateTime
                "'CONTACTNAME' TEXT NOT NULL," + // 4: contactname
                "'TYPE' INTEGER NOT NULL," + // 5: type
                "'ORDER_STATUS_TEXT' TEXT NOT NULL);"); // 6: orderStatusText
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_TB_ORDER_ID ON TB_ORDER"
                + " (ORDER_ID);");
        // This second index covers lookups by order number, which is not the key.
        db.execSQL("CREATE INDEX " + constraint + "IDX_TB_ORDER_NUM ON TB_ORDER"
                + " (ORDER_NUM);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists? "IF EXISTS ": "") + "TB_ORDER";
        db.execSQL(sql);
    }

    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The rebuild discards every stored order, for example when upgrading from version 35,
        // while any oldVersion of 36 or above leaves the table and its rows untouched.
        if (oldVersion < 36) {
            dropTable(db, true);
            createTable(db, false);
        }
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, OrderEntity entity) {
        // Clearing first keeps no value from an earlier use of a reused statement, and positions 1
        // to 7 match the column order of createTable.
        stmt.clearBindings();
        // Android's SQLiteStatement.bindString rejects null with an IllegalArgumentException, so
        // every string field must be set before an insert or update.
        stmt.bindString(1, entity.getOrderID());
        stmt.bindString(2, entity.getOrderNum());
        stmt.bindLong(3, entity.getCreateTime());
        stmt.bindLong(4, entity.getUpdateTime());
        stmt.bindString(5, entity.getContactName());
        stmt.bindLong(6, entity.getType());
        stmt.bindString(7, entity.getOrderStatusText());
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, OrderEntity entity) {
        stmt.clearBindings();
        stmt.bindString(1, entity.getOrderID());
        stmt.bindString(2, entity.getOrderNum());
        stmt.bindLong(3, entity.getCreateTime());
        stmt.bindLong(4, entity.getUpdateTime());
        stmt.bindString(5, entity.getContactName());
        stmt.bindLong(6, entity.getType());
        stmt.bindString(7, entity.getOrderStatusText());
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets an existing entity be refilled in place through the three-argument
        // readEntity.
        return true;
    }

    @Override
    protected OrderEntity readEntity(Cursor cursor, int offset) {
        OrderEntity entity = new OrderEntity();
        // Columns are read at offset plus their ordinal, so with offset 0 orderID comes from
        // column 0, and with offset 3 (other columns first) from column 3.
        entity.setOrderID(cursor.getString(offset + 0));
        entity.setOrderNum(cursor.getString(offset + 1));
        entity.setCreateTime(cursor.getLong(offset + 2));
        entity.setUpdateTime(cursor.getLong(offset + 3));
        entity.setContactName(cursor.getString(offset + 4));
        entity.setType(cursor.getInt(offset + 5));
        entity.setOrderStatusText(cursor.getString(offset + 6));
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, OrderEntity entity, int offset) {
        entity.setOrderID(cursor.getString(offset + 0));
        entity.setOrderNum(cursor.getString(offset + 1));
        entity.setCreateTime(cursor.getLong(offset + 2));
        entity.setUpdateTime(cursor.getLong(offset + 3));
        entity.setContactName(cursor.getString(offset + 4));
        entity.setType(cursor.getInt(offset + 5));
        entity.setOrderStatusText(cursor.getString(offset + 6));
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        // The null check lets a row whose key column is NULL yield a null key instead of a string.
        return cursor.isNull(offset + 0)? null: cursor.getString(offset + 0);
    }

    @Override
    protected String updateKeyAfterInsert(OrderEntity entity, long rowId) {
        // The row ID is ignored because the key is the entity's own text ID, which is already set
        // before insert.
        return entity.getOrderID();
    }

    @Override
    protected String getKey(OrderEntity entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null? entity.getOrderID(): null;
    }
}
