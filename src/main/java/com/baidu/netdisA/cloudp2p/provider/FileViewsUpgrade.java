/*
 * Rebuilds the two file-listing views, v_groups_files and v_people_files. apply calls
 * rebuildViews, which drops each view and then creates it again: the groups view from one
 * hand-built SQL string, the people view through the TableQueryBuilder and ViewBuilder helpers.
 * Each drop comes before its create because the groups view uses CREATE VIEW IF NOT EXISTS, which
 * would otherwise keep the older definition. The drops and the groups create go through
 * execSafely, so an SQLiteException from them is swallowed. Both views build their name column
 * with the shared nameBuilder.
 */
package com.baidu.netdisA.cloudp2p.provider;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.baidu.netdisA.kernel.storage.db.Column;
import com.baidu.netdisA.kernel.storage.db.IVersion;
import com.baidu.netdisA.kernel.storage.db.TableQueryBuilder;
import com.baidu.netdisA.kernel.storage.db.ViewBuilder;

class FileViewsUpgrade implements IVersion {
    /**
     * Builds the SQL for each view's name column from the listed columns, in the order they are
     * passed.
     */
    private final SqlExpressions nameBuilder = new SqlExpressions();

    public FileViewsUpgrade() {
    }

    /**
     * DROP VIEW has no IF EXISTS here, so it fails when the view is missing. execSafely swallows
     * that failure, so a database without the view still gets it created afterwards.
     */
    private void dropView(SQLiteDatabase sqLiteDatabase, String viewName) {
        execSafely(sqLiteDatabase, "DROP VIEW " + viewName);
    }

    /**
     * viewName picks one extra leading column: the month-details view adds ctime_month, the
     * filetype-details view adds tableMessages.category, and any other name adds none.
     */
    private void createDetailsView(SQLiteDatabase sqLiteDatabase, String tableMessages, String viewName) {
        String[] columns    ;
        String prefixCtimeStr = null;
        if ("v_people_messages_category_month_details".equals(viewName)) {
            prefixCtimeStr= "ctime_month";
        } else if ("v_people_messages_category_filetype_details".equals(viewName)) {
            prefixCtimeStr = tableMessages + ".category";
        }
        // A null prefix means no extra column, so the array starts straight with _id. rebuildViews
        // only passes v_people_files, so this branch is the one it takes.
        if(prefixCtimeStr == null){
            columns = new String[]{tableMessages + "._id", "people.avatar_url", tableMessages + ".conversation_uk", tableMessages + ".msg_id", "ctime", "people_messages_files.uk", "status", "" + this.nameBuilder.buildCoalesceSql("remark", "nick_name", "people.uname", "people_messages_files.uname") + " AS name", "files_count", "fsid", "path", "server_filename", "size", "server_mtime", "is_dir", "thumbnail_url", "thumbnail_small_url", "dlink", "server_ctime", "files_msg_type", "md5", "image_prev_url2", "image_prev_url3", "image_prev_url4"};
        }else{
            columns = new String[]{tableMessages + "._id", prefixCtimeStr, "people.avatar_url", tableMessages + ".conversation_uk", tableMessages + ".msg_id", "ctime", "people_messages_files.uk", "status", "" + this.nameBuilder.buildCoalesceSql("remark", "nick_name", "people.uname", "people_messages_files.uname") + " AS name", "files_count", "fsid", "path", "server_filename", "size", "server_mtime", "is_dir", "thumbnail_url", "thumbnail_small_url", "dlink", "server_ctime", "files_msg_type", "md5", "image_prev_url2", "image_prev_url3", "image_prev_url4"};
        }
        // Each message is joined only to the file row with matching msg_id and conversation_uk
        // whose fsid equals min_server_ctime_fsid, so a message with several files is not repeated
        // once per file. people and remarks are left-joined on the file's uk, so a row stays even
        // when no profile or remark exists.
        TableQueryBuilder viewSource = new TableQueryBuilder(tableMessages).leftJoin("people_messages_files").on(tableMessages + ".msg_id=people_messages_files.msg_id").and("min_server_ctime_fsid=" + "fsid").and(tableMessages + ".conversation_uk=people_messages_files.conversation_uk").leftJoin("people").on("people_messages_files.uk=people.uk").leftJoin("remarks").on("people_messages_files.uk=remarks.uk");
        new ViewBuilder(viewName).select(columns).from(viewSource).execute(sqLiteDatabase);
    }

    /**
     * Each view is dropped right before it is recreated. A swallowed failure in the groups pair
     * does not stop the people pair from running.
     */
    private void rebuildViews(SQLiteDatabase sqLiteDatabase) {
        dropView(sqLiteDatabase, "v_groups_files");
        createGroupsFilesView(sqLiteDatabase);
        dropView(sqLiteDatabase, "v_people_files");
        createDetailsView(sqLiteDatabase, "people_messages_all_detail", "v_people_files");
    }

    /**
     * Only SQLiteException is caught. Other runtime exceptions still leave apply.
     */
    private void execSafely(SQLiteDatabase sqLiteDatabase, String sql) {
        try {
            sqLiteDatabase.execSQL(sql);
        } catch (SQLiteException e) {
            // failures of single schema statements are ignored
        }
    }

    private void createGroupsFilesView(SQLiteDatabase sqLiteDatabase) {
        // Keeps one row per msg_id and group_id. The IN subquery keeps only the file row with the
        // smallest _id of that message, while the correlated count subquery fills files_count from
        // all of that message's rows in the group. For example, file rows with _id 7, 9 and 12 for
        // one message show as row 7 with files_count 3. Only rows with msg_id above 0 and status 0
        // or 1 are listed.
        execSafely(sqLiteDatabase, "CREATE VIEW IF NOT EXISTS v_groups_files AS SELECT " + "groups_messages_files._id" + "," + "groups_messages_files.uk" + "," + "people.avatar_url" + "," + "msg_id" + "," + "groups_messages_files.ctime" + "," + "groups_messages_files.status" + "," + "groups_messages_files.group_id" + "," + this.nameBuilder.buildCoalesceSql("remark", "name_card", "nick_name", "people.uname", "groups_messages_files.uname") + " AS name," + "(" + "SELECT " + new Column("fsid").count() + " FROM " + "groups_messages_files" + " AS c WHERE " + "c" + "." + "msg_id" + "=" + "groups_messages_files" + "." + "msg_id" + " AND " + "c" + "." + "group_id" + "=" + "groups_messages_files" + "." + "group_id" + ") AS files_count" + "," + "fsid" + "," + "path" + "," + "server_filename" + "," + "size" + "," + "is_dir" + "," + "thumbnail_url" + "," + "thumbnail_small_url" + "," + "server_ctime" + "," + "server_mtime" + "," + "dlink" + "," + "category" + "," + "md5" + " FROM " + "groups_messages_files" + " LEFT JOIN " + "people" + " ON " + "groups_messages_files" + "." + "uk" + "=" + "people" + "." + "uk" + " LEFT JOIN " + "remarks" + " ON " + "groups_messages_files" + "." + "uk" + "=" + "remarks" + "." + "uk" + " LEFT JOIN " + "groups_people" + " ON " + "groups_messages_files" + "." + "group_id" + "=" + "groups_people" + "." + "group_id" + " AND " + "groups_messages_files" + "." + "uk" + "=" + "groups_people" + "." + "uk" + " WHERE " + "msg_id" + ">0" + " AND (" + "groups_messages_files.status" + "=0" + " OR " + "groups_messages_files.status" + "=1" + ") AND " + "groups_messages_files._id" + " IN " + "(SELECT " + new Column("_id").min() + " FROM " + "groups_messages_files" + " AS b WHERE " + "b" + "." + "msg_id" + "=" + "groups_messages_files" + "." + "msg_id" + " AND " + "b" + "." + "group_id" + "=" + "groups_messages_files" + "." + "group_id" + ")" + " GROUP BY " + "msg_id" + "," + "groups_messages_files" + "." + "group_id");
    }

    @Override
    public void apply(SQLiteDatabase sqLiteDatabase) {
        rebuildViews(sqLiteDatabase);
    }
}
