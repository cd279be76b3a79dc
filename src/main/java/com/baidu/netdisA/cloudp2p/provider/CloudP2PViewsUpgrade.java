/*
 * Moves the chat database schema forward with raw SQL. apply adds columns for group member name
 * visibility, image preview URLs 2 to 6 and group name cards, then drops and recreates the views
 * for group details, messages, group members, conversations, group files, sender categories,
 * category details and tags. Every statement except the group members view goes through
 * execSafely, which swallows SQLiteException, so a failing step is skipped and the rest still run.
 * Views are created with IF NOT EXISTS, so each is dropped first; otherwise the old definition
 * would stay in place.
 */
package com.baidu.netdisA.cloudp2p.provider;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.baidu.netdisA.kernel.storage.db.Column;
import com.baidu.netdisA.kernel.storage.db.IVersion;

class CloudP2PViewsUpgrade implements IVersion {
    /**
     * Builds the fallback name expressions and the greater-of time expression spliced into the
     * view SQL below.
     */
    private final SqlExpressions nameCoalescer = new SqlExpressions();

    /**
     * Plain DROP VIEW without IF EXISTS: when the view is absent SQLite raises an error, which
     * execSafely ignores, so the call then has no effect.
     */
    private void dropView(final SQLiteDatabase db, final String viewName) {
        execSafely(db, "DROP VIEW " + viewName);
    }

    /**
     * Builds the tag view for tableName with the same joins and filter as the group tag view:
     * file, sender and group member data join only onto is_tag=0 rows, and the WHERE keeps files
     * with status 0 or 1 plus is_tag=1 rows that matched no file. This column list has no image
     * preview URLs.
     */
    private void createTagView(final SQLiteDatabase db, final String tableName,
                               final String viewName) {
        execSafely(db, "CREATE VIEW IF NOT EXISTS " + viewName + " AS "
                + "SELECT " + tableName + "._id," + tableName + ".tag_msg_id," + tableName + ".is_tag,"
                + tableName + ".tag_name," + tableName + ".parent_tag," + tableName + ".tag_msg_ctime,"
                + tableName + ".tag_msg_mtime," + tableName + ".tag_msg_count," + tableName
                + ".tag_msg_fsid,"
                + "groups_messages_files.uk,people.avatar_url,groups_messages_files.status,"
                + tableName + ".group_id,"
                + nameCoalescer.buildCoalesceSql("remark", "name_card", "nick_name",
                "people.uname", "groups_messages_files.uname")
                + " AS name,fsid,path,server_filename,size,"
                + "is_dir,thumbnail_url,thumbnail_small_url,server_ctime,server_mtime,dlink,category"
                + " FROM " + tableName + " LEFT JOIN groups_messages_files ON "
                + tableName + ".tag_msg_id=groups_messages_files.msg_id AND "
                + tableName + ".group_id=groups_messages_files.group_id AND tag_msg_fsid=fsid"
                + " AND " + tableName + ".is_tag=0"
                + " LEFT JOIN people ON groups_messages_files.uk=people.uk LEFT JOIN remarks"
                + " ON groups_messages_files.uk=remarks.uk"
                + " LEFT JOIN groups_people ON " + tableName + ".group_id=groups_people.group_id"
                + " AND groups_messages_files.uk=groups_people.uk"
                + " WHERE (groups_messages_files.status=0 OR groups_messages_files.status=1"
                + " OR (is_tag=1 AND groups_messages_files.status IS NULL))"
        );
    }

    /**
     * SQLite rejects ADD COLUMN when the column already exists; execSafely swallows that error, so
     * apply can run again on a database that already has the column.
     */
    private void addColumn(final SQLiteDatabase db, final String tableName, final String columnName,
                           final String columnType) {
        execSafely(db, "ALTER TABLE " + tableName
                + " ADD COLUMN " + columnName + " " + columnType);
    }

    /**
     * Lists message senders per group. name and pinyin_index are both built from parallel lists in
     * the same order (remark, name card, nick name, then the table's own uname), and groups_people
     * is matched on group_id and uk so the name card belongs to that group.
     */
    private void createCategoryFromUsersView(final SQLiteDatabase db) {
        execSafely(db, "CREATE VIEW IF NOT EXISTS v_group_messages_category_from_users AS SELECT "
                + "group_messages_category_from_users._id,group_messages_category_from_users.uk,"
                + "avatar_url,group_messages_category_from_users.group_id,msg_count,"
                + nameCoalescer.buildCoalesceSql("remark", "name_card", "nick_name",
                "group_messages_category_from_users.uname") + " AS name,"
                + nameCoalescer.buildCoalesceSql("remark_pinyin_index", "name_card_pinyin_index",
                "nick_name_pinyin_index",
                "group_messages_category_from_users.uname_pinyin_index") + " AS pinyin_index FROM "
                + "group_messages_category_from_users "
                + "LEFT JOIN people "
                + "ON group_messages_category_from_users.uk=people.uk "
                + "LEFT JOIN remarks "
                + "ON group_messages_category_from_users.uk=remarks.uk "
                + "LEFT JOIN groups_people "
                + "ON group_messages_category_from_users.group_id=groups_people.group_id "
                + "AND group_messages_category_from_users.uk=groups_people.uk");
    }

    // 执行失败时忽略异常
    private void execSafely(final SQLiteDatabase db, final String sql) {
        // Only SQLiteException is caught; any other runtime exception escapes to the catch in
        // apply, which ends the upgrade at that point.
        try {
            db.execSQL(sql);
        } catch (SQLiteException ignored) {
            ignored.toString();
        }
    }

    /**
     * Builds a group category detail view. The nested condition inserts one column after _id:
     * ctime_month for the month view, nothing for the from-user view and tableName.category for
     * any other name, so the filetype view over group_messages_category_filetypes_detail gets
     * group_messages_category_filetypes_detail.category. Files join on msg_id, group_id and fsid
     * equal to min_server_ctime_fsid.
     */
    private void createCategoryDetailView(final SQLiteDatabase db, final String tableName,
                                          final String viewName) {
        execSafely(db, "CREATE VIEW IF NOT EXISTS " + viewName + " AS SELECT " + tableName + "._id,"
                + ("v_group_messages_category_month_details".equals(viewName) ? "ctime_month," :
                ("v_group_messages_category_from_user_details".equals(viewName) ? "" :
                        tableName + ".category,"))
                + "people.avatar_url," + tableName + ".group_id," + tableName
                + ".msg_id,groups_messages_files.ctime,groups_messages_files.uk,"
                + "groups_messages_files.status,"
                + nameCoalescer.buildCoalesceSql("remark", "name_card", "nick_name",
                "people.uname", "groups_messages_files.uname") + " AS name,"
                + "files_count,fsid,path,server_filename,size,"
                + "server_mtime,is_dir,thumbnail_url,thumbnail_small_url,dlink,server_ctime"
                + " FROM " + tableName + " LEFT JOIN groups_messages_files ON "
                + tableName + ".msg_id=groups_messages_files.msg_id AND "
                + "min_server_ctime_fsid=fsid" + " AND " + tableName
                + ".group_id=groups_messages_files.group_id"
                + " LEFT JOIN people ON groups_messages_files.uk=people.uk LEFT JOIN remarks" + " ON"
                + " groups_messages_files.uk=remarks.uk"
                + " LEFT JOIN groups_people ON " + tableName + ".group_id=groups_people.group_id"
                + " AND groups_messages_files.uk=groups_people.uk"
        );
    }

    /**
     * 群文件列表视图
     */
    private void createGroupsFilesView(final SQLiteDatabase db) {
        // files_count is a correlated subquery over alias c, applying the count Column builds over
        // fsid to the rows with the same msg_id and group_id. The WHERE keeps messages with msg_id
        // above 0 and status 0 or 1 whose _id is the one the min expression over _id returns for
        // that message and group (subquery alias b).
        execSafely(db, "CREATE VIEW IF NOT EXISTS v_groups_files AS SELECT "
                + "groups_messages_files._id,groups_messages_files.uk,people.avatar_url,msg_id,groups_messages_files.ctime,"
                + "groups_messages_files.status,groups_messages_files.group_id,"
                + nameCoalescer.buildCoalesceSql("remark", "name_card", "nick_name",
                "people.uname", "groups_messages_files.uname") + " AS name,"
                + "(SELECT " + new Column("fsid").count() + " FROM groups_messages_files AS c"
                + " WHERE c.msg_id=groups_messages_files.msg_id AND "
                + "c.group_id=groups_messages_files.group_id) AS files_count,"
                + "fsid,path,server_filename,size,is_dir,thumbnail_url,thumbnail_small_url,server_ctime,server_mtime,dlink,category"
                + " FROM groups_messages_files LEFT JOIN people ON groups_messages_files.uk=people.uk "
                + "LEFT JOIN remarks "
                + "ON groups_messages_files.uk=remarks.uk "
                + "LEFT JOIN groups_people "
                + "ON groups_messages_files.group_id=groups_people.group_id "
                + "AND groups_messages_files.uk=groups_people.uk "
                + "WHERE msg_id>0 "
                + "AND (groups_messages_files.status=0 OR groups_messages_files.status=1) "
                + "AND groups_messages_files._id IN ("
                + "SELECT " + new Column("_id").min()
                + " FROM groups_messages_files AS b"
                + " WHERE b.msg_id=groups_messages_files.msg_id "
                + "AND b.group_id=groups_messages_files.group_id) "
                // 每条消息只取一行
                + "GROUP BY msg_id,groups_messages_files.group_id");
    }

    /**
     * Builds one row per conversation with its draft, unread counts, names and notify setting.
     * conversation_type 1 takes the group branch of every CASE, and the joins guarded by
     * conversation_type=0 feed the person branch.
     */
    private void createConversationsView(final SQLiteDatabase db) {
        // p2 and r2 are joined only when conversation_type=1, so in the ELSE branch of name their
        // columns are NULL and conversations.uname is the only candidate that can be non-NULL.
        // is_ignore_notify comes from the group settings for groups and from
        // people_messages_detail otherwise. The view reads v_people_messages_unread_count and
        // v_groups_messages_unread_count, which apply does not create, so they must exist for this
        // view to be queried.
        execSafely(db, "CREATE VIEW IF NOT EXISTS v_conversations AS SELECT "
                        + "conversations._id,conversation_type,conversations.msg_type,group_id_conversation_uk,send_state,"
                        + "conversations.avatar_url,"

                        // conversation_name
                        + "CASE WHEN conversation_type=1 THEN "
                        + nameCoalescer.buildCoalesceSql("groups.name", "conversation_name") + " ELSE "
                        + nameCoalescer.buildCoalesceSql("r1.remark", "p1.nick_name", "p1.uname",
                        "conversation_name")
                        + " END AS conversation_name,"

                        // avatar_part1_url,avatar_part2,avatar_part3,avatar_part4
                        + "avatar_part1_url,avatar_part2_url,avatar_part3_url,avatar_part4_url,"

                        // uk,
                        + "conversations.uk,"

                        // name
                        + "CASE WHEN conversation_type=1 THEN "
                        + nameCoalescer.buildCoalesceSql("r2.remark", "name_card", "p2.nick_name",
                        "p2.uname", "conversations.uname") + " ELSE "
                        + nameCoalescer.buildCoalesceSql("r2.remark", "p2.nick_name", "p2.uname",
                        "conversations.uname")
                        + " END AS name,"

                        // content,
                        + "conversations.msg_content,"

                        // ctime
                        + nameCoalescer.buildGreaterOfSql("conversations.ctime", "draft_ctime")
                        + " AS ctime,"

                        // message_unread_count
                        + "people_message_unread_count,group_message_unread_count,"
                        // is_ignore_notify
                        + "CASE WHEN conversation_type=1 THEN "
                        + "groups_local_setttings.is_ignore_notify ELSE people_messages_detail.is_ignore_notify END AS is_ignore_notify,"
                        // draft content
                        + "draft_content "

                        + "FROM conversations "
                        // draft
                        + "LEFT JOIN draft_messages " + "ON group_id_conversation_uk=drafts_group_id_conversation_uk AND "
                        + "conversation_type=draft_conversation_type "

                        // message count view
                        + "LEFT JOIN v_people_messages_unread_count "
                        + "ON conversation_type=0 AND group_id_conversation_uk=v_people_messages_unread_count.conversation_uk "
                        + "LEFT JOIN v_groups_messages_unread_count "
                        + "ON conversation_type=1 AND group_id_conversation_uk=v_groups_messages_unread_count.group_id "

                        // join people and followlist
                        + "LEFT JOIN people AS p1 "
                        + "ON conversation_type=0 AND group_id_conversation_uk=p1.uk "
                        + "LEFT JOIN people AS p2 "
                        + "ON conversation_type=1 AND conversations.uk=p2.uk "
                        + "LEFT JOIN followlist AS f1 "
                        + "ON conversation_type=0 AND group_id_conversation_uk=f1.uk "
                        + "LEFT JOIN followlist AS f2 ON conversation_type=1 AND conversations.uk=f2.uk "
                        + "LEFT JOIN remarks AS r1 "
                        + "ON conversation_type=0 AND group_id_conversation_uk=r1.uk "
                        + "LEFT JOIN remarks AS r2 "
                        + "ON conversation_type=1 AND conversations.uk=r2.uk "

                        // join group
                        + "LEFT JOIN groups ON conversation_type=1 AND group_id_conversation_uk=groups.group_id "
                        + "LEFT JOIN groups_people "
                        + "ON conversation_type=1 AND group_id_conversation_uk=groups_people.group_id "
                        + "AND conversations.uk=groups_people.uk "
                        + "LEFT JOIN groups_local_setttings ON group_id_conversation_uk=groups_local_setttings.group_id "
                        + "LEFT JOIN people_messages_detail ON conversation_type=0 AND group_id_conversation_uk=people_messages_detail.uk"
        );
    }

    /**
     * Joins each group message with its sender's names and with the file row whose fsid equals
     * min_server_ctime_fsid. The file's status is exposed as file_status so it does not clash with
     * the message's own status. image_prev_url2 to image_prev_url6 are added to groups_messages
     * earlier in apply, before this view is rebuilt.
     */
    private void createGroupsMessagesView(final SQLiteDatabase db) {
        execSafely(db, "CREATE VIEW IF NOT EXISTS v_groups_messages AS SELECT "
                + "groups_messages._id,groups_messages.uname, "
                + nameCoalescer.buildCoalesceSql("remark", "name_card", "nick_name",
                "people.uname", "groups_messages.uname")
                + " AS name,groups_messages.uk,"
                + "groups_messages.avatar_url,groups_messages.group_id,groups_messages.msg_id,msg_content,"
                + "rich_text_title,rich_text_content,rich_text_url,rich_text_thumb_url,msg_type,send_state,groups_messages.ctime,"
                + "groups_messages.status,files_count,groups_messages_files.status AS file_status,fsid,"
                + "path,server_filename,size,server_mtime,is_dir,thumbnail_url,thumbnail_small_url,"
                + "md5,server_ctime,dlink_time,"
                + "category,image_prev_url2,image_prev_url3,image_prev_url4,image_prev_url5,image_prev_url6"
                + " FROM groups_messages"
                + " LEFT JOIN people ON groups_messages.uk=people.uk "
                + "LEFT JOIN remarks ON groups_messages.uk=remarks.uk"
                + " LEFT JOIN groups_people ON "
                + "groups_messages.group_id=groups_people.group_id "
                + "AND groups_messages.uk=groups_people.uk"
                + " LEFT JOIN groups_messages_files"
                + " ON groups_messages.group_id=groups_messages_files.group_id AND "
                + "groups_messages.msg_id=groups_messages_files.msg_id AND"
                + " min_server_ctime_fsid=fsid"
        );
    }

    /**
     * Unlike the other builders this calls db.execSQL directly, so an SQLiteException here is not
     * swallowed. It reaches the catch in apply, which returns and skips every step after this one.
     * The name_card column it reads is added just before it in apply.
     */
    private void createGroupsPeopleView(final SQLiteDatabase db) {
        db.execSQL("CREATE VIEW IF NOT EXISTS v_groups_people AS SELECT groups_people._id,groups_people.uk,group_id,"
                + nameCoalescer.buildCoalesceSql("remark", "name_card", "nick_name", "uname")
                + " AS name,avatar_url,ctime,role FROM groups_people"
                + " LEFT JOIN people ON groups_people.uk=people.uk LEFT JOIN followlist"
                + " ON groups_people.uk=followlist.uk LEFT JOIN remarks ON groups_people.uk=remarks.uk"
        );

    }

    /**
     * Person-chat counterpart of v_groups_messages. The file join also matches conversation_uk,
     * min_server_ctime_fsid is exposed, and the name fallbacks have no name_card because no group
     * member table is joined.
     */
    private void createPeopleMessagesView(final SQLiteDatabase db) {
        execSafely(db, "CREATE VIEW IF NOT EXISTS v_people_messages AS SELECT people_messages._id,people_messages.conversation_uk,people_messages.uk,"
                        + nameCoalescer.buildCoalesceSql("remark", "nick_name", "people.uname", "people_messages.uname")
                        + " AS name,people_messages.avatar_url,people_messages.msg_id,msg_content,"
                        + "rich_text_title,rich_text_content,rich_text_url,rich_text_thumb_url,msg_type,people_messages.ctime,people_messages.status,"
                        + "people_messages_files.status AS file_status,send_state,files_count,min_server_ctime_fsid,"
                        + "fsid,path,server_filename,size,server_mtime,is_dir,thumbnail_url,thumbnail_small_url,md5,server_ctime,dlink_time,"
                        + "category,image_prev_url2,image_prev_url3,image_prev_url4,image_prev_url5,image_prev_url6"
                        + " FROM people_messages"
                        + " LEFT JOIN people_messages_files ON people_messages.msg_id=people_messages_files.msg_id"
                        + " AND people_messages.conversation_uk=people_messages_files.conversation_uk"
                        + " AND min_server_ctime_fsid=fsid"
                        + " LEFT JOIN people ON people_messages.uk=people.uk LEFT JOIN remarks ON people_messages.uk=remarks.uk"
        );
    }

    @Override
    public void apply(final SQLiteDatabase db) {
        // Each new column is added before the view that reads it is dropped and recreated. The
        // catch returns on any exception that execSafely did not absorb, leaving the remaining
        // steps undone.
        try {
            addColumn(db, "groups_local_setttings",
                    "is_group_members_name_visible",
                    "BOOLEAN");
            // v_groups_detail is redefined to expose is_group_members_name_visible, added just
            // above, joined from groups_local_setttings by group_id.
            dropView(db, "v_groups_detail");
            execSafely(db, "CREATE VIEW IF NOT EXISTS v_groups_detail AS SELECT groups._id,name,desc,announce,type,ctime,create_uk,people_limit,groups.group_id,is_ignore_notify,is_save_to_contacts,is_banded,is_group_members_name_visible FROM groups LEFT JOIN groups_local_setttings ON groups.group_id=groups_local_setttings.group_id");

            addColumn(db, "people_messages", "image_prev_url2", "TEXT");
            addColumn(db, "people_messages", "image_prev_url3", "TEXT");
            addColumn(db, "people_messages", "image_prev_url4", "TEXT");
            addColumn(db, "people_messages", "image_prev_url5", "TEXT");
            addColumn(db, "people_messages", "image_prev_url6", "TEXT");
            dropView(db, "v_people_messages");
            createPeopleMessagesView(db);
            addColumn(db, "groups_messages", "image_prev_url2", "TEXT");
            addColumn(db, "groups_messages", "image_prev_url3", "TEXT");
            addColumn(db, "groups_messages", "image_prev_url4", "TEXT");
            addColumn(db, "groups_messages", "image_prev_url5", "TEXT");
            addColumn(db, "groups_messages", "image_prev_url6", "TEXT");

            addColumn(db, "groups_people", "name_card", "TEXT");
            addColumn(db, "groups_people", "name_card_pinyin_index", "TEXT");
            dropView(db, "v_groups_people");
            createGroupsPeopleView(db);

            // Rebuilt after the groups_messages preview columns and the groups_people name_card
            // column exist, since its SQL selects both.
            dropView(db, "v_groups_messages");
            createGroupsMessagesView(db);

            dropView(db, "v_conversations");
            // v_conversations reads the remarks, people and groups_people columns that are in
            // place by now.
            createConversationsView(db);
            dropView(db, "v_groups_files");
            createGroupsFilesView(db);

            dropView(db, "v_group_messages_category_from_users");
            createCategoryFromUsersView(db);

            // detail
            dropView(db, "v_group_messages_category_filetype_details");
            // The three group detail views share createCategoryDetailView; only the view name
            // decides the extra column after _id.
            createCategoryDetailView(db, "group_messages_category_filetypes_detail",
                    "v_group_messages_category_filetype_details");
            dropView(db, "v_group_messages_category_month_details");
            createCategoryDetailView(db, "group_messages_category_months_detail",
                    "v_group_messages_category_month_details");
            dropView(db, "v_group_messages_category_from_user_details");
            createCategoryDetailView(db, "group_messages_category_from_users_detail",
                    "v_group_messages_category_from_user_details");

            // tag view
            dropView(db, "v_group_messages_category_from_tag");
            // The tag view is rebuilt last from group_messages_category_tag under its fixed name.
            createTagView(db, "group_messages_category_tag", "v_group_messages_category_from_tag");
        } catch (Exception e) {
            return;
        }
    }

}
