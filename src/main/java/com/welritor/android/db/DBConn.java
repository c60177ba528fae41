/*
 * Describes one tenant and user database: a stable id, the SQLite file name and schema version,
 * plus creation and update times. The default id and file name both come from MD5 digests of the
 * tenant and user, so the same pair yields the same values, and compare decides whether a stored
 * record still matches.
 */
package com.welritor.android.db;

import android.text.TextUtils;

import com.welritor.android.common.TimeStamp;
import com.welritor.android.helper.MD5Helper;

public class DBConn {
    private String id;
    private String tenantId;
    private String userId;

    private String dbName;
    private int dbVersion = 0;

    private Long createTime = 0L;
    private Long updateTime = 0L;


    public DBConn(String tenantId, String userId) {
        this(null, tenantId, userId);
    }

    public DBConn(String id, String tenantId, String userId) {
        set(id, tenantId, userId);
    }

    public String getId() {
        return id;
    }

    public void set(String id, String tenantId, String userId) {
        // An empty id falls back to createGuid; for example tenant "t1" and user "u1" give the MD5
        // of "t1::u1".
        this.id = TextUtils.isEmpty(id) ? createGuid(tenantId, userId) : id;
        this.tenantId = tenantId;
        this.userId = userId;
        // Must follow the field assignments, since createDbName reads tenantId and userId; set
        // also resets any name and version given earlier by setDb to the default name and version
        // 1.
        this.dbName = createDbName(null, null);
        this.dbVersion = 1;
    }

    public String getTenantId() {
        return tenantId == null ? "" : tenantId;
    }

    public String getUserId() {
        return userId == null ? "" : userId;
    }

    public String getDbName() {
        return dbName == null ? "" : dbName;
    }

    public int getDbVersion() {
        return dbVersion;
    }

    public void setDb(String dbName, int dbVersion) {
        this.dbName = dbName;
        this.dbVersion = dbVersion;
    }

    public long getCrateTime() {
        // An unset time, zero or less, reports the current time on every call instead of a fixed
        // value.
        return createTime <= 0 ? TimeStamp.getTime() : createTime;
    }

    public void setCrateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime <= 0 ? TimeStamp.getTime() : updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public static String createGuid(String tenantId, String userId) {
        String seed = String.format("%s::%s", tenantId, userId);
        return MD5Helper.createMD5(seed);
    }

    /**
     * Default name is MD5 of "welritor_<tenant>_<user>" plus ".db"; a null tenant or user is
     * formatted as "null".
     */
    public String createDbName(String prefix, String postfix) {
        prefix = TextUtils.isEmpty(prefix) ? "welritor" : prefix;
        postfix = TextUtils.isEmpty(postfix) ? "db" : postfix;
        String seed = String.format("%s_%s_%s", prefix, tenantId, userId);
        return String.format("%s.%s", MD5Helper.createMD5(seed), postfix);
    }

    /**
     * Equal only when id, tenant, user, file name and version all match; the two timestamps are
     * ignored.
     */
    public boolean compare(DBConn config) {
        if (config == null) {
            return false;
        } else if (!TextUtils.equals(id, config.id)) {
            return false;
        }
        if (!TextUtils.equals(tenantId, config.tenantId)) {
            return false;
        }
        if (!TextUtils.equals(userId, config.userId)) {
            return false;
        }
        if (!TextUtils.equals(dbName, config.dbName)) {
            return false;
        }
        if (dbVersion != config.dbVersion) {
            return false;
        }
        return true;
    }

}
