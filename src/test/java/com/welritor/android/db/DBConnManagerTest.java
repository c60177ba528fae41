/*
 * Checks DBConnManager's per-key record. A key starts empty, checkAndUpdate stores a connection
 * and returns it, and verify compares the stored record with a fresh one. A record with the same
 * codes but a changed database name and version replaces the stored one. Ids and file names are
 * MD5 hashes built from the two codes, and storing creates a system database named from the
 * package name's hash.
 */
package com.welritor.android.db;

import android.app.Application;

import com.welritor.android.helper.MD5Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DBConnManagerTest {

    @Test
    public void storesOneDatabasePerUserAndReplacesAChangedRecord() {
        Application app = RuntimeEnvironment.getApplication();
        DBConnManager manager = DBConnManager.getInstance();
        assertNull(manager.getDbConn("user"));

        DBConn conn = new DBConn("T01", "U01");
        assertEquals(MD5Helper.createMD5("T01::U01"), conn.getId());
        assertEquals(MD5Helper.createMD5("welritor_T01_U01") + ".db", conn.getDbName());
        assertSame(conn, manager.checkAndUpdate("user", conn));
        assertTrue(manager.verify("user", new DBConn("T01", "U01")));
        assertTrue(app.getDatabasePath(MD5Helper.createMD5(app.getPackageName()) + ".sys").exists());

        DBConn upgraded = new DBConn("T01", "U01");
        upgraded.setDb("u01.db", 2);
        // Same codes but a different name and version, so verify reports a mismatch before the
        // update.
        assertFalse(manager.verify("user", upgraded));
        assertSame(upgraded, manager.checkAndUpdate("user", upgraded));
        DBConn stored = manager.getDbConn("user");
        assertEquals("u01.db", stored.getDbName());
        assertEquals(2, stored.getDbVersion());
    }
}
