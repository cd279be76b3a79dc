/*
 * Builds and creates the local SQLite schema for one-to-one and group messaging. It covers contact
 * and relationship tables, message tables with their attached file rows, per-category summary and
 * detail tables, upload and download bookkeeping, drafts and sync markers. onCreate runs four
 * steps in a fixed order: base tables, then views that join them into display rows, then row-level
 * triggers that keep dependent rows in step, then secondary indexes. Most tables are keyed on uk,
 * group_id or group_id_conversation_uk, and each UNIQUE ... ON CONFLICT clause decides whether a
 * repeated insert replaces the old row or is dropped. The SqlExpressions field supplies the SQL
 * fragments spliced into defaults and display-name columns.
 */
package com.baidu.netdisA.cloudp2p.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.CaseBuilder;
import com.baidu.netdisA.kernel.storage.db.Column;
import com.baidu.netdisA.kernel.storage.db.IUpgradable;
import com.baidu.netdisA.kernel.storage.db.TableQueryBuilder;
import com.baidu.netdisA.kernel.storage.db.UpgradableOpenHelper;
import com.baidu.netdisA.kernel.storage.db.ViewBuilder;

/**
 * Package-private helper; every SQL statement it issues is assembled here as a string, so column
 * names in projections, joins and triggers must match the CREATE TABLE text in this class exactly.
 */
class CloudP2pDatabaseHelper extends UpgradableOpenHelper {
    /**
     * One shared instance used by createTables, createViews and both files-view helpers; each call
     * returns an SQL fragment that is concatenated straight into statement text, so whatever it
     * returns must be valid SQL at the spot where it lands, for example right after DEFAULT.
     */
    private final SqlExpressions defaults = new SqlExpressions();

    /**
     * The file name depends on suffix, so each distinct suffix opens a separate database file with
     * its own copy of this schema.
     */
    CloudP2pDatabaseHelper(Context context, String suffix) {
        // The derived name, null and 12 are handed to UpgradableOpenHelper unchanged.
        super(context, buildDatabaseName(suffix), null, 12);
    }

    /**
     * Appends the fixed name after the suffix, e.g. suffix "u1" gives "u1cloudp2p.db"; a null
     * suffix becomes the text "null" through Java string concatenation, giving "nullcloudp2p.db".
     */
    private static String buildDatabaseName(String suffix) {
        return suffix + "cloudp2p.db";
    }

    /**
     * Every statement uses IF NOT EXISTS, so on a database that already has some of these tables
     * those are skipped and only the rest are created; an existing table keeps its old columns
     * even when the definition here differs.
     */
    private void createTables(SQLiteDatabase db) {
        // One profile row per uk. UNIQUE(uk) ON CONFLICT REPLACE makes SQLite delete the existing
        // row and insert the new one, so the row gets a fresh _id and any column left out of the
        // insert becomes NULL instead of keeping its old value. The two pinyin index columns are
        // candidates for the pinyin_index column of v_followlist and the from-users views.
        db.execSQL("CREATE TABLE IF NOT EXISTS people("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uk BIGINT NOT NULL,"
                + "uname TEXT,"
                + "nick_name TEXT,"
                + "avatar_url TEXT,"
                + "intro TEXT,"
                + "nick_name_pinyin_index TEXT,"
                + "uname_pinyin_index TEXT,"
                + "third INTEGER,"
                + "UNIQUE(uk) ON CONFLICT REPLACE" +
                ")");
        // Extra contact fields, one row per uk, replaced on duplicate; v_people_detail left-joins
        // this table, so a person without a row here shows NULL mobile and email.
        db.execSQL("CREATE TABLE IF NOT EXISTS people_extend_infos("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uk BIGINT NOT NULL,"
                + "mobile TEXT,"
                + "email TEXT,"
                + "UNIQUE(uk) ON CONFLICT REPLACE" +
                ")");
        // One remark per uk, replaced on re-insert. Nearly every view passes remark as the first
        // name candidate and remark_pinyin_index as the first pinyin candidate.
        db.execSQL("CREATE TABLE IF NOT EXISTS remarks("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uk BIGINT NOT NULL,"
                + "remark TEXT,"
                + "remark_pinyin_index TEXT,"
                + "UNIQUE(uk) ON CONFLICT REPLACE"
                + ")");
        // Uses ON CONFLICT IGNORE, unlike people: adding a uk already listed keeps the existing
        // row and its _id. v_followlist hides any uk found here, and v_people_detail turns its
        // presence into is_blacklist.
        db.execSQL("CREATE TABLE IF NOT EXISTS blacklist("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uk BIGINT NOT NULL,"
                + "UNIQUE(uk) ON CONFLICT IGNORE" +
                ")");
        // A repeated uk is ignored, so the source, remark and status from the first insert stay
        // until that row is updated or deleted. The conversations_delete_recommend_people trigger
        // empties this whole table.
        db.execSQL("CREATE TABLE IF NOT EXISTS recommend_people_list("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uk BIGINT NOT NULL,"
                + "source INTEGER,"
                + "remark TEXT,"
                + "status INTEGER NOT NULL DEFAULT 0, "
                + "UNIQUE(uk) ON CONFLICT IGNORE" +
                ")");
        // One row per uk, replaced on duplicate, so inserting the same uk with a new source
        // overwrites the old row. Several views derive is_follow from whether a row exists here.
        db.execSQL("CREATE TABLE IF NOT EXISTS followlist("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uk BIGINT NOT NULL, "
                + "source INTEGER,"
                + "UNIQUE(uk) ON CONFLICT REPLACE" +
                ")");

        // Unlike the uk-keyed tables, contacts are unique by phone and uk may be NULL; inserting
        // the same phone again replaces the row along with its three membership flags.
        db.execSQL("CREATE TABLE IF NOT EXISTS contacts("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "phone TEXT NOT NULL,"
                + "pinyin_index TEXT,"
                + "uk BIGINT,"
                + "contact_name TEXT,"
                + "is_follow BOOLEAN NOT NULL DEFAULT 0,"
                + "is_baidu_member BOOLEAN NOT NULL DEFAULT 0,"
                + "is_baiduyun_member BOOLEAN NOT NULL DEFAULT 0,"
                + "avatar_url TEXT,"
                + "UNIQUE(phone) ON CONFLICT REPLACE" +
                ")");

        // Per-person notification flag; v_conversations reads is_ignore_notify from here for
        // conversation_type 0 rows, matching this table's uk against group_id_conversation_uk.
        db.execSQL("CREATE TABLE IF NOT EXISTS people_messages_detail("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uk BIGINT NOT NULL,"
                + "is_ignore_notify BOOLEAN NOT NULL DEFAULT 0,"
                + "UNIQUE(uk) ON CONFLICT REPLACE" +
                ")");

        // One-to-one message rows: conversation_uk groups them into a conversation and uk is the
        // sender. UNIQUE(conversation_uk,msg_id) ON CONFLICT IGNORE keeps the first copy, so
        // inserting the same msg_id again in the same conversation is dropped silently and changes
        // must go through UPDATE. msg_id and ctime may be omitted on insert because both default
        // to SqlExpressions fragments. min_server_ctime_fsid is the value views match against fsid
        // to pick the message's file row.
        db.execSQL("CREATE TABLE IF NOT EXISTS people_messages("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "conversation_uk BIGINT NOT NULL,"
                + "msg_id BIGINT NOT NULL DEFAULT " + defaults.negativeNowMillisSql() + ","
                + "msg_content TEXT,"
                + "rich_text_title TEXT,"
                + "rich_text_content TEXT,"
                + "rich_text_url TEXT,"
                + "rich_text_thumb_url TEXT,"
                + "msg_type INTEGER NOT NULL DEFAULT 0,"
                + "uk BIGINT NOT NULL,"
                + "uname TEXT,"
                + "avatar_url TEXT,"
                + "ctime BIGINT NOT NULL DEFAULT" + defaults.nowMillisSql() + ","
                + "send_state INTEGER NOT NULL DEFAULT 1,"
                + "status BIGINT NOT NULL DEFAULT 0,"    // 0-未读，1-已读
                + "min_server_ctime_fsid BIGINT,"
                + "files_count INTEGER,"
                + "local_insert_time INTEGER,"
                + "image_prev_url2 TEXT,"
                + "image_prev_url3 TEXT,"
                + "image_prev_url4 TEXT,"
                + "image_prev_url5 TEXT,"
                + "image_prev_url6 TEXT,"
                + "UNIQUE(conversation_uk,msg_id) ON CONFLICT IGNORE"
                + ")");

        // One ctime per msg_type; writing a time for a msg_type already present replaces the
        // previous row.
        db.execSQL("CREATE TABLE IF NOT EXISTS people_messages_last_time("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "msg_type INTEGER NOT NULL,"
                + "ctime BIGINT NOT NULL,"
                + "UNIQUE(msg_type) ON CONFLICT REPLACE"
                + ")");

        // File entries of one-to-one messages, unique by (conversation_uk,msg_id,fsid) with
        // REPLACE, so saving the same file of the same message again overwrites it. msg_id and
        // ctime are NOT NULL with no default, so every insert must supply both. The four time
        // columns default through nowSecondsSql, while message ctime columns use nowMillisSql.
        // Triggers rewrite msg_id and ctime here when the parent message's msg_id changes, and
        // repoint the parent when a negative fsid is replaced.
        db.execSQL("CREATE TABLE IF NOT EXISTS people_messages_files("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "conversation_uk BIGINT NOT NULL,"
                + "uk BIGINT NOT NULL,"
                + "uname TEXT,"
                + "fsid BIGINT NOT NULL,"
                + "path TEXT NOT NULL,"
                + "server_filename TEXT NOT NULL,"
                + "size BIGINT NOT NULL DEFAULT 0,"
                + "server_ctime BIGINT NOT NULL DEFAULT " + defaults.nowSecondsSql() + ","
                + "server_mtime BIGINT NOT NULL DEFAULT " + defaults.nowSecondsSql() + ","
                + "local_ctime BIGINT NOT NULL DEFAULT " + defaults.nowSecondsSql() + ","
                + "local_mtime BIGINT NOT NULL DEFAULT " + defaults.nowSecondsSql() + ","
                + "is_dir BOOLEAN NOT NULL DEFAULT 0,"
                + "thumbnail_url TEXT, "
                + "thumbnail_small_url TEXT, "
                + "dlink TEXT,"
                + "md5 TEXT,"
                + "msg_id BIGINT NOT NULL,"
                + "ctime BIGINT NOT NULL,"
                + "status BIGINT NOT NULL DEFAULT 0,"
                + "category INTEGER,"
                + "file_status INTEGER NOT NULL DEFAULT 0,"
                + "dlink_time BIGINT,"
                + "files_msg_type NOT NULL DEFAULT 0,"
                + "UNIQUE(conversation_uk,msg_id,fsid) ON CONFLICT REPLACE"
                + ")");

        // Entries listed inside a folder shared in a one-to-one message, attached to that folder
        // through parent_dir_id. Columns follow people_messages_files except for parent_dir_id,
        // which is added, and dlink_time and files_msg_type, which are absent; rows replace on the
        // same (conversation_uk,msg_id,fsid).
        db.execSQL("CREATE TABLE IF NOT EXISTS people_subdir_files("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "conversation_uk BIGINT NOT NULL,"
                + "uk BIGINT NOT NULL,"
                + "uname TEXT,"
                + "parent_dir_id BIGINT NOT NULL,"
                + "fsid BIGINT NOT NULL,"
                + "path TEXT NOT NULL,"
                + "server_filename TEXT NOT NULL,"
                + "size BIGINT NOT NULL DEFAULT 0,"
                + "server_ctime BIGINT NOT NULL DEFAULT " + defaults.nowSecondsSql() + ","
                + "server_mtime BIGINT NOT NULL DEFAULT " + defaults.nowSecondsSql() + ","
                + "local_ctime BIGINT NOT NULL DEFAULT " + defaults.nowSecondsSql() + ","
                + "local_mtime BIGINT NOT NULL DEFAULT " + defaults.nowSecondsSql() + ","
                + "is_dir BOOLEAN NOT NULL DEFAULT 0,"
                + "thumbnail_url TEXT, "
                + "thumbnail_small_url TEXT, "
                + "dlink TEXT,"
                + "md5 TEXT,"
                + "msg_id BIGINT NOT NULL,"
                + "ctime BIGINT NOT NULL,"
                + "status BIGINT NOT NULL DEFAULT 0,"
                + "category INTEGER,"
                + "file_status INTEGER NOT NULL DEFAULT 0,"
                + "UNIQUE(conversation_uk,msg_id,fsid) ON CONFLICT REPLACE"
                + ")");

        // Group profile, one row per group_id and replaced on re-insert. v_conversations takes the
        // title and the four avatar_partN_url columns from here for conversation_type 1 rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS groups("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "group_id BIGINT NOT NULL,"
                + "name TEXT,"
                + "pinyin_index TEXT,"
                + "desc TEXT,"
                + "announce TEXT,"
                + "type INTEGER,"
                + "ctime BIGINT,"
                + "is_save_to_contacts BOOLEAN NOT NULL DEFAULT 0,"
                + "create_uk BIGINT,"
                + "people_limit INTEGER,"
                + "avatar_part1_url TEXT,"
                + "avatar_part2_url TEXT,"
                + "avatar_part3_url TEXT,"
                + "avatar_part4_url TEXT,"
                + "is_banded BOOLEAN NOT NULL DEFAULT 0,"
                + "UNIQUE(group_id) ON CONFLICT REPLACE" +
                ")");

        // Local per-group flags live in their own table, so replacing a groups row on refresh
        // leaves them untouched. is_group_members_name_visible has no default and stays NULL until
        // written.
        db.execSQL("CREATE TABLE IF NOT EXISTS groups_local_setttings("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "group_id BIGINT NOT NULL,"
                + "is_ignore_notify BOOLEAN NOT NULL DEFAULT 0,"
                + "is_group_members_name_visible BOOLEAN,"
                + "UNIQUE(group_id) ON CONFLICT REPLACE" +
                ")");

        // One last_sync_msg_id per group, replaced on each write.
        db.execSQL("CREATE TABLE IF NOT EXISTS groups_messages_last_synced("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "group_id BIGINT NOT NULL,"
                + "last_sync_msg_id BIGINT,"
                + "UNIQUE(group_id) ON CONFLICT REPLACE" +
                ")");

        // Group message rows with the same layout as people_messages, keyed by group_id; here
        // msg_type defaults to 1 and send_state to 0, whereas people_messages defaults them to 0
        // and 1. Duplicate (group_id,msg_id) inserts are ignored, so edits go through UPDATE.
        db.execSQL("CREATE TABLE IF NOT EXISTS groups_messages("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "msg_id BIGINT NOT NULL DEFAULT " + defaults.negativeNowMillisSql() + ","
                + "group_id BIGINT NOT NULL,"
                + "msg_content TEXT,"
                + "rich_text_title TEXT,"
                + "rich_text_content TEXT,"
                + "rich_text_url TEXT,"
                + "rich_text_thumb_url TEXT,"
                + "msg_type INTEGER NOT NULL DEFAULT 1,"
                + "uk BIGINT NOT NULL,"
                + "uname TEXT,"
                + "avatar_url TEXT,"
                + "ctime BIGINT NOT NULL DEFAULT " + defaults.nowMillisSql() + ","
                + "send_state INTEGER NOT NULL DEFAULT 0,"
                + "status INTEGER NOT NULL DEFAULT 0,"    // 0 is unread  1 is read
                + "min_server_ctime_fsid BIGINT,"
                + "files_count INTEGER,"
                + "local_insert_time INTEGER,"
                + "image_prev_url2 TEXT,"
                + "image_prev_url3 TEXT,"
                + "image_prev_url4 TEXT,"
                + "image_prev_url5 TEXT,"
                + "image_prev_url6 TEXT,"
                + "UNIQUE(group_id,msg_id) ON CONFLICT IGNORE"
                + ")");

        // File entries of group messages. msg_id is declared TEXT here while
        // groups_messages.msg_id is BIGINT; in an equality between an INTEGER-affinity column and
        // a TEXT column SQLite applies numeric affinity to the TEXT side, so joins on msg_id still
        // match equal numbers. Rows replace on the same (group_id,msg_id,fsid).
        db.execSQL("CREATE TABLE IF NOT EXISTS groups_messages_files("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "group_id BIGINT NOT NULL,"
                + "msg_id TEXT NOT NULL,"
                + "fsid BIGINT NOT NULL,"
                + "path TEXT NOT NULL,"
                + "server_filename TEXT NOT NULL,"
                + "size BIGINT NOT NULL DEFAULT 0,"
                + "server_ctime BIGINT NOT NULL DEFAULT " + defaults.nowSecondsSql() + ","
                + "server_mtime BIGINT NOT NULL DEFAULT " + defaults.nowSecondsSql() + ","
                + "local_ctime BIGINT NOT NULL DEFAULT " + defaults.nowSecondsSql() + ","
                + "local_mtime BIGINT NOT NULL DEFAULT " + defaults.nowSecondsSql() + ","
                + "is_dir BOOLEAN NOT NULL DEFAULT 0,"
                + "thumbnail_url TEXT,"
                + "thumbnail_small_url TEXT,"
                + " category INTEGER,"
                + "dlink TEXT,"
                + "md5 TEXT,"
                + "ctime BIGINT NOT NULL,"
                + "status INTEGER NOT NULL DEFAULT 0,"
                + "uk BIGINT NOT NULL,"
                + "uname TEXT,"
                + "file_status INTEGER NOT NULL DEFAULT 0,"
                + "dlink_time BIGINT,"
                + "UNIQUE(group_id,msg_id,fsid) ON CONFLICT REPLACE"
                + ")");

        // Entries listed inside a folder shared in a group message, attached through
        // parent_dir_id; rows replace on the same (group_id,msg_id,fsid).
        db.execSQL("CREATE TABLE IF NOT EXISTS group_subdir_files("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "group_id BIGINT NOT NULL,"
                + "parent_dir_id BIGINT NOT NULL,"
                + "fsid BIGINT NOT NULL,"
                + "path TEXT NOT NULL,"
                + "server_filename TEXT NOT NULL,"
                + "size BIGINT NOT NULL DEFAULT 0,"
                + "server_ctime BIGINT NOT NULL DEFAULT " + defaults.nowSecondsSql() + ","
                + "server_mtime BIGINT NOT NULL DEFAULT " + defaults.nowSecondsSql() + ","
                + "local_ctime BIGINT NOT NULL DEFAULT " + defaults.nowSecondsSql() + ","
                + "local_mtime BIGINT NOT NULL DEFAULT " + defaults.nowSecondsSql() + ","
                + "is_dir BOOLEAN NOT NULL DEFAULT 0,"
                + "thumbnail_url TEXT,"
                + "thumbnail_small_url TEXT, "
                + "dlink TEXT,"
                + "md5 TEXT,"
                + "category INTEGER,"
                + "msg_id TEXT NOT NULL,"
                + "ctime BIGINT NOT NULL,"
                + "status BIGINT NOT NULL DEFAULT 0,"
                + "uk BIGINT NOT NULL,"
                + "uname TEXT,"
                + "file_status INTEGER NOT NULL DEFAULT 0,"
                + "UNIQUE(group_id,msg_id,fsid) ON CONFLICT REPLACE"
                + ")");

        // Last message time per group, one row each, replaced on write.
        db.execSQL("CREATE TABLE IF NOT EXISTS group_messages_last_time("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "group_id BIGINT NOT NULL,"
                + "ctime BIGINT NOT NULL,"
                + "UNIQUE(group_id) ON CONFLICT REPLACE"
                + ")");

        // Group membership, one row per (uk,group_id), replaced on duplicate. Group views pass
        // name_card as the second name candidate, after remark. group_id is TEXT here, so joins
        // against BIGINT group_id columns depend on the same affinity rule as the group file
        // tables.
        db.execSQL("CREATE TABLE IF NOT EXISTS groups_people("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "role INTEGER NOT NULL DEFAULT 0,"
                + "status INTEGER,"
                + "ctime BIGINT,"
                + "mtime BIGINT,"
                + "uk BIGINT NOT NULL,"
                + "group_id TEXT NOT NULL,"
                + "name_card TEXT,"
                + "name_card_pinyin_index TEXT,"
                + "UNIQUE(uk,group_id) ON CONFLICT REPLACE"
                + ")");

        // One summary row per conversation. group_id_conversation_uk holds a group_id when
        // conversation_type is 1 and a uk when it is 0, as the joins in v_conversations use it.
        // REPLACE on (conversation_type,group_id_conversation_uk) means a new summary deletes the
        // old row first; SQLite fires delete triggers for rows removed this way only when
        // recursive triggers are enabled, so the message-deleting triggers on conversations do not
        // run on a plain replacement by default.
        db.execSQL("CREATE TABLE IF NOT EXISTS conversations("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "msg_type INTEGER NOT NULL,"
                + "group_id_conversation_uk BIGINT NOT NULL,"
                + "conversation_name TEXT,"
                + "conversation_type INTEGER NOT NULL,"
                + "avatar_url TEXT,"
                + "msg_content TEXT,"
                + "uk BIGINT,"
                + "uname TEXT,"
                + "ctime BIGINT NOT NULL DEFAULT" + defaults.nowMillisSql() + ","
                + "send_state INTEGER NOT NULL DEFAULT 0,"
                + "UNIQUE(conversation_type,group_id_conversation_uk) ON CONFLICT REPLACE"
                + ")");

        // Notification counters keyed by (msg_type,group_id_conversation_uk); a second write for
        // the same pair replaces the counter row.
        db.execSQL("CREATE TABLE IF NOT EXISTS notification_counts("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "group_id_conversation_uk BIGINT NOT NULL,"
                + "msg_type INTEGER NOT NULL,"
                + "notification_count INTEGER NOT NULL DEFAULT 0,"
                + "UNIQUE(msg_type,group_id_conversation_uk) ON CONFLICT REPLACE"
                + ")");

        // Download bookkeeping unique by task_id; a new row with the same task_id replaces the
        // earlier one.
        db.execSQL("CREATE TABLE IF NOT EXISTS downloads("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "from_uk BIGINT NOT NULL,"
                + "msg_id BIGINT NOT NULL,"
                + "file_id BIGINT NOT NULL,"
                + "msg_type INTEGER NOT NULL,"
                + "group_id_conversation_uk BIGINT NOT NULL,"
                + "netdisk_path TEXT,"
                + "task_id INTEGER NOT NULL,"
                + "UNIQUE(task_id) ON CONFLICT REPLACE"
                + ")");

        // One upload row per file of a message, keyed by
        // (msg_id,msg_type,group_id_conversation_uk,fsid) and replaced on duplicate. state
        // defaults to 100 and date to the nowMillisSql fragment. The delete-upload triggers filter
        // msg_type 0 for one-to-one rows and 1 for group rows, and v_message_uploads folds the
        // rows of one message together.
        db.execSQL("CREATE TABLE IF NOT EXISTS uploads("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "local_url TEXT NOT NULL,"
                + "remote_url TEXT NOT NULL,"
                + "size BIGINT NOT NULL,"
                + "offset_size BIGINT NOT NULL DEFAULT 0,"
                + "state INTEGER NOT NULL DEFAULT 100,"
                + "date BIGINT NOT NULL DEFAULT " + defaults.nowMillisSql() + ","
                + "extra_info_num INTEGER NOT NULL DEFAULT 0,"
                + "upload_id TEXT,"
                + "quality INTEGER,"
                + "is_delete_file BOOLEAN NOT NULL DEFAULT 0,"
                + "msg_id BIGINT NOT NULL,"
                + "msg_type INTEGER NOT NULL,"
                + "fsid BIGINT NOT NULL,"
                + "group_id_conversation_uk BIGINT NOT NULL,"
                + "is_origin_photo BOOLEAN, "
                + "is_video BOOLEAN,"
                + "server_filename TEXT, "
                + "UNIQUE(msg_id,msg_type,group_id_conversation_uk,fsid) ON CONFLICT REPLACE "
                + ")");

        // Index tables for category
        db.execSQL("CREATE TABLE IF NOT EXISTS people_messages_category_months("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "conversation_uk BIGINT NOT NULL,"
                + "ctime_month BIGINT NOT NULL,"
                + "msg_count INTEGER NOT NULL,"
                + "UNIQUE(conversation_uk,ctime_month) ON CONFLICT REPLACE"
                + ")");

        // Per-sender message counts inside a one-to-one conversation; the uname and
        // uname_pinyin_index stored here are the last candidates
        // v_people_messsages_category_from_users passes for name and pinyin_index.
        db.execSQL("CREATE TABLE IF NOT EXISTS people_messages_category_from_users("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "conversation_uk BIGINT NOT NULL,"
                + "uk BIGINT NOT NULL,"
                + "uname TEXT,"
                + "uname_pinyin_index TEXT,"
                + "msg_count INTEGER NOT NULL,"
                + "UNIQUE(conversation_uk,uk) ON CONFLICT REPLACE"
                + ")");

        // Message counts per file category inside a conversation; the same
        // (conversation_uk,category) replaces the earlier count.
        db.execSQL("CREATE TABLE IF NOT EXISTS people_messages_category_filetypes("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "conversation_uk BIGINT NOT NULL,"
                + "category BIGINT NOT NULL,"
                + "msg_count INTEGER NOT NULL,"
                + "UNIQUE(conversation_uk,category) ON CONFLICT REPLACE"
                + ")");

        // Group counterpart of the per-month counts, keyed by (group_id,ctime_month).
        db.execSQL("CREATE TABLE IF NOT EXISTS group_messages_category_months("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "group_id BIGINT NOT NULL,"
                + "ctime_month BIGINT NOT NULL,"
                + "msg_count INTEGER NOT NULL,"
                + "UNIQUE(group_id,ctime_month) ON CONFLICT REPLACE"
                + ")");

        // Group per-sender counts; v_group_messages_category_from_users adds name_card to the name
        // candidates for these rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS group_messages_category_from_users("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "group_id BIGINT NOT NULL,"
                + "uk BIGINT NOT NULL,"
                + "uname TEXT,"
                + "uname_pinyin_index TEXT,"
                + "msg_count INTEGER NOT NULL,"
                + "UNIQUE(group_id,uk) ON CONFLICT REPLACE"
                + ")");

        // Group per-category counts, keyed by (group_id,category).
        db.execSQL("CREATE TABLE IF NOT EXISTS group_messages_category_filetypes("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "group_id BIGINT NOT NULL,"
                + "category BIGINT NOT NULL,"
                + "msg_count INTEGER NOT NULL,"
                + "UNIQUE(group_id,category) ON CONFLICT REPLACE"
                + ")");

        // Detail rows under a month bucket: each names a message and, through
        // min_server_ctime_fsid, the file createPeopleFilesView joins in. The key is
        // (conversation_uk,msg_id) without ctime_month, so a message sits under one month at a
        // time; inserting it again with another month replaces the old row.
        db.execSQL("CREATE TABLE IF NOT EXISTS people_messages_category_months_detail("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "conversation_uk BIGINT NOT NULL,"
                + "ctime_month BIGINT NOT NULL,"
                + "msg_id BIGINT NOT NULL,"
                + "min_server_ctime_fsid BIGINT,"
                + "files_count INTEGER NOT NULL DEFAULT 0,"
                + "image_prev_url2 TEXT,"
                + "image_prev_url3 TEXT,"
                + "image_prev_url4 TEXT,"
                + "UNIQUE(conversation_uk,msg_id) ON CONFLICT REPLACE"
                + ")");

        // Same key rule: uk is not part of (conversation_uk,msg_id), so each message has a single
        // row here whatever sender is stored.
        db.execSQL("CREATE TABLE IF NOT EXISTS people_messages_category_from_users_detail("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "conversation_uk BIGINT NOT NULL,"
                + "uk BIGINT NOT NULL,"
                + "msg_id BIGINT NOT NULL,"
                + "min_server_ctime_fsid BIGINT,"
                + "files_count INTEGER NOT NULL DEFAULT 0,"
                + "image_prev_url2 TEXT,"
                + "image_prev_url3 TEXT,"
                + "image_prev_url4 TEXT,"
                + "UNIQUE(conversation_uk,msg_id) ON CONFLICT REPLACE"
                + ")");

        // category is not in the key either, so a message appears under one category row at a time
        // and re-inserting it moves it.
        db.execSQL("CREATE TABLE IF NOT EXISTS people_messages_category_filetypes_detail("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "conversation_uk BIGINT NOT NULL,"
                + "category BIGINT NOT NULL,"
                + "msg_id BIGINT NOT NULL,"
                + "min_server_ctime_fsid BIGINT,"
                + "files_count INTEGER NOT NULL DEFAULT 0,"
                + "image_prev_url2 TEXT,"
                + "image_prev_url3 TEXT,"
                + "image_prev_url4 TEXT,"
                + "UNIQUE(conversation_uk,msg_id) ON CONFLICT REPLACE"
                + ")");

        // Detail rows behind v_people_files, keyed the same way as the category detail tables.
        db.execSQL("CREATE TABLE IF NOT EXISTS people_messages_all_detail("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "conversation_uk BIGINT NOT NULL,"
                + "uk BIGINT NOT NULL,"
                + "msg_id BIGINT NOT NULL,"
                + "min_server_ctime_fsid BIGINT,"
                + "files_count INTEGER NOT NULL DEFAULT 0,"
                + "image_prev_url2 TEXT,"
                + "image_prev_url3 TEXT,"
                + "image_prev_url4 TEXT,"
                + "UNIQUE(conversation_uk,msg_id) ON CONFLICT REPLACE"
                + ")");

        // Group month detail rows; the key (group_id,msg_id) leaves out ctime_month, so
        // re-inserting a message under a new month replaces it.
        db.execSQL("CREATE TABLE IF NOT EXISTS group_messages_category_months_detail("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "group_id BIGINT NOT NULL,"
                + "ctime_month BIGINT NOT NULL,"
                + "msg_id BIGINT NOT NULL,"
                + "min_server_ctime_fsid BIGINT,"
                + "files_count INTEGER NOT NULL DEFAULT 0,"
                + "image_prev_url2 TEXT,"
                + "image_prev_url3 TEXT,"
                + "image_prev_url4 TEXT,"
                + "UNIQUE(group_id,msg_id) ON CONFLICT REPLACE"
                + ")");

        // Group per-sender detail rows, one per (group_id,msg_id).
        db.execSQL("CREATE TABLE IF NOT EXISTS group_messages_category_from_users_detail("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "group_id BIGINT NOT NULL,"
                + "uk BIGINT NOT NULL,"
                + "msg_id BIGINT NOT NULL,"
                + "min_server_ctime_fsid BIGINT,"
                + "files_count INTEGER NOT NULL DEFAULT 0,"
                + "image_prev_url2 TEXT,"
                + "image_prev_url3 TEXT,"
                + "image_prev_url4 TEXT,"
                + "UNIQUE(group_id,msg_id) ON CONFLICT REPLACE"
                + ")");

        // Group per-category detail rows, one per (group_id,msg_id).
        db.execSQL("CREATE TABLE IF NOT EXISTS group_messages_category_filetypes_detail("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "group_id BIGINT NOT NULL,"
                + "category BIGINT NOT NULL,"
                + "msg_id BIGINT NOT NULL,"
                + "min_server_ctime_fsid BIGINT,"
                + "files_count INTEGER NOT NULL DEFAULT 0,"
                + "image_prev_url2 TEXT,"
                + "image_prev_url3 TEXT,"
                + "image_prev_url4 TEXT,"
                + "UNIQUE(group_id,msg_id) ON CONFLICT REPLACE"
                + ")");

        // Each row is either a tag or a file entry, told apart by is_tag; because is_tag is part
        // of the key, a tag row and a file entry may share the same tag_msg_id. createGroupTagView
        // joins file details only onto rows with is_tag 0, matching tag_msg_fsid to fsid.
        db.execSQL("CREATE TABLE IF NOT EXISTS group_messages_category_tag("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "group_id BIGINT NOT NULL,"
                + "tag_msg_id BIGINT NOT NULL,"
                + "is_tag INTEGER NOT NULL,"
                + "tag_name TEXT,"
                + "parent_tag BIGINT NOT NULL,"
                + "tag_msg_ctime BIGINT NOT NULL,"
                + "tag_msg_mtime BIGINT NOT NULL,"
                + "tag_msg_count INTEGER,"
                + "tag_msg_fsid BIGINT,"
                + "image_prev_url2 TEXT,"
                + "image_prev_url3 TEXT,"
                + "image_prev_url4 TEXT,"
                + "UNIQUE(group_id,tag_msg_id,is_tag) ON CONFLICT REPLACE"
                + ")");

        // One cursor string per conversation_uk, replaced on each write.
        db.execSQL("CREATE TABLE IF NOT EXISTS people_cursor("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "conversation_uk BIGINT NOT NULL,"
                + "cursor TEXT NOT NULL, "
                + "UNIQUE(conversation_uk) ON CONFLICT REPLACE"
                + ")");


        // At most one draft per (drafts_group_id_conversation_uk,draft_conversation_type); saving
        // again replaces it. v_conversations joins drafts on both parts and feeds draft_ctime into
        // its ctime column.
        db.execSQL("CREATE TABLE IF NOT EXISTS draft_messages("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "drafts_group_id_conversation_uk BIGINT NOT NULL,"
                + "draft_content TEXT NOT NULL,"
                + "draft_ctime BIGINT NOT NULL,"
                + "draft_conversation_type INTEGER, "
                + "UNIQUE(drafts_group_id_conversation_uk,draft_conversation_type) ON CONFLICT REPLACE"
                + ")");

        // Unlike recommend_people_list, a repeated uk replaces the row here, so the latest ctime,
        // mtime, msg_id and status win.
        db.execSQL("CREATE TABLE IF NOT EXISTS new_follow_recommend("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uk BIGINT NOT NULL,"
                + "source INTEGER,"
                + "remark TEXT,"
                + "ctime  BIGINT NOT NULL,"
                + "mtime  BIGINT NOT NULL,"
                + "msg_id  BIGINT NOT NULL,"
                + "status INTEGER NOT NULL DEFAULT 0, "
                + "UNIQUE(uk) ON CONFLICT REPLACE"
                + ")");

        // One load_time per (group_id_conversation_uk,conversation_type), replaced on write.
        db.execSQL("CREATE TABLE IF NOT EXISTS converation_load_detail_time("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "group_id_conversation_uk BIGINT NOT NULL,"
                + "load_time BIGINT NOT NULL,"
                + "conversation_type INTEGER, "
                + "UNIQUE(group_id_conversation_uk,conversation_type) ON CONFLICT REPLACE"
                + ")");
    }

    /**
     * Creates a view named name over the one-to-one detail table named table. Each detail row is
     * left-joined to the people_messages_files row of the same conversation and message whose fsid
     * equals min_server_ctime_fsid, then to people and remarks by that file's uk for the display
     * name. name also picks an optional leading column: ctime_month for the month view,
     * table.category for the filetype view, nothing for v_people_files and the from-user view.
     */
    private void createPeopleFilesView(SQLiteDatabase db, String table, String name) {
        // Stays null for any name other than the two literals checked below, which selects the
        // projection without the extra column.
        String column = null;
        if ("v_people_messages_category_month_details".equals(name)) {
            column = "ctime_month";
        } else if ("v_people_messages_category_filetype_details".equals(name)) {
            // Qualified because people_messages_files also has a category column and a bare name
            // would be ambiguous once it is joined; ctime_month needs no prefix since only the
            // detail tables have it.
            column = table + ".category";
        }

        String[] projections;
        // Unqualified names resolve to whichever joined table alone has them: files_count and the
        // image_prev_url columns come from the detail table, and ctime, status, fsid, path and the
        // other file columns from people_messages_files. Columns shared by several tables (_id,
        // conversation_uk, msg_id, uk) are qualified. name passes remark, nick_name, people.uname
        // and the file's stored uname as candidates in that order.
        if (column == null) {
            projections = new String[] {
                    table + "._id",
                    "people.avatar_url",
                    table + ".conversation_uk",
                    table + ".msg_id",
                    "ctime",
                    "people_messages_files.uk",
                    "status",
                    defaults.buildCoalesceSql("remark", "nick_name",
                            "people.uname", "people_messages_files.uname") + " AS name",
                    "files_count",
                    "fsid",
                    "path",
                    "server_filename",
                    "size",
                    "server_mtime",
                    "is_dir",
                    "thumbnail_url",
                    "thumbnail_small_url",
                    "dlink",
                    "server_ctime",
                    "files_msg_type",
                    "md5",
                    "image_prev_url2",
                    "image_prev_url3",
                    "image_prev_url4"
            };
        } else {
            // Same list with the chosen column inserted second, right after _id; callers that read
            // columns by position see a shifted layout in the two category views.
            projections = new String[] {
                    table + "._id",
                    column,
                    "people.avatar_url",
                    table + ".conversation_uk",
                    table + ".msg_id",
                    "ctime",
                    "people_messages_files.uk",
                    "status",
                    defaults.buildCoalesceSql("remark", "nick_name",
                            "people.uname", "people_messages_files.uname") + " AS name",
                    "files_count",
                    "fsid",
                    "path",
                    "server_filename",
                    "size",
                    "server_mtime",
                    "is_dir",
                    "thumbnail_url",
                    "thumbnail_small_url",
                    "dlink",
                    "server_ctime",
                    "files_msg_type",
                    "md5",
                    "image_prev_url2",
                    "image_prev_url3",
                    "image_prev_url4"
            };
        }
        // Left joins keep every detail row even when no file row matches min_server_ctime_fsid;
        // the file columns and the profile-based name parts then come out NULL. Because people and
        // remarks are matched on the file's uk, the name shown is that of the file's sender.
        TableQueryBuilder queryBuilder = new TableQueryBuilder(table)
                .leftJoin("people_messages_files")
                    .on(table + ".msg_id=people_messages_files.msg_id")
                    .and("min_server_ctime_fsid=fsid")
                    .and(table + ".conversation_uk=people_messages_files.conversation_uk")
                .leftJoin("people")
                    .on("people_messages_files.uk=people.uk")
                .leftJoin("remarks")
                    .on("people_messages_files.uk=remarks.uk");
        // No WHERE is added, so every row of table appears in the view.
        new ViewBuilder(name)
                .select(projections)
                .from(queryBuilder)
                .execute(db);
    }

    /**
     * Group counterpart of createPeopleFilesView: detail rows from table, the matching
     * groups_messages_files row by msg_id, group_id and min_server_ctime_fsid, plus people,
     * remarks and groups_people so name_card can sit between remark and nick_name in the name
     * candidates. The extra leading column is chosen differently: ctime_month for the month view,
     * none for the from-user view, and table.category for every other name.
     */
    private void createGroupFilesView(SQLiteDatabase db, String table, String name) {
        // Unlike the people helper, category is the fallback branch, so a name that matches
        // neither literal gets a category column rather than none.
        String column = null;
        if ("v_group_messages_category_month_details".equals(name)) {
            column = "ctime_month";
        } else if ("v_group_messages_category_from_user_details".equals(name)) {
            // the from-user view has no extra leading column
        } else {
            column = table + ".category";
        }
        // ctime and status are qualified with groups_messages_files because groups_people, which
        // is also joined here, has ctime and status columns of its own.
        String[] projections;
        if (column == null) {
            projections = new String[] {
                    table + "._id",
                    "people.avatar_url",
                    table + ".group_id",
                    table + ".msg_id",
                    "groups_messages_files.ctime",
                    "groups_messages_files.uk",
                    "groups_messages_files.status",
                    defaults.buildCoalesceSql("remark", "name_card",
                            "nick_name", "people.uname", "groups_messages_files.uname") + " AS name",
                    "files_count",
                    "fsid",
                    "path",
                    "server_filename",
                    "size",
                    "server_mtime",
                    "is_dir",
                    "thumbnail_url",
                    "thumbnail_small_url",
                    "dlink",
                    "server_ctime",
                    "image_prev_url2",
                    "image_prev_url3",
                    "image_prev_url4"
            };
        } else {
            // Same list with the chosen column second, after _id.
            projections = new String[] {
                    table + "._id",
                    column,
                    "people.avatar_url",
                    table + ".group_id",
                    table + ".msg_id",
                    "groups_messages_files.ctime",
                    "groups_messages_files.uk",
                    "groups_messages_files.status",
                    defaults.buildCoalesceSql("remark", "name_card",
                            "nick_name", "people.uname", "groups_messages_files.uname") + " AS name",
                    "files_count",
                    "fsid",
                    "path",
                    "server_filename",
                    "size",
                    "server_mtime",
                    "is_dir",
                    "thumbnail_url",
                    "thumbnail_small_url",
                    "dlink",
                    "server_ctime",
                    "image_prev_url2",
                    "image_prev_url3",
                    "image_prev_url4"
            };
        }
        // groups_people is matched on both group and the file sender's uk, so the name card comes
        // from that member in that group; a sender with no membership row just loses that
        // candidate. Equalities between the BIGINT and TEXT group_id and msg_id columns depend on
        // SQLite's affinity rule.
        TableQueryBuilder queryBuilder = new TableQueryBuilder(table)
                .leftJoin("groups_messages_files")
                    .on(table + ".msg_id=groups_messages_files.msg_id")
                    .and("min_server_ctime_fsid=fsid")
                    .and(table + ".group_id=groups_messages_files.group_id")
                .leftJoin("people")
                    .on("groups_messages_files.uk=people.uk")
                .leftJoin("remarks")
                    .on("groups_messages_files.uk=remarks.uk")
                .leftJoin("groups_people")
                    .on(table + ".group_id=groups_people.group_id")
                    .and("groups_messages_files.uk=groups_people.uk");
        // No filter: every detail row of table appears.
        new ViewBuilder(name)
                .select(projections)
                .from(queryBuilder)
                .execute(db);
    }

    /**
     * Creates every read view in a fixed order, reusing the projection and queryBuilder locals for
     * each one. The two unread-count views are defined before v_conversations, which joins them,
     * and the category views are delegated to createPeopleFilesView, createGroupFilesView and
     * createGroupTagView.
     */
    private void createViews(SQLiteDatabase db) {
        // Columns of v_followlist; name passes remark, nick_name and uname, and pinyin_index their
        // pinyin counterparts, in that order. The raw uname, nick_name and remark are also
        // selected so callers can read them separately.
        String[] projection = {
                "followlist._id",
                "followlist.uk",
                "source",
                defaults.buildCoalesceSql("remark", "nick_name", "uname") + " AS name",
                defaults.buildCoalesceSql("remark_pinyin_index", "nick_name_pinyin_index", "uname_pinyin_index") + " AS pinyin_index",
                "uname",
                "nick_name",
                "remark",
                "avatar_url",
                "intro",
                "third"
        };
        // blacklist is joined only so the view's filter can test whether a row exists there.
        TableQueryBuilder queryBuilder = new TableQueryBuilder("followlist")
                .leftJoin("people").on("followlist.uk=people.uk")
                .leftJoin("blacklist").on("followlist.uk=blacklist.uk")
                .leftJoin("remarks").on("followlist.uk=remarks.uk");
        // Keeps followlist rows whose uk has no blacklist row, so a followed user who is also
        // blacklisted vanishes from this view while the followlist row itself stays.
        new ViewBuilder("v_followlist")
                .select(projection)
                .from(queryBuilder)
                .where("blacklist.uk IS NULL")
                .execute(db);

        // v_blacklist lists each blacklisted uk with profile fields from people and the same name
        // candidates; unqualified avatar_url, intro and third resolve to people.
        projection = new String[] {
                "blacklist._id",
                "blacklist.uk",
                defaults.buildCoalesceSql("remark", "nick_name", "uname") + " AS name",
                "avatar_url",
                "intro",
                "third"
        };
        queryBuilder = new TableQueryBuilder("blacklist")
                .leftJoin("people").on("blacklist.uk=people.uk")
                .leftJoin("followlist").on("blacklist.uk=followlist.uk")
                .leftJoin("remarks").on("blacklist.uk=remarks.uk");
        new ViewBuilder("v_blacklist")
                .select(projection)
                .from(queryBuilder)
                .execute(db);
        // v_recommend_people_list: is_follow is built from the condition followlist.uk IS NULL,
        // paired with 0, and 1 otherwise. source and remark are qualified because followlist also
        // has source, and status comes from recommend_people_list, the only joined table that has
        // it.
        projection = new String[] {
                "recommend_people_list._id",
                "recommend_people_list.uk",
                "uname",
                "nick_name",
                "avatar_url",
                "intro",
                "third",
                "uname_pinyin_index",
                "recommend_people_list.source",
                "recommend_people_list.remark",
                new CaseBuilder()
                        .when("followlist.uk IS NULL")
                        .then("0")
                        .orElse("1")
                        .end("is_follow"),
                "status"
        };
        // Left joins keep recommendations whose uk has no people row; their profile columns are
        // NULL.
        queryBuilder = new TableQueryBuilder("recommend_people_list")
                .leftJoin("people").on("recommend_people_list.uk=people.uk")
                .leftJoin("followlist").on("recommend_people_list.uk=followlist.uk");
        new ViewBuilder("v_recommend_people_list")
                .select(projection)
                .from(queryBuilder)
                .execute(db);
        // v_people_detail: each people row with contact fields, remark, the name candidates and
        // two flags built like is_follow, from whether followlist and blacklist have a row for the
        // uk. Unqualified source can only come from followlist, so it is NULL for people who are
        // not followed.
        projection = new String[] {
                "people._id",
                "people.uk",
                "uname",
                "nick_name",
                "remark",
                defaults.buildCoalesceSql("remark", "nick_name", "uname") + " AS name",
                "avatar_url",
                "intro",
                "third",
                "mobile",
                "email",
                new CaseBuilder()
                        .when("followlist.uk IS NULL")
                        .then("0")
                        .orElse("1")
                        .end("is_follow"),
                new CaseBuilder()
                        .when("blacklist.uk IS NULL")
                        .then("0")
                        .orElse("1")
                        .end("is_blacklist"),
                "source"
        };
        // Driven by people, so a uk that is followed or blacklisted but has no people row gets no
        // detail row; left joins keep people rows that lack any of the other four tables.
        queryBuilder = new TableQueryBuilder("people")
                .leftJoin("people_extend_infos").on("people.uk=people_extend_infos.uk")
                .leftJoin("followlist").on("people.uk=followlist.uk")
                .leftJoin("blacklist").on("people.uk=blacklist.uk")
                .leftJoin("remarks").on("people.uk=remarks.uk");
        new ViewBuilder("v_people_detail")
                .select(projection)
                .from(queryBuilder)
                .execute(db);

        // v_people_messages: each one-to-one message with its preview file. The file's status is
        // exposed as file_status so it does not collide with the message status column, and name
        // ends with the uname stored on the message itself.
        projection = new String[] {
                "people_messages._id",
                "people_messages.conversation_uk",
                "people_messages.uk",
                defaults.buildCoalesceSql("remark", "nick_name", "people.uname", "people_messages.uname") + " AS name",
                "people_messages.avatar_url",
                "people_messages.msg_id",
                "msg_content",
                "rich_text_title",
                "rich_text_content",
                "rich_text_url",
                "rich_text_thumb_url",
                "msg_type",
                "people_messages.ctime",
                "people_messages.status",
                "people_messages_files.status AS file_status",
                "send_state",
                "files_count",
                "min_server_ctime_fsid",
                "fsid",
                "path",
                "server_filename",
                "size",
                "server_mtime",
                "is_dir",
                "thumbnail_url",
                "thumbnail_small_url",
                "md5",
                "server_ctime",
                "dlink_time",
                "category",
                "image_prev_url2",
                "image_prev_url3",
                "image_prev_url4",
                "image_prev_url5",
                "image_prev_url6"
        };
        // The file join needs msg_id, conversation_uk and min_server_ctime_fsid=fsid to match;
        // with UNIQUE(conversation_uk,msg_id,fsid) on the files table that gives at most one file
        // row per message, so the view has exactly one row per message. Messages without files
        // keep NULL file columns.
        queryBuilder = new TableQueryBuilder("people_messages")
                .leftJoin("people_messages_files")
                .on("people_messages.msg_id=people_messages_files.msg_id")
                .and("people_messages.conversation_uk=people_messages_files.conversation_uk")
                .and("min_server_ctime_fsid=fsid")
                .leftJoin("people").on("people_messages.uk=people.uk")
                .leftJoin("remarks").on("people_messages.uk=remarks.uk");
        // No filter: every message row appears.
        new ViewBuilder("v_people_messages")
                .select(projection)
                .from(queryBuilder)
                .execute(db);

        // The all-detail table goes through the shared builder; its view name matches neither
        // category literal, so it gets no extra leading column.
        createPeopleFilesView(db, "people_messages_all_detail", "v_people_files");

        // v_groups_detail: group profile plus local settings; unqualified columns such as ctime
        // and name come from groups because groups_local_setttings has neither.
        projection = new String[] {
                "groups._id",
                "name",
                "desc",
                "announce",
                "type",
                "ctime",
                "create_uk",
                "people_limit",
                "groups.group_id",
                "is_ignore_notify",
                "is_save_to_contacts",
                "is_banded",
                "is_group_members_name_visible"
        };
        // Left join keeps groups without a settings row; is_ignore_notify and
        // is_group_members_name_visible are then NULL rather than the table default.
        queryBuilder = new TableQueryBuilder("groups")
                .leftJoin("groups_local_setttings")
                .on("groups.group_id=groups_local_setttings.group_id");
        new ViewBuilder("v_groups_detail")
                .select(projection)
                .from(queryBuilder)
                .execute(db);

        // v_groups_messages: each group message with one preview file; name passes five
        // candidates, with the member's name_card right after remark and the message's own uname
        // last.
        projection = new String[] {
                "groups_messages._id",
                "groups_messages.uname",
                defaults.buildCoalesceSql("remark", "name_card",
                        "nick_name", "people.uname", "groups_messages.uname") + " AS name",
                "groups_messages.uk",
                "groups_messages.avatar_url",
                "groups_messages.group_id",
                "groups_messages.msg_id",
                "msg_content",
                "rich_text_title",
                "rich_text_content",
                "rich_text_url",
                "rich_text_thumb_url",
                "msg_type",
                "send_state",
                "groups_messages.ctime",
                "groups_messages.status",
                "files_count",
                "groups_messages_files.status AS file_status",
                "fsid",
                "path",
                "server_filename",
                "size",
                "server_mtime",
                "is_dir",
                "thumbnail_url",
                "thumbnail_small_url",
                "md5",
                "server_ctime",
                "dlink_time",
                "category",
                "image_prev_url2",
                "image_prev_url3",
                "image_prev_url4",
                "image_prev_url5",
                "image_prev_url6"
        };
        // groups_people is matched on both group and sender, and the file join also requires
        // min_server_ctime_fsid=fsid, so with UNIQUE(group_id,msg_id,fsid) each message gets at
        // most one file row and one membership row.
        queryBuilder = new TableQueryBuilder("groups_messages")
                .leftJoin("people").on("groups_messages.uk=people.uk")
                .leftJoin("remarks").on("groups_messages.uk=remarks.uk")
                .leftJoin("groups_people").on("groups_messages.group_id=groups_people.group_id")
                        .and("groups_messages.uk=groups_people.uk")
                .leftJoin("groups_messages_files").on("groups_messages.group_id=groups_messages_files.group_id")
                        .and("groups_messages.msg_id=groups_messages_files.msg_id")
                        .and("min_server_ctime_fsid=fsid");
        // No filter: every group message appears.
        new ViewBuilder("v_groups_messages")
                .select(projection)
                .from(queryBuilder)
                .execute(db);

        // v_groups_files: one row per group message that has files. files_count is a correlated
        // subquery using Column("fsid").count() over every file row of the same msg_id and
        // group_id; the alias c keeps the inner table apart from the outer row. The subquery has
        // no status test, so it counts file rows whatever their status, while the outer row is
        // filtered by status.
        projection = new String[] {
                "groups_messages_files._id",
                "groups_messages_files.uk",
                "people.avatar_url",
                "msg_id",
                "groups_messages_files.ctime",
                "groups_messages_files.status",
                "groups_messages_files.group_id",
                defaults.buildCoalesceSql("remark", "name_card",
                        "nick_name", "people.uname", "groups_messages_files.uname") + " AS name",
                "(SELECT " + new Column("fsid").count() + " FROM groups_messages_files AS c "
                        + "WHERE c.msg_id=groups_messages_files.msg_id AND "
                        + "c.group_id=groups_messages_files.group_id) "
                        + "AS files_count",
                "fsid",
                "path",
                "server_filename",
                "size",
                "is_dir",
                "thumbnail_url",
                "thumbnail_small_url",
                "server_ctime",
                "server_mtime",
                "dlink",
                "category",
                "md5"
        };
        // Unqualified msg_id resolves to groups_messages_files, since people, remarks and
        // groups_people have no msg_id column.
        queryBuilder = new TableQueryBuilder("groups_messages_files")
                .leftJoin("people").on("groups_messages_files.uk=people.uk")
                .leftJoin("remarks").on("groups_messages_files.uk=remarks.uk")
                .leftJoin("groups_people").on("groups_messages_files.group_id=groups_people.group_id")
                        .and("groups_messages_files.uk=groups_people.uk");
        // A file row must pass msg_id>0, have status 0 or 1, and have the _id returned by the
        // alias-b subquery, which aggregates _id with Column("_id").min() over rows of the same
        // message; the groupBy then folds each message into a single row. Example: file rows _id
        // 10, 11 and 12 of message 42 in group 7 where the subquery yields 10 give one row for _id
        // 10 with files_count 3. If the picked row has status 2, that message drops out even when
        // its other rows have status 0.
        new ViewBuilder("v_groups_files")
                .select(projection)
                .from(queryBuilder)
                .where("msg_id>0"
                        + " AND (groups_messages_files.status=0"
                        + " OR groups_messages_files.status=1)"
                        + " AND groups_messages_files._id IN "
                        + "(SELECT " + new Column("_id").min()
                        + " FROM groups_messages_files AS b "
                        + "WHERE b.msg_id=groups_messages_files.msg_id"
                        + " AND b.group_id=groups_messages_files.group_id)")
                .groupBy("msg_id", "groups_messages_files.group_id")
                .execute(db);

        // v_groups_people: each membership row with the name candidates remark, name_card,
        // nick_name and uname; unqualified group_id, ctime and role come from groups_people, and
        // avatar_url and uname from people.
        projection = new String[]{
                "groups_people._id",
                "groups_people.uk",
                "group_id",
                defaults.buildCoalesceSql("remark", "name_card", "nick_name", "uname") + " AS name",
                "avatar_url",
                "ctime",
                "role"
        };
        queryBuilder = new TableQueryBuilder("groups_people")
                .leftJoin("people").on("groups_people.uk=people.uk")
                .leftJoin("followlist").on("groups_people.uk=followlist.uk")
                .leftJoin("remarks").on("groups_people.uk=remarks.uk");
        new ViewBuilder("v_groups_people")
                .select(projection)
                .from(queryBuilder)
                .execute(db);

        // Counts status 0 rows per conversation_uk. A conversation with no unread messages has no
        // row here at all, so a left join against this view yields NULL for it, not 0.
        projection = new String[] {
                "conversation_uk",
                "COUNT(0) AS people_message_unread_count"
        };
        new ViewBuilder("v_people_messages_unread_count")
                .select(projection)
                .from(new TableQueryBuilder("people_messages"))
                .where("status=0")
                .groupBy("conversation_uk")
                .execute(db);

        // Same count for group messages per group_id; groups with nothing unread also have no row.
        projection = new String[] {
                "group_id",
                "COUNT(0) AS group_message_unread_count"
        };
        new ViewBuilder("v_groups_messages_unread_count")
                .select(projection)
                .from(new TableQueryBuilder("groups_messages"))
                .where("status=0")
                .groupBy("group_id")
                .execute(db);

        // v_conversations: conversation_name is chosen by type: for 1, groups.name then the stored
        // conversation_name; otherwise r1.remark, p1.nick_name, p1.uname, then conversation_name.
        // name uses the r2 and p2 aliases matched on conversations.uk, adding name_card for
        // groups. ctime is built by buildGreaterOfSql from conversations.ctime and draft_ctime,
        // and is_ignore_notify is read from the group or person settings table by type.
        projection = new String[] {
                "conversations._id",
                "conversation_type",
                "conversations.msg_type",
                "group_id_conversation_uk",
                "send_state",
                "conversations.avatar_url",
                new CaseBuilder()
                        .when("conversation_type=1")
                        .then(defaults.buildCoalesceSql("groups.name", "conversation_name"))
                        .orElse(defaults.buildCoalesceSql("r1.remark", "p1.nick_name", "p1.uname", "conversation_name"))
                        .end("conversation_name"),
                "avatar_part1_url",
                "avatar_part2_url",
                "avatar_part3_url",
                "avatar_part4_url",
                "conversations.uk",
                new CaseBuilder()
                        .when("conversation_type=1")
                        .then(defaults.buildCoalesceSql("r2.remark", "name_card", "p2.nick_name", "p2.uname", "conversations.uname"))
                        .orElse(defaults.buildCoalesceSql("r2.remark", "p2.nick_name", "p2.uname", "conversations.uname"))
                        .end("name"),
                "conversations.msg_content",
                defaults.buildGreaterOfSql("conversations.ctime", "draft_ctime") + " AS ctime",
                "people_message_unread_count",
                "group_message_unread_count",
                new CaseBuilder()
                        .when("conversation_type=1")
                        .then("groups_local_setttings.is_ignore_notify")
                        .orElse("people_messages_detail.is_ignore_notify")
                        .end("is_ignore_notify"),
                "draft_content"
        };
        // Each person-side or group-side source repeats conversation_type=0 or conversation_type=1
        // in its join condition, so it can only match rows of that type. The draft join needs both
        // the id and the type to match, because group_id_conversation_uk on its own does not tell
        // a group from a person. The aliases p1, f1 and r1 match on group_id_conversation_uk,
        // while p2, f2 and r2 match on conversations.uk.
        queryBuilder = new TableQueryBuilder("conversations")
                .leftJoin("draft_messages").on("group_id_conversation_uk=drafts_group_id_conversation_uk")
                .and("conversation_type=draft_conversation_type")
                .leftJoin("v_people_messages_unread_count")
                .on("conversation_type=0")
                .and("group_id_conversation_uk=v_people_messages_unread_count.conversation_uk")
                .leftJoin("v_groups_messages_unread_count")
                .on("conversation_type=1")
                .and("group_id_conversation_uk=v_groups_messages_unread_count.group_id")
                .join("people", "p1").on("conversation_type=0")
                    .and("group_id_conversation_uk=p1.uk")
                .join("people", "p2").on("conversation_type=1")
                .and("conversations.uk=p2.uk")
                .join("followlist", "f1").on("conversation_type=0")
                    .and("group_id_conversation_uk=f1.uk")
                .join("followlist", "f2").on("conversation_type=1")
                .and("conversations.uk=f2.uk")
                .join("remarks", "r1").on("conversation_type=0")
                .and("group_id_conversation_uk=r1.uk")
                .join("remarks", "r2").on("conversation_type=1")
                .and("conversations.uk=r2.uk")
                .leftJoin("groups").on("conversation_type=1")
                .and("group_id_conversation_uk=groups.group_id")
                .leftJoin("groups_people").on("conversation_type=1")
                .and("group_id_conversation_uk=groups_people.group_id")
                .and("conversations.uk=groups_people.uk")
                .leftJoin("groups_local_setttings").on("group_id_conversation_uk=groups_local_setttings.group_id")
                .leftJoin("people_messages_detail").on("conversation_type=0")
                .and("group_id_conversation_uk=people_messages_detail.uk");
        // No filter is applied beyond the join conditions.
        new ViewBuilder("v_conversations")
                .select(projection)
                .from(queryBuilder)
                .execute(db);

        // v_message_uploads folds all upload rows of one message: quality through Column.avg, and
        // the two flags, offset_size, size and extra_info_num through Column.sum. _id is not
        // aggregated, so SQLite returns it from one row of each group.
        projection = new String[] {
                "_id",
                "group_id_conversation_uk",
                "msg_id",
                "msg_type",
                new Column("quality").avg() + " AS quality",
                new Column("is_origin_photo").sum() + " AS is_origin_photo",
                new Column("is_video").sum() + " AS is_video",
                new Column("offset_size").sum() + " AS offset_size",
                new Column("size").sum() + " AS size",
                new Column("extra_info_num").sum() + " AS extra_info_num"
        };
        // The grouping key is the uploads uniqueness key without fsid, so every file of one
        // message lands in a single row.
        String[] groupBy = new String[] {
                "msg_id",
                "group_id_conversation_uk",
                "msg_type"
        };
        new ViewBuilder("v_message_uploads")
                .select(projection)
                .from(new TableQueryBuilder("uploads"))
                .groupBy(groupBy)
                .execute(db);

        // v_people_messsages_category_from_users: name and pinyin_index end with the uname and
        // pinyin stored in the category table, after remark and nick_name from the joined people
        // and remarks rows.
        projection = new String[] {
                "people_messages_category_from_users._id",
                "people_messages_category_from_users.uk",
                "avatar_url",
                "conversation_uk",
                "msg_count",
                defaults.buildCoalesceSql("remark", "nick_name",
                        "people_messages_category_from_users.uname") + " AS name",
                defaults.buildCoalesceSql("remark_pinyin_index", "nick_name_pinyin_index",
                        "people_messages_category_from_users.uname_pinyin_index")
                        + " AS pinyin_index"
        };
        queryBuilder = new TableQueryBuilder("people_messages_category_from_users")
                .leftJoin("people")
                .on("people_messages_category_from_users.uk=people.uk")
                .leftJoin("remarks")
                .on("people_messages_category_from_users.uk=remarks.uk");
        new ViewBuilder("v_people_messsages_category_from_users")
                .select(projection)
                .from(queryBuilder)
                .execute(db);

        // Group version; name and pinyin_index add name_card and its pinyin from groups_people
        // after remark.
        projection = new String[] {
                "group_messages_category_from_users._id",
                "group_messages_category_from_users.uk",
                "avatar_url",
                "group_messages_category_from_users.group_id",
                "msg_count",
                defaults.buildCoalesceSql("remark", "name_card",
                        "nick_name", "group_messages_category_from_users.uname") + " AS name",
                defaults.buildCoalesceSql("remark_pinyin_index", "name_card_pinyin_index",
                        "nick_name_pinyin_index", "group_messages_category_from_users.uname_pinyin_index")
                        + " AS pinyin_index"
        };
        // groups_people is matched on both group_id and uk, so only the sender's own membership
        // row supplies the name card.
        queryBuilder = new TableQueryBuilder("group_messages_category_from_users")
                .leftJoin("people")
                .on("group_messages_category_from_users.uk=people.uk")
                .leftJoin("remarks")
                .on("group_messages_category_from_users.uk=remarks.uk")
                .leftJoin("groups_people")
                .on("group_messages_category_from_users.group_id=groups_people.group_id")
                .and("group_messages_category_from_users.uk=groups_people.uk");
        new ViewBuilder("v_group_messages_category_from_users")
                .select(projection)
                .from(queryBuilder)
                .execute(db);

        // Each view name must equal a literal tested in createPeopleFilesView: the filetype view
        // gets table.category, the month view ctime_month and the from-user view nothing; renaming
        // a view here without changing that check drops its extra column.
        createPeopleFilesView(db, "people_messages_category_filetypes_detail", "v_people_messages_category_filetype_details");
        createPeopleFilesView(db, "people_messages_category_months_detail", "v_people_messages_category_month_details");
        createPeopleFilesView(db, "people_messages_category_from_users_detail", "v_people_messages_category_from_user_details");

        // Group versions; here the filetype view gets its category column through the fallback
        // branch of createGroupFilesView rather than an exact name match.
        createGroupFilesView(db, "group_messages_category_filetypes_detail", "v_group_messages_category_filetype_details");
        createGroupFilesView(db, "group_messages_category_months_detail", "v_group_messages_category_month_details");
        createGroupFilesView(db, "group_messages_category_from_users_detail", "v_group_messages_category_from_user_details");

        // The tag view joins only base tables, so its place in this sequence does not depend on
        // the other views.
        createGroupTagView(db);

        // v_new_follow_recommend_people_list mirrors v_recommend_people_list with ctime, mtime and
        // msg_id added, qualified to new_follow_recommend; is_follow is built the same way from
        // followlist.
        projection = new String[] {
                "new_follow_recommend._id",
                "new_follow_recommend.uk",
                "uname",
                "nick_name",
                "avatar_url",
                "intro",
                "third",
                "uname_pinyin_index",
                "new_follow_recommend.source",
                "new_follow_recommend.remark",
                "new_follow_recommend.ctime",
                "new_follow_recommend.mtime",
                "new_follow_recommend.msg_id",
                new CaseBuilder()
                        .when("followlist.uk IS NULL")
                        .then("0")
                        .orElse("1")
                        .end("is_follow"),
                "status"
        };
        // Left joins keep entries whose uk has no people or followlist row.
        queryBuilder = new TableQueryBuilder("new_follow_recommend")
                .leftJoin("people").on("new_follow_recommend.uk=people.uk")
                .leftJoin("followlist").on("new_follow_recommend.uk=followlist.uk");
        new ViewBuilder("v_new_follow_recommend_people_list")
                .select(projection)
                .from(queryBuilder)
                .execute(db);
    }

    /**
     * Builds v_group_messages_category_from_tag: every row of the tag table, with file details,
     * sender profile, remark and group name card joined in only for file entries. A file entry is
     * matched to its groups_messages_files row through tag_msg_id, group_id and tag_msg_fsid, and
     * the WHERE clause then keeps usable file entries and bare tags.
     */
    private void createGroupTagView(SQLiteDatabase db) {
        String[] projection = new String[] {
                "group_messages_category_tag._id",
                "group_messages_category_tag.tag_msg_id",
                "group_messages_category_tag.is_tag",
                "group_messages_category_tag.tag_name",
                "group_messages_category_tag.parent_tag",
                "group_messages_category_tag.tag_msg_ctime",
                "group_messages_category_tag.tag_msg_mtime",
                "group_messages_category_tag.tag_msg_count",
                "group_messages_category_tag.tag_msg_fsid",
                "groups_messages_files.uk",
                "people.avatar_url",
                "groups_messages_files.status",
                "group_messages_category_tag.group_id",
                defaults.buildCoalesceSql("remark", "name_card",
                        "nick_name", "people.uname", "groups_messages_files.uname") + " AS name",
                "fsid",
                "path",
                "server_filename",
                "size",
                "is_dir",
                "thumbnail_url",
                "thumbnail_small_url",
                "server_ctime",
                "server_mtime",
                "dlink",
                "category",
                "image_prev_url2",
                "image_prev_url3",
                "image_prev_url4"
        };
        // Putting is_tag=0 in the join condition rather than in WHERE keeps tag rows in the result
        // with NULL file columns instead of removing them.
        TableQueryBuilder queryBuilder = new TableQueryBuilder("group_messages_category_tag")
                .leftJoin("groups_messages_files")
                .on("group_messages_category_tag.tag_msg_id=groups_messages_files.msg_id")
                .and("group_messages_category_tag.group_id=groups_messages_files.group_id")
                .and("tag_msg_fsid=fsid")
                .and("group_messages_category_tag.is_tag=0")
                .leftJoin("people")
                .on("groups_messages_files.uk=people.uk")
                .leftJoin("remarks")
                .on("groups_messages_files.uk=remarks.uk")
                .leftJoin("groups_people")
                .on("group_messages_category_tag.group_id=groups_people.group_id")
                .and("groups_messages_files.uk=groups_people.uk");
        // Kept: file entries whose file has status 0 or 1, and rows with is_tag 1 that joined no
        // file. Examples: a tag row never joins, so its status is NULL and it is kept; a file
        // entry whose file has status 2 is dropped; a file entry with no matching file has NULL
        // status but is_tag 0, so it is dropped too.
        new ViewBuilder("v_group_messages_category_from_tag")
                .select(projection)
                .from(queryBuilder)
                .where("groups_messages_files.status=0"
                        + " OR groups_messages_files.status=1"
                        + " OR (is_tag=1 AND "
                            + "groups_messages_files.status IS NULL)")
                .execute(db);
    }

    /**
     * Row-level triggers run inside the statement that fires them, so one UPDATE or DELETE here
     * can change several tables. They chain: deleting a conversation deletes its messages, and
     * each deleted message fires the file and upload triggers on its own table.
     */
    private void createTriggers(SQLiteDatabase db) {
        // AFTER UPDATE OF send_state fires whenever send_state is in the SET list, even if the
        // value is unchanged, and copies it to the type 0 conversation row; the conversation
        // therefore shows the send_state of whichever message in it was updated last, not
        // necessarily the newest.
        db.execSQL("CREATE TRIGGER IF NOT EXISTS people_messages_state_update"
                + " AFTER UPDATE OF send_state ON people_messages"
                + " FOR EACH ROW BEGIN UPDATE conversations SET send_state=NEW.send_state"
                + " WHERE group_id_conversation_uk=OLD.conversation_uk AND conversation_type=0;END");

        // Same copy for groups, targeting the conversation row with conversation_type 1 whose
        // group_id_conversation_uk is the message's group_id.
        db.execSQL("CREATE TRIGGER IF NOT EXISTS group_messages_state_update"
                + " AFTER UPDATE OF send_state ON groups_messages"
                + " FOR EACH ROW BEGIN UPDATE conversations SET send_state=NEW.send_state"
                + " WHERE group_id_conversation_uk=OLD.group_id AND conversation_type=1;END");

        // When a message's msg_id is rewritten, file rows with the old msg_id in the same
        // conversation take the new msg_id and the message's ctime, so the msg_id joins in
        // v_people_messages keep matching. Example: msg_id -100 changed to 5000 moves every file
        // row of that message from -100 to 5000.
        db.execSQL("CREATE TRIGGER IF NOT EXISTS people_messages_msg_id_update"
                + " AFTER UPDATE OF msg_id ON people_messages"
                + " FOR EACH ROW BEGIN UPDATE people_messages_files SET msg_id=NEW.msg_id,ctime=NEW.ctime"
                + " WHERE msg_id=OLD.msg_id AND conversation_uk=OLD.conversation_uk;END");

        // Group version: file rows with the old msg_id in the same group follow the message's new
        // msg_id and ctime.
        db.execSQL("CREATE TRIGGER IF NOT EXISTS group_messages_msg_id_update"
                + " AFTER UPDATE OF msg_id ON groups_messages"
                + " FOR EACH ROW BEGIN UPDATE groups_messages_files SET msg_id=NEW.msg_id,ctime=NEW.ctime"
                + " WHERE msg_id=OLD.msg_id AND group_id=OLD.group_id;END");

        // Deleting a conversation row whose msg_type is 0 or 2 deletes every people_messages row
        // of that conversation; each removed message then fires people_messages_delete_files and
        // people_messages_delete_uploads. The test is on the conversation's msg_type, not its
        // conversation_type.
        db.execSQL("CREATE TRIGGER IF NOT EXISTS conversations_delete_people_messages"
                + " AFTER DELETE ON conversations"
                + " FOR EACH ROW WHEN OLD.msg_type=0 OR OLD.msg_type=2"
                + " BEGIN DELETE FROM people_messages"
                + " WHERE OLD.group_id_conversation_uk=conversation_uk;END");

        // msg_type 1 or 3 removes every groups_messages row whose group_id equals the deleted
        // conversation's id, with the group file and upload triggers following.
        db.execSQL("CREATE TRIGGER IF NOT EXISTS conversations_delete_groups_messages"
                + " AFTER DELETE ON conversations"
                + " FOR EACH ROW WHEN OLD.msg_type=1 OR OLD.msg_type=3"
                + " BEGIN DELETE FROM groups_messages"
                + " WHERE OLD.group_id_conversation_uk=group_id;END");

        // msg_type 5 empties recommend_people_list completely; the body has no WHERE, so which
        // conversation row was deleted does not matter beyond its msg_type.
        db.execSQL("CREATE TRIGGER IF NOT EXISTS conversations_delete_recommend_people"
                + " AFTER DELETE ON conversations"
                + " FOR EACH ROW WHEN OLD.msg_type=5"
                + " BEGIN DELETE FROM recommend_people_list;END");

        // Files are removed with the message only when its send_state is not 0; a message deleted
        // while send_state is 0 leaves its file rows in place.
        db.execSQL("CREATE TRIGGER IF NOT EXISTS people_messages_delete_files"
                + " AFTER DELETE ON people_messages"
                + " FOR EACH ROW WHEN OLD.send_state<>0"
                + " BEGIN DELETE FROM people_messages_files"
                + " WHERE msg_id=OLD.msg_id AND conversation_uk=OLD.conversation_uk;END");

        // Group version: files of a deleted group message go only when its send_state is not 0.
        db.execSQL("CREATE TRIGGER IF NOT EXISTS groups_messages_delete_files"
                + " AFTER DELETE ON groups_messages"
                + " FOR EACH ROW WHEN OLD.send_state<>0"
                + " BEGIN DELETE FROM groups_messages_files"
                + " WHERE msg_id=OLD.msg_id AND group_id=OLD.group_id;END");

        // Only a deleted message of msg_type 6 clears uploads, and only rows with uploads.msg_type
        // 0 plus the same msg_id and conversation id.
        db.execSQL("CREATE TRIGGER IF NOT EXISTS people_messages_delete_uploads"
                + " AFTER DELETE ON people_messages"
                + " FOR EACH ROW WHEN OLD.msg_type=6"
                + " BEGIN DELETE FROM uploads"
                + " WHERE msg_id=OLD.msg_id"
                + " AND group_id_conversation_uk=OLD.conversation_uk"
                + " AND msg_type=0;END");

        // Group version: a deleted message of msg_type 7 clears uploads rows with msg_type 1 for
        // that group and msg_id.
        db.execSQL("CREATE TRIGGER IF NOT EXISTS groups_messages_delete_uploads"
                + " AFTER DELETE ON groups_messages"
                + " FOR EACH ROW WHEN OLD.msg_type=7"
                + " BEGIN DELETE FROM uploads"
                + " WHERE msg_id=OLD.msg_id"
                + " AND group_id_conversation_uk=OLD.group_id"
                + " AND msg_type=1;END");

        // When a file row whose fsid was negative gets a new fsid, the message that pointed at the
        // old value through min_server_ctime_fsid is repointed, so joins on
        // min_server_ctime_fsid=fsid keep finding it. Example: fsid -3 changed to 987654 sets
        // min_server_ctime_fsid from -3 to 987654 on that message. A non-negative old fsid fires
        // nothing.
        db.execSQL("CREATE TRIGGER IF NOT EXISTS people_messages_files_fsid_update"
                + " AFTER UPDATE OF fsid ON people_messages_files"
                + " FOR EACH ROW WHEN OLD.fsid<0"
                + " BEGIN UPDATE people_messages"
                + " SET min_server_ctime_fsid=NEW.fsid"
                + " WHERE msg_id=OLD.msg_id"
                + " AND conversation_uk=OLD.conversation_uk"
                + " AND min_server_ctime_fsid=OLD.fsid;END");

        // Group version: repoints min_server_ctime_fsid on the groups_messages row with the same
        // msg_id and group_id.
        db.execSQL("CREATE TRIGGER IF NOT EXISTS groups_messages_files_fsid_update"
                + " AFTER UPDATE OF fsid ON groups_messages_files"
                + " FOR EACH ROW WHEN OLD.fsid<0"
                + " BEGIN UPDATE groups_messages"
                + " SET min_server_ctime_fsid=NEW.fsid"
                + " WHERE msg_id=OLD.msg_id"
                + " AND group_id=OLD.group_id"
                + " AND min_server_ctime_fsid=OLD.fsid;END");
    }
    /**
     * Secondary indexes on columns the views, triggers and unread counts filter or join on; IF NOT
     * EXISTS makes each statement a no-op when the index is already there.
     */
    private void createIndexes(SQLiteDatabase db) {
        // group_id is what the unread-count view, the group triggers and the conversation delete
        // trigger match group messages on.
        db.execSQL("CREATE INDEX IF NOT EXISTS cloudp2p_groups_messages_group_id ON groups_messages(group_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS cloudp2p_people_messages_conversation_uk ON people_messages(conversation_uk)");
        db.execSQL("CREATE INDEX IF NOT EXISTS cloudp2p_people_messages_files_msg_id ON people_messages_files(msg_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS cloudp2p_groups_messages_uk ON groups_messages(uk)");
        db.execSQL("CREATE INDEX IF NOT EXISTS cloudp2p_groups_messages_ctime ON groups_messages(ctime)");
        db.execSQL("CREATE INDEX IF NOT EXISTS cloudp2p_groups_messages_files_msg_id ON groups_messages_files(msg_id)");

        // group_id_conversation_uk is the column the send_state triggers and the v_conversations
        // joins match conversations on.
        db.execSQL("CREATE INDEX IF NOT EXISTS cloudp2p_conversations_group_id_conversation_uk ON conversations(group_id_conversation_uk)");
        db.execSQL("CREATE INDEX IF NOT EXISTS cloudp2p_conversations_uk ON conversations(uk)");
        db.execSQL("CREATE INDEX IF NOT EXISTS cloudp2p_people_messages_ctime ON people_messages(ctime)");
        db.execSQL("CREATE INDEX IF NOT EXISTS cloudp2p_groups_ctime ON groups(ctime)");
    }

    /**
     * Returns a new UpgradeVersionFactory on every call; no instance is kept in a field.
     */
    @Override
    protected IUpgradable getUpgradable() {
        return new UpgradeVersionFactory();
    }

    /**
     * SQLite rejects a trigger or index on a table that does not exist, so createTables must run
     * before createTriggers and createIndexes; views come second, before triggers and indexes.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
        createViews(db);
        createTriggers(db);
        createIndexes(db);
    }


}
