/*
 * Keeps a per-account search history in a SQLite database named after the current uid, with add,
 * increment, lookup, listing and clear operations on the SearchHistory table. The constructor
 * opens the writable database once into mDb, and every record helper uses it. If opening fails,
 * mDb stays null and the public methods return -1, false or null, or do nothing, instead of
 * throwing. Each public read or write runs under the shared fair lock, and every read goes through
 * query, which returns at most five rows.
 */
package com.baidu.netdisA.cloudfile.storage.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;

import java.util.concurrent.locks.ReentrantLock;

public class SearchHistoryDbHelper extends SQLiteOpenHelper {

    public SearchHistoryDbHelper(Context context) {
        // When no uid is available, buildDatabaseName returns null, and SQLiteOpenHelper then uses
        // an in-memory database that is not kept on disk.
        super(context, buildDatabaseName(), null, DATABASE_VERSION);

        try {
            // Opening the database here runs onCreate or onUpgrade as needed. If it throws
            // IllegalStateException or SQLiteException, mDb is left null.
            mDb = getWritableDatabase();
        } catch (IllegalStateException e){
            mDb = null;
        } catch (SQLiteException e){
            mDb = null;
        }
        // 删除不带用户前缀的 netdisk.db 数据库
        deleteDatabaseFile(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // There is no IF NOT EXISTS. An error while creating the table is caught and ignored,
            // which leaves the database without a SearchHistory table.
            db.execSQL("CREATE TABLE SearchHistory (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "SearchedText TEXT," +
                    "SearchedCount INTEGER," +
                    "SearchedTime INTEGER" +
                    ");");
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Downgrades the database to the desired version.
     *
     * @param db         the db
     * @param oldVersion the old version
     * @param newVersion the new version
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // nothing to do!
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        new StringBuilder("Upgrading database from version ").append(oldVersion).append(" to ")
                .append(newVersion).append(", which will destroy all old data");
        // Any version increase drops the table and recreates it empty through onCreate, discarding
        // every stored search.
        db.execSQL("DROP TABLE IF EXISTS SearchHistory;");
        onCreate(db);
    }

    private static String buildDatabaseName() {
        String uid = AccountUtils.getInstance().getUid();

        // For example, uid 12345 gives 12345netdisk.db, while a null or empty uid gives null.
        if (TextUtils.isEmpty(uid)) {
            return null;
        } else {
            return uid + "netdisk.db";
        }
    }

    /**
     * 保存搜索文字至本机，返回新增记录的 _id
     *
     * @param searchText the search text
     * @return 新增记录的 _id，失败返回 -1
     */
    public synchronized long addSearchText(String searchText) {
        // A new row with count 1 is always inserted, even when the same text is already stored;
        // incrementSearchCount is the method that updates an existing row.
        long uri = -1;
        if (searchText == null || TextUtils.isEmpty(searchText)) {
            return uri;
        }
        try {
            // The method holds both its own monitor and the lock. The lock is what serializes it
            // with the other public methods, which are not synchronized.
            lock.lock();
            // 保存搜索文字至本机
            ContentValues val = new ContentValues();
            val.put("SearchedText", searchText);
            val.put("SearchedCount", 1);
            val.put("SearchedTime", System.currentTimeMillis());
            uri = insertRecord(val);

            new StringBuilder("notifyChange uri: ")
                    .append(ContentUris.withAppendedId(SearchHistoryColumns.contentUri, uri));
        } catch (Exception e) {
            e.getMessage();
            // Any exception after the insert also reports -1, even if the row was written.
            uri = -1;
        } finally {
            lock.unlock();
        }
        return uri;
    }

    /**
     * 清除历史记录
     */
    public void clearHistory() {
        try {
            lock.lock();
            // Null where and null arguments delete every row in SearchHistory; the returned count
            // is ignored.
            deleteRecords(null, null);
            new StringBuilder("notifyChange uri: ").append(SearchHistoryColumns.contentUri);
        } catch (Exception e) {
            e.getMessage();
        } finally {
            lock.unlock();
        }

    }

    /**
     * 查询最近的5条搜索文字，排序从时间从新到旧 Cursor columns列: _id
     * SearchedText SearchedCount(每一个搜索字符输入使用的次数) SearchedTime
     *
     * @param selection 查询的条件，null为没有任何条件
     * @return the cursor
     */
    public Cursor querySearchHistory(String selection) {
        Cursor cursor = null;
        try {
            lock.lock();
            // The selection is bound without arguments of its own, so it must not contain ?
            // placeholders. The only bound values are the two LIMIT numbers that query adds.
            cursor = query(null, selection,
                    null, "SearchedTime  desc");
        } catch (Exception e) {
            e.getMessage();
        } finally {
            lock.unlock();
        }
        // Returns null when the query fails or mDb is null. Otherwise the caller owns the cursor
        // and must close it.
        return cursor;
    }

    /**
     * 增加一次已经搜索过的文字使用次数，也会刷新这个文字所在的排序
     *
     * @param searchText the search text
     * @return 更新的记录数，失败返回 -1
     */
    public long incrementSearchCount(String searchText) {
        long uri = -1;
        if (searchText == null || TextUtils.isEmpty(searchText)) {
            return uri;
        }
        try {
            lock.lock();
            // When the same text has several rows, only the newest matching row is updated.
            Cursor cursor = query(null,
                    "SearchedText =?", new String[]{searchText},
                    "SearchedTime  desc");
            if (cursor == null) {
                return uri;
            }
            // If no row matches, id stays -1 and count stays 0. The update then targets _id=-1,
            // matches nothing and returns 0.
            long id = -1;
            long count = 0;
            if (cursor.moveToNext()) {
                id = cursor.getLong(cursor.getColumnIndex("_id"));
                count = cursor.getLong(cursor
                        .getColumnIndex("SearchedCount"));
                // For example, a stored SearchedCount of 3 becomes 4, and SearchedTime is set to
                // now, so the text sorts first again.
                count = count + 1;

            }
            cursor.close();
            ContentValues val = new ContentValues();
            val.put("SearchedTime", System.currentTimeMillis());
            val.put("SearchedCount", count);
            // Returns the number of rows updated, normally 1, or -1 if updateRecord threw.
            uri = updateRecord(String.valueOf(id), val);

            new StringBuilder("notifyChange uri: ")
                    .append(ContentUris.withAppendedId(SearchHistoryColumns.contentUri, id));
        } catch (Exception e) {
            e.getMessage();
            uri = -1;
        } finally {
            lock.unlock();
        }
        return uri;
    }

    /**
     * 判断给定搜索的文字是否存在
     *
     * @param searchText 搜索文字
     * @return true, 存在时
     */
    public boolean hasSearchText(String searchText) {
        boolean hasText = false;

        if (searchText == null || TextUtils.isEmpty(searchText)) {
            return hasText;
        }
        try {
            lock.lock();

            Cursor cursor = query(null, "SearchedText =?", new String[]{searchText}, "SearchedTime  desc");
            if (cursor == null) {
                return hasText;
            }
            // A cursor with no rows means the text is absent; the cursor is closed before false is
            // returned.
            if (!cursor.moveToFirst()) {
                cursor.close();
                return hasText;
            }
            cursor.close();
        } catch (Exception e) {
            e.getMessage();
            return hasText;
        } finally {
            lock.unlock();
        }
        // This is reached only when a matching row was found; every earlier return leaves hasText
        // false.
        hasText = true;
        return hasText;
    }

    /**
     * Raising this value makes onUpgrade run on the next open, which discards the stored history.
     */
    private static final int DATABASE_VERSION = 2;

    /**
     * The writable database opened in the constructor and shared by every record helper; it is
     * null if opening failed.
     */
    private SQLiteDatabase mDb;

    /**
     * A fair lock, so waiting threads acquire it roughly in arrival order. It guards every public
     * read and write of mDb.
     */
    private final ReentrantLock lock = new ReentrantLock(true);

    private long insertRecord(ContentValues val) {
        long uri = -1;

        // Null or empty values return 0 without touching the database. SQLiteDatabase.insert
        // returns the new row id, or -1 on an error.
        if (val != null && val.size() > 0) {
            try {
                uri = mDb.insert("SearchHistory", null, val);
            } catch (Exception e) {
                e.getMessage();
            }
        } else {
            uri = 0;
        }

        return uri;
    }

    private long updateRecord(String identifier, ContentValues val) {
        long uri = -1;

        try {
            // identifier is concatenated directly into the where clause; the only caller passes
            // String.valueOf of a long id.
            uri = mDb.update("SearchHistory", val,
                    "_id=" + identifier, null);
        } catch (Exception e) {
            e.getMessage();
        }

        return uri;
    }

    private long deleteRecords(String where, String[] whereArgs) {
        long count = -1;
        try {
            // Returns the number of rows removed, or -1 if delete threw, including when mDb is
            // null.
            count = mDb.delete("SearchHistory", where, whereArgs);
        } catch (Exception e) {
            e.getMessage();
        }

        return count;
    }

    /**
     * For example, columns null, selection "SearchedText =?", args {"foo"}, offset 0 and max 5
     * give SELECT * FROM SearchHistory WHERE SearchedText =? ORDER BY SearchedTime  desc limit ?,?
     * with args {"foo","0","5"}.
     */
    private Cursor queryRecords(SQLiteDatabase database, String[] columns,
            String selection, String[] selectionArgs, String sortOrder,
            int offset, int maxCount) {
        Cursor cursor = null;
        String queryCondition;
        String limit = "";

        try {
            //columns为null则代表查询所有字段
            StringBuilder cols = new StringBuilder();
            if (columns == null || columns.length == 0) {
                cols.append("*");
            } else {
                for (int i = 0; i < columns.length; i++) {
                    // Each name gets a trailing comma and the last comma is cut below, so
                    // {"_id","SearchedText"} becomes _id,SearchedText.
                    cols.append(columns[i] + ",");
                }
                if (cols.length() > 0) {
                    cols.delete(cols.length() - 1, cols.length());
                } else {
                    cols.append("*");
                }
            }

            if (sortOrder == null || TextUtils.isEmpty(sortOrder)) {
                // Without a sort order, the newest _id comes first.
                sortOrder = "_id DESC";
            }

            // A negative offset leaves out LIMIT entirely. Otherwise the offset and count are
            // appended as the last two bound arguments, which SQLite reads in LIMIT a,b as skip a
            // rows, return b rows.
            if (offset > -1) {
                limit = "limit ?,?";
                if (selectionArgs != null) {
                    String[] args = new String[selectionArgs.length + 2];
                    for (int i = 0; i < selectionArgs.length; i++) {
                        args[i] = selectionArgs[i];
                    }
                    selectionArgs = args;
                } else {
                    selectionArgs = new String[2];
                }
                selectionArgs[selectionArgs.length - 2] = String.valueOf(offset);
                selectionArgs[selectionArgs.length-1] = String.valueOf(maxCount);
            }

            if (selection == null || TextUtils.isEmpty(selection)) {
                // An always-true condition keeps the WHERE clause valid when there is no
                // selection.
                queryCondition = " 1=1 ";
            } else {
                queryCondition = selection;
            }

            String sql = String.format("SELECT %s FROM %s WHERE %s ORDER BY %s %s",
                    cols.toString(), "SearchHistory", queryCondition, sortOrder, limit);
            cursor = database.rawQuery(sql, selectionArgs);
        } catch(SQLException e) {
            e.getMessage();
        }

        return cursor;
    }

    private Cursor query(String[] columns, String selection,
                         String[] selectionArgs, String sortOrder) {
        // Every read in this class passes through here, with offset 0 and at most five rows.
        return queryWithLimit(columns, selection, selectionArgs, sortOrder, 0, 5);
    }

    private Cursor queryWithLimit(String[] columns, String selection,
            String[] selectionArgs, String sortOrder, int offset, int maxCount) {
        Cursor cursor = null;
        try {
            cursor = queryRecords(mDb, columns, selection, selectionArgs, sortOrder, offset, maxCount);
        } catch (Exception e) {
            e.getMessage();
        }

        return cursor;
    }

    @Override
    public synchronized void close() {
        // super.close() closes the helper's own database. The isOpen check keeps mDb from being
        // closed a second time if it is that same instance.
        super.close();
        if (mDb != null && mDb.isOpen()) {
            mDb.close();
        }
    }

    private boolean deleteDatabaseFile(Context context) {
        // Returns false when no such database exists; the constructor ignores the result.
        return context.deleteDatabase("netdisk.db");
    }
}
