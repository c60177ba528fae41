/*
 * List creator that passes TSLR as its show type, keeping the title and subtitle setters of the TS
 * creator.
 */
package com.welritor.android.network.core.creator;

public class SDTCustomForListTSLRCreator extends SDTCustomForListTSCreator {

    public SDTCustomForListTSLRCreator(String tableID) throws Exception {
        super(tableID,ShowType.TSLR);
    }
}
