/*
 * Item creator that passes CVMD as its show type to the CV creator.
 */
package com.welritor.android.network.core.creator;

public class SDTCustomForItemCVMDCreator extends SDTCustomForItemCVCreator {

    public SDTCustomForItemCVMDCreator(String tableID) throws Exception {
        super(tableID,ShowType.CVMD);
    }
}
