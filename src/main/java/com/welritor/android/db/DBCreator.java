/*
 * Builds SQLite DDL strings from greenDAO Property descriptions or plain names. Table statements
 * keep state: createTable or createTableById starts a fresh buffer, addColumn appends columns, and
 * createTableSQL closes and returns it, so that call order is required; index and drop statements
 * are built statically in one call.
 */
package com.welritor.android.db;

import org.greenrobot.greendao.Property;

public class DBCreator {

    public static final String TYPE_TEXT = "TEXT";
    public static final String TYPE_INT = "INTEGER";
    public static final String TYPE_BLOB = "BLOB";

    private StringBuilder sql = new StringBuilder();

    public void createTable(String tableName, boolean ifNotExists, Property property) {
        createTable(tableName, ifNotExists, property.columnName, getColumnType(property));
    }

    /**
     * int, long, Integer, Long, boolean and Boolean map to INTEGER; any other type falls back to TEXT.
     */
    private String getColumnType(Property property) {
        if (property.type == String.class) {
            return TYPE_TEXT;
        } else if (property.type == int.class || property.type == Long.class || property.type == long.class
                || property.type == Integer.class || property.type == boolean.class || property.type == Boolean.class) {
            return TYPE_INT;
        } else if (property.type == byte[].class) {
            return TYPE_BLOB;
        }
        return TYPE_TEXT;
    }

    public void createTable(String tableName, boolean ifNotExists, String pkColName, String pkColType) {
        // Resetting here discards any unfinished statement from a previous table.
        sql = new StringBuilder();
        String notExists = ifNotExists ? "IF NOT EXISTS " : "";
        sql.append(String.format("CREATE TABLE %s '%s' (", notExists, tableName));
        sql.append(String.format("'%s' %s PRIMARY KEY", pkColName, pkColType));
    }

    public void createTableById(String tableName, boolean ifNotExists) {
        sql = new StringBuilder();
        String notExists = ifNotExists ? "IF NOT EXISTS " : "";
        sql.append(String.format("CREATE TABLE %s '%s' (", notExists, tableName));
        sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT");
    }

    public void addColumn(Property property) {
        addColumn(property, true);
    }

    public void addColumn(Property property, boolean nullable) {
        addColumn(property.columnName, getColumnType(property), nullable);
    }

    public void addColumn(String colName, String colType, boolean nullable) {
        // Example: table "user" with key "id" TEXT plus a NOT NULL "name" column ends as CREATE
        // TABLE IF NOT EXISTS  'user' ('id' TEXT PRIMARY KEY,'name' TEXT  NOT NULL); with doubled
        // spaces from the format.
        sql.append(String.format(",'%s' %s %s", colName, colType, nullable ? "" : " NOT NULL"));
    }

    public String createTableSQL() {
        // Appends the closing text on every call, so call it once per table, after the last
        // column.
        sql.append(");");
        return sql.toString();
    }

    public static String createColumnIndex(String tableName, Property property, boolean ifNotExists) {
        return createColumnIndex(tableName, property.columnName, ifNotExists);
    }

    public static String createColumnIndex(String tableName, String colName, boolean ifNotExists) {
        // Example: table "user", column "name" and ifNotExists true give CREATE INDEX IF NOT
        // EXISTS  IDX_user_name ON user(name);
        return String.format("CREATE INDEX %s IDX_%s_%s ON %s(%s);", ifNotExists ? "IF NOT EXISTS " : "", tableName, colName, tableName, colName);
    }

    public static String createDropTableSQL(String tableName, boolean ifExists) {
        return String.format("DROP TABLE %s '%s'", ifExists ? "IF EXISTS " : "", tableName);
    }

}
