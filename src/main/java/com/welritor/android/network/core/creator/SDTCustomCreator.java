/*
 * Builds the configuration of a data table as string extras on top of SimpleDataTableCreator, for
 * list tables and single-item tables. The constructor sets the data and show types, and only the
 * pairs LIST with TS or TSLR and ITEM with CV or CVMD are accepted. The fluent setters then add
 * further extras such as primary key, folding, split count, description, shown columns and column
 * links. Each setter returns the creator so calls can be chained after construction.
 */
package com.welritor.android.network.core.creator;

import android.text.TextUtils;

import com.welritor.android.network.core.SimpleDataTableCreator;

public class SDTCustomCreator extends SimpleDataTableCreator {
    private DataType dataType;
    private ShowType showType;
    /**
     * Extra keys handed to the inherited addExtra; every value stored under them is a plain
     * string.
     */
    protected static final String TABLE_EXTRAS_COLSLINK = "COLSLINK";
    protected static final String TABLE_EXTRAS_SHOWCOLS = "SHOWCOLS";
    protected static final String TABLE_EXTRAS_SHOWTYPE = "SHOWTYPE";
    protected static final String TABLE_EXTRAS_DATATYPE = "DATATYPE";
    protected static final String TABLE_EXTRAS_DESC = "DESC";
    protected static final String TABLE_EXTRAS_NEEDFOLD = "NEEDFOLD";
    protected static final String TABLE_EXTRAS_SPLITCOUNT = "SPLITECOUNT";
    protected static final String TABLE_EXTRAS_PRIMARYKEY = "PRIMARYKEY";

    /**
     * Codes written under SHOWTYPE and DATATYPE; applyTypes maps each enum constant to the code of
     * the same name.
     */
    protected static final String SHOW_TYPE_TSLR = "TSLR";
    protected static final String SHOW_TYPE_TS = "TS";
    protected static final String SHOW_TYPE_CVMD = "CVMD";
    protected static final String SHOW_TYPE_CV = "CV";
    protected static final String DATA_TYPE_LIST = "LIST";
    protected static final String DATA_TYPE_ITEM = "ITEM";

    /**
     * applyTypes runs after super(tableID), so addExtra is used on an already initialised base; an
     * invalid type pair throws IllegalArgumentException.
     */
    public SDTCustomCreator(String tableID, DataType dataType, ShowType showType) throws Exception {
        super(tableID);
        applyTypes(dataType, showType);
    }

    public SDTCustomCreator setPrimaryKeyColumn(String primaryKeyColumn) {
        // Empty or null names are rejected first, then names that are not in the inherited columns
        // collection, so the key always names a known column.
        if (TextUtils.isEmpty(primaryKeyColumn)) {
            throw new IllegalArgumentException("ColumnName can not be empty");
        } else if (!columns.contains(primaryKeyColumn)) {
            throw new IllegalArgumentException("Can not find this column by name '" + primaryKeyColumn + "'");
        }
        addExtra(TABLE_EXTRAS_PRIMARYKEY, primaryKeyColumn);
        return this;
    }

    public SDTCustomCreator needFold(boolean need) {
        // The flag is stored as "1" for true and "0" for false.
        addExtra(TABLE_EXTRAS_NEEDFOLD, need ? "1" : "0");
        return this;
    }

    public SDTCustomCreator setSplitCount(int splitCount) {
        // Stored as its decimal text, for example 3 becomes "3"; the value is not range checked
        // here.
        addExtra(TABLE_EXTRAS_SPLITCOUNT, String.valueOf(splitCount));
        return this;
    }

    public SDTCustomCreator setDesc(String desc) {
        addExtra(TABLE_EXTRAS_DESC, desc);
        return this;
    }

    /**
     * Both fields are assigned before the switch, so they keep their values even when the pair is
     * then rejected.
     */
    private void applyTypes(DataType dataType, ShowType showType) {
        this.dataType = dataType;
        this.showType = showType;
        // A null dataType or showType makes the enum switch throw NullPointerException rather than
        // reach a default branch.
        switch (this.dataType) {
            case LIST:
                addExtra(TABLE_EXTRAS_DATATYPE, DATA_TYPE_LIST);
                switch (this.showType) {
                    case TS:
                        addExtra(TABLE_EXTRAS_SHOWTYPE, SHOW_TYPE_TS);
                        break;
                    case TSLR:
                        addExtra(TABLE_EXTRAS_SHOWTYPE, SHOW_TYPE_TSLR);
                        break;
                    default:
                        throw new IllegalArgumentException("ShowType is illegal or showType does not belong" +
                                " to dataType");
                }
                break;
            case ITEM:
                addExtra(TABLE_EXTRAS_DATATYPE, DATA_TYPE_ITEM);
                switch (this.showType) {
                    case CV:
                        addExtra(TABLE_EXTRAS_SHOWTYPE, SHOW_TYPE_CV);
                        break;
                    case CVMD:
                        addExtra(TABLE_EXTRAS_SHOWTYPE, SHOW_TYPE_CVMD);
                        break;
                    default:
                        throw new IllegalArgumentException("ShowType is illegal or showType does not belong" +
                                " to dataType");
                }
                break;
            default:
                throw new IllegalArgumentException("DataType is illegal");
        }
    }

    /**
     * Wraps each column name in braces and feeds them to the pattern, for example "%s - %s" with
     * "name","age" gives "{name} - {age}". A pattern needing more arguments than given columns
     * makes String.format throw.
     */
    public String formatValueConfig(String pattern, String... columns) {
        if (null != columns && columns.length > 0) {
            String[] tempDatas = new String[columns.length];
            for (int i = 0; i < columns.length; i++) {
                String val = String.format("{%s}", columns[i]);
                tempDatas[i] = val;
            }
            // The cast makes the array the varargs list itself, so each placeholder gets one
            // column.
            return String.format(pattern, (Object[]) tempDatas);
        }
        throw new IllegalArgumentException("Columns' size need > 0 ");
    }

    public SDTCustomCreator setShowColumns(String... showColumns) {
        // Null or zero names are rejected here, so joinColumns never returns null for this key.
        if (null == showColumns || showColumns.length <= 0) {
            throw new IllegalArgumentException("ShowColumns can not be empty");
        }
        addExtra(TABLE_EXTRAS_SHOWCOLS, joinColumns(showColumns));
        return this;
    }

    public SDTCustomCreator setColumnsLinks(String... columns) {
        // With no columns joinColumns returns null, and that null is passed to addExtra.
        addExtra(TABLE_EXTRAS_COLSLINK, joinColumns(columns));
        return this;
    }

    /**
     * Joins with commas and no spaces, for example "a","b","c" gives "a,b,c"; null or empty input
     * gives null.
     */
    private String joinColumns(String... columns) {
        if (columns != null && columns.length > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < columns.length; i++) {
                builder.append(columns[i]);
                if (i < columns.length - 1) {
                    builder.append(",");
                }
            }
            return builder.toString();
        }
        return null;
    }

    /**
     * DataType chooses between list and single-item data, and ShowType must be one of the two
     * layouts allowed for it.
     */
    public enum DataType {
        LIST, ITEM
    }

    public enum ShowType {
        CV, CVMD, TS, TSLR
    }
}
