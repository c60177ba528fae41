/*
 * Maps ShoppingCartDataEntity to the SHOPPING_CART table for greenDAO through OldDaoForV2, with
 * the same schema helpers, read and bind hooks and text primary key as other DAOs built on that
 * base. readEntity fills the entity through setters, while bindValues reads it back through
 * getters with partly different names. Both must follow the column order of Properties and CREATE
 * TABLE. The two bindValues overloads repeat the same thirteen binds, so a column change has to be
 * made in createTable, readEntity and both overloads.
 */
package com.welritor.rhealth.doctor.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.welritor.rhealth.doctor.db.entity.ShoppingCartDataEntity;
import com.welritor.rhealth.library.db.OldDaoForV2;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping for the SHOPPING_CART table (cart rows per patient), keyed by the row id the
 * server gives. Status "1" marks a row still in the cart.
 */
public class ShoppingCartDataDao extends OldDaoForV2<ShoppingCartDataEntity, String> {
    public static final String TABLENAME = "SHOPPING_CART";

    /**
     * Ordinals 0–12 are the CREATE TABLE positions and readEntity's cursor offsets. bindValues
     * uses ordinal + 1 as its 1-based index: CONTACT_ID, for example, is ordinal 11, offset 11 and
     * bind index 12.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property GoodsGuid = new Property(1, String.class, "goodsGuid", false, "GOODS_GUID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Spec = new Property(3, String.class, "spec", false, "SPEC");
        public final static Property BuyCount = new Property(4, Integer.class, "buyCount", false, "BUY_COUNT");
        public final static Property GoodsPrice = new Property(5, Double.class, "goodsPrice", false, "GOODS_PRICE");
        public final static Property GoodsURL = new Property(6, String.class, "goodsURL", false, "GOODS_URL");
        public final static Property ShopID = new Property(7, String.class, "shopID", false, "SHOP_ID");
        public final static Property ShopName = new Property(8, String.class, "shopName", false, "SHOP_NAME");
        /**
         * The property name is created while the column is CREATE_DATE, so queries that use this
         * Property hit CREATE_DATE.
         */
        public final static Property CreateDate = new Property(9, Long.class, "created", false, "CREATE_DATE");
        public final static Property Updated = new Property(10, Long.class, "updated", false, "UPDATED");
        public final static Property contactID = new Property(11, String.class, "contactID", false, "CONTACT_ID");
        /**
         * STATUS is TEXT, so it is compared and bound as a string, not a number.
         */
        public final static Property Status = new Property(12, String.class, "status", false, "STATUS");
    }

    public ShoppingCartDataDao(DaoConfig config) {
        super(config);
    }

    public ShoppingCartDataDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Every column except ID is NOT NULL, so no row can be stored with a field left unset.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "SHOPPING_CART (" +
                "'ID' TEXT PRIMARY KEY," + // 0: id
                "'GOODS_GUID' TEXT NOT NULL," + // 1: goodsGuid
                "'NAME' TEXT NOT NULL," + // 2: name
                "'SPEC' TEXT NOT NULL," + // 3: spec
                "'BUY_COUNT' INTEGER NOT NULL," + // 4: buyCount
                "'GOODS_PRICE' REAL NOT NULL," + // 5: goodsPrice
                "'GOODS_URL' TEXT NOT NULL," + // 6: goodsURL
                "'SHOP_ID' TEXT NOT NULL," + // 7: shopID
                "'SHOP_NAME' TEXT NOT NULL," + // 8: shopName
                "'CREATE_DATE' INTEGER NOT NULL," + // 9: created
                "'UPDATED' INTEGER NOT NULL," + // 10: updated
                "'CONTACT_ID' TEXT NOT NULL," + // 11: contactID
                "'STATUS' TEXT NOT NULL);"); // 12: status
        // Indexes CONTACT_ID for queries that pick one patient's cart rows.
        db.execSQL("CREATE INDEX " + constraint + "IDX_SHOPPING_CART_CONTACT_ID ON SHOPPING_CART (CONTACT_ID);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "SHOPPING_CART");
    }

    /**
     * Schemas older than 43 are dropped and recreated empty, losing every cart row; from 43 on
     * nothing changes. Creating without IF NOT EXISTS cannot collide, because DROP TABLE also
     * removes the table's index.
     */
    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 43) {
            dropTable(db, true);
            createTable(db, false);
        }
    }

    @Override
    protected ShoppingCartDataEntity readEntity(Cursor cursor, int offset) {
        // The entity is made through its Builder with nothing set; the three-argument readEntity
        // then overwrites every field from the row.
        ShoppingCartDataEntity entity = new ShoppingCartDataEntity.Builder().build();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        // The key is column 0 relative to offset; a NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    protected void readEntity(Cursor cursor, ShoppingCartDataEntity entity, int offset) {
        // All thirteen columns are NOT NULL, so none is null-checked. offset shifts every index.
        entity.setId(cursor.getString(offset + 0));
        entity.setGoodsGuid(cursor.getString(offset + 1));
        entity.setName(cursor.getString(offset + 2));
        entity.setSpec(cursor.getString(offset + 3));
        entity.setBuyCount(cursor.getInt(offset + 4));
        // GOODS_PRICE is REAL, so it is read as a double.
        entity.setGoodsPrice(cursor.getDouble(offset + 5));
        entity.setGoodsURL(cursor.getString(offset + 6));
        entity.setShopID(cursor.getString(offset + 7));
        entity.setShopName(cursor.getString(offset + 8));
        entity.setCreated(cursor.getLong(offset + 9));
        entity.setUpdated(cursor.getLong(offset + 10));
        entity.setContactID(cursor.getString(offset + 11));
        entity.setStatus(cursor.getString(offset + 12));
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, ShoppingCartDataEntity entity) {
        // Clears any value bound for an earlier entity on this statement before the thirteen new
        // binds.
        stmt.clearBindings();
        // getGuid fills the ID key column, which readEntity fills through setId.
        stmt.bindString(1, entity.getGuid());
        stmt.bindString(2, entity.getGoodsGuid());
        stmt.bindString(3, entity.getName());
        stmt.bindString(4, entity.getSpec());
        stmt.bindLong(5, entity.getBuyCount());
        // getBuyPrice fills GOODS_PRICE, getIcon GOODS_URL and, below, getCrated CREATE_DATE.
        // readEntity reads these columns back through setGoodsPrice, setGoodsURL and setCreated.
        stmt.bindDouble(6, entity.getBuyPrice());
        stmt.bindString(7, entity.getIcon());
        stmt.bindString(8, entity.getShopID());
        stmt.bindString(9, entity.getShopName());
        stmt.bindLong(10, entity.getCrated());
        stmt.bindLong(11, entity.getUpdated());
        stmt.bindString(12, entity.getContactID());
        stmt.bindString(13, entity.getStatus());
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ShoppingCartDataEntity entity) {
        // This repeats the DatabaseStatement overload index for index, so a change to one must be
        // made to the other. Android's SQLiteStatement.bindString throws IllegalArgumentException
        // on null, so every String getter used here must return a value.
        stmt.clearBindings();
        stmt.bindString(1, entity.getGuid());
        stmt.bindString(2, entity.getGoodsGuid());
        stmt.bindString(3, entity.getName());
        stmt.bindString(4, entity.getSpec());
        stmt.bindLong(5, entity.getBuyCount());
        stmt.bindDouble(6, entity.getBuyPrice());
        stmt.bindString(7, entity.getIcon());
        stmt.bindString(8, entity.getShopID());
        stmt.bindString(9, entity.getShopName());
        stmt.bindLong(10, entity.getCrated());
        stmt.bindLong(11, entity.getUpdated());
        stmt.bindString(12, entity.getContactID());
        stmt.bindString(13, entity.getStatus());
    }

    @Override
    protected String updateKeyAfterInsert(ShoppingCartDataEntity entity, long rowId) {
        // The key is the entity's own ID text, so the insert's rowId is ignored.
        return entity.getGuid();
    }

    @Override
    protected String getKey(ShoppingCartDataEntity entity) {
        // A null entity yields a null key rather than an exception.
        return entity != null ? entity.getGuid() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Marks cart rows as updatable in place.
        return true;
    }
}
