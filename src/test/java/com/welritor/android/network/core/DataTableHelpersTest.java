/*
 * Checks SimpleDataTableCreator's placeholder filling, DataTableFilter sorting and column
 * selection on a small RCPDataTable, and the DATATYPE extra that each of two custom creators
 * stores.
 */
package com.welritor.android.network.core;

import com.welritor.android.network.core.creator.SDTCustomForItemCVCreator;
import com.welritor.android.network.core.creator.SDTCustomForListTSCreator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DataTableHelpersTest {

    @Test
    public void simpleTableFillsItsTemplateAndFilterSortsAndSelects() throws Exception {
        SimpleDataTable simple = new SimpleDataTableCreator("T").addColumns("id", "name")
                .addRow("7", "A").addExtra("title", "{id}-{name}").create();
        // Placeholders are filled from row 0: id 7 and name A turn "{id}-{name}" into "7-A".
        assertEquals("7-A", simple.replaceValue(0, "title"));

        RCPDataTable table = new RCPDataTable("T");
        table.AddColumn("NAME", "String", new HashMap<String, String>());
        table.AddColumn("AGE", "Int32", new HashMap<String, String>());
        table.newRow().setCellValue("NAME", "b");
        table.newRow().setCellValue("NAME", "a");
        // Rows were added as b then a, so an ascending sort by NAME puts a first.
        RCPDataTable sorted = DataTableFilter.sort(table, DataTableFilter.SortType.ASC, "NAME");
        assertEquals("a", sorted.GetDataCell(0, "NAME"));
        // sort returns a separate table, so the source still has b in row 0.
        assertEquals("b", table.GetDataCell(0, "NAME"));
        // Selecting NAME keeps only that column and takes rows in the source order, not the sorted
        // one.
        RCPDataTable selected = DataTableFilter.selectFromTable(table, "NAME");
        assertEquals(1, selected.ColumnsCount());
        assertEquals("b", selected.GetDataCell(0, "NAME"));
    }

    @Test
    public void customCreatorsRecordTheirOwnDataType() throws Exception {
        // Each creator writes its own marker into the table's extras: LIST for the list creator,
        // ITEM for the item creator.
        assertEquals("LIST", new SDTCustomForListTSCreator("L").create().getExtra().get("DATATYPE"));
        assertEquals("ITEM", new SDTCustomForItemCVCreator("I").create().getExtra().get("DATATYPE"));
    }
}
