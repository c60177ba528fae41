/*
 * Declares the sys_dbconns table name and its column properties, the same as the greenDAO
 * DBConnDao, and holds a WcdbHelper supplied at construction; the class itself issues no queries.
 */
package com.welritor.android.db.wcdb;

import org.greenrobot.greendao.Property;

public class SysDBConnDao {
    public static final String TABLENAME = "sys_dbconns";
    /**
     * Set once in the constructor and never reassigned.
     */
    private final WcdbHelper wcdbHelper;

    public SysDBConnDao(WcdbHelper wcdbHelper) {
        this.wcdbHelper = wcdbHelper;
    }

    /**
     * Properties of entity DBConn.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * These match DBConnDao.Properties column for column, including the CREATTIME column name,
         * since both describe the same table.
         */
        public final static Property Guid = new Property(0, String.class, "Guid", true, "GUID");
        public final static Property TenantId = new Property(1, String.class, "TenantId", false, "TENANTID");
        public final static Property UserId = new Property(2, String.class, "UserId", false, "USERID");
        public final static Property DbName = new Property(3, String.class, "DbName", false, "DBNAME");
        public final static Property DbVersion = new Property(4, Integer.class, "DbVersion", false, "DBVERSION");
        public final static Property CreateTime = new Property(5, Long.class, "CreateTime", false, "CREATTIME");
        public final static Property UpdateTime = new Property(6, Long.class, "UpdateTime", false, "UPDATETIME");
    }

}
