/*
 * Produces SQLite expression strings for current time and timestamp display, for use in column
 * defaults and view definitions.
 */
package com.baidu.netdisA.transfer.storage.db;

import com.baidu.netdisA.kernel.storage.db.Column;

public class SqlTimeFunctions {

    public String currentMillisSql() {
        // STRFTIME('%s','now') yields whole epoch seconds, so the product has no sub-second part;
        // seconds 5 become 5000.
        return "(STRFTIME('%s','now') * 1000)";
    }

    // A 10-digit value is taken as seconds, a 13-digit one as milliseconds
    public String millisTimestampSql(String columnName) {
        String millisDatetime = new Column(columnName + "/1000").datetime();
        Column column = new Column(columnName);
        String secondsDatetime = column.datetime();
        // A value of any other digit count gives an empty string instead of a datetime.
        return "CASE " + column.length() + " WHEN 10 THEN " + secondsDatetime + " WHEN 13 THEN " + millisDatetime + " ELSE '' END";
    }

    public String currentSecondsSql() {
        return "(STRFTIME('%s','now'))";
    }
}
