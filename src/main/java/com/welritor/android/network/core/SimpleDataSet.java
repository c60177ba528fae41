/*
 * A data set whose tables are SimpleDataTable.
 */
package com.welritor.android.network.core;

public class SimpleDataSet extends SimpleDataSetBase<SimpleDataTable> {
}
