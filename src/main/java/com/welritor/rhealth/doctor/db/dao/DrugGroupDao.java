/*
 * Maps DrugGroupEntity objects to the TB_DRUG_GROUP table for greenDAO, keyed by the text column
 * ID. The static schema methods are driven by DaoMaster, and the instance methods convert between
 * cursor rows or statements and entities. Property ordinals, the DDL column order, readEntity
 * offsets and bind indexes (ordinal + 1) describe the same eight columns and must be changed
 * together.
 */
package com.welritor.rhealth.doctor.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.welritor.rhealth.doctor.db.entity.DrugGroupEntity;
import com.welritor.rhealth.library.db.OldDaoForV2;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class DrugGroupDao extends OldDaoForV2<DrugGroupEntity, String> {
    public static final String TABLENAME = "TB_DRUG_GROUP";

    /**
     * Column metadata for queries. status is a String here, while sortNumber and type are Integer;
     * only id is flagged as the primary key.
     */
    public static class Properties {
        public final static Property id = new Property(0, String.class, "id", true, "ID");
        public final static Property medKindName = new Property(1, String.class, "medKindName", false, "MED_KIND_NAME");
        public final static Property status = new Property(2, String.class, "status", false, "STATUS");
        public final static Property description = new Property(3, String.class, "description", false, "DESCRIPTION");
        public final static Property mkSortLogo = new Property(4, String.class, "mkSortLogo", false, "MK_SORT_LOGO");
        public final static Property sortNumber = new Property(5, Integer.class, "sortNumber", false, "SORT_NUMBER");
        public final static Property upKindId = new Property(6, String.class, "upKindId", false, "UP_KIND_ID");
        public final static Property type = new Property(7, Integer.class, "type", false, "TYPE");
    }


    public DrugGroupDao(DaoConfig config) {
        super(config);
    }

    public DrugGroupDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, every statement fails if its table or index already exists, so
        // callers drop first, as upgradeTable does.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // TYPE is the only column without NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "TB_DRUG_GROUP (" +
                "'ID' TEXT PRIMARY KEY," + // 0: id
                "'MED_KIND_NAME' TEXT NOT NULL," + // 1: medKindName
                "'STATUS' TEXT NOT NULL," + // 2: status
                "'DESCRIPTION' TEXT NOT NULL," + // 3: description
                "'MK_SORT_LOGO' TEXT NOT NULL," + // 4: mkSortLogo
                "'SORT_NUMBER' INTEGER NOT NULL," + // 5: sortNumber
                "'UP_KIND_ID' TEXT NOT NULL," + // 6: upKindId
                "'TYPE' INTEGER );"); // 7: type
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_TB_DRUG_GROUP_ID" + " ON TB_DRUG_GROUP" +
                " (ID);");
        // Indexes UP_KIND_ID with the same IF NOT EXISTS choice as the table and the ID index.
        db.execSQL("CREATE INDEX " + constraint + "IDX_TB_DRUG_GROUP_UP_KIND_ID" + " ON TB_DRUG_GROUP" +
                " (UP_KIND_ID);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "TB_DRUG_GROUP";
        db.execSQL(sql);
    }

    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Rebuilds the table, discarding stored groups, only when the old schema is below 41. For
        // example, 40→43 rebuilds it, while 41→43 and 42→43 leave it untouched.
        if (oldVersion < 41) {
            dropTable(db, true);
            // Dropping the table also removed both indexes, so recreating without IF NOT EXISTS
            // succeeds.
            createTable(db, false);
        }
    }

    @Override
    protected DrugGroupEntity readEntity(Cursor cursor, int offset) {
        // Reads this entity's columns starting at offset; with offset 0, offset + 5 is SORT_NUMBER
        // and offset + 7 is TYPE.
        DrugGroupEntity entity = new DrugGroupEntity();
        entity.setId(cursor.getString(offset + 0));
        entity.setMedKindName(cursor.getString(offset + 1));
        entity.setStatus(cursor.getString(offset + 2));
        entity.setDescription(cursor.getString(offset + 3));
        entity.setMkSortLogo(cursor.getString(offset + 4));
        entity.setSortNumber(cursor.getInt(offset + 5));
        entity.setUpKindId(cursor.getString(offset + 6));
        entity.setType(cursor.getInt(offset + 7));
        return entity;
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        // Returns null when the key column holds SQL NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    protected void readEntity(Cursor cursor, DrugGroupEntity entity, int offset) {
        // Same mapping as the readEntity above, written into an existing entity; keep both in
        // step.
        entity.setId(cursor.getString(offset + 0));
        entity.setMedKindName(cursor.getString(offset + 1));
        entity.setStatus(cursor.getString(offset + 2));
        entity.setDescription(cursor.getString(offset + 3));
        entity.setMkSortLogo(cursor.getString(offset + 4));
        entity.setSortNumber(cursor.getInt(offset + 5));
        entity.setUpKindId(cursor.getString(offset + 6));
        entity.setType(cursor.getInt(offset + 7));
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, DrugGroupEntity entity) {
        // Clears earlier values before binding. Bind indexes are 1-based, so upKindId (ordinal 6)
        // binds at 7, and the integer sortNumber and type are bound as longs.
        stmt.clearBindings();
        stmt.bindString(1, entity.getId());
        stmt.bindString(2, entity.getMedKindName());
        stmt.bindString(3, entity.getStatus());
        stmt.bindString(4, entity.getDescription());
        stmt.bindString(5, entity.getMkSortLogo());
        stmt.bindLong(6, entity.getSortNumber());
        stmt.bindString(7, entity.getUpKindId());
        stmt.bindLong(8, entity.getType());
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DrugGroupEntity entity) {
        // Same bindings and order as the DatabaseStatement overload, for the Android statement
        // type.
        stmt.clearBindings();
        stmt.bindString(1, entity.getId());
        stmt.bindString(2, entity.getMedKindName());
        stmt.bindString(3, entity.getStatus());
        stmt.bindString(4, entity.getDescription());
        stmt.bindString(5, entity.getMkSortLogo());
        stmt.bindLong(6, entity.getSortNumber());
        stmt.bindString(7, entity.getUpKindId());
        stmt.bindLong(8, entity.getType());
    }

    @Override
    protected String updateKeyAfterInsert(DrugGroupEntity entity, long rowId) {
        // The key is the text ID, not the SQLite rowid, so rowId is ignored.
        return entity.getId();
    }

    @Override
    protected String getKey(DrugGroupEntity entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
