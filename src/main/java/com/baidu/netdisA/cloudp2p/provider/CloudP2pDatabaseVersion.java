/*
 * Creates and upgrades the local SQLite schema for person-to-person and group messages, contacts,
 * uploads and per-category message indexes. apply first creates every table that is absent, then
 * empties people_cursor, then runs three upgrade steps in separate try blocks, then drops seven
 * views and rebuilds the views. CREATE TABLE IF NOT EXISTS leaves an existing table untouched, so
 * on an existing database new columns arrive only through the upgrade steps. Views come last
 * because they join the tables. createViews must run after the DROP VIEW calls so that the dropped
 * views are recreated from the current SQL. Statements sent through execSqlSafely tolerate SQLite
 * errors; those sent through db.execSQL outside a try block propagate out of apply.
 */
package com.baidu.netdisA.cloudp2p.provider;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.baidu.netdisA.kernel.storage.db.Column;
import com.baidu.netdisA.kernel.storage.db.IVersion;

/**
 * A schema step whose public entry is apply; every private helper is reached from apply, and each
 * works on the database passed in rather than one stored in the object.
 */
class CloudP2pDatabaseVersion implements IVersion {
    /**
     * Supplies the SQL fragments that are spliced into DEFAULT clauses and into view SELECT lists.
     * It is used only while this class builds statement strings.
     */
    private final SqlExpressions sqlExpressions = new SqlExpressions();

    /**
     * Runs one statement and absorbs a SQLiteException, so that a failing statement does not abort
     * the rest of apply. One example is a DROP VIEW for a view that does not exist yet. Statements
     * whose failure must stop the caller use db.execSQL directly instead.
     */
    private void execSqlSafely(SQLiteDatabase db, String sql) {
        try {
            db.execSQL(sql);
        } catch (SQLiteException e) {
            e.toString();
        }
    }

    /**
     * Creates a view over one people category detail table, which holds one row per message. Each
     * row is joined to the people_messages_files row of the same conversation and message whose
     * fsid equals min_server_ctime_fsid, then to people and remarks for the sender's display
     * fields. The extra leading column depends on viewName. The month view adds ctime_month and
     * the filetype view adds the table's category. The from-user view and any other name add
     * nothing.
     */
    private void createPeopleDetailView(SQLiteDatabase db, String tableName, String viewName) {
        String ctime_str = "";
        if ("v_people_messages_category_month_details".equals(viewName)) {
            ctime_str = "ctime_month,";
        } else if ("v_people_messages_category_from_user_details".equals(viewName)) {
            ctime_str = "";
        } else if ("v_people_messages_category_filetype_details".equals(viewName)) {
            // Qualified with the table name because the joined people_messages_files also has a
            // category column, and a bare name would be ambiguous.
            ctime_str = tableName + ".category,";
        }
        // ctime_str carries its own trailing comma, so an empty value drops the column without
        // leaving a stray comma. ctime, status, fsid, path and the other file fields are
        // unqualified and come from people_messages_files. Because it is a LEFT JOIN, they are
        // NULL for a detail row with no matching file. files_count and min_server_ctime_fsid come
        // from the detail table. name is built by sqlExpressions from remark, nick_name,
        // people.uname and people_messages_files.uname, in that order.
        String detailSql = "CREATE VIEW IF NOT EXISTS " + viewName + " AS SELECT "
                + tableName + "._id,"
                + ctime_str
                + "people.avatar_url,"
                + tableName + ".conversation_uk," + tableName + ".msg_id,"
                + "ctime,people_messages_files.uk,status,"
                + sqlExpressions.buildCoalesceSql("remark", "nick_name", "people.uname", "people_messages_files.uname") + " AS name,"
                + "files_count,fsid,path,server_filename,size,server_mtime,is_dir,thumbnail_url,thumbnail_small_url,dlink,server_ctime,"
                + "files_msg_type "
                + "FROM " + tableName
                + " LEFT JOIN people_messages_files ON "
                + tableName + ".msg_id" + "=people_messages_files.msg_id" + " AND " + "min_server_ctime_fsid" + "=fsid" + " AND "
                + tableName + ".conversation_uk" + "=people_messages_files.conversation_uk"
                + " LEFT JOIN people ON people_messages_files.uk=people.uk"
                + " LEFT JOIN remarks ON people_messages_files.uk=remarks.uk";
        // A failing CREATE VIEW leaves only this view missing; createViews goes on to the next
        // one.
        execSqlSafely(db, detailSql);
    }

    /**
     * Creates every table if absent: people and contacts, as well as message, file, group,
     * conversation, download, upload, category, draft and cursor tables. Each table pairs an
     * autoincrement _id with a UNIQUE key and a conflict clause. With REPLACE, an insert with an
     * existing key deletes the old row and inserts the new one, which gets a fresh _id unless one
     * is supplied. With IGNORE, the stored row is kept and the new one is dropped. Every statement
     * uses db.execSQL, so any failure here ends apply before the upgrades and views run.
     */
    private void createPeopleTables(SQLiteDatabase db) {
        // 用户信息
        db.execSQL("CREATE TABLE IF NOT EXISTS people("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uk BIGINT NOT NULL," // 用户id
                + "uname TEXT," // 用户名，可重复
                + "nick_name TEXT," // 昵称，可重复
                + "avatar_url TEXT," // 头像链接
                + "intro TEXT," // 简介
                + "nick_name_pinyin_index TEXT," // 昵称拼音首字母
                + "uname_pinyin_index TEXT," // name拼音首字母
                + "third INTEGER," // 第三方用户
                + "UNIQUE(uk) ON CONFLICT REPLACE" + ")");
        // 用户拓展信息，不一定保证有
        db.execSQL("CREATE TABLE IF NOT EXISTS people_extend_infos(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uk BIGINT NOT NULL,"
                + "mobile TEXT,"
                + "email TEXT,"
                + "UNIQUE(uk) ON CONFLICT REPLACE" + ")");
        // 备注
        db.execSQL("CREATE TABLE IF NOT EXISTS remarks(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uk BIGINT NOT NULL,"
                + "remark TEXT,"
                + "remark_pinyin_index TEXT,"
                + "UNIQUE(uk) ON CONFLICT REPLACE" + ")");
        // 黑名单
        db.execSQL("CREATE TABLE IF NOT EXISTS blacklist(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uk BIGINT NOT NULL,"
                + "UNIQUE(uk) ON CONFLICT IGNORE" + ")");
        // 推荐列表
        db.execSQL("CREATE TABLE IF NOT EXISTS recommend_people_list(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uk BIGINT NOT NULL,"
                + "source INTEGER," // 推荐来源
                + "remark TEXT," // 备注
                + "status INTEGER NOT NULL DEFAULT 0,"
                + " UNIQUE(uk) ON CONFLICT IGNORE" + ")");
        // 关注列表
        db.execSQL("CREATE TABLE IF NOT EXISTS followlist(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uk BIGINT NOT NULL, " + "source INTEGER," + "UNIQUE(uk) ON CONFLICT REPLACE" + ")");
        // 联系人
        db.execSQL("CREATE TABLE IF NOT EXISTS contacts(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "phone TEXT NOT NULL,"
                + "pinyin_index TEXT,"
                + "uk BIGINT,"
                + "contact_name TEXT," // 通讯录里联系人名字
                + "is_follow BOOLEAN NOT NULL DEFAULT 0," + "is_baidu_member BOOLEAN NOT NULL DEFAULT 0,"
                + "is_baiduyun_member BOOLEAN NOT NULL DEFAULT 0,"
                + "avatar_url TEXT," + "UNIQUE(phone) ON CONFLICT REPLACE" + ")");
        // Holds the ignore-notify flag for each private conversation, keyed by uk. uk is TEXT
        // here, while v_conversations compares it with the BIGINT group_id_conversation_uk. SQLite
        // then applies numeric affinity to the text side, so numeric strings still match.
        db.execSQL("CREATE TABLE IF NOT EXISTS people_messages_detail(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uk TEXT NOT NULL," + "is_ignore_notify BOOLEAN NOT NULL DEFAULT 0,"
                + "UNIQUE(uk) ON CONFLICT REPLACE" + ")");
        // Holds one row per private message, unique on (conversation_uk, msg_id). Under IGNORE, a
        // message inserted again keeps its stored status and send_state. If an insert omits
        // msg_id, the value comes from negativeNowMillisSql. msg_type has no declared type, so
        // SQLite stores whatever is inserted without conversion. min_server_ctime_fsid is the key
        // that v_people_messages uses to pick one file row for the message.
        db.execSQL("CREATE TABLE IF NOT EXISTS people_messages(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "conversation_uk BIGINT NOT NULL,"
                + "msg_id BIGINT NOT NULL DEFAULT " + sqlExpressions.negativeNowMillisSql() + ","
                + "msg_content TEXT,"
                + "rich_text_title TEXT,"
                + "rich_text_content TEXT,"
                + "rich_text_url TEXT,"
                + "rich_text_thumb_url TEXT,"
                + "msg_type NOT NULL DEFAULT 0," // 消息类型
                + "uk TEXT NOT NULL,"
                + "uname TEXT,"
                + "avatar_url TEXT,"
                + "ctime BIGINT NOT NULL DEFAULT" + sqlExpressions.nowMillisSql() + ","
                + "send_state INTEGER NOT NULL DEFAULT 1,"
                + "status INTEGER NOT NULL DEFAULT 0,"
                + "min_server_ctime_fsid BIGINT,"
                + "files_count INTEGER,"
                + "local_insert_time INTEGER,"
                + "UNIQUE(conversation_uk,msg_id) ON CONFLICT IGNORE" + ")");

        // Keeps a single ctime per msg_type; under REPLACE each write overwrites the previous time
        // for that type.
        db.execSQL("CREATE TABLE IF NOT EXISTS people_messages_last_time(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "msg_type INTEGER NOT NULL," + "ctime BIGINT NOT NULL,"
                + "UNIQUE(msg_type) ON CONFLICT REPLACE" + ")");
        // Holds one row per file per private message, unique on (conversation_uk, msg_id, fsid),
        // and a repeated file replaces its old row. Views show one file per message by matching
        // fsid to the message's min_server_ctime_fsid. files_msg_type is declared here for new
        // databases. On those databases the ALTER in the third upgrade step fails, and that step's
        // UPDATEs are skipped.
        db.execSQL("CREATE TABLE IF NOT EXISTS people_messages_files(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "conversation_uk BIGINT NOT NULL," + "uk BIGINT NOT NULL," + "uname TEXT,"
                + "fsid BIGINT NOT NULL,"
                + "path TEXT NOT NULL,"
                + "server_filename TEXT NOT NULL,"
                + "size BIGINT NOT NULL DEFAULT 0,"
                + "server_ctime BIGINT NOT NULL DEFAULT " + sqlExpressions.nowSecondsSql() + ","
                + "server_mtime BIGINT NOT NULL DEFAULT " + sqlExpressions.nowSecondsSql() + ","
                + "local_ctime BIGINT NOT NULL DEFAULT " + sqlExpressions.nowSecondsSql() + ","
                + "local_mtime BIGINT NOT NULL DEFAULT " + sqlExpressions.nowSecondsSql() + ","
                + "is_dir BOOLEAN NOT NULL DEFAULT 0,"
                + "thumbnail_url TEXT, "
                + "thumbnail_small_url TEXT, "
                + "dlink TEXT,"
                + "md5 TEXT,"
                + "msg_id BIGINT NOT NULL,"
                + "ctime BIGINT NOT NULL,"
                + "status INTEGER NOT NULL DEFAULT 0,"
                + "category INTEGER,"
                + "file_status INTEGER NOT NULL DEFAULT 0,"
                + "dlink_time BIGINT,"
                + "files_msg_type NOT NULL DEFAULT 0,"
                + "UNIQUE(conversation_uk,msg_id,fsid) ON CONFLICT REPLACE" + ")");
        // Keyed like people_messages_files, with an extra parent_dir_id and without dlink_time or
        // files_msg_type. No view built in this class reads it.
        db.execSQL("CREATE TABLE IF NOT EXISTS people_subdir_files(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "conversation_uk BIGINT NOT NULL," + "uk BIGINT NOT NULL," + "uname TEXT,"
                + "parent_dir_id BIGINT NOT NULL," + "fsid BIGINT NOT NULL," + "path TEXT NOT NULL,"
                + "server_filename TEXT NOT NULL,"
                + "size BIGINT NOT NULL DEFAULT 0,"
                + "server_ctime BIGINT NOT NULL DEFAULT " + sqlExpressions.nowSecondsSql() + ","
                + "server_mtime BIGINT NOT NULL DEFAULT " + sqlExpressions.nowSecondsSql() + ","
                + "local_ctime BIGINT NOT NULL DEFAULT " + sqlExpressions.nowSecondsSql() + ","
                + "local_mtime BIGINT NOT NULL DEFAULT " + sqlExpressions.nowSecondsSql() + ","
                + "is_dir BOOLEAN NOT NULL DEFAULT 0,"
                + "thumbnail_url TEXT, "
                + "thumbnail_small_url TEXT, "
                + "dlink TEXT,"
                + "md5 TEXT,"
                + "msg_id BIGINT NOT NULL,"
                + "ctime BIGINT NOT NULL,"
                + "status INTEGER NOT NULL DEFAULT 0,"
                + "category INTEGER,"
                + "file_status INTEGER NOT NULL DEFAULT 0,"
                + "UNIQUE(conversation_uk,msg_id,fsid) ON CONFLICT REPLACE" + ")");
        // Holds one row per group_id, and a repeated group replaces its row. The four avatar part
        // URLs are read by v_conversations for group conversations. On older databases, is_banded
        // is added by the second upgrade step.
        db.execSQL("CREATE TABLE IF NOT EXISTS groups(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "group_id BIGINT NOT NULL,"
                + "name TEXT,"
                + "pinyin_index TEXT,"
                + "desc TEXT," // 简介
                + "announce TEXT," // 公告
                + "type INTEGER," // 加群类型
                + "ctime BIGINT,"
                + "is_save_to_contacts BOOLEAN NOT NULL DEFAULT 0," // 是否保存到通讯录
                + "create_uk BIGINT,"
                + "people_limit INTEGER,"
                + "avatar_part1_url TEXT,"
                + "avatar_part2_url TEXT,"
                + "avatar_part3_url TEXT,"
                + "avatar_part4_url TEXT,"
                + "is_banded BOOLEAN NOT NULL DEFAULT 0,"
                + "UNIQUE(group_id) ON CONFLICT REPLACE" + ")");
        // Holds per-group local settings. The second upgrade step rebuilds this table from its own
        // temp_table definition, so any column added here must also be added there, or the rebuild
        // drops it.
        db.execSQL("CREATE TABLE IF NOT EXISTS groups_local_setttings(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "group_id BIGINT NOT NULL," + "is_ignore_notify BOOLEAN NOT NULL DEFAULT 0,"
                + "UNIQUE(group_id) ON CONFLICT REPLACE" + ")");
        // Stores one last_sync_msg_id per group; a new value replaces the old row.
        db.execSQL("CREATE TABLE IF NOT EXISTS groups_messages_last_synced(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "group_id BIGINT NOT NULL," + "last_sync_msg_id BIGINT,"
                + "UNIQUE(group_id) ON CONFLICT REPLACE" + ")");
        // Holds one row per group message, unique on (group_id, msg_id) with IGNORE, so a repeated
        // message keeps the stored row. The defaults differ from people_messages: msg_type
        // defaults to 1 and send_state to 0, where people_messages uses 0 and 1.
        db.execSQL("CREATE TABLE IF NOT EXISTS groups_messages(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "msg_id BIGINT NOT NULL DEFAULT " + sqlExpressions.negativeNowMillisSql() + ","
                + "group_id BIGINT NOT NULL,"
                + "msg_content TEXT,"
                + "rich_text_title TEXT,"
                + "rich_text_content TEXT,"
                + "rich_text_url TEXT,"
                + "rich_text_thumb_url TEXT,"
                + "msg_type NOT NULL DEFAULT 1,"
                + "uk TEXT NOT NULL,"
                + "uname TEXT,"
                + "avatar_url TEXT,"
                + "ctime BIGINT NOT NULL DEFAULT " + sqlExpressions.nowMillisSql() + ","
                + "send_state INTEGER NOT NULL DEFAULT 0,"
                + "status INTEGER NOT NULL DEFAULT 0,"
                + "min_server_ctime_fsid BIGINT,"
                + "files_count INTEGER,"
                + "local_insert_time INTEGER," + " TEXT," + "UNIQUE(group_id,msg_id) ON CONFLICT IGNORE" + ")");
        // Holds one row per file per group message. msg_id and uk are TEXT here, while
        // groups_messages.msg_id is BIGINT. Joins between them rely on SQLite applying numeric
        // affinity to the text side.
        db.execSQL("CREATE TABLE IF NOT EXISTS groups_messages_files(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "group_id BIGINT NOT NULL," + "msg_id TEXT NOT NULL," + "fsid BIGINT NOT NULL,"
                + "path TEXT NOT NULL," + "server_filename TEXT NOT NULL," + "size BIGINT NOT NULL DEFAULT 0,"
                + "server_ctime BIGINT NOT NULL DEFAULT " + sqlExpressions.nowSecondsSql() + ","
                + "server_mtime BIGINT NOT NULL DEFAULT " + sqlExpressions.nowSecondsSql() + ","
                + "local_ctime BIGINT NOT NULL DEFAULT " + sqlExpressions.nowSecondsSql() + ","
                + "local_mtime BIGINT NOT NULL DEFAULT " + sqlExpressions.nowSecondsSql() + ","
                + "is_dir BOOLEAN NOT NULL DEFAULT 0," + "thumbnail_url TEXT,"
                + "thumbnail_small_url TEXT, "
                + "category INTEGER,"
                + "dlink TEXT,"
                + "md5 TEXT,"
                + "ctime BIGINT NOT NULL,"
                + "status INTEGER NOT NULL DEFAULT 0," + "uk TEXT NOT NULL,"
                + "uname TEXT," + "file_status INTEGER NOT NULL DEFAULT 0," + "dlink_time BIGINT,"
                + "UNIQUE(group_id,msg_id,fsid) ON CONFLICT REPLACE" + ")");
        // Group counterpart of people_subdir_files, unique on (group_id, msg_id, fsid); no view
        // built in this class reads it.
        db.execSQL("CREATE TABLE IF NOT EXISTS group_subdir_files(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "group_id BIGINT NOT NULL," + "parent_dir_id BIGINT NOT NULL," + "fsid BIGINT NOT NULL,"
                + "path TEXT NOT NULL," + "server_filename TEXT NOT NULL," + "size BIGINT NOT NULL DEFAULT 0,"
                + "server_ctime BIGINT NOT NULL DEFAULT " + sqlExpressions.nowSecondsSql() + ","
                + "server_mtime BIGINT NOT NULL DEFAULT " + sqlExpressions.nowSecondsSql() + ","
                + "local_ctime BIGINT NOT NULL DEFAULT " + sqlExpressions.nowSecondsSql() + ","
                + "local_mtime BIGINT NOT NULL DEFAULT " + sqlExpressions.nowSecondsSql() + ","
                + "is_dir BOOLEAN NOT NULL DEFAULT 0," + "thumbnail_url TEXT,"
                + "thumbnail_small_url TEXT, "
                + "dlink TEXT,"
                + "md5 TEXT,"
                + "category INTEGER,"
                + "msg_id TEXT NOT NULL,"
                + "ctime BIGINT NOT NULL,"
                + "status INTEGER NOT NULL DEFAULT 0," + "uk TEXT NOT NULL,"
                + "uname TEXT," + "file_status INTEGER NOT NULL DEFAULT 0,"
                + "UNIQUE(group_id,msg_id,fsid) ON CONFLICT REPLACE" + ")");
        // Keeps one ctime per group, overwritten on each write.
        db.execSQL("CREATE TABLE IF NOT EXISTS group_messages_last_time(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "group_id BIGINT NOT NULL," + "ctime BIGINT NOT NULL,"
                + "UNIQUE(group_id) ON CONFLICT REPLACE" + ")");
        // Holds one membership row per (uk, group_id) with a role. Several group views join it on
        // both columns, and the UNIQUE pair means such a join matches at most one member row.
        db.execSQL("CREATE TABLE IF NOT EXISTS groups_people(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "role INTEGER NOT NULL DEFAULT 0,"
                + "status INTEGER,"
                + "ctime BIGINT,"
                + "mtime BIGINT,"
                + "uk TEXT NOT NULL,"
                + "group_id TEXT NOT NULL," + "UNIQUE(uk,group_id) ON CONFLICT REPLACE" + ")");
        // 会话列表
        db.execSQL("CREATE TABLE IF NOT EXISTS conversations(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "msg_type INTEGER NOT NULL,"
                + "group_id_conversation_uk BIGINT NOT NULL,"
                + "conversation_name TEXT,"
                + "conversation_type INTEGER NOT NULL," // conversation为好友 还是群组0是好友 1是群组
                + "avatar_url TEXT,"
                + "msg_content TEXT,"
                + "uk BIGINT,"
                + "uname TEXT,"
                + "ctime BIGINT NOT NULL DEFAULT" + sqlExpressions.nowMillisSql() + ","
                + "send_state INTEGER NOT NULL DEFAULT 0,"
                + "UNIQUE(conversation_type,group_id_conversation_uk) ON CONFLICT REPLACE" + ")");
        // 新消息
        db.execSQL("CREATE TABLE IF NOT EXISTS notification_counts(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "group_id_conversation_uk BIGINT NOT NULL,"
                + "msg_type INTEGER NOT NULL,"
                + "notification_count INTEGER NOT NULL DEFAULT 0,"
                + "UNIQUE(msg_type,group_id_conversation_uk) ON CONFLICT REPLACE" + ")");
        // 接收相关
        db.execSQL("CREATE TABLE IF NOT EXISTS downloads(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "from_uk BIGINT NOT NULL,"
                + "msg_id BIGINT NOT NULL,"
                + "file_id BIGINT NOT NULL,"
                + "msg_type INTEGER NOT NULL,"
                + "group_id_conversation_uk BIGINT NOT NULL,"
                + "task_id INTEGER NOT NULL,"
                + "UNIQUE(task_id) ON CONFLICT REPLACE" + ")");
        // Creates uploads here so the table exists before createViews builds v_message_uploads on
        // it.
        createUploadsTable(db);
        // Holds the message count for each month of a private conversation. A new count for the
        // same (conversation_uk, ctime_month) replaces the old one.
        db.execSQL("CREATE TABLE IF NOT EXISTS people_messages_category_months(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "conversation_uk BIGINT NOT NULL,"
                + "ctime_month BIGINT NOT NULL,"
                + "msg_count INTEGER NOT NULL," + "UNIQUE(conversation_uk,ctime_month) ON CONFLICT REPLACE" + ")");
        // Holds the message count for each sender in a private conversation, together with a
        // pinyin index that v_people_messsages_category_from_users uses as its last fallback.
        db.execSQL("CREATE TABLE IF NOT EXISTS people_messages_category_from_users(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "conversation_uk BIGINT NOT NULL," + "uk BIGINT NOT NULL," + "uname TEXT,"
                + "uname_pinyin_index TEXT,"
                + "msg_count INTEGER NOT NULL,"
                + "UNIQUE(conversation_uk,uk) ON CONFLICT REPLACE" + ")");
        // Holds the message count for each file category in a private conversation, one row per
        // (conversation_uk, category).
        db.execSQL("CREATE TABLE IF NOT EXISTS people_messages_category_filetypes(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "conversation_uk BIGINT NOT NULL," + "category BIGINT NOT NULL,"
                + "msg_count INTEGER NOT NULL,"
                + "UNIQUE(conversation_uk,category) ON CONFLICT REPLACE" + ")");
        // Group counterpart of the month counts, one row per (group_id, ctime_month).
        db.execSQL("CREATE TABLE IF NOT EXISTS group_messages_category_months(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "group_id BIGINT NOT NULL," + "ctime_month BIGINT NOT NULL,"
                + "msg_count INTEGER NOT NULL," + "UNIQUE(group_id,ctime_month) ON CONFLICT REPLACE" + ")");
        // Group counterpart of the per-sender counts, read by
        // v_group_messages_category_from_users.
        db.execSQL("CREATE TABLE IF NOT EXISTS group_messages_category_from_users(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "group_id BIGINT NOT NULL," + "uk BIGINT NOT NULL," + "uname TEXT,"
                + "uname_pinyin_index TEXT,"
                + "msg_count INTEGER NOT NULL,"
                + "UNIQUE(group_id,uk) ON CONFLICT REPLACE" + ")");
        // Group counterpart of the per-category counts, one row per (group_id, category).
        db.execSQL("CREATE TABLE IF NOT EXISTS group_messages_category_filetypes(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "group_id BIGINT NOT NULL," + "category BIGINT NOT NULL,"
                + "msg_count INTEGER NOT NULL,"
                + "UNIQUE(group_id,category) ON CONFLICT REPLACE" + ")");
        // The unique key is (conversation_uk, msg_id) and leaves out ctime_month. So a message
        // sits in only one month row, and inserting it again under another month moves it there.
        db.execSQL("CREATE TABLE IF NOT EXISTS people_messages_category_months_detail(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "conversation_uk BIGINT NOT NULL," + "ctime_month BIGINT NOT NULL," + "msg_id BIGINT NOT NULL,"
                + "min_server_ctime_fsid BIGINT," + "files_count INTEGER NOT NULL DEFAULT 0,"
                + "UNIQUE(conversation_uk,msg_id) ON CONFLICT REPLACE" + ")");
        // As with the month table, a message has only one sender row per conversation; a later
        // insert for the same msg_id replaces it.
        db.execSQL("CREATE TABLE IF NOT EXISTS people_messages_category_from_users_detail(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "conversation_uk BIGINT NOT NULL," + "uk BIGINT NOT NULL," + "msg_id BIGINT NOT NULL,"
                + "min_server_ctime_fsid BIGINT," + "files_count INTEGER NOT NULL DEFAULT 0,"
                + "UNIQUE(conversation_uk,msg_id) ON CONFLICT REPLACE" + ")");
        // Keeps one category per message per conversation, because category is not part of the
        // unique key. The v_people_messages_category_filetype_details view reads this table.
        db.execSQL("CREATE TABLE IF NOT EXISTS people_messages_category_filetypes_detail(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "conversation_uk BIGINT NOT NULL," + "category BIGINT NOT NULL," + "msg_id BIGINT NOT NULL,"
                + "min_server_ctime_fsid BIGINT," + "files_count INTEGER NOT NULL DEFAULT 0,"
                + "UNIQUE(conversation_uk,msg_id) ON CONFLICT REPLACE" + ")");
        // Holds every file message of a private conversation without category grouping. It is the
        // source table of v_people_files.
        db.execSQL("CREATE TABLE IF NOT EXISTS people_messages_all_detail(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "conversation_uk BIGINT NOT NULL," + "uk BIGINT NOT NULL," + "msg_id BIGINT NOT NULL,"
                + "min_server_ctime_fsid BIGINT," + "files_count INTEGER NOT NULL DEFAULT 0,"
                + "UNIQUE(conversation_uk,msg_id) ON CONFLICT REPLACE" + ")");
        // Group month detail, one row per (group_id, msg_id), so a message belongs to one month.
        db.execSQL("CREATE TABLE IF NOT EXISTS group_messages_category_months_detail(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "group_id BIGINT NOT NULL," + "ctime_month BIGINT NOT NULL," + "msg_id BIGINT NOT NULL,"
                + "min_server_ctime_fsid BIGINT," + "files_count INTEGER NOT NULL DEFAULT 0,"
                + "UNIQUE(group_id,msg_id) ON CONFLICT REPLACE" + ")");
        // Group sender detail, one row per (group_id, msg_id).
        db.execSQL("CREATE TABLE IF NOT EXISTS group_messages_category_from_users_detail(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "group_id BIGINT NOT NULL," + "uk BIGINT NOT NULL," + "msg_id BIGINT NOT NULL,"
                + "min_server_ctime_fsid BIGINT," + "files_count INTEGER NOT NULL DEFAULT 0,"
                + "UNIQUE(group_id,msg_id) ON CONFLICT REPLACE" + ")");
        // Group category detail, one row per (group_id, msg_id), so a message keeps one category.
        db.execSQL("CREATE TABLE IF NOT EXISTS group_messages_category_filetypes_detail(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "group_id BIGINT NOT NULL," + "category BIGINT NOT NULL," + "msg_id BIGINT NOT NULL,"
                + "min_server_ctime_fsid BIGINT," + "files_count INTEGER NOT NULL DEFAULT 0,"
                + "UNIQUE(group_id,msg_id) ON CONFLICT REPLACE" + ")");
        // Because is_tag is part of the unique key, the same tag_msg_id can hold one row with
        // is_tag=1 and one with is_tag=0 in a group. v_group_messages_category_from_tag joins file
        // data only to the is_tag=0 rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS group_messages_category_tag(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "group_id BIGINT NOT NULL," + "tag_msg_id BIGINT NOT NULL," + "is_tag INTEGER NOT NULL,"
                + "tag_name TEXT," + "parent_tag BIGINT NOT NULL," + "tag_msg_ctime BIGINT NOT NULL,"
                + "tag_msg_mtime BIGINT NOT NULL," + "tag_msg_count INTEGER," + "tag_msg_fsid BIGINT,"
                + "UNIQUE(group_id,tag_msg_id,is_tag) ON CONFLICT REPLACE" + ")");

        // Stores one cursor string per private conversation. apply deletes all rows on every run,
        // so no conversation keeps a stored cursor across it.
        db.execSQL("CREATE TABLE IF NOT EXISTS people_cursor(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "conversation_uk BIGINT NOT NULL," + "cursor TEXT NOT NULL,"
                + " UNIQUE(conversation_uk) ON CONFLICT REPLACE" + ")");

        // Holds one draft per (drafts_group_id_conversation_uk, draft_conversation_type).
        // v_conversations joins on both columns, so a person and a group with equal ids keep
        // separate drafts.
        db.execSQL("CREATE TABLE IF NOT EXISTS draft_messages(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "drafts_group_id_conversation_uk BIGINT NOT NULL," + "draft_content TEXT NOT NULL,"
                + "draft_ctime BIGINT NOT NULL," + "draft_conversation_type INTEGER,"
                + " UNIQUE(drafts_group_id_conversation_uk,draft_conversation_type) ON CONFLICT REPLACE" + ")");

        // Same shape as recommend_people_list, plus ctime, mtime and msg_id. IGNORE keeps the
        // first recommendation stored for a uk and drops later ones.
        db.execSQL("CREATE TABLE IF NOT EXISTS new_follow_recommend(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uk BIGINT NOT NULL,"
                + "source INTEGER," // 推荐来源
                + "remark TEXT," // 备注
                + "ctime  BIGINT NOT NULL," + "mtime  BIGINT NOT NULL," + "msg_id  BIGINT NOT NULL,"
                + "status INTEGER NOT NULL DEFAULT 0,"
                + " UNIQUE(uk) ON CONFLICT IGNORE" + ")");

        // Holds one load_time per (group_id_conversation_uk, conversation_type); a new time
        // replaces the old one.
        db.execSQL("CREATE TABLE IF NOT EXISTS converation_load_detail_time(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "group_id_conversation_uk BIGINT NOT NULL," + "load_time BIGINT NOT NULL,"
                + "conversation_type INTEGER," + " UNIQUE(group_id_conversation_uk,conversation_type) ON CONFLICT REPLACE" + ")");
    }

    /**
     * Group counterpart of createPeopleDetailView. It joins groups_messages_files, people, remarks
     * and groups_people. The fallback branch differs: any viewName other than the month and
     * from-user names gets the table's category column.
     */
    private void createGroupDetailView(SQLiteDatabase db, String tableName, String viewName) {
        String ctime_str = "";
        if ("v_group_messages_category_month_details".equals(viewName)) {
            ctime_str = "ctime_month,";
        } else if ("v_group_messages_category_from_user_details".equals(viewName)) {
            ctime_str = "";
        } else {
            ctime_str = tableName + ".category,";
        }
        // ctime, uk and status are qualified with groups_messages_files because groups_people also
        // has columns with those names, and bare names would make the view ambiguous. Unlike the
        // people views, this one has no files_msg_type column, since groups_messages_files lacks
        // it.
        String detailSql = "CREATE VIEW IF NOT EXISTS " + viewName + " AS SELECT "
                + tableName + "._id,"
                + ctime_str
                + "people.avatar_url,"
                + tableName + ".group_id," + tableName + ".msg_id,"
                + "groups_messages_files.ctime,groups_messages_files.uk,groups_messages_files.status,"
                + sqlExpressions.buildCoalesceSql("remark", "nick_name", "people.uname", "groups_messages_files.uname") + " AS name,"
                + "files_count,fsid,path,server_filename,size,server_mtime,is_dir" + ",thumbnail_url,thumbnail_small_url,dlink,server_ctime FROM "
                + tableName
                + " LEFT JOIN groups_messages_files ON " + tableName + ".msg_id" + "=groups_messages_files.msg_id"
                + " AND "
                + "min_server_ctime_fsid" + "=fsid AND " + tableName + ".group_id" + "=groups_messages_files.group_id" + " LEFT JOIN people"
                + " ON groups_messages_files.uk=people.uk" + " LEFT JOIN remarks ON groups_messages_files.uk=remarks.uk"
                + " LEFT JOIN groups_people ON "
                + tableName + ".group_id" + "=groups_people.group_id AND " + "groups_messages_files.uk=groups_people.uk";
        // A failure skips only this view.
        execSqlSafely(db, detailSql);
    }

    /**
     * Builds every view with CREATE VIEW IF NOT EXISTS. A view that already exists keeps its old
     * definition unless apply dropped it first, so a changed definition also needs a DROP VIEW in
     * apply. Order matters. The two unread-count views are created before v_conversations, which
     * joins them, and uploads already exists for v_message_uploads. Views built with db.execSQL
     * throw out of apply on failure; those built through execSqlSafely are just skipped.
     */
    private void createViews(SQLiteDatabase db) {
        // The LEFT JOIN on blacklist combined with WHERE blacklist.uk IS NULL drops every followed
        // user who is also blacklisted. name and pinyin_index are each built from the remark, nick
        // name and user name columns, in that order.
        db.execSQL("CREATE VIEW IF NOT EXISTS v_followlist AS " + "SELECT " + "followlist._id," + "followlist.uk,"
                + "source, " // 关注来源
                + sqlExpressions.buildCoalesceSql("remark", "nick_name", "uname") + " AS name,"
                + sqlExpressions.buildCoalesceSql("remark_pinyin_index", "nick_name_pinyin_index", "uname_pinyin_index") + " AS pinyin_index,"
                + "uname," + "nick_name," + "remark," + "avatar_url," + "intro," + "third" + " FROM followlist LEFT JOIN people"
                + " ON followlist.uk=people.uk" + " LEFT JOIN blacklist ON followlist.uk=blacklist.uk"
                + " LEFT JOIN remarks ON followlist.uk=remarks.uk WHERE blacklist.uk IS NULL");
        // Lists every blacklist row. When people has no row for the uk, the profile columns come
        // out NULL.
        db.execSQL("CREATE VIEW IF NOT EXISTS v_blacklist AS " + "SELECT " + "blacklist._id," + "blacklist.uk,"
                + sqlExpressions.buildCoalesceSql("remark", "nick_name", "uname") + " AS name,"
                + "avatar_url," + "intro," + "third" + " FROM blacklist" + " LEFT JOIN people ON blacklist.uk=people.uk"
                + " LEFT JOIN followlist ON blacklist.uk=followlist.uk" + " LEFT JOIN remarks ON blacklist.uk=remarks.uk");
        // is_follow is 1 when a followlist row exists for the uk and 0 otherwise.
        // recommend_people_list.source is qualified because followlist also has a source column.
        db.execSQL("CREATE VIEW IF NOT EXISTS v_recommend_people_list" + " AS " + "SELECT "
                + "recommend_people_list._id," + "recommend_people_list.uk," + "uname," + "nick_name," + "avatar_url," + "intro," + "third,"
                + "uname_pinyin_index," + "recommend_people_list.source," + "recommend_people_list.remark," + "CASE WHEN followlist.uk IS NULL THEN 0 ELSE 1 END AS is_follow,"
                + "status" + " FROM recommend_people_list" + " LEFT JOIN people ON recommend_people_list.uk=people.uk"
                + " LEFT JOIN followlist ON recommend_people_list.uk=followlist.uk");
        // Gives one row per people row. followlist, blacklist, remarks and people_extend_infos are
        // each unique on uk, so none of these joins can repeat a person. is_follow and
        // is_blacklist are 1 when the matching row exists.
        db.execSQL("CREATE VIEW IF NOT EXISTS v_people_detail AS " + "SELECT " + "people._id," + "people.uk," + "uname," + "nick_name,"
                + "remark," + sqlExpressions.buildCoalesceSql("remark", "nick_name", "uname") + " AS name,"
                + "avatar_url," + "intro," + "third," + "mobile," + "email,"
                + " CASE WHEN followlist.uk IS NULL THEN 0 ELSE 1 END AS is_follow,"
                + " CASE WHEN blacklist.uk IS NULL THEN 0 ELSE 1 END AS is_blacklist," + "source"
                + " FROM people" + " LEFT JOIN people_extend_infos ON people.uk=people_extend_infos.uk"
                + " LEFT JOIN followlist ON people.uk=followlist.uk" + " LEFT JOIN blacklist ON people.uk=blacklist.uk"
                + " LEFT JOIN remarks ON people.uk=remarks.uk");
        createPeopleMessagesView(db);
        createPeopleFilesView(db);

        // Gives one row per group. groups_local_setttings is unique on group_id, so a group
        // matches at most one settings row; a group without settings gets a NULL is_ignore_notify.
        execSqlSafely(db, "CREATE VIEW IF NOT EXISTS v_groups_detail " + "AS " + "SELECT " + "groups._id," + "name,"
                + "desc," + "announce," + "type," + "ctime," + "create_uk,"
                + "people_limit," + "groups.group_id," + "is_ignore_notify," + "is_save_to_contacts," + "is_banded" + " FROM groups"
                + " LEFT JOIN groups_local_setttings ON groups.group_id=groups_local_setttings.group_id");
        createGroupMessagesView(db);
        createGroupFilesView(db);
        createGroupPeopleView(db);
        // Counts the status=0 rows of each conversation. A conversation with no such rows has no
        // row here, so v_conversations shows NULL rather than 0 for it.
        db.execSQL("CREATE VIEW IF NOT EXISTS v_people_messages_unread_count AS " + "SELECT conversation_uk, COUNT(0) AS people_message_unread_count"
                + " FROM people_messages" + " WHERE status=0" + " GROUP BY conversation_uk");
        // Same count for groups; a group with nothing at status 0 is absent, and v_conversations
        // shows NULL for it.
        db.execSQL("CREATE VIEW IF NOT EXISTS v_groups_messages_unread_count AS " + "SELECT group_id, COUNT(0) AS group_message_unread_count"
                + " FROM groups_messages" + " WHERE status=0" + " GROUP BY group_id");

        // Each join also tests conversation_type, so a private conversation (type 0) and a group
        // (type 1) never pick up each other's data, even when their ids are equal. For type 1,
        // conversation_name comes from groups.name. Otherwise it comes from the peer's remark,
        // nick name and user name, read through r1 and p1 keyed by group_id_conversation_uk. The
        // stored conversation_name is the last fallback in both cases. name describes
        // conversations.uk through r2 and p2. ctime is built by buildGreaterOfSql from the
        // conversation time and the draft time.
        execSqlSafely(db, "CREATE VIEW IF NOT EXISTS v_conversations" + " AS " + "SELECT " + "conversations._id,"
                + "conversation_type," + "conversations.msg_type," + "group_id_conversation_uk," + "send_state,"
                + "conversations.avatar_url,"
                + "CASE WHEN conversation_type=1 THEN " + sqlExpressions.buildCoalesceSql("groups.name", "conversation_name")
                + " ELSE " + sqlExpressions.buildCoalesceSql("r1.remark", "p1.nick_name", "p1.uname", "conversation_name") + " END AS conversation_name,"
                + "avatar_part1_url," + "avatar_part2_url," + "avatar_part3_url,"
                + "avatar_part4_url," + "conversations.uk,"
                + "CASE WHEN conversation_type=1 THEN " + sqlExpressions.buildCoalesceSql("r2.remark", "p2.nick_name", "p2.uname", "conversations.uname")
                + " ELSE " + sqlExpressions.buildCoalesceSql("r2.remark", "p2.nick_name", "p2.uname", "conversations.uname") + " END AS name,"
                + "conversations.msg_content," + sqlExpressions.buildGreaterOfSql("conversations.ctime", "draft_ctime") + " AS ctime,"
                + "people_message_unread_count," + "group_message_unread_count,"
                + "CASE WHEN conversation_type=1 THEN groups_local_setttings.is_ignore_notify ELSE people_messages_detail.is_ignore_notify END AS is_ignore_notify,"
                + "draft_content" + " FROM conversations"
                + " LEFT JOIN draft_messages ON group_id_conversation_uk=drafts_group_id_conversation_uk"
                + " AND conversation_type=draft_conversation_type" + " LEFT JOIN v_people_messages_unread_count ON conversation_type=0"
                + " AND group_id_conversation_uk=v_people_messages_unread_count.conversation_uk"
                + " LEFT JOIN v_groups_messages_unread_count ON conversation_type=1"
                + " AND group_id_conversation_uk=v_groups_messages_unread_count.group_id" + " LEFT JOIN people AS p1 ON conversation_type=0"
                + " AND group_id_conversation_uk=p1.uk" + " LEFT JOIN people AS p2 ON conversation_type=1"
                + " AND conversations.uk=p2.uk" + " LEFT JOIN followlist AS f1 ON conversation_type=0"
                + " AND group_id_conversation_uk=f1.uk" + " LEFT JOIN followlist AS f2 ON conversation_type=1"
                + " AND conversations.uk=f2.uk" + " LEFT JOIN remarks AS r1 ON conversation_type=0"
                + " AND group_id_conversation_uk=r1.uk" + " LEFT JOIN remarks AS r2 ON conversation_type=1"
                + " AND conversations.uk=r2.uk" + " LEFT JOIN groups ON conversation_type=1"
                + " AND group_id_conversation_uk=groups.group_id " + "LEFT JOIN groups_people ON conversation_type=1" + " AND "
                + "group_id_conversation_uk=groups_people.group_id AND conversations.uk=groups_people.uk"
                + " LEFT JOIN groups_local_setttings ON group_id_conversation_uk=groups_local_setttings.group_id"
                + " LEFT JOIN people_messages_detail ON conversation_type=0" + " AND group_id_conversation_uk=people_messages_detail.uk");

        // Groups the upload rows by message, conversation or group, and msg_type, summing
        // offset_size, size and extra_info_num through the Column helpers. _id is not aggregated,
        // so SQLite fills it from one row of each group.
        db.execSQL("CREATE VIEW IF NOT EXISTS v_message_uploads AS " + "SELECT _id,group_id_conversation_uk,msg_id,msg_type,"
                + new Column("offset_size").sum() + " AS offset_size," + new Column("size").sum() + " AS size,"
                + new Column("extra_info_num").sum() + " AS extra_info_num" + " FROM uploads"
                + " GROUP BY msg_id,group_id_conversation_uk,msg_type");

        // Joins each per-sender count row to people and remarks. uname and uname_pinyin_index are
        // qualified because people has columns of the same names, and they serve as the last
        // fallbacks for name and pinyin_index.
        db.execSQL("CREATE VIEW IF NOT EXISTS v_people_messsages_category_from_users AS "
                + "SELECT people_messages_category_from_users._id,"
                + "people_messages_category_from_users.uk," + "avatar_url," + "conversation_uk," + "msg_count,"
                + sqlExpressions.buildCoalesceSql("remark", "nick_name", "people_messages_category_from_users.uname") + " AS name,"
                + sqlExpressions.buildCoalesceSql("remark_pinyin_index", "nick_name_pinyin_index",
                        "people_messages_category_from_users.uname_pinyin_index") + " AS pinyin_index"
                + " FROM people_messages_category_from_users LEFT JOIN people"
                + " ON people_messages_category_from_users.uk=people.uk" + " LEFT JOIN remarks ON "
                + "people_messages_category_from_users.uk=remarks.uk");

        // Group counterpart of the previous view, also joined to groups_people on both group_id
        // and uk. It runs through execSqlSafely, so a failure leaves only this view missing.
        execSqlSafely(db, "CREATE VIEW IF NOT EXISTS v_group_messages_category_from_users AS "
                + "SELECT group_messages_category_from_users._id,"
                + "group_messages_category_from_users.uk," + "avatar_url," + "group_messages_category_from_users.group_id," + "msg_count,"
                + sqlExpressions.buildCoalesceSql("remark", "nick_name", "group_messages_category_from_users.uname") + " AS name,"
                + sqlExpressions.buildCoalesceSql("remark_pinyin_index", "nick_name_pinyin_index",
                        "group_messages_category_from_users.uname_pinyin_index") + " AS pinyin_index"
                + " FROM group_messages_category_from_users LEFT JOIN people"
                + " ON group_messages_category_from_users.uk=people.uk" + " LEFT JOIN remarks ON "
                + "group_messages_category_from_users.uk=remarks.uk"
                + " LEFT JOIN groups_people ON " + "group_messages_category_from_users.group_id" + "="
                + "groups_people.group_id AND group_messages_category_from_users.uk=groups_people.uk");

        // The view names passed here must match the literals tested in createPeopleDetailView
        // exactly. A different spelling would silently drop the category or ctime_month column
        // from the view.
        createPeopleDetailView(db, "people_messages_category_filetypes_detail", "v_people_messages_category_filetype_details");
        createPeopleDetailView(db, "people_messages_category_months_detail", "v_people_messages_category_month_details");
        createPeopleDetailView(db, "people_messages_category_from_users_detail", "v_people_messages_category_from_user_details");

        // The names must match createGroupDetailView's literals too. There, a month or from-user
        // name spelled differently would get a category column instead.
        createGroupDetailView(db, "group_messages_category_filetypes_detail", "v_group_messages_category_filetype_details");
        createGroupDetailView(db, "group_messages_category_months_detail", "v_group_messages_category_month_details");
        createGroupDetailView(db, "group_messages_category_from_users_detail", "v_group_messages_category_from_user_details");
        // Builds the tag view from group_messages_category_tag, the only table it reads tag rows
        // from.
        createGroupTagView(db, "group_messages_category_tag", "v_group_messages_category_from_tag");
        // Builds the follow-recommendation view on new_follow_recommend through db.execSQL, so a
        // failure here ends apply.
        createNewFollowRecommendView(db, "new_follow_recommend", "v_new_follow_recommend_people_list");
    }

    /**
     * Lists tag rows and tagged file rows for groups. Because is_tag=0 sits in the ON clause and
     * not in the WHERE clause, tag rows survive the LEFT JOIN with NULL file columns. The WHERE
     * then keeps those tag rows through the status IS NULL branch. For example, a tag row with
     * is_tag=1 joins nothing, has a NULL status, and stays. A file row whose file status is 2 is
     * dropped. A file row with no matching file has a NULL status and is_tag=0, so it is dropped.
     */
    private void createGroupTagView(SQLiteDatabase db, String tableName, String viewName) {

        String detailSql = "CREATE VIEW IF NOT EXISTS " + viewName + " AS SELECT "
                + tableName + "._id,"
                + tableName + ".tag_msg_id,"
                + tableName + ".is_tag,"
                + tableName + ".tag_name,"
                + tableName + ".parent_tag,"
                + tableName + ".tag_msg_ctime,"
                + tableName + ".tag_msg_mtime,"
                + tableName + ".tag_msg_count,"
                + tableName + ".tag_msg_fsid,"
                + "groups_messages_files.uk,"
                + "people.avatar_url,"
                + "groups_messages_files.status,"
                + tableName + ".group_id,"
                + sqlExpressions.buildCoalesceSql("remark", "nick_name", "people.uname", "groups_messages_files.uname") + " AS name,"
                + "fsid,path,server_filename,size,is_dir,thumbnail_url,thumbnail_small_url,server_ctime,server_mtime,dlink,category FROM "
                + tableName

                + " LEFT JOIN groups_messages_files ON "
                + tableName + ".tag_msg_id=groups_messages_files.msg_id"
                + " AND "
                + tableName + ".group_id"
                + "=groups_messages_files.group_id"

                + " AND " + "tag_msg_fsid=fsid AND " + tableName + ".is_tag=0"
                + " LEFT JOIN people"
                + " ON groups_messages_files.uk=people.uk"
                + " LEFT JOIN remarks ON groups_messages_files.uk=remarks.uk"
                + " LEFT JOIN groups_people ON "
                + tableName + ".group_id" + "=groups_people.group_id AND " + "groups_messages_files.uk=groups_people.uk"

                + " WHERE (groups_messages_files.status=0 OR groups_messages_files.status=1"
                + " OR (is_tag=1 AND groups_messages_files.status IS NULL))";
        // A failure skips only this view.
        execSqlSafely(db, detailSql);
    }

    /**
     * Gives one row per (msg_id, group_id) of files with status 0 or 1. files_count is a
     * correlated subquery that counts fsid over every file row of the same message and group. The
     * _id IN subquery, built from Column over the same message and group, limits each message to
     * the file row it selects. The GROUP BY then collapses what remains to one row per message.
     */
    private void createGroupFilesView(SQLiteDatabase db) {
        String sql = "CREATE VIEW IF NOT EXISTS v_groups_files" + " AS " + "SELECT " + "groups_messages_files._id,"
                + "groups_messages_files.uk," + "people.avatar_url," + "msg_id,"
                + "groups_messages_files.ctime," + "groups_messages_files.status," + "groups_messages_files.group_id,"
                + sqlExpressions.buildCoalesceSql("remark", "nick_name", "people.uname", "groups_messages_files.uname") + " AS name,"
                + "(SELECT " + new Column("fsid").count() + " FROM groups_messages_files AS c "
                + "WHERE c.msg_id" + "=groups_messages_files.msg_id" + " AND " + "c.group_id" + "=groups_messages_files.group_id" + ") AS files_count,"
                + "fsid," + "path,server_filename,size,is_dir,thumbnail_url,thumbnail_small_url,server_ctime,server_mtime,"
                + "dlink,category FROM groups_messages_files" + " LEFT JOIN people ON groups_messages_files.uk=people.uk"
                + " LEFT JOIN remarks ON groups_messages_files.uk=remarks.uk"
                + " LEFT JOIN groups_people ON " + "groups_messages_files.group_id" + "="
                + "groups_people.group_id AND groups_messages_files.uk=groups_people.uk"
                + " WHERE " + "msg_id>0 AND (groups_messages_files.status=0 OR groups_messages_files.status=1) AND "
                + "groups_messages_files._id IN (SELECT " + new Column("_id").min()
                + " FROM groups_messages_files AS b" + " WHERE "
                + "b.msg_id" + "=groups_messages_files.msg_id" + " AND " + "b.group_id"
                + "=groups_messages_files.group_id" + ") " + "GROUP BY msg_id,"
                + "groups_messages_files.group_id";
        // A failure skips only this view.
        execSqlSafely(db, sql);
    }

    /**
     * Same shape as v_recommend_people_list, plus ctime, mtime and msg_id. source and remark are
     * qualified with tableName; source has to be, because followlist also has a source column.
     */
    private void createNewFollowRecommendView(SQLiteDatabase db, String tableName, String viewName) {
        db.execSQL("CREATE VIEW IF NOT EXISTS " + viewName + " AS " + "SELECT " + tableName + "._id," + tableName + ".uk," + "uname," + "nick_name,"
                + "avatar_url," + "intro," + "third," + "uname_pinyin_index," + tableName + ".source," + tableName + ".remark," + tableName + ".ctime,"
                + tableName + ".mtime," + tableName + ".msg_id," + "CASE WHEN followlist.uk IS NULL THEN 0 ELSE 1 END AS is_follow,"
                + "status" + " FROM " + tableName + " LEFT JOIN people ON " + tableName + ".uk=people.uk" + " LEFT JOIN followlist ON " + tableName
                + ".uk=followlist.uk");
    }

    /**
     * Gives one row per membership. people, followlist and remarks are each unique on uk, so the
     * joins add no duplicate rows. The displayed name falls back from remark to nick_name to
     * uname.
     */
    private void createGroupPeopleView(SQLiteDatabase db) {
        db.execSQL("CREATE VIEW IF NOT EXISTS v_groups_people AS " + "SELECT " + "groups_people._id," + "groups_people.uk," + "group_id,"
                + sqlExpressions.buildCoalesceSql("remark", "nick_name", "uname") + " AS name," + "avatar_url," + "ctime," + "role" + " FROM groups_people"
                + " LEFT JOIN people ON groups_people.uk=people.uk"
                + " LEFT JOIN followlist ON groups_people.uk=followlist.uk"
                + " LEFT JOIN remarks ON groups_people.uk=remarks.uk");
    }

    /**
     * Joins each group message to the one file row whose fsid equals its min_server_ctime_fsid; a
     * message without files keeps NULL file columns. The file's status is renamed file_status so
     * that it does not collide with the message's own status column.
     */
    private void createGroupMessagesView(SQLiteDatabase db) {
        String sql = "CREATE VIEW IF NOT EXISTS v_groups_messages" + " AS " + "SELECT " + "groups_messages._id,"
                + "groups_messages.uname, " + sqlExpressions.buildCoalesceSql("remark", "nick_name", "people.uname", "groups_messages.uname") + " AS name,"
                + "groups_messages.uk," + "groups_messages.avatar_url," + "groups_messages.group_id," + "groups_messages.msg_id," + "msg_content,"
                + "rich_text_title,"
                + "rich_text_content,"
                + "rich_text_url,"
                + "rich_text_thumb_url,"
                + "msg_type," + "send_state," + "groups_messages.ctime," + "groups_messages.status," + "files_count,"
                + "groups_messages_files.status AS file_status,"
                + "fsid," + "path," + "server_filename," + "size," + "server_mtime," + "is_dir," + "thumbnail_url," + "thumbnail_small_url," + "md5,"
                + "server_ctime," + "dlink_time," + "category" + " FROM groups_messages"
                + " LEFT JOIN people ON groups_messages.uk=people.uk"
                + " LEFT JOIN remarks ON groups_messages.uk=remarks.uk"
                + " LEFT JOIN groups_people ON " + "groups_messages.group_id" + "=" + "groups_people.group_id AND groups_messages.uk=groups_people.uk"
                + " LEFT JOIN groups_messages_files ON " + "groups_messages.group_id" + "="
                + "groups_messages_files.group_id AND " + "groups_messages.msg_id" + "=groups_messages_files.msg_id" + " AND "
                + "min_server_ctime_fsid" + "=fsid";
        execSqlSafely(db, sql);
    }

    /**
     * Produces the same SQL that createPeopleDetailView would build for people_messages_all_detail
     * with no extra column. A column added to one of the two should be added to the other to keep
     * the file views alike.
     */
    private void createPeopleFilesView(SQLiteDatabase db) {
        String detailSql = "CREATE VIEW IF NOT EXISTS v_people_files" + " AS " + "SELECT "
                + "people_messages_all_detail._id," + "people.avatar_url,"
                + "people_messages_all_detail.conversation_uk," + "people_messages_all_detail.msg_id,"
                + "ctime," + "people_messages_files.uk," + "status," + sqlExpressions.buildCoalesceSql("remark", "nick_name", "people.uname", "people_messages_files.uname") + " AS name,"
                + "files_count," + "fsid," + "path,server_filename,size,server_mtime,is_dir,thumbnail_url,thumbnail_small_url,dlink,server_ctime,"
                + "files_msg_type " + "FROM people_messages_all_detail"
                + " LEFT JOIN people_messages_files ON people_messages_all_detail.msg_id"
                + "=people_messages_files.msg_id"
                + " AND " + "min_server_ctime_fsid" + "=fsid AND " + "people_messages_all_detail.conversation_uk" + "="
                + "people_messages_files.conversation_uk"
                + " LEFT JOIN people ON people_messages_files.uk=people.uk"
                + " LEFT JOIN remarks ON people_messages_files.uk=remarks.uk";
        execSqlSafely(db, detailSql);
    }

    /**
     * Joins each private message to its matching file on msg_id, conversation_uk and
     * min_server_ctime_fsid. name prefers remark, then people.nick_name and people.uname, then the
     * uname stored on the message. The file status is exposed as file_status.
     */
    private void createPeopleMessagesView(SQLiteDatabase db) {
        String sql = "CREATE VIEW IF NOT EXISTS v_people_messages" + " AS " + "SELECT "
                + "people_messages._id,"
                + "people_messages.conversation_uk," + "people_messages.uk,"
                + sqlExpressions.buildCoalesceSql("remark", "nick_name", "people.uname", "people_messages.uname") + " AS name,"
                + "people_messages.avatar_url," + "people_messages.msg_id,"
                + "msg_content,"
                + "rich_text_title,"
                + "rich_text_content,"
                + "rich_text_url,"
                + "rich_text_thumb_url,"
                + "msg_type," + "people_messages.ctime," + "people_messages.status,"
                + "people_messages_files.status AS file_status,"
                + "send_state," + "files_count," + "min_server_ctime_fsid," + "fsid," + "path," +
                "server_filename," + "size," + "server_mtime,"
                + "is_dir," + "thumbnail_url," + "thumbnail_small_url," + "md5," + "server_ctime," + "dlink_time," + "category"
                + " FROM people_messages" + " LEFT JOIN people_messages_files ON people_messages.msg_id"
                + "=people_messages_files.msg_id"
                + " AND " + "people_messages.conversation_uk" + "=" + "people_messages_files.conversation_uk"
                + " AND " + "min_server_ctime_fsid" + "=fsid LEFT JOIN people ON people_messages.uk=people.uk"
                + " LEFT JOIN remarks ON people_messages.uk=remarks.uk";
        execSqlSafely(db, sql);
    }

    /**
     * Holds one row per file per message and conversation. Under REPLACE, re-adding the same
     * (msg_id, msg_type, group_id_conversation_uk, fsid) deletes the old row, so any column the
     * new insert omits returns to its default. For example, offset_size goes back to 0 and state
     * back to 100.
     */
    private void createUploadsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS uploads(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "local_url TEXT NOT NULL,"
                + "remote_url TEXT NOT NULL,"
                + "size BIGINT NOT NULL,"
                + "offset_size BIGINT NOT NULL DEFAULT 0,"
                + "state INTEGER NOT NULL DEFAULT 100,"
                + "date BIGINT NOT NULL DEFAULT " + sqlExpressions.nowMillisSql() + ","
                + "extra_info_num INTEGER NOT NULL DEFAULT 0,"
                + "is_delete_file BOOLEAN NOT NULL DEFAULT 0,"
                + "msg_id BIGINT NOT NULL,"
                + "msg_type INTEGER NOT NULL,"
                + "fsid BIGINT NOT NULL,"
                + "group_id_conversation_uk BIGINT NOT NULL,"
                + "server_filename TEXT,"
                + " UNIQUE(msg_id,msg_type,group_id_conversation_uk,fsid) ON CONFLICT REPLACE )");
    }

    /**
     * The order is fixed. Tables come first so the upgrade steps and views have something to work
     * on, then the cursor reset, then the three upgrade steps, then the view drops and
     * createViews. An exception from createPeopleTables or from the DELETE ends apply before
     * anything later runs.
     */
    @Override
    public void apply(SQLiteDatabase db) {

        createPeopleTables(db);
        // Empties people_cursor on every run of apply, including on a new database where the table
        // was just created.
        db.execSQL("DELETE FROM people_cursor");

        // 更新已有表结构，每一步单独处理失败
        try {
            // Each upgrade step has its own try block, so a failure skips only the rest of that
            // step. On a database whose columns already exist, an ALTER fails with a
            // duplicate-column error, and the step's backfill is skipped while later steps still
            // run. Any new upgrade step must tolerate this, or go in its own try block.
            execSqlSafely(db, "ALTER TABLE people_messages ADD COLUMN rich_text_title TEXT");
            // These ALTERs go through execSqlSafely, so a duplicate-column error on one does not
            // skip the next. For example, a table that already has rich_text_title but lacks
            // rich_text_url still gets rich_text_url.
            execSqlSafely(db, "ALTER TABLE people_messages ADD COLUMN rich_text_content TEXT");
            execSqlSafely(db, "ALTER TABLE people_messages ADD COLUMN rich_text_url TEXT");
            execSqlSafely(db, "ALTER TABLE people_messages ADD COLUMN rich_text_thumb_url TEXT");
            // The same four rich-text columns are added to groups_messages, each tolerated on its
            // own in the same way.
            execSqlSafely(db, "ALTER TABLE groups_messages ADD COLUMN rich_text_title TEXT");
            execSqlSafely(db, "ALTER TABLE groups_messages ADD COLUMN rich_text_content TEXT");
            execSqlSafely(db, "ALTER TABLE groups_messages ADD COLUMN rich_text_url TEXT");
            execSqlSafely(db, "ALTER TABLE groups_messages ADD COLUMN rich_text_thumb_url TEXT");
        } catch (Exception e) {}
        // This step calls db.execSQL directly. If groups already has is_banded, as on a new
        // database created above, the ALTER throws, and the UPDATE and the table rebuild are
        // skipped.
        try {
            db.execSQL("ALTER TABLE groups ADD COLUMN is_banded BOOLEAN NOT NULL DEFAULT 0");
            // Sets every group row that exists at upgrade time to is_banded=0.
            db.execSQL("UPDATE groups SET is_banded=0");

            // The rebuild belongs to the is_banded step: run again (DbVersion8) after version 7 has
            // added is_group_members_name_visible, it would drop that column.
            // Rebuilds groups_local_setttings by copying it into a new table, dropping the old one
            // and renaming the copy. This is the SQLite way to change a table's constraints. _id
            // values are copied, so row ids survive. If two rows share a group_id, UNIQUE ... ON
            // CONFLICT REPLACE keeps the one inserted last.
            String sql = "CREATE TABLE IF NOT EXISTS temp_table(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "group_id BIGINT NOT NULL," + "is_ignore_notify BOOLEAN NOT NULL DEFAULT 0,"
                    + "UNIQUE(group_id) ON CONFLICT REPLACE" + ")";
            // This definition becomes groups_local_setttings after the rename. It has to match the
            // one in createPeopleTables, or the rebuilt table would differ from a newly created
            // one.
            db.execSQL(sql);

            // The copy runs before the DROP. If the INSERT throws, the catch is reached with the
            // original groups_local_setttings still in place.
            db.execSQL("INSERT INTO temp_table (_id,group_id,is_ignore_notify) SELECT _id,group_id,is_ignore_notify FROM groups_local_setttings");
            db.execSQL("DROP TABLE groups_local_setttings");
            db.execSQL("ALTER TABLE temp_table RENAME TO groups_local_setttings");
        } catch (Exception e) {}
        try {

            // The column is added with no declared type, so SQLite stores inserted values as
            // given. On a database that already has files_msg_type, the ALTER throws, and the
            // three UPDATEs below are skipped. That limits the reclassification to the first run.
            db.execSQL("ALTER TABLE people_messages_files ADD COLUMN files_msg_type NOT NULL DEFAULT 0");
            // Rows whose uk differs from one fixed value get files_msg_type 0. Rows with that
            // value get 4 in people_messages_files, and their people_messages rows get msg_type 4.
            // people_messages.uk is TEXT, so SQLite compares it with the literal as text.
            db.execSQL("UPDATE people_messages_files SET files_msg_type=0 WHERE uk<>2890734439");
            db.execSQL("UPDATE people_messages_files SET files_msg_type=4 WHERE uk=2890734439");
            db.execSQL("UPDATE people_messages SET msg_type=4 WHERE uk=2890734439");
        } catch (Exception e) {}

        // 删除旧视图后重新建所有的视图
        execSqlSafely(db, "DROP VIEW v_people_messages");
        // DROP VIEW without IF EXISTS fails when the view is absent, as on a new database.
        // execSqlSafely absorbs that, so each remaining drop still runs.
        execSqlSafely(db, "DROP VIEW v_groups_messages");
        execSqlSafely(db, "DROP VIEW v_people_files");
        execSqlSafely(db, "DROP VIEW v_groups_detail");
        // Only the three people category detail views are dropped here. The group detail views,
        // v_conversations and every other view keep their existing definitions through
        // createViews.
        execSqlSafely(db, "DROP VIEW v_people_messages_category_filetype_details");
        execSqlSafely(db, "DROP VIEW v_people_messages_category_from_user_details");
        execSqlSafely(db, "DROP VIEW v_people_messages_category_month_details");
        // Rebuilds the seven dropped views from the current SQL. It skips every view that still
        // exists, because each CREATE uses IF NOT EXISTS.
        createViews(db);
    }
}
