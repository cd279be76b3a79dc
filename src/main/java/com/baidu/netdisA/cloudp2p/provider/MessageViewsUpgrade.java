/*
 * Rebuilds the two file-message views: it drops v_people_files and v_groups_files, recomputes
 * per-message file statistics on people_messages, then creates both views again. Dropping first
 * matters because both creates use CREATE VIEW IF NOT EXISTS, which would otherwise keep an old
 * definition. The statistics refresh runs before the views are recreated, and the people view
 * reads columns with the same names (min_server_ctime_fsid, files_count). Failures in the drops
 * and view creation are swallowed by execSqlQuietly, so a database lacking a view still completes
 * the step.
 */
package com.baidu.netdisA.cloudp2p.provider;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.baidu.netdisA.kernel.storage.db.Column;
import com.baidu.netdisA.kernel.storage.db.IVersion;

class MessageViewsUpgrade implements IVersion {
    @Override
    public void apply(SQLiteDatabase db) {
        // DROP VIEW has no IF EXISTS, so it throws SQLiteException when the view is absent; the
        // quiet wrapper lets apply carry on.
        execSqlQuietly(db, "DROP VIEW v_people_files");
        execSqlQuietly(db, "DROP VIEW v_groups_files");
        refreshMessageStats(db);
        // 创建view
        createPeopleFilesView(db);
        createGroupsFilesView(db);
    }

    /**
     * Runs one statement and discards only SQLiteException; any other runtime exception still
     * propagates to the caller.
     */
    private void execSqlQuietly(SQLiteDatabase db, String sql) {
        try {
            db.execSQL(sql);
        } catch (SQLiteException e) {
            e.toString();
        }
    }

    /**
     * Builds one message row joined to its representative file row, plus sender avatar and display
     * name. Only two view names add an extra column: the month-details view adds ctime_month and
     * the filetype-details view adds the qualified category; v_people_files gets neither. Many
     * columns are unqualified, so each must be unique across the joined tables; an ambiguous name
     * makes the CREATE fail, and that failure is swallowed.
     */
    private void createView(SQLiteDatabase db, String messageTableName, String viewName) {
        final StringBuilder sb = new StringBuilder();
        sb.append("CREATE VIEW IF NOT EXISTS ").append(viewName).append(" AS ").append("SELECT ");
        sb.append(messageTableName).append("._id,");
        if ("v_people_messages_category_month_details".equals(viewName)) {
            sb.append("ctime_month,");
        } else if ("v_people_messages_category_filetype_details".equals(viewName)) {
            sb.append(messageTableName).append('.').append("category").append(',');
        }
        sb.append("people.avatar_url,");
        sb.append(messageTableName).append('.').append("conversation_uk").append(',');
        sb.append(messageTableName).append('.').append("msg_id").append(',');
        sb.append("ctime").append(',');
        sb.append("people_messages_files").append('.').append("uk").append(',');
        sb.append("status").append(',');
        SqlExpressions sqlExpressions = new SqlExpressions();
        // The expression built from remark, nick_name, people.uname and
        // people_messages_files.uname, in that argument order, becomes the name column.
        sb.append(sqlExpressions.buildCoalesceSql("remark", "nick_name", "people.uname", "people_messages_files.uname")).append(" AS name,");
        sb.append("files_count,");
        sb.append("fsid").append(',');
        sb.append("path,");
        sb.append("server_filename,");
        sb.append("size").append(',');
        sb.append("server_mtime").append(',');
        sb.append("is_dir").append(',');
        sb.append("thumbnail_url").append(',');
        sb.append("thumbnail_small_url").append(',');
        sb.append("dlink").append(',');
        sb.append("server_ctime,");
        sb.append("files_msg_type");
        sb.append(" FROM ");
        sb.append(messageTableName);
        // LEFT JOIN keeps messages that have no matching file row; their file columns come out
        // NULL. Matching on min_server_ctime_fsid=fsid as well as msg_id and conversation_uk joins
        // only the file with that fsid, not every file of the message.
        sb.append(" LEFT JOIN ");
        sb.append("people_messages_files");
        sb.append(" ON ").append(messageTableName).append('.').append("msg_id").append('=');
        sb.append("people_messages_files").append('.').append("msg_id");
        sb.append(" AND ");
        sb.append("min_server_ctime_fsid").append('=').append("fsid");
        sb.append(" AND ").append(messageTableName).append('.').append("conversation_uk").append('=');
        sb.append("people_messages_files").append('.').append("conversation_uk");
        // Sender details are joined on the file row's uk; a sender missing from people or remarks
        // leaves those columns NULL.
        sb.append(" LEFT JOIN ").append("people").append(" ON ").append("people_messages_files").append('.');
        sb.append("uk").append('=').append("people").append('.');
        sb.append("uk");
        sb.append(" LEFT JOIN ").append("remarks").append(" ON ").append("people_messages_files").append('.');
        sb.append("uk").append('=').append("remarks").append('.');
        sb.append("uk");
        execSqlQuietly(db, sb.toString());
    }

    /**
     * Fills a temp table with one row per (msg_id, conversation_uk) holding the count of non-null
     * fsid and the smallest _id, then updates people_messages rows whose msg_content is NULL.
     * Example: message 7 in conversation 100 with file rows _id 3 (fsid 50) and _id 5 (fsid 60)
     * gives temp row (100, 7, 2, 3), so min_server_ctime_fsid becomes 50 and files_count 2. A
     * message with no file rows gets NULL for both, because the subqueries return no row. Any
     * exception abandons the remaining statements.
     */
    private void refreshMessageStats(SQLiteDatabase db) {
        try {
            final String tempTable = "temp_messages2";
            db.execSQL("CREATE TEMP TABLE IF NOT EXISTS " + tempTable + " (uk BIGINT, id BIGINT, c INTEGER,_id INTEGER)");
            db.execSQL("INSERT INTO " + tempTable + "(uk,id,c,_id) " +
                    "SELECT conversation_uk,msg_id," +
                    "COUNT(fsid)," + "MIN(_id) " +
                    "FROM people_messages_files " +
                    "GROUP BY msg_id,conversation_uk");
            db.execSQL("UPDATE people_messages " +
                    "SET min_server_ctime_fsid==(SELECT DISTINCT fsid " +
                    "FROM " + tempTable + " " +
                    "LEFT JOIN people_messages_files ON " + tempTable + ".uk=conversation_uk AND id=msg_id AND " + tempTable + "._id=people_messages_files._id" + " " +
                    "WHERE " + tempTable + ".uk=people_messages.conversation_uk AND id=people_messages.msg_id LIMIT 1)," +
                    "files_count=(SELECT DISTINCT c FROM " + tempTable + " " +
                    "LEFT JOIN people_messages_files ON " + tempTable + ".uk=conversation_uk AND id=msg_id AND " + tempTable + "._id=people_messages_files._id" + " " +
                    "WHERE " + tempTable + ".uk=people_messages.conversation_uk AND id=people_messages.msg_id LIMIT 1) " +
                    "WHERE msg_content IS NULL");
        } catch (Exception e) {
            CloudP2pDatabaseHelper.class.getSimpleName();
        }
    }

    /**
     * people_messages_all_detail with v_people_files matches neither special name in createView,
     * so no extra column is added.
     */
    private void createPeopleFilesView(SQLiteDatabase db) {
        createView(db, "people_messages_all_detail", "v_people_files");
    }

    /**
     * Produces one row per group message with msg_id > 0 and status 0 or 1: the file row with the
     * smallest _id for that (msg_id, group_id). It carries the total file count and a display name
     * that also considers the sender's group name_card.
     */
    private void createGroupsFilesView(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE VIEW IF NOT EXISTS ");
        sb.append("v_groups_files");
        sb.append(" AS ");
        sb.append("SELECT groups_messages_files._id,groups_messages_files").append('.').append("uk").append(',');
        sb.append("people.avatar_url").append(',');
        sb.append("msg_id").append(',');
        sb.append("groups_messages_files").append('.').append("ctime").append(',');
        sb.append("groups_messages_files.status").append(',');
        sb.append("groups_messages_files.group_id").append(',');

        SqlExpressions sqlExpressions = new SqlExpressions();
        sb.append(sqlExpressions.buildCoalesceSql("remark", "name_card", "nick_name", "people.uname", "groups_messages_files.uname")).append(" AS name,");

        Column fsidColumn = new Column("fsid");
        // A correlated subquery counts fsid over all rows sharing msg_id and group_id, so a
        // message with three files shows files_count 3 on its single row.
        sb.append("(SELECT ").append(fsidColumn.count());
        sb.append(" FROM ").append("groups_messages_files").append(" AS c WHERE c.").append("msg_id").append("=groups_messages_files.").append("msg_id");
        sb.append(" AND c.").append("group_id").append("=groups_messages_files.").append("group_id");
        sb.append(") AS ").append("files_count").append(',');
        sb.append("fsid").append(',');
        sb.append("path,");
        sb.append("server_filename,");
        sb.append("size").append(',');
        sb.append("is_dir").append(',');
        sb.append("thumbnail_url").append(',');
        sb.append("thumbnail_small_url").append(',');
        sb.append("server_ctime").append(',');
        sb.append("server_mtime").append(',');
        sb.append("dlink").append(',');
        sb.append("category");
        sb.append(" FROM ").append("groups_messages_files");
        sb.append(" LEFT JOIN ").append("people").append(" ON ").append("groups_messages_files").append('.');
        sb.append("uk").append('=').append("people").append('.');
        sb.append("uk");
        sb.append(" LEFT JOIN ").append("remarks").append(" ON ").append("groups_messages_files").append('.');
        sb.append("uk").append('=').append("remarks").append('.');
        sb.append("uk");

        // Joining on both group_id and uk picks the sender's membership row in this group, which
        // supplies name_card.
        sb.append(" LEFT JOIN ").append("groups_people").append(" ON ").append("groups_messages_files").append('.');
        sb.append("group_id").append('=').append("groups_people").append('.');
        sb.append("group_id").append(" AND ").append("groups_messages_files").append('.');
        sb.append("uk").append('=').append("groups_people").append('.');
        sb.append("uk");

        sb.append(" WHERE ").append("msg_id").append(">0 AND (").append("groups_messages_files").append('.');
        sb.append("status").append("=0 OR ").append("groups_messages_files.status").append("=1)");
        // Keeping only the MIN(_id) row per message makes the first stored file represent it; the
        // GROUP BY then collapses any duplicates produced by the joins.
        sb.append(" AND ").append("groups_messages_files._id").append(" IN (");
        sb.append("SELECT ");
        Column idColumn = new Column("_id");
        sb.append(idColumn.min());
        sb.append(" FROM ").append("groups_messages_files");
        sb.append(" AS b WHERE b.").append("msg_id").append("=groups_messages_files.").append("msg_id");
        sb.append(" AND b.").append("group_id").append("=groups_messages_files.").append("group_id");
        sb.append(") GROUP BY ").append("msg_id").append(',');
        sb.append("groups_messages_files").append('.').append("group_id");
        execSqlQuietly(db, sb.toString());
    }
}
