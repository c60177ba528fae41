/*
 * Lets a DAO ask an entity whether it already carries a usable primary key.
 */
package com.welritor.rhealth.library.db;

public interface IDBEntity {

    boolean hasPrimaryKey();
}
