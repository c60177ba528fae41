/*
 * Maps ContactEntity to the CONTACT table for greenDAO through OldDaoForV2. createTable, dropTable
 * and upgradeTable manage the schema, readEntity turns a cursor row into an entity, and bindValues
 * writes an entity into an insert or update statement. Both directions depend on one column order,
 * fixed by the Properties ordinals and the CREATE TABLE statement, so adding or moving a column
 * means changing Properties, createTable, readEntity and bind together. Rows are keyed by the text
 * CONTACT_ID, not by SQLite's rowid.
 */
package com.welritor.rhealth.doctor.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.welritor.rhealth.doctor.db.entity.ContactEntity;
import com.welritor.rhealth.library.db.OldDaoForV2;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping for the CONTACT table (the doctor's patients), keyed by the text CONTACT_ID.
 * The IM columns may be null: contacts made by the Builder have none.
 */
public class ContactDao extends OldDaoForV2<ContactEntity, String> {
    public static final String TABLENAME = "CONTACT";

    /**
     * Each ordinal is the column's position in CREATE TABLE and the offset readEntity reads it
     * from; the boolean marks the primary key, which only contactID has.
     */
    public static class Properties {
        public final static Property contactID = new Property(0, String.class, "contactID", true, "CONTACT_ID");
        public final static Property groupID = new Property(1, String.class, "groupID", false, "GROUP_ID");
        public final static Property phone = new Property(2, String.class, "phone", false, "PHONE");
        public final static Property name = new Property(3, String.class, "name", false, "NAME");
        public final static Property noteName = new Property(4, String.class, "noteName", false, "NOTE_NAME");
        public final static Property sex = new Property(5, Integer.class, "sex", false, "SEX");
        public final static Property created = new Property(6, Long.class, "created", false, "CREATED");
        public final static Property updated = new Property(7, Long.class, "updated", false, "UPDATED");
        public final static Property status = new Property(8, Integer.class, "status", false, "STATUS");
        public final static Property orgGuid = new Property(9, String.class, "orgGuid", false, "ORG_GUID");
        public final static Property createrID = new Property(10, String.class, "createrID", false, "CREATER_ID");
        /**
         * ifSync and ifRegHx are the only nullable INTEGER columns; readEntity turns their NULL
         * into 0.
         */
        public final static Property ifSync = new Property(11, Integer.class, "ifSync", false, "IF_SYNC");
        public final static Property ifRegHx = new Property(12, Integer.class, "ifRegHx", false, "IF_REG_HX");
        public final static Property hxID = new Property(13, String.class, "hxID", false, "HX_ID");
        /**
         * IF_REG_TX is a TEXT column, unlike IF_REG_HX, so its value is bound and read as a
         * string.
         */
        public final static Property ifRegTx = new Property(14, String.class, "ifRegTx", false, "IF_REG_TX");
        public final static Property txId = new Property(15, String.class, "txId", false, "TX_ID");
    }

    public ContactDao(DaoConfig config) {
        super(config);
    }

    public ContactDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix goes on both CREATE INDEX statements; with ifNotExists false, a call on
        // an existing table fails in SQLite.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "CONTACT (" +
                "'CONTACT_ID' TEXT PRIMARY KEY," + // 0: contactID
                "'GROUP_ID' TEXT NOT NULL," + // 1: groupID
                "'PHONE' TEXT NOT NULL," + // 2: phone
                "'NAME' TEXT NOT NULL," + // 3: name
                "'NOTE_NAME' TEXT," + // 4: noteName
                "'SEX' INTEGER NOT NULL," + // 5: sex
                "'CREATED' INTEGER NOT NULL," + // 6: created
                "'UPDATED' INTEGER NOT NULL," + // 7: updated
                "'STATUS' INTEGER NOT NULL," + // 8: status
                "'ORG_GUID' TEXT NOT NULL," + // 9: orgGuid
                "'CREATER_ID' TEXT NOT NULL," + // 10: createrID
                "'IF_SYNC' INTEGER," + // 11: ifSync
                "'IF_REG_HX' INTEGER," + // 12: ifRegHx
                "'HX_ID' TEXT," + // 13: hxID
                "'IF_REG_TX' TEXT," + // 14: ifRegTx
                "'TX_ID' TEXT);"); // 15: txId
        // These indexes serve queries that filter or join on CREATER_ID and ORG_GUID; both columns
        // are NOT NULL.
        db.execSQL("CREATE INDEX " + constraint + "IDX_CONTACT_CREATER_ID ON CONTACT (CREATER_ID);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_CONTACT_ORG_GUID ON CONTACT (ORG_GUID);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "CONTACT");
    }

    /**
     * Any schema older than 43 is rebuilt from scratch and every stored contact is lost; from 43
     * on nothing changes. For example, oldVersion 40 drops and recreates an empty table, while
     * oldVersion 43 leaves it as it is. createTable can run without IF NOT EXISTS here because
     * SQLite's DROP TABLE also removes the table's indexes.
     */
    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 43) {
            dropTable(db, true);
            createTable(db, false);
        }
    }

    @Override
    protected ContactEntity readEntity(Cursor cursor, int offset) {
        // Starts from an empty entity and hands it to the three-argument readEntity, so both read
        // paths fill the fields the same way.
        ContactEntity entity = new ContactEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        // offset shifts every column index, so the same code works when this entity's columns do
        // not start at 0 in the cursor. The key is the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    protected void readEntity(Cursor cursor, ContactEntity entity, int offset) {
        // NOT NULL columns are read with no null check. Nullable TEXT columns become null on SQL
        // NULL.
        entity.setContactID(cursor.getString(offset + 0));
        entity.setGroupID(cursor.getString(offset + 1));
        entity.setPhone(cursor.getString(offset + 2));
        entity.setName(cursor.getString(offset + 3));
        entity.setNoteName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSex(cursor.getInt(offset + 5));
        entity.setCreated(cursor.getLong(offset + 6));
        entity.setUpdated(cursor.getLong(offset + 7));
        entity.setStatus(cursor.getInt(offset + 8));
        entity.setOrgGuid(cursor.getString(offset + 9));
        entity.setCreaterID(cursor.getString(offset + 10));
        // A NULL in IF_SYNC or IF_REG_HX comes back as 0, never null, so a missing value and a
        // stored 0 read the same.
        entity.setIfSync(cursor.isNull(offset + 11) ? 0 : cursor.getInt(offset + 11));
        entity.setIfRegHx(cursor.isNull(offset + 12) ? 0 : cursor.getInt(offset + 12));
        entity.setHxID(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setIfRegTx(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setTxId(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, ContactEntity entity) {
        // Both overloads wrap their statement in DBStatementUtils, so the single bind method
        // serves greenDAO's DatabaseStatement and Android's SQLiteStatement alike.
        bind(new DBStatementUtils(stmt), entity);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ContactEntity entity) {
        bind(new DBStatementUtils(stmt), entity);
    }

    /**
     * The calls on utils carry no index, so their order is the column order. Each of the 16
     * columns gets exactly one call, in Properties order.
     */
    private static void bind(DBStatementUtils utils, ContactEntity entity) {
        utils.bindString(entity.getContactID()).bindString(entity.getGroupID()).bindString(entity.getPhone())
                .bindString(entity.getName());
        bindNullable(utils, entity.getNoteName());
        // These values feed NOT NULL columns and are bound with no null check.
        utils.bindLong((long) entity.getSex()).bindLong(entity.getCreated()).bindLong(entity.getUpdated())
                .bindLong((long) entity.getStatus()).bindString(entity.getOrgGuid()).bindString(entity.getCreaterID());
        // The null test comes before the (long) cast because unboxing a null Integer throws
        // NullPointerException. A null gets bindNext in place of a value.
        if (entity.getIfSync() == null) utils.bindNext(); else utils.bindLong((long) entity.getIfSync());
        if (entity.getIfRegHx() == null) utils.bindNext(); else utils.bindLong((long) entity.getIfRegHx());
        bindNullable(utils, entity.getHxID());
        bindNullable(utils, entity.getIfRegTx());
        bindNullable(utils, entity.getTxId());
    }

    /**
     * This is the null branch shared by the optional text columns. Either branch makes exactly one
     * call, so the columns that follow keep their place.
     */
    private static void bindNullable(DBStatementUtils utils, String value) {
        if (value == null) {
            utils.bindNext();
        } else {
            utils.bindString(value);
        }
    }

    @Override
    protected String updateKeyAfterInsert(ContactEntity entity, long rowId) {
        // The key is the entity's own CONTACT_ID, so the rowId from the insert is ignored and the
        // entity is not changed.
        return entity.getContactID();
    }

    @Override
    protected String getKey(ContactEntity entity) {
        // A null entity yields a null key rather than an exception.
        return entity != null ? entity.getContactID() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Marks contact rows as updatable in place, not only insertable and deletable.
        return true;
    }
}
