/*
 * Assembles a SQL CASE expression through chained calls that all append to one buffer. Only when()
 * opens it with CASE, and end() closes it, returns the text and empties the buffer so the same
 * instance can build another.
 */
package com.baidu.netdisA.kernel.storage.db;

import android.text.TextUtils;

public class CaseBuilder {
    private final StringBuilder sql = new StringBuilder();

    public CaseBuilder when(String condition) {
        if (sql.length() == 0) {
            sql.append("CASE");
        }
        sql.append(" WHEN ").append(condition);
        return this;
    }

    public CaseBuilder then(String result) {
        sql.append(" THEN ").append(result);
        return this;
    }

    public CaseBuilder orElse(String defResult) {
        sql.append(" ELSE ").append(defResult);
        return this;
    }

    /**
     * For example when("a>1").then("1").orElse("0").end("k") yields "CASE WHEN a>1 THEN 1 ELSE 0
     * END AS k"; a null or empty alias leaves out AS.
     */
    public String end(String asName) {
        sql.append(" END");
        if (!TextUtils.isEmpty(asName)) {
            sql.append(" AS ").append(asName);
        }
        String result = sql.toString();
        sql.setLength(0);
        return result;
    }
}
