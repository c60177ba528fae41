/*
 * Stores DraftEntity rows in the "draft" table, keyed by the text CONTACTID, so each contact id
 * has at most one row. Static createTable, dropTable and upgradeTable serve DaoMaster, and the
 * instance methods convert between cursor rows, statements and entities. readDb lists every draft.
 * Positions in Properties, the DDL, the readEntity offsets and the 1-based bind indexes must stay
 * aligned.
 */
package com.welritor.rhealth.doctor.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.welritor.rhealth.doctor.db.entity.DraftEntity;
import com.welritor.rhealth.library.db.OldDaoForV2;

import java.util.List;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.QueryBuilder;

public class DraftDao extends OldDaoForV2<DraftEntity, String> {

    public static final String TABLENAME = "draft";

    /**
     * Properties of entity DraftEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the only property flagged as the primary key.
         */
        public final static Property ContactId = new Property(0, String.class, "contactId", true, "CONTACTID");
        public final static Property ContactName = new Property(1, String.class, "contactName", false, "CONTACTNAME");
        public final static Property ContactNo = new Property(2, String.class, "contactNO", false, "CONTACTNO");
        public final static Property Updated = new Property(3, Long.class, "updated", false, "UPDATED");
        /**
         * The column name is spelled differently from the property name, and it must match the DDL
         * text exactly.
         */
        public final static Property draftUpdateTime = new Property(4, Long.class, "draftUpdateTime", false, "DRAFTUPDATEDTIME");

    }


    public DraftDao(DaoConfig config) {
        super(config);
    }

    public DraftDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table; always uses IF NOT EXISTS.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists is ignored: the table and the index are always created with IF NOT EXISTS,
        // so an existing table and index are left as they are.
        String constraint = "IF NOT EXISTS ";
        // Columns declared LONG get NUMERIC affinity in SQLite, which still stores whole-number
        // values as integers.
        db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME + "' (" +
                "'CONTACTID'  TEXT PRIMARY KEY  ," + // 0: contactId
                "'CONTACTNAME' TEXT NOT NULL ," + // 1: contactName
                "'CONTACTNO' TEXT NOT NULL ," + // 2: contactNO
                "'UPDATED' LONG NOT NULL ," + // 3: updated
                "'DRAFTUPDATEDTIME' LONG NOT NULL );");  //4: draftUpdateTime
        // Indexes UPDATED; the index name has no table prefix, unlike the indexes in the other
        // DAOs.
        db.execSQL("CREATE INDEX " + constraint + "IDX_UPDATED_KEY" +
                " ON " + TABLENAME +
                " (UPDATED);");

        // initCreatedTableData has an empty body, so the new table starts with no rows.
        initCreatedTableData(db);

    }

    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Rebuilds the table, discarding saved drafts, only when the old schema is below 32. For
        // example, 31→43 rebuilds it and 32→43 does nothing.
        if (oldVersion < 32) {
            dropTable(db, true);
            // Because createTable always adds IF NOT EXISTS, the false argument has no effect
            // here.
            createTable(db, false);
        }
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Quotes the table name the same way createTable does.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DraftEntity entity) {
        // Clears earlier values before binding. Indexes are 1-based, so draftUpdateTime (ordinal
        // 4) binds at 5.
        stmt.clearBindings();
        stmt.bindString(1, entity.getContactId());
        stmt.bindString(2, entity.getContactName());
        stmt.bindString(3, entity.getContactNO());
        stmt.bindLong(4, entity.getUpdated());
        stmt.bindLong(5, entity.getDraftUpdateTime());
    }

    @Override
    protected String updateKeyAfterInsert(DraftEntity entity, long rowId) {
        // The key is the contact id text, not the SQLite rowid, so rowId is ignored.
        return entity.getContactId();
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Returns null when the key column holds SQL NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public DraftEntity readEntity(Cursor cursor, int offset) {
        DraftEntity entity = new DraftEntity();
        // Only the key column is checked for SQL NULL; the rest are NOT NULL and are read
        // directly.
        entity.setContactId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setContactName(cursor.getString(offset + 1));
        entity.setContactNO(cursor.getString(offset + 2));
        entity.setUpdated(cursor.getLong(offset + 3));
        entity.setDraftUpdateTime(cursor.getLong(offset + 4));
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DraftEntity entity, int offset) {
        // Same mapping as the readEntity above, applied to an existing entity; keep the two in
        // step.
        entity.setContactId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setContactName(cursor.getString(offset + 1));
        entity.setContactNO(cursor.getString(offset + 2));
        entity.setUpdated(cursor.getLong(offset + 3));
        entity.setDraftUpdateTime(cursor.getLong(offset + 4));

    }

    @Override
    protected void bindValues(DatabaseStatement stmt, DraftEntity entity) {
        // Same bindings and order as the SQLiteStatement overload.
        stmt.clearBindings();
        stmt.bindString(1, entity.getContactId());
        stmt.bindString(2, entity.getContactName());
        stmt.bindString(3, entity.getContactNO());
        stmt.bindLong(4, entity.getUpdated());
        stmt.bindLong(5, entity.getDraftUpdateTime());
    }

    @Override
    public String getKey(DraftEntity entity) {
        // A null entity yields a null key.
        if (entity != null) {
            return entity.getContactId();
        } else {
            return null;
        }
    }

    public List<DraftEntity> readDb(DraftDao draftDao) {

        // Queries through the DAO passed in, not this instance, and returns all drafts ordered by
        // CONTACTID descending as text. Text is compared character by character, so the ids "20"
        // and "100" come out as "20" then "100".
        QueryBuilder<DraftEntity> queryBuilder = draftDao.queryBuilder();
        return queryBuilder.orderDesc(Properties.ContactId).list();

    }

    public static void initCreatedTableData(SQLiteDatabase db) {
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
