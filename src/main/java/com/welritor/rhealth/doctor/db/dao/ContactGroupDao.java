/*
 * Maps ContactGroupEntity objects to rows of the CONTACT_GROUP SQLite table for greenDAO, keyed by
 * the text column GROUP_ID. The static createTable, dropTable and upgradeTable methods manage the
 * schema and are called from DaoMaster. The instance methods convert a cursor row or a prepared
 * statement to and from an entity. Each column's position is shared by its Properties ordinal, its
 * place in the DDL, its readEntity offset and its bind index minus one, so all four must change
 * together.
 */
package com.welritor.rhealth.doctor.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.welritor.rhealth.doctor.db.entity.ContactGroupEntity;
import com.welritor.rhealth.library.db.OldDaoForV2;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class ContactGroupDao extends OldDaoForV2<ContactGroupEntity, String> {
    public static final String TABLENAME = "CONTACT_GROUP";

    /**
     * Column metadata for query building. Each Property's first argument is the column's position
     * and its last is the SQL column name used in createTable; only groupID is flagged as the
     * primary key.
     */
    public static class Properties {
        public final static Property groupID = new Property(0, String.class, "groupID", true, "GROUP_ID");
        public final static Property groupName = new Property(1, String.class, "groupName", false, "GROUP_NAME");
        public final static Property parentID = new Property(2, String.class, "parentID", false, "PARENT_ID");
        public final static Property created = new Property(3, Long.class, "created", false, "CREATED");
        public final static Property updated = new Property(4, Long.class, "updated", false, "UPDATED");
        public final static Property status = new Property(5, Integer.class, "status", false, "STATUS");
        public final static Property orgGuid = new Property(6, String.class, "orgGuid", false, "ORG_GUID");
        public final static Property createrID = new Property(7, String.class, "createrID", false, "CREATER_ID");
    }


    public ContactGroupDao(DaoConfig config) {
        super(config);
    }

    public ContactGroupDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, the table and both index statements fail if they already exist;
        // upgradeTable drops the table first for that reason.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every column except the GROUP_ID key is declared NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "CONTACT_GROUP (" +
                "'GROUP_ID' TEXT PRIMARY KEY," + // 0: groupID
                "'GROUP_NAME' TEXT NOT NULL," + // 1: groupName
                "'PARENT_ID' TEXT NOT NULL," + // 2: parentID
                "'CREATED' INTEGER NOT NULL," + // 3: created
                "'UPDATED' INTEGER NOT NULL," + // 4: updated
                "'STATUS' INTEGER NOT NULL," + // 5: status
                "'ORG_GUID' TEXT NOT NULL," + // 6: orgGuid
                "'CREATER_ID' TEXT NOT NULL);"); // 7: createrID
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_CONTACT_GROUP_CREATER_ID" + " ON CONTACT_GROUP" +
                " (CREATER_ID);");
        // Uses the same IF NOT EXISTS choice as the table and the CREATER_ID index, so all three
        // statements behave alike on an existing schema.
        db.execSQL("CREATE INDEX " + constraint + "IDX_CONTACT_GROUP_ORG_GUID" + " ON CONTACT_GROUP" +
                " (ORG_GUID);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "CONTACT_GROUP";
        db.execSQL(sql);
    }

    /**
     * Rebuilds the table, discarding all stored groups, only when the old schema is below 16. For
     * example, 15→43 recreates the table, while 16→43 or 42→43 leaves it untouched.
     */
    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 16) {
            dropTable(db, true);
            // SQLite drops a table's indexes along with the table, so recreating without IF NOT
            // EXISTS cannot collide with leftovers.
            createTable(db, false);
        }
    }

    @Override
    protected ContactGroupEntity readEntity(Cursor cursor, int offset) {
        // Builds a new entity from this entity's columns, which start at offset in the row; with
        // offset 0, offset + 3 reads CREATED.
        ContactGroupEntity entity = new ContactGroupEntity();
        entity.setGroupID(cursor.getString(offset + 0));
        entity.setGroupName(cursor.getString(offset + 1));
        entity.setParentID(cursor.getString(offset + 2));
        entity.setCreated(cursor.getLong(offset + 3));
        entity.setUpdated(cursor.getLong(offset + 4));
        entity.setStatus(cursor.getInt(offset + 5));
        entity.setOrgGuid(cursor.getString(offset + 6));
        entity.setCreaterID(cursor.getString(offset + 7));
        return entity;
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        // Returns null when the key column holds SQL NULL instead of reading it as a string.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    protected void readEntity(Cursor cursor, ContactGroupEntity entity, int offset) {
        // Fills an existing entity in place with the same column mapping as the other readEntity;
        // keep the two in step.
        entity.setGroupID(cursor.getString(offset + 0));
        entity.setGroupName(cursor.getString(offset + 1));
        entity.setParentID(cursor.getString(offset + 2));
        entity.setCreated(cursor.getLong(offset + 3));
        entity.setUpdated(cursor.getLong(offset + 4));
        entity.setStatus(cursor.getInt(offset + 5));
        entity.setOrgGuid(cursor.getString(offset + 6));
        entity.setCreaterID(cursor.getString(offset + 7));
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, ContactGroupEntity entity) {
        // Clearing first stops a reused statement from carrying values from a previous entity.
        // Bind indexes are 1-based, so groupName (ordinal 1) binds at 2 and createrID (ordinal 7)
        // at 8.
        stmt.clearBindings();
        stmt.bindString(1, entity.getGroupID());
        stmt.bindString(2, entity.getGroupName());
        stmt.bindString(3, entity.getParentID());
        stmt.bindLong(4, entity.getCreated());
        stmt.bindLong(5, entity.getUpdated());
        stmt.bindLong(6, entity.getStatus());
        stmt.bindString(7, entity.getOrgGuid());
        stmt.bindString(8, entity.getCreaterID());
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ContactGroupEntity entity) {
        // Same bindings as the DatabaseStatement overload, for the Android SQLiteStatement type;
        // both must list the columns in the same order.
        stmt.clearBindings();
        stmt.bindString(1, entity.getGroupID());
        stmt.bindString(2, entity.getGroupName());
        stmt.bindString(3, entity.getParentID());
        stmt.bindLong(4, entity.getCreated());
        stmt.bindLong(5, entity.getUpdated());
        stmt.bindLong(6, entity.getStatus());
        stmt.bindString(7, entity.getOrgGuid());
        stmt.bindString(8, entity.getCreaterID());
    }

    @Override
    protected String updateKeyAfterInsert(ContactGroupEntity entity, long rowId) {
        // The key is the text GROUP_ID, not the SQLite rowid, so rowId is ignored and the entity's
        // own id is returned.
        return entity.getGroupID();
    }

    @Override
    protected String getKey(ContactGroupEntity entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getGroupID();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
