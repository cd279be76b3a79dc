/*
 * Upgrades the people and group messaging schema in one apply call. It drops the four message and
 * file views, adds the min_server_ctime_fsid, files_count and dlink_time columns, and backfills
 * the first two from the file tables. It then recreates the views that select these columns and
 * creates the uploads table with its per-message view. Finally it adds triggers that remove file
 * and upload rows when their message is deleted, and that keep min_server_ctime_fsid in step when
 * a negative fsid is replaced. View drops, view creation and column adds go through execSafely.
 * The uploads table, the uploads view and the triggers run execSQL directly, so their errors leave
 * apply.
 */
package com.baidu.netdisA.cloudp2p.provider;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.baidu.netdisA.kernel.storage.db.Column;
import com.baidu.netdisA.kernel.storage.db.IVersion;

class PeopleGroupsSchemaUpgrade implements IVersion {
    /**
     * Builds the name expressions for all three views that show a sender name.
     */
    private final SqlExpressions nameBuilder = new SqlExpressions();

    /**
     * DROP VIEW has no IF EXISTS, so a missing view raises an error, which execSafely swallows.
     */
    private void dropView(SQLiteDatabase sqLiteDatabase, String viewName) {
        execSafely(sqLiteDatabase, "DROP VIEW " + viewName);
    }

    /**
     * The prefix carries its own trailing comma so it can sit between _id and people.avatar_url.
     * For example, the month view yields "..._id,ctime_month,people.avatar_url", while the empty
     * prefix keeps "..._id,people.avatar_url" valid.
     */
    private void createDetailsView(SQLiteDatabase sqLiteDatabase, String tableMessages, String viewName) {
        String prefixCtimeStr;
        if ("v_people_messages_category_month_details".equals(viewName)) {
            prefixCtimeStr = "ctime_month,";
        } else if ("v_people_messages_category_filetype_details".equals(viewName)) {
            prefixCtimeStr = tableMessages + ".category,";
        } else {
            prefixCtimeStr = "";
        }
        // Joins each message only to the file row whose fsid equals its min_server_ctime_fsid, so
        // this view depends on the backfill and on the fsid update triggers keeping that column
        // set.
        execSafely(sqLiteDatabase, "CREATE VIEW IF NOT EXISTS " + viewName + " AS SELECT " + tableMessages + "._id," + prefixCtimeStr + "people.avatar_url," + tableMessages + ".conversation_uk," + tableMessages + ".msg_id,ctime,people_messages_files.uk,status," + this.nameBuilder.buildCoalesceSql("remark", "nick_name", "people.uname", "people_messages_files.uname") + " AS name,files_count,fsid,path,server_filename,size,server_mtime,is_dir,thumbnail_url,thumbnail_small_url,dlink,server_ctime,files_msg_type FROM " + tableMessages + " LEFT JOIN people_messages_files ON " + tableMessages + ".msg_id=people_messages_files.msg_id AND min_server_ctime_fsid=fsid AND " + tableMessages + ".conversation_uk=people_messages_files.conversation_uk LEFT JOIN people ON people_messages_files.uk=people.uk LEFT JOIN remarks ON people_messages_files.uk=remarks.uk");
    }

    /**
     * When the column already exists, ALTER TABLE fails and execSafely swallows it, so apply can
     * also run on a database that already has the column. Existing rows get NULL in a new column
     * until the backfill writes it.
     */
    private void addColumn(SQLiteDatabase sqLiteDatabase, String tableName, String columnName, String columnType) {
        execSafely(sqLiteDatabase, "ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + columnType);
    }

    // Fills min_server_ctime_fsid and files_count of file messages from their file rows
    private void backfillMessageFileInfo(SQLiteDatabase sqLiteDatabase) {
        // One temp table is reused by the people pass and the group pass. In the group pass its uk
        // column holds group_id. The DROP sits in its own try, so it still runs when a pass fails.
        String tempTable = "temp_messages";
        String uk = "uk";
        String time = "time";
        String msgId = "id";
        String count = "c";
        try {
            // TEMP makes the table live only in this database connection.
            sqLiteDatabase.execSQL("CREATE TEMP TABLE IF NOT EXISTS " + tempTable + " (" + uk + " BIGINT, " + msgId + " BIGINT, " + count + " INTEGER," + time + " BIGINT)");
            // One row per message: the file count and the earliest server_ctime among its file
            // rows.
            sqLiteDatabase.execSQL("INSERT INTO " + tempTable + "(" + uk + "," + msgId + "," + count + "," + time + ") SELECT " + "conversation_uk" + "," + "msg_id" + "," + "COUNT(fsid)" + "," + "MIN(server_ctime)" + " FROM " + "people_messages_files" + " GROUP BY " + "msg_id" + "," + "conversation_uk" + "");
            // Example: conversation 5, msg_id 42, with file rows at server_ctime 300, 100 and 200
            // gives the temp row (5, 42, 3, 100). The message then gets the fsid of the ctime-100
            // row and files_count 3. LIMIT 1 picks a single fsid when two files share the earliest
            // time. Only messages with NULL msg_content are updated, and one with no file rows
            // gets NULL in both columns.
            sqLiteDatabase.execSQL("UPDATE " + "people_messages" + " SET " + "min_server_ctime_fsid" + "==" + "(SELECT DISTINCT " + "fsid" + " FROM " + tempTable + " LEFT JOIN " + "people_messages_files" + " ON " + tempTable + "." + uk + "=" + "conversation_uk" + " AND " + msgId + "=" + "msg_id" + " AND " + time + "=" + "server_ctime" + " WHERE " + tempTable + "." + uk + "=" + "people_messages" + "." + "conversation_uk" + " AND " + msgId + "=" + "people_messages" + "." + "msg_id" + " LIMIT 1),files_count=(" + "SELECT DISTINCT " + count + " FROM " + tempTable + " LEFT JOIN " + "people_messages_files" + " ON " + tempTable + "." + uk + "=" + "conversation_uk" + " AND " + msgId + "=" + "msg_id" + " AND " + time + "=" + "server_ctime" + " WHERE " + tempTable + "." + uk + "=" + "people_messages" + "." + "conversation_uk" + " AND " + msgId + "=" + "people_messages" + "." + "msg_id" + " LIMIT 1)" + " WHERE msg_content IS NULL");
        } catch (Exception e) {
            String str = CloudP2pDatabaseHelper.class.getSimpleName();
        }
        try {
            // Clears the people rows so that group ids and people conversation ids never mix in
            // the lookup.
            sqLiteDatabase.execSQL("DELETE FROM " + tempTable);
            sqLiteDatabase.execSQL("INSERT INTO " + tempTable + "(" + uk + "," + msgId + "," + count + "," + time + ") SELECT " + "group_id" + "," + "msg_id" + "," + "COUNT(fsid)" + "," + "MIN(server_ctime)" + " FROM " + "groups_messages_files" + " GROUP BY " + "msg_id" + "," + "group_id" + "");
            sqLiteDatabase.execSQL("UPDATE " + "groups_messages" + " SET " + "min_server_ctime_fsid" + "==" + "(SELECT DISTINCT " + "fsid" + " FROM " + tempTable + " LEFT JOIN " + "groups_messages_files" + " ON " + tempTable + "." + uk + "=" + "group_id" + " AND " + msgId + "=" + "msg_id" + " AND " + time + "=" + "server_ctime" + " WHERE " + tempTable + "." + uk + "=" + "groups_messages" + "." + "group_id" + " AND " + msgId + "=" + "groups_messages" + "." + "msg_id" + " LIMIT 1),files_count=(" + "SELECT DISTINCT " + count + " FROM " + tempTable + " LEFT JOIN " + "groups_messages_files" + " ON " + tempTable + "." + uk + "=" + "group_id" + " AND " + msgId + "=" + "msg_id" + " AND " + time + "=" + "server_ctime" + " WHERE " + tempTable + "." + uk + "=" + "groups_messages" + "." + "group_id" + " AND " + msgId + "=" + "groups_messages" + "." + "msg_id" + " LIMIT 1)" + " WHERE msg_content IS NULL");
        } catch (Exception e) {
            String str = CloudP2pDatabaseHelper.class.getSimpleName();
        }
        try {
            sqLiteDatabase.execSQL("DROP TABLE " + tempTable);
        } catch (Exception e) {
            String str = CloudP2pDatabaseHelper.class.getSimpleName();
        }
    }

    /**
     * Only SQLiteException is swallowed. Any other exception still leaves apply.
     */
    private void execSafely(SQLiteDatabase sqLiteDatabase, String sql) {
        try {
            sqLiteDatabase.execSQL(sql);
        } catch (SQLiteException e) {
            // failures of single schema statements are ignored
        }
    }

    private void createPeopleMessagesView(SQLiteDatabase sqLiteDatabase) {
        // Shows each people message with at most its min_server_ctime_fsid file. The file's status
        // is aliased file_status so it stays apart from the message status. people and remarks are
        // joined on the message's uk, not the file's.
        execSafely(sqLiteDatabase, "CREATE VIEW IF NOT EXISTS v_people_messages AS SELECT " + "people_messages._id" + "," + "people_messages.conversation_uk" + "," + "people_messages.uk" + "," + this.nameBuilder.buildCoalesceSql("remark", "nick_name", "people.uname", "people_messages.uname") + " AS name," + "people_messages.avatar_url" + "," + "people_messages.msg_id" + "," + "msg_content" + "," + "rich_text_title" + "," + "rich_text_content" + "," + "rich_text_url" + "," + "rich_text_thumb_url" + "," + "msg_type" + "," + "people_messages.ctime" + "," + "people_messages.status" + "," + "people_messages_files.status" + " AS file_status," + "send_state" + "," + "files_count" + "," + "min_server_ctime_fsid" + "," + "fsid" + "," + "path" + "," + "server_filename" + "," + "size" + "," + "server_mtime" + "," + "is_dir" + "," + "thumbnail_url" + "," + "thumbnail_small_url" + "," + "md5" + "," + "server_ctime" + "," + "dlink_time" + "," + "category" + "," + "image_prev_url2" + "," + "image_prev_url3" + "," + "image_prev_url4" + "," + "image_prev_url5" + "," + "image_prev_url6" + " FROM " + "people_messages" + " LEFT JOIN " + "people_messages_files" + " ON " + "people_messages" + "." + "msg_id" + "=" + "people_messages_files" + "." + "msg_id" + " AND " + "people_messages" + "." + "conversation_uk" + "=" + "people_messages_files" + "." + "conversation_uk" + " AND " + "min_server_ctime_fsid" + "=" + "fsid" + " LEFT JOIN " + "people" + " ON " + "people_messages" + "." + "uk" + "=" + "people" + "." + "uk" + " LEFT JOIN " + "remarks" + " ON " + "people_messages" + "." + "uk" + "=" + "remarks" + "." + "uk");
    }

    private void createPeopleFilesView(SQLiteDatabase sqLiteDatabase) {
        // Uses the generic details view with no extra leading column, reading from
        // people_messages_all_detail.
        createDetailsView(sqLiteDatabase, "people_messages_all_detail", "v_people_files");
    }

    private void createGroupsMessagesView(SQLiteDatabase sqLiteDatabase) {
        // The file join matches group_id and msg_id as well as min_server_ctime_fsid=fsid.
        // groups_people is joined on both group_id and uk, so it adds at most the rows for that
        // sender in that group.
        execSafely(sqLiteDatabase, "CREATE VIEW IF NOT EXISTS v_groups_messages AS SELECT " + "groups_messages._id" + "," + "groups_messages.uname" + ", " + this.nameBuilder.buildCoalesceSql("remark", "name_card", "nick_name", "people.uname", "groups_messages.uname") + " AS name," + "groups_messages.uk" + "," + "groups_messages.avatar_url" + "," + "groups_messages.group_id" + "," + "groups_messages.msg_id" + "," + "msg_content" + "," + "rich_text_title" + "," + "rich_text_content" + "," + "rich_text_url" + "," + "rich_text_thumb_url" + "," + "msg_type" + "," + "send_state" + "," + "groups_messages.ctime" + "," + "groups_messages.status" + "," + "files_count" + "," + "groups_messages_files.status" + " AS file_status," + "fsid" + "," + "path" + "," + "server_filename" + "," + "size" + "," + "server_mtime" + "," + "is_dir" + "," + "thumbnail_url" + "," + "thumbnail_small_url" + "," + "md5" + "," + "server_ctime" + "," + "dlink_time" + "," + "category" + "," + "image_prev_url2" + "," + "image_prev_url3" + "," + "image_prev_url4" + "," + "image_prev_url5" + "," + "image_prev_url6" + " FROM " + "groups_messages" + " LEFT JOIN " + "people" + " ON " + "groups_messages" + "." + "uk" + "=" + "people" + "." + "uk" + " LEFT JOIN " + "remarks" + " ON " + "groups_messages" + "." + "uk" + "=" + "remarks" + "." + "uk" + " LEFT JOIN " + "groups_people" + " ON " + "groups_messages" + "." + "group_id" + "=" + "groups_people" + "." + "group_id" + " AND " + "groups_messages" + "." + "uk" + "=" + "groups_people" + "." + "uk" + " LEFT JOIN " + "groups_messages_files" + " ON " + "groups_messages" + "." + "group_id" + "=" + "groups_messages_files" + "." + "group_id" + " AND " + "groups_messages" + "." + "msg_id" + "=" + "groups_messages_files" + "." + "msg_id" + " AND " + "min_server_ctime_fsid" + "=" + "fsid");
    }

    private void createGroupsFilesView(SQLiteDatabase sqLiteDatabase) {
        // Keeps the file row with the smallest _id per msg_id and group_id, counts all fsids of
        // that message into files_count, and lists only msg_id above 0 with status 0 or 1.
        execSafely(sqLiteDatabase, "CREATE VIEW IF NOT EXISTS v_groups_files AS SELECT " + "groups_messages_files._id" + "," + "groups_messages_files.uk" + "," + "people.avatar_url" + "," + "msg_id" + "," + "groups_messages_files.ctime" + "," + "groups_messages_files.status" + "," + "groups_messages_files.group_id" + "," + this.nameBuilder.buildCoalesceSql("remark", "name_card", "nick_name", "people.uname", "groups_messages_files.uname") + " AS name," + "(" + "SELECT " + new Column("fsid").count() + " FROM " + "groups_messages_files" + " AS c WHERE " + "c" + "." + "msg_id" + "=" + "groups_messages_files" + "." + "msg_id" + " AND " + "c" + "." + "group_id" + "=" + "groups_messages_files" + "." + "group_id" + ") AS files_count" + "," + "fsid" + "," + "path" + "," + "server_filename" + "," + "size" + "," + "is_dir" + "," + "thumbnail_url" + "," + "thumbnail_small_url" + "," + "server_ctime" + "," + "server_mtime" + "," + "dlink" + "," + "category" + " FROM " + "groups_messages_files" + " LEFT JOIN " + "people" + " ON " + "groups_messages_files" + "." + "uk" + "=" + "people" + "." + "uk" + " LEFT JOIN " + "remarks" + " ON " + "groups_messages_files" + "." + "uk" + "=" + "remarks" + "." + "uk" + " LEFT JOIN " + "groups_people" + " ON " + "groups_messages_files" + "." + "group_id" + "=" + "groups_people" + "." + "group_id" + " AND " + "groups_messages_files" + "." + "uk" + "=" + "groups_people" + "." + "uk" + " WHERE " + "msg_id" + ">0" + " AND (" + "groups_messages_files.status" + "=0" + " OR " + "groups_messages_files.status" + "=1" + ") AND " + "groups_messages_files._id" + " IN " + "(SELECT " + new Column("_id").min() + " FROM " + "groups_messages_files" + " AS b WHERE " + "b" + "." + "msg_id" + "=" + "groups_messages_files" + "." + "msg_id" + " AND " + "b" + "." + "group_id" + "=" + "groups_messages_files" + "." + "group_id" + ")" + " GROUP BY " + "msg_id" + "," + "groups_messages_files" + "." + "group_id");
    }

    private void createUploadsTable(SQLiteDatabase sqLiteDatabase) {
        // ON CONFLICT REPLACE means inserting a row with the same msg_id, msg_type,
        // group_id_conversation_uk and fsid deletes the old row first instead of failing.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + "uploads" + "(" + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT," + "local_url" + " TEXT NOT NULL," + "remote_url" + " TEXT NOT NULL," + "size" + " BIGINT NOT NULL," + "offset_size" + " BIGINT NOT NULL DEFAULT 0," + "state" + " INTEGER NOT NULL DEFAULT 100," + "date" + " BIGINT NOT NULL DEFAULT " + this.nameBuilder.nowMillisSql() + "," + "extra_info_num" + " INTEGER NOT NULL DEFAULT 0," + "is_delete_file" + " BOOLEAN NOT NULL DEFAULT 0," + "msg_id" + " BIGINT NOT NULL," + "msg_type" + " INTEGER NOT NULL," + "fsid" + " BIGINT NOT NULL," + "group_id_conversation_uk" + " BIGINT NOT NULL," + "server_filename" + " TEXT," + " UNIQUE(msg_id,msg_type,group_id_conversation_uk,fsid) ON CONFLICT REPLACE " + ")");
    }

    private void createMessageUploadsView(SQLiteDatabase sqLiteDatabase) {
        // Totals upload progress and size per message. _id is not aggregated, so SQLite takes it
        // from one row of each group.
        sqLiteDatabase.execSQL("CREATE VIEW IF NOT EXISTS v_message_uploads AS SELECT " + "_id" + "," + "group_id_conversation_uk" + "," + "msg_id" + "," + "msg_type" + "," + new Column("offset_size").sum() + " AS offset_size," + new Column("size").sum() + " AS size," + new Column("extra_info_num").sum() + " AS extra_info_num" + " FROM " + "uploads" + " GROUP BY " + "msg_id" + "," + "group_id_conversation_uk" + "," + "msg_type");
    }

    private void createMessageTriggers(SQLiteDatabase sqLiteDatabase) {
        // File rows of a deleted message are removed only when its send_state was not 0.
        sqLiteDatabase.execSQL("CREATE TRIGGER IF NOT EXISTS people_messages_delete_files AFTER DELETE ON " + "people_messages" + " FOR EACH ROW WHEN " + "OLD" + "." + "send_state" + "<>0" + " BEGIN DELETE FROM " + "people_messages_files" + " WHERE " + "msg_id" + "=" + "OLD" + "." + "msg_id" + " AND " + "conversation_uk" + "=" + "OLD" + "." + "conversation_uk" + ";" + "END");
        sqLiteDatabase.execSQL("CREATE TRIGGER IF NOT EXISTS groups_messages_delete_files AFTER DELETE ON " + "groups_messages" + " FOR EACH ROW WHEN " + "OLD" + "." + "send_state" + "<>0" + " BEGIN DELETE FROM " + "groups_messages_files" + " WHERE " + "msg_id" + "=" + "OLD" + "." + "msg_id" + " AND " + "group_id" + "=" + "OLD" + "." + "group_id" + ";" + "END");
        // Deleting a people message of msg_type 6 removes its uploads stored with msg_type 0, and
        // a group message of msg_type 7 removes those with msg_type 1. The conversation or group
        // id must also match group_id_conversation_uk.
        sqLiteDatabase.execSQL("CREATE TRIGGER IF NOT EXISTS people_messages_delete_uploads AFTER DELETE ON " + "people_messages" + " FOR EACH ROW WHEN " + "OLD" + "." + "msg_type" + "=" + "6" + " BEGIN DELETE FROM " + "uploads" + " WHERE " + "msg_id" + "=" + "OLD" + "." + "msg_id" + " AND " + "group_id_conversation_uk" + "=" + "OLD" + "." + "conversation_uk" + " AND " + "msg_type" + "=" + "0" + ";" + "END");
        sqLiteDatabase.execSQL("CREATE TRIGGER IF NOT EXISTS groups_messages_delete_uploads AFTER DELETE ON " + "groups_messages" + " FOR EACH ROW WHEN " + "OLD" + "." + "msg_type" + "=" + "7" + " BEGIN DELETE FROM " + "uploads" + " WHERE " + "msg_id" + "=" + "OLD" + "." + "msg_id" + " AND " + "group_id_conversation_uk" + "=" + "OLD" + "." + "group_id" + " AND " + "msg_type" + "=" + "1" + ";" + "END");
    }

    private void createFsidUpdateTriggers(SQLiteDatabase sqLiteDatabase) {
        // Fires only when the old fsid was negative. A message still pointing at that old fsid
        // through min_server_ctime_fsid is moved to the new fsid, so the
        // min_server_ctime_fsid=fsid view joins keep matching.
        sqLiteDatabase.execSQL("CREATE TRIGGER IF NOT EXISTS people_messages_files_fsid_update AFTER UPDATE OF fsid ON " + "people_messages_files" + " FOR EACH ROW WHEN " + "OLD" + "." + "fsid" + "<0" + " BEGIN UPDATE " + "people_messages" + " SET " + "min_server_ctime_fsid" + "=" + "NEW" + "." + "fsid" + " WHERE " + "msg_id" + "=" + "OLD" + "." + "msg_id" + " AND " + "conversation_uk" + "=" + "OLD" + "." + "conversation_uk" + " AND " + "min_server_ctime_fsid" + "=" + "OLD" + "." + "fsid" + ";" + "END");
        sqLiteDatabase.execSQL("CREATE TRIGGER IF NOT EXISTS groups_messages_files_fsid_update AFTER UPDATE OF fsid ON " + "groups_messages_files" + " FOR EACH ROW WHEN " + "OLD" + "." + "fsid" + "<0" + " BEGIN UPDATE " + "groups_messages" + " SET " + "min_server_ctime_fsid" + "=" + "NEW" + "." + "fsid" + " WHERE " + "msg_id" + "=" + "OLD" + "." + "msg_id" + " AND " + "group_id" + "=" + "OLD" + "." + "group_id" + " AND " + "min_server_ctime_fsid" + "=" + "OLD" + "." + "fsid" + ";" + "END");
    }

    @Override
    public void apply(SQLiteDatabase sqLiteDatabase) {
        // Views are dropped first and rebuilt only after the columns are added and backfilled,
        // because the new views select those columns. CREATE VIEW IF NOT EXISTS would otherwise
        // keep the old definitions.
        dropView(sqLiteDatabase, "v_people_messages");
        dropView(sqLiteDatabase, "v_people_files");
        dropView(sqLiteDatabase, "v_groups_messages");
        dropView(sqLiteDatabase, "v_groups_files");
        addColumn(sqLiteDatabase, "people_messages", "min_server_ctime_fsid", "BIGINT");
        addColumn(sqLiteDatabase, "groups_messages", "min_server_ctime_fsid", "BIGINT");
        addColumn(sqLiteDatabase, "people_messages", "files_count", "INTEGER");
        addColumn(sqLiteDatabase, "groups_messages", "files_count", "INTEGER");
        addColumn(sqLiteDatabase, "people_messages_files", "dlink_time", "BIGINT");
        addColumn(sqLiteDatabase, "groups_messages_files", "dlink_time", "BIGINT");
        // Must follow the column adds, since it writes min_server_ctime_fsid and files_count.
        backfillMessageFileInfo(sqLiteDatabase);
        createPeopleMessagesView(sqLiteDatabase);
        createPeopleFilesView(sqLiteDatabase);
        createGroupsMessagesView(sqLiteDatabase);
        createGroupsFilesView(sqLiteDatabase);
        // From here on, errors are not swallowed: a failing table, view or trigger statement ends
        // apply with an exception.
        createUploadsTable(sqLiteDatabase);
        createMessageUploadsView(sqLiteDatabase);
        createMessageTriggers(sqLiteDatabase);
        createFsidUpdateTriggers(sqLiteDatabase);
    }
}
