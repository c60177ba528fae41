/*
 * Maps DBConn entities to rows of the sys_dbconns table for greenDAO, keyed by a String GUID
 * rather than SQLite's row id. The static createTable and dropTable methods run schema SQL.
 * AbstractDao calls the overridden hooks: readKey and readEntity turn cursor columns into
 * entities, and the two bindValues methods turn entities into statement parameters. All of these
 * rely on the column order fixed by Properties, so a property's ordinal is its cursor offset and
 * one less than its bind index.
 */
package com.welritor.android.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.welritor.android.db.DBConn;
import com.welritor.android.db.DBCreator;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "sys_dbconns".
 */
public class DBConnDao extends AbstractDao<DBConn, String> {

    public static final String TABLENAME = "sys_dbconns";

    /**
     * Properties of entity DBConn.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set marks GUID as the key; ordinals must stay
         * contiguous because readEntity and bindValues address columns by position.
         */
        public final static Property Guid = new Property(0, String.class, "Guid", true, "GUID");
        public final static Property TenantId = new Property(1, String.class, "TenantId", false, "TENANTID");
        public final static Property UserId = new Property(2, String.class, "UserId", false, "USERID");
        public final static Property DbName = new Property(3, String.class, "DbName", false, "DBNAME");
        public final static Property DbVersion = new Property(4, Integer.class, "DbVersion", false, "DBVERSION");
        /**
         * The database column is named CREATTIME, so queries built through this property use that
         * spelling.
         */
        public final static Property CreateTime = new Property(5, Long.class, "CreateTime", false, "CREATTIME");
        public final static Property UpdateTime = new Property(6, Long.class, "UpdateTime", false, "UPDATETIME");
    }


    public DBConnDao(DaoConfig config) {
        super(config);
    }

    public DBConnDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        DBCreator creator = new DBCreator();
        // The table is started from Guid, the property flagged as primary key; the other columns
        // follow in ordinal order so the table layout matches the positional reads and binds
        // below.
        creator.createTable(TABLENAME, ifNotExists, Properties.Guid);

        creator.addColumn(Properties.TenantId, false);
        creator.addColumn(Properties.UserId, false);
        creator.addColumn(Properties.DbName);
        creator.addColumn(Properties.DbVersion);
        creator.addColumn(Properties.CreateTime);
        creator.addColumn(Properties.UpdateTime);

        // The table must exist before the index statements run, so this statement executes first.
        db.execSQL(creator.createTableSQL());

        // Runs one statement from DBCreator.createColumnIndex per column, TenantId and then
        // UserId, passing ifNotExists through unchanged.
        db.execSQL(DBCreator.createColumnIndex(TABLENAME, Properties.TenantId, ifNotExists));
        db.execSQL(DBCreator.createColumnIndex(TABLENAME, Properties.UserId, ifNotExists));
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true this builds DROP TABLE IF EXISTS 'sys_dbconns'; with false, dropping
        // a missing table makes execSQL throw an SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected String readKey(Cursor cursor, int offset) {
        // The key is the GUID column at offset+0; a NULL column yields a null key rather than a
        // call to getString.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected DBConn readEntity(Cursor cursor, int offset) {
        // Offset is where this entity's columns start in the cursor, and each column is read at
        // offset plus its Properties ordinal; for example, with offset 0, DbVersion is read at
        // column 4.
        DBConn entity = new DBConn(
                cursor.getString(offset + 0), // Guid
                cursor.getString(offset + 1), // TenantId
                cursor.getString(offset + 2) // UserId
        );
        entity.setDb(
                cursor.getString(offset + 3), // DbName
                cursor.getInt(offset + 4) // DbVersion
        );
        // The time columns are read as longs at offsets 5 and 6, matching the CreateTime and
        // UpdateTime ordinals.
        entity.setCrateTime(cursor.getLong(offset + 5));
        entity.setUpdateTime(cursor.getLong(offset + 6));
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void readEntity(Cursor cursor, DBConn entity, int offset) {
        // Refills an existing entity in place using the same column positions as the constructing
        // readEntity, so the two methods must change together.
        entity.set(
                cursor.getString(offset + 0), // Guid
                cursor.getString(offset + 1), // TenantId
                cursor.getString(offset + 2) // UserId
        );
        entity.setDb(
                cursor.getString(offset + 3), // DbName
                cursor.getInt(offset + 4) // DbVersion
        );
        entity.setCrateTime(cursor.getLong(offset + 5));
        entity.setUpdateTime(cursor.getLong(offset + 6));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected String updateKeyAfterInsert(DBConn entity, long rowId) {
        // The key is the entity's own GUID, so the rowId returned by the insert is not used.
        return entity.getId();
    }

    /**
     * @inheritdoc
     */
    @Override
    protected String getKey(DBConn entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean hasKey(DBConn entity) {
        // An entity counts as keyed only once its GUID is set.
        return entity.getId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update existing DBConn rows in place.
        return true;
    }

    @Override
    protected void bindValues(final DatabaseStatement stmt, DBConn entity) {
        // greenDAO reuses compiled statements, so bindings are cleared to keep the previous
        // entity's values from carrying over.
        stmt.clearBindings();

        // Bind indices are 1-based, one more than the Properties ordinal: the id binds at 1,
        // DbVersion (ordinal 4) at 5, and UpdateTime at 7.
        stmt.bindString(1, entity.getId());

        stmt.bindString(2, entity.getTenantId());

        stmt.bindString(3, entity.getUserId());

        stmt.bindString(4, entity.getDbName());

        stmt.bindLong(5, entity.getDbVersion());

        stmt.bindLong(6, entity.getCrateTime());

        stmt.bindLong(7, entity.getUpdateTime());
    }

    @Override
    protected void bindValues(final SQLiteStatement stmt, DBConn entity) {
        // Binds exactly as the DatabaseStatement overload does, but for the platform
        // SQLiteStatement; both overloads must list the columns in the same order.
        stmt.clearBindings();

        stmt.bindString(1, entity.getId());

        stmt.bindString(2, entity.getTenantId());

        stmt.bindString(3, entity.getUserId());

        stmt.bindString(4, entity.getDbName());

        stmt.bindLong(5, entity.getDbVersion());

        stmt.bindLong(6, entity.getCrateTime());

        stmt.bindLong(7, entity.getUpdateTime());
    }

    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
