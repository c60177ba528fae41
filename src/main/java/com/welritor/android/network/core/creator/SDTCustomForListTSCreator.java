/*
 * Creator for list tables that fixes the data type to LIST with the TS layout by default, and adds
 * title and subtitle templates built by formatValueConfig.
 */
package com.welritor.android.network.core.creator;

public class SDTCustomForListTSCreator extends SDTCustomCreator {
    public static final String TABLE_EXTRAS_TS_TITLE = "TS_TITLE";
    public static final String TABLE_EXTRAS_TS_SUBTITLE = "TS_SUBTITLE";

    public SDTCustomForListTSCreator(String tableID) throws Exception {
        this(tableID, ShowType.TS);
    }

    /**
     * Only TS or TSLR pass the LIST check; item show types throw IllegalArgumentException.
     */
    public SDTCustomForListTSCreator(String tableID, ShowType showType) throws Exception {
        super(tableID, DataType.LIST, showType);
    }

    public SDTCustomForListTSCreator setTitle(String pattern, String... columns) {
        // The stored title is the pattern with brace-wrapped column names, so empty columns throw
        // before anything is added.
        addExtra(TABLE_EXTRAS_TS_TITLE, formatValueConfig(pattern, columns));
        return this;
    }

    public SDTCustomForListTSCreator setSubTitle(String pattern, String... columns) {
        addExtra(TABLE_EXTRAS_TS_SUBTITLE, formatValueConfig(pattern, columns));
        return this;
    }
}
