/*
 * Wraps a column name and builds SQL expression strings around it, inserting the name unquoted; a
 * Column named size gives "MAX(size)" from max() and "LENGTH(size)" from length().
 */
package com.baidu.netdisA.kernel.storage.db;

public class Column {
    private final String columnName;

    public static interface Type {

    }

    public Column(String columnName) {
        this.columnName = columnName;
    }

    public String getName() {
        return columnName;
    }

    /**
     * Reads the column as Unix seconds and formats it as local date-time text.
     */
    public String datetime() {
        return "DATETIME(" + columnName + ", 'unixepoch','localtime')";
    }

    public String length() {
        return "LENGTH(" + columnName + ")";
    }

    public String max() {
        return "MAX(" + columnName + ")";
    }

    public String min() {
        return "MIN(" + columnName + ")";
    }

    public String count() {
        return "COUNT(" + columnName + ")";
    }

    public String sum() {
        return "SUM(" + columnName + ")";
    }

    public String avg() {
        return "AVG(" + columnName + ")";
    }
}
