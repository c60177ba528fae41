/*
 * Builds new RCPDataTable results from an existing table by keeping chosen columns, sorting rows,
 * dropping rows with repeated key values and searching cell text. Tables hold live rows followed
 * by deleted ones: sizeAll and getAll walk both, while size counts only the live rows. A column is
 * filterable when its extended properties hold an ISDATAFILTER entry equal to "1";
 * getCanFilterColumns gathers those columns, and search limits itself to them unless hidden
 * columns are included. Table-returning methods give null for a null table, while an empty field
 * list or an empty key returns the source table itself.
 */
package com.welritor.android.network.core;

import android.text.TextUtils;
import android.util.Log;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 对{@link RCPDataTable}、{@link RCPDataRow}等数据结构的过滤工具类，以及排序等。<br>
 * 注意：在排序操作中始终返回新表<br>
 */
public class DataTableFilter {

    /**
     * 选取表中的某些列，多余的列会被删掉，没有的列不会影响结果集<br>
     * (fields为null或字段数量等于0将不进行列选取)<br>
     *
     * @param table  原始表
     * @param fields 表中需要选取的列
     * @return 选取后的表
     */
    public static RCPDataTable selectFromTable(RCPDataTable table, String... fields) {
        if (table == null) {
            Log.e("DataTableFilter", "table is null");
            return null;
        }
        if (fields == null || fields.length == 0) {
            return table;
        }
        // The result keeps the table name and table-level properties but only those requested
        // columns that exist, in the order given; unknown names are logged and skipped.
        RCPDataTable r = new RCPDataTable(table.TableName);
        r.ExtendedPropertites.putAll(table.ExtendedPropertites);
        for (String field : fields) {
            int idx = table.ColumnNames.indexOf(field);
            if (idx != -1) {
                r.ColumnNames.add(field);
                r.DataTypes.add(table.DataTypes.get(idx));
                r.ColumnExtendedPropertites.add(table.ColumnExtendedPropertites.get(idx));
            } else {
                Log.e("DataTableFilter", table.TableName + "'s column named '" + field + "' dose not exist");
            }
        }
        // Every row, live then deleted, is narrowed and appended, and any index at or past size()
        // is deleted again in the result, so the result keeps the same live/deleted split.
        // Example: 3 live rows and 1 deleted give sizeAll 4, and at i = 3 the appended row is
        // deleted.
        for (int i = 0; i < table.DataRows.sizeAll(); i++) {
            RCPDataRow row = selectFromRow(table.DataRows.getAll(i), fields);
            r.DataRows.add(row);
            if (i >= table.DataRows.size()) {
                r.DataRows.delete(i);
            }
        }
        return r;
    }

    /**
     * 根据fields列名数组，选取数据行
     *
     * @param row    操作的数据行
     * @param fields 字段名数组
     * @return 新数据行
     */
    public static RCPDataRow selectFromRow(RCPDataRow row, String... fields) {
        if (row == null) {
            Log.e("DataTableFilter", "row is null");
            return null;
        }
        if (fields == null || fields.length == 0) {
            // With no fields the same row object comes back, not a copy.
            return row;
        }
        // The new row holds only those listed fields that are present in the source row; the
        // values are the same object references as in the source.
        RCPDataRow filteredRow = new RCPDataRow();
        Map filteredDatas = filteredRow.getDatas();
        Map datas = row.getDatas();
        for (String field : fields) {
            if (datas.containsKey(field)) {
                filteredDatas.put(field, datas.get(field));
            } else {
                Log.e("DataTableFilter", "column named '" + field + "' dose not exist");
            }
        }
        return filteredRow;
    }


    /**
     * 对表的某些列排序
     * <p>
     * 根据指定的列进行排序，由前向后依次排序。
     * 例如：要对表依次按照 姓名、年龄、编号 升序排列，那么参数应为 sort(table，DataTableFilter.SortType.ASC, "姓名", "年龄", "编号");
     *
     * @param source 原始表
     * @param type   升序or降序
     * @param fields 行中的对应字段名
     * @return 排序后的表
     */
    public static RCPDataTable sort(RCPDataTable source, SortType type, String... fields) {
        if (source == null) {
            Log.e("DataTableFilter", "table is null");
            return null;
        }
        // Live and deleted rows are sorted separately, so no row moves between the two groups;
        // Collections.sort is stable, so rows equal on every column keep their order.
        RCPDataTable r = new RCPDataTable(source);
        Collections.sort(r.DataRows.getDataRows(), new TableComparator(type, fields));
        Collections.sort(r.DataRows.getDeleteRows(), new TableComparator(type, fields));
        return r;
    }

    /**
     * 根据指定的列进行排序，由前向后依次排序。
     */
    private static class TableComparator implements Comparator<RCPDataRow> {
        private SortType sortType;
        private String[] columns;
        private Comparator collator;

        public TableComparator(SortType sortType, String... columns) {
            this.sortType = sortType;
            this.columns = columns;
            // A collator for Locale.CHINA orders Chinese text by that locale's rules; it compares
            // cell values as text, so numbers sort textually, e.g. "10" comes before "9".
            collator = Collator.getInstance(Locale.CHINA);
        }

        @Override
        public int compare(RCPDataRow o1, RCPDataRow o2) {
            // Columns are tried left to right and the first non-zero result decides; any type
            // other than ASC swaps the operands to give descending order. Example: with columns
            // 姓名, 年龄, rows sharing a 姓名 value tie on the first column and are ordered by their 年龄
            // text. With no columns every pair compares equal.
            int r = 0;
            for (String column : columns) {
                if (sortType == SortType.ASC) {
                    r = collator.compare(o1.getCellValue(column), o2.getCellValue(column));
                } else {
                    r = collator.compare(o2.getCellValue(column), o1.getCellValue(column));
                }
                if (r != 0) break;
            }
            return r;
        }
    }


    /**
     * 按照指定的列去重（对表行数据去重）<br>
     * 传递一个或多个列名，只要行数据经过连接后的字符串有至少有一个不同，就会添加到新表<br>
     *
     * @param source 原始表
     * @param fields 表中字段
     * @return 去重后的表
     */
    public static RCPDataTable unique(RCPDataTable source, String... fields) {
        if (source == null) {
            Log.e("DataTableFilter", "table is null");
            return null;
        }
        if (fields == null || fields.length == 0) {
            return source;
        }
        RCPDataTable r = source.cloneNoRow();
        Set<String> idxes = new HashSet<>();
        for (int i = 0; i < source.DataRows.sizeAll(); i++) {
            RCPDataRow row = source.DataRows.getAll(i);
            // The dedup key is the cell values of the given fields joined with no separator, so
            // the values "1","23" and "12","3" both give "123" and the later row is dropped.
            StringBuilder sb = new StringBuilder();
            for (String field : fields) {
                sb.append(row.getCellValue(field));
            }
            // Clearing the seen keys at the first deleted row means deleted rows are deduplicated
            // only among themselves, separately from the live rows.
            if (i == source.DataRows.size()) {
                idxes.clear();
            }
            if (idxes.add(sb.toString())) {
                r.DataRows.add(row);
            }
            if (i >= source.DataRows.size()) {
                r.DataRows.delete(i);
            }
        }
        return r;
    }


    /**
     * 查询所有可以进行过滤的列中包含检索词的行
     * <p>
     * 按照各个数据列的ExtendedProperties中的ISDATAFILTER字段判断，该列是否需要进行检索
     *
     * @param source      被检索的源表
     * @param key         检索词
     * @param includeHide 是否检索隐藏列
     * @return 查询结果
     */
    public static RCPDataTable search(RCPDataTable source, String key, boolean includeHide) {
        if (source == null) {
            Log.e("DataTableFilter", "table is null");
            return null;
        }
        if (TextUtils.isEmpty(key)) {
            return source;
        }
        RCPDataTable r = source.cloneNoRow();
        List<String> list;
        // includeHide searches every column; otherwise only columns marked filterable are
        // searched, so a table with none of them yields no rows.
        if (includeHide) {
            list = source.ColumnNames;
        } else {
            list = DataTableFilter.getCanFilterColumns(source);
        }
        if (list != null) {
            // Only live rows are searched; a row is added once, at the first listed column whose
            // text contains the key, using a case-sensitive substring test.
            for (RCPDataRow row : source.DataRows.getDataRows()) {
                for (String column : list) {
                    String tmp = String.valueOf(row.getCellValue(column));
                    if (!TextUtils.isEmpty(tmp)) {
                        if (tmp.contains(key)) {
                            r.addRow(row);
                            break;
                        }
                    }
                }
            }
        } else {
            return source;
        }
        return r;
    }

    /**
     * 只查询显示的列中包含检索词的行<br>
     * 只有列中数据的ExtendedProperties中ISDATAFILTER字段值为1的列才会被检索
     *
     * @param source 检索的源表
     * @param key    检索词
     * @return 检索结果
     */
    public static RCPDataTable search(RCPDataTable source, String key) {
        return search(source, key, false);
    }

    /**
     * 通过ISDATAFILTER字段，判断表中某列是否需要进行筛选<br>
     *
     * @param table  被判断的表
     * @param column 列名字
     * @return true表示filterable，false表示unfilterable
     */
    public static boolean getColumnFilterAble(RCPDataTable table, String column) {
        if (table == null) {
            Log.e("DataTableFilter", "table is null");
            return false;
        }
        if (TextUtils.isEmpty(column)) {
            Log.e("DataTableFilter", "column is empty");
            return false;
        }
        // An unknown column gives index -1, which the index overload logs as out of range and
        // reports as not filterable.
        return getColumnFilterAble(table, table.ColumnNames.indexOf(column));
    }


    /**
     * 通过ISDATAFILTER字段，判断表中某列是否需要进行筛选<br>
     *
     * @param table 被判断的表
     * @param index 列下标
     * @return true表示filterable，false表示unfilterable
     */
    public static boolean getColumnFilterAble(RCPDataTable table, int index) {
        if (table == null) {
            Log.e("DataTableFilter", "table is null");
            return false;
        }
        if (index < 0 || index >= table.ColumnNames.size()) {
            Log.e("DataTableFilter", "index out size : columns' size is " + table.ColumnNames.size() + ", index is " + index);
            return false;
        }
        // Column property maps are kept in the same order as ColumnNames, so the index selects
        // this column's map.
        Map map = table.ColumnExtendedPropertites.get(index);
        if (map == null) {
            return false;
        }
        if (map.containsKey("ISDATAFILTER")) {
            // Only a value exactly equal to "1" enables filtering; the value is cast to
            // CharSequence before the comparison.
            return TextUtils.equals("1", (CharSequence) map.get("ISDATAFILTER"));
        } else {
            return false;
        }
    }

    /**
     * 根据ISDATAFILTER字段，判断表中那些列需要进行筛选
     *
     * @param source 源表
     * @return 可以作为过滤条件的所有列名
     */
    public static List<String> getCanFilterColumns(RCPDataTable source) {
        // Null is returned only for a null table; otherwise the list, which may be empty, follows
        // ColumnNames order.
        List<String> list = null;
        if (source == null) {
            Log.e("DataTableFilter", "table is null");
            return list;
        }
        list = new ArrayList<>();
        for (String column : source.ColumnNames) {
            if (getColumnFilterAble(source, column)) {
                list.add(column);
            }
        }
        return list;
    }

    public enum SortType {
        ASC,
        DESC
    }


}
