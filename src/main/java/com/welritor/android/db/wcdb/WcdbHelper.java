package com.welritor.android.db.wcdb;

/**
 * Stand-in for the WCDB (Tencent's SQLite fork) open helper that SysDBConnDao was written for;
 * WCDB is not served, and the system database goes through greenDAO (SystemDaoMaster) instead.
 */
public class WcdbHelper {
}
