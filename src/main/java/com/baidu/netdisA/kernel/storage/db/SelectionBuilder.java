/*
 * Accumulates a table name, column aliases and AND-joined WHERE clauses with their arguments, then
 * runs delete, update or query on a given SQLiteDatabase. setTable must come first, otherwise each
 * operation throws IllegalStateException before touching the database. Database exceptions inside
 * the operations are caught, so failures come back as -1 or a null cursor.
 */
package com.baidu.netdisA.kernel.storage.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SelectionBuilder {
    private String table = null;
    private final Map<String, String> columnAliases = new HashMap<String, String>();
    private final StringBuilder selection = new StringBuilder();
    private final ArrayList<String> selectionArgs = new ArrayList<String>();

    /**
     * Escapes "\", "%" and "_" so that they match only themselves in a LIKE pattern whose clause
     * ends with ESCAPE '\'.
     */
    public static String escapeLike(String s) {
        // Backslash is doubled first; doing it last would double the escapes just added for % and
        // _. For example a_b% becomes a\_b\%.
        return s.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
    }

    /**
     * Rewrites the caller's array in place, replacing each name that has an alias and leaving the
     * rest as given.
     */
    private void applyAliases(String[] projection) {
        for (int i = 0; i < projection.length; i++) {
            String alias = this.columnAliases.get(projection[i]);
            if (alias != null) {
                projection[i] = alias;
            }
        }
    }

    private void ensureTable() {
        if (this.table == null) {
            throw new IllegalStateException("Table not specified");
        }
    }

    /**
     * Any exception during the delete, including one caused by a null db, makes this return -1
     * instead of propagating, which distinguishes failure from zero matched rows.
     */
    public int delete(SQLiteDatabase db) {
        ensureTable();
        int affect = -1;
        try {
            affect = db.delete(table, getSelection(), getSelectionArgs());
        } catch (SQLiteDiskIOException e) {
        } catch (IllegalStateException e) {
        } catch (Exception e) {
        }
        return affect;
    }

    /**
     * Returns -1 when db is null or the update throws; otherwise the number of rows SQLite
     * changed.
     */
    public int update(SQLiteDatabase db, ContentValues values) {
        int affect = -1;
        ensureTable();
        if (db == null) {
            // 数据库未打开，不做处理
        } else {
            try {
                affect = db.update(table, values, getSelection(), getSelectionArgs());
            } catch (SQLiteDiskIOException e) {
            } catch (IllegalStateException e) {
            } catch (Exception e) {
            }
        }
        return affect;
    }

    public Cursor query(SQLiteDatabase db, String[] columns, String orderBy) {
        return queryWithOptions(db, columns, null, null, orderBy, null);
    }

    public Cursor queryWithOptions(SQLiteDatabase db, String[] columns, String groupBy,
            String having, String orderBy, String limit) {
        ensureTable();

        // Because aliases are applied in place, the passed columns array itself ends up qualified,
        // e.g. _id mapped to files becomes files._id.
        if (columns != null) {
            applyAliases(columns);
        }

        new StringBuilder().append("query(columns=").append(Arrays.toString(columns)).append(") ")
                .append(this);

        // Stays null when db is null or the query throws, so callers must handle a null cursor.
        Cursor cursor = null;
        if (db == null) {
            // 数据库未打开，不做处理
        } else {
            try {
                cursor = db.query(table, columns, getSelection(), getSelectionArgs(), groupBy,
                        having,
                        orderBy, limit);
            } catch (SQLiteDiskIOException e) {
            } catch (IllegalStateException e) {
            } catch (Exception e) {
            }
        }

        return cursor;
    }

    public SelectionBuilder setTable(String table) {
        this.table = table;
        return this;
    }

    /**
     * Later projections read externalColumn as internalTable.externalColumn; a second call for the
     * same column replaces the earlier mapping.
     */
    public SelectionBuilder mapColumn(String externalColumn, String internalTable) {
        this.columnAliases.put(externalColumn, internalTable + "." + externalColumn);
        return this;
    }

    /**
     * Each clause is wrapped in parentheses so an OR inside it cannot bind with other clauses:
     * where("a=?","1").where("b=? OR c=?","2","3") gives (a=?) AND (b=? OR c=?) with arguments 1,
     * 2, 3.
     */
    public SelectionBuilder where(String selection, String... selectionArgs) {
        // An empty or null clause adds nothing, but arguments without a clause are rejected,
        // having no placeholders to bind to.
        if (TextUtils.isEmpty(selection)) {
            if (selectionArgs != null && selectionArgs.length > 0) {
                throw new IllegalArgumentException(
                        "Valid selection required when including arguments=");
            }

            // Shortcut when clause is empty
            return this;
        }

        if (this.selection.length() > 0) {
            this.selection.append(" AND ");
        }

        this.selection.append("(").append(selection).append(")");
        if (selectionArgs != null) {
            Collections.addAll(this.selectionArgs, selectionArgs);
        }

        return this;
    }

    public String getSelection() {
        return this.selection.toString();
    }

    public String[] getSelectionArgs() {
        return this.selectionArgs.toArray(new String[this.selectionArgs.size()]);
    }

    @Override
    public String toString() {
        return "SelectionBuilder[table=" + this.table + ", selection=" + getSelection()
                + ", selectionArgs=" + Arrays.toString(getSelectionArgs()) + "]";
    }
}
