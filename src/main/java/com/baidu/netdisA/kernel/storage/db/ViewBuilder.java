/*
 * Composes one CREATE VIEW IF NOT EXISTS statement in a buffer through select, from, where and
 * groupBy, called in that order. execute runs it and clears the buffer. dropView runs a separate
 * DROP VIEW statement at once. Example: select("a","b"), from(new TableQueryBuilder("t")),
 * where("a>0"), then execute, yields "CREATE VIEW IF NOT EXISTS v AS SELECT a,b FROM t WHERE a>0".
 */
package com.baidu.netdisA.kernel.storage.db;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

/**
 * view builder
 */
public class ViewBuilder {
    private final String viewName;
    private final StringBuilder sql;

    public ViewBuilder(String viewName) {
        this.viewName = viewName;
        sql = new StringBuilder();
    }

    public ViewBuilder dropView(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        // Has no IF EXISTS, so the view must exist or SQLite reports an error.
        sb.append("DROP VIEW ").append(viewName);
        db.execSQL(sb.toString());
        return this;
    }

    public ViewBuilder execute(SQLiteDatabase db) {
        String right = sql.toString();
        // The buffer is cleared before execSQL, so the text is discarded even if execution throws.
        sql.setLength(0);
        db.execSQL(right);
        return this;
    }

    public ViewBuilder from(TableQueryBuilder from) {
        // toSql resets the table builder's join fragment, so each TableQueryBuilder fragment is
        // used once.
        sql.append(" FROM ").append(from.toSql());
        return this;
    }

    public ViewBuilder groupBy(String... names) {
        // A null or empty list adds no GROUP BY clause.
        if (names != null && names.length != 0) {
            sql.append(" GROUP BY ").append(TextUtils.join(",", names));
        }
        return this;
    }

    public ViewBuilder select(String... rows) {
        // The CREATE header is written only while the buffer is empty, so a second select appends
        // another " AS SELECT" to the same text.
        if (sql.length() == 0) {
            // CREATE VIEW IF NOT EXISTS
            sql.append("CREATE VIEW IF NOT EXISTS ").append(viewName);
        }
        sql.append(" AS SELECT ").append(TextUtils.join(",", rows));
        return this;
    }

    public ViewBuilder where(String condition) {
        if (!TextUtils.isEmpty(condition)) {
            sql.append(" WHERE ").append(condition);
        }
        return this;
    }
}
