/*
 * Checks that values written by Serializer are read back by NetAccesser.ReadResponseStrem:
 * strings, maps, dates, byte arrays and RCPDataSets with typed columns and extended properties.
 * roundTrip serializes into memory and decodes without gzip, so each assertion compares what comes
 * back with what went in.
 */
package com.welritor.android.network.core;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.HashMap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class RcpCodecTest {

    /**
     * The 0 and false arguments are the same ones RcpClientTest uses for an uncompressed body.
     */
    private static Object roundTrip(Object value) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new Serializer(out).Serialse(value);
        return NetAccesser.ReadResponseStrem(new ByteArrayInputStream(out.toByteArray()), 0, false);
    }

    @Test
    public void aDataSetIsReadBackWhole() throws Exception {
        // Covers table and column extended properties and String, Int32, DateTime and Byte[]
        // columns in one table.
        RCPDataTable table = new RCPDataTable("PATIENT");
        table.putExtendedPropertity("VER", "2");
        HashMap<String, String> caption = new HashMap<>();
        caption.put("CAPTION", "姓名");
        table.AddColumn("NAME", "String", caption);
        table.AddColumn("AGE", "Int32", new HashMap<String, String>());
        table.AddColumn("BORN", "DateTime", new HashMap<String, String>());
        table.AddColumn("PHOTO", "Byte[]", new HashMap<String, String>());
        Date born = new Date(1500000000000L);
        RCPDataRow row = table.newRow();
        row.setCellValue("NAME", "李明");
        row.setCellValue("AGE", 30);
        row.setCellValue("BORN", born);
        // Includes 0xFF so a negative signed byte must survive the round trip.
        row.setCellValue("PHOTO", new byte[]{1, 2, (byte) 0xFF, 3});
        // The second row sets only NAME, so its other cells test how unset values come back.
        table.newRow().setCellValue("NAME", "王");
        RCPDataSet set = new RCPDataSet();
        set.DataTables.add(table);

        RCPDataTable read = ((RCPDataSet) roundTrip(set)).getTable("PATIENT");
        assertEquals("2", read.GetExtendedPropertity("VER"));
        assertEquals("姓名", read.GetColExtendedPropertity("NAME", "CAPTION"));
        // The column type list must be restored in the same order as written.
        assertEquals(table.DataTypes, read.DataTypes);
        assertEquals(2, read.RowsCount());
        assertEquals("李明", read.GetDataCell(0, "NAME"));
        // An Int32 cell written as 30 is read back as the string "30".
        assertEquals("30", read.GetDataCell(0, "AGE"));
        assertEquals(born, read.GetDataCell(0, "BORN"));
        assertArrayEquals(new byte[]{1, 2, (byte) 0xFF, 3}, (byte[]) read.GetDataCell(0, "PHOTO"));
        assertEquals("王", read.GetDataCell(1, "NAME"));
        // A DateTime cell never set in the second row reads back as null.
        assertNull(read.GetDataCell(1, "BORN"));
    }

    @Test
    public void datesBytesAndDataSetsInAMapRoundTrip() throws Exception {
        Date born = new Date(1500000000000L);
        assertEquals(born, roundTrip(born));
        assertArrayEquals(new byte[]{1, (byte) 0xFF, 2}, (byte[]) roundTrip(new byte[]{1, (byte) 0xFF, 2}));

        RCPDataTable table = new RCPDataTable("DRUG");
        table.AddColumn("NAME", "String", new HashMap<String, String>());
        table.newRow().setCellValue("NAME", "甘草");
        RCPDataSet set = new RCPDataSet();
        set.DataTables.add(table);
        HashMap<String, Object> map = new HashMap<>();
        map.put("a", new byte[]{7, (byte) 0xFF});
        map.put("b", "x");
        map.put("c", set);
        // A map mixing bytes, text and a data set must come back with all three entries and their
        // types.
        HashMap<?, ?> read = (HashMap<?, ?>) roundTrip(map);
        assertEquals(3, read.size());
        assertArrayEquals(new byte[]{7, (byte) 0xFF}, (byte[]) read.get("a"));
        assertEquals("x", read.get("b"));
        assertEquals("甘草", ((RCPDataSet) read.get("c")).getTable("DRUG").GetDataCell(0, "NAME"));
    }

    @Test
    public void textAndMapsOfTextRoundTrip() throws Exception {
        assertEquals("好", roundTrip("好"));
        // The empty string must come back as an empty string, not null.
        assertEquals("", roundTrip(""));
        HashMap<String, Object> map = new HashMap<>();
        map.put("a", "1");
        map.put("b", "x");
        assertEquals(map, roundTrip(map));
    }
}
