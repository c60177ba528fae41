/*
 * Creator for single-item tables that fixes the data type to ITEM and uses the CV layout unless a
 * show type is passed.
 */
package com.welritor.android.network.core.creator;

public class SDTCustomForItemCVCreator extends SDTCustomCreator {


    public SDTCustomForItemCVCreator(String tableID) throws Exception {
        this(tableID, ShowType.CV);
    }

    /**
     * Only CV or CVMD pass the ITEM check in the base constructor; TS or TSLR throw
     * IllegalArgumentException.
     */
    public SDTCustomForItemCVCreator(String tableID, ShowType showType) throws Exception {
        super(tableID, DataType.ITEM, showType);

    }
}
