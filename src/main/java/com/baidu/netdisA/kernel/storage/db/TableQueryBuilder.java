/*
 * Assembles SQL text for one table in two separate buffers. The first is a queue of "name type"
 * column definitions, which addColumns turns into one ALTER TABLE ... ADD COLUMN statement per
 * column. The second is a FROM-clause fragment grown by join, on and and. toSql hands that
 * fragment out and empties it, which is how ViewBuilder.from consumes it, so the same builder can
 * describe another fragment afterwards.
 */
package com.baidu.netdisA.kernel.storage.db;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * table query builder
 */
public class TableQueryBuilder {
    private final String tableName;
    private final StringBuilder sql;
    /**
     * Holds "name type" strings queued by addColumn until addColumns executes them.
     */
    private final ArrayList<String> columns;

    public TableQueryBuilder(String tableName) {
        this.tableName = tableName;
        sql = new StringBuilder();
        columns = new ArrayList<String>();
    }

    public TableQueryBuilder addColumn(String name, String type) {
        // Example: addColumn("size", "INTEGER") queues "size INTEGER".
        columns.add(name + " " + type);
        return this;
    }

    /**
     * Runs the queued ALTER TABLE statements in order, one execSQL per column.
     */
    public TableQueryBuilder addColumns(SQLiteDatabase db) {
        try {
            StringBuilder sb;
            for (String column : columns) {
                sb = new StringBuilder();
                sb.append("ALTER TABLE ").append(tableName).append(" ").append("ADD COLUMN")
                        .append(" ").append(column);
                db.execSQL(sb.toString());
            }
        } finally {
            // Clearing in finally empties the queue even when a statement throws, so columns not
            // yet added are dropped rather than retried on the next call.
            columns.clear();
        }
        return this;
    }

    /**
     * Prepends no table name, so this must follow join or on to form a valid fragment.
     */
    public TableQueryBuilder and(String condition) {
        sql.append(" AND ").append(condition);
        return this;
    }

    public TableQueryBuilder join(String joinTable, String joinTableAlias) {
        // The table name is written only before the first join, so two chained joins give "t LEFT
        // JOIN a LEFT JOIN b".
        if (sql.length() == 0) {
            sql.append(tableName);
        }
        sql.append(" LEFT JOIN ").append(joinTable);
        if (!TextUtils.isEmpty(joinTableAlias)) {
            sql.append(" AS ").append(joinTableAlias);
        }
        return this;
    }

    public TableQueryBuilder leftJoin(String joinTable) {
        return join(joinTable, null);
    }

    public TableQueryBuilder on(String joinCondition) {
        sql.append(" ON ").append(joinCondition);
        return this;
    }

    public String toSql() {
        String right;
        // With no join the fragment is just the table name; otherwise the built text is returned
        // and the buffer reset. Example: new TableQueryBuilder("t").join("u",
        // "x").on("t.id=x.id").toSql() gives "t LEFT JOIN u AS x ON t.id=x.id".
        if (sql.length() == 0) {
            right = toString();
        } else {
            right = sql.toString();
            sql.setLength(0);
        }
        return right;
    }

    @Override
    public String toString() {
        return tableName;
    }
}
