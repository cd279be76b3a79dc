/*
 * Creates the per-user SQLite schema behind the personal-page content provider: thirteen tables
 * for feeds and their file lists, album and sharelist operations, notifications, follow, fans and
 * user info, hot users and hot-user categories. Two triggers remove a feed's file rows and
 * operation rows when that feed row is deleted. The schema is built only in onCreate at version 1,
 * and getUpgradable supplies no upgrade steps. Several tables declare a unique key with ON
 * CONFLICT REPLACE, so inserting an existing key replaces the stored row; this lets
 * PersonalPageDataWriter save repeatedly without updates.
 */
package com.baidu.netdisA.share.personalpage.storage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.IUpgradable;
import com.baidu.netdisA.kernel.storage.db.UpgradableOpenHelper;

class PersonalPageDbHelper extends UpgradableOpenHelper {
    PersonalPageDbHelper(Context ctx, String userId) {
        // The file name is userId with "personal_page.db" appended directly, with no separator:
        // userId "42" gives "42personal_page.db". Each user therefore gets a separate database
        // file.
        super(ctx, userId + "personal_page.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        createFeedInfoTable(db);

        createFeedFileListTable(db);

        createFollowInfoTable(db);

        createAlbumOperationTable(db);

        createSharelistOperationTable(db);

        createNotifyInfoTable(db);

        createSharelistFeedInfoTable(db);

        createSharelistFeedFileListTable(db);

        createUserFansInfoTable(db);

        createUserFollowInfoTable(db);

        createUserInfoTable(db);

        createHotUserTable(db);

        createHotUserCategoryTable(db);

        createDynamicFeedFileListTrigger(db);

        createSharelistFileListTrigger(db);

    }

    void createFeedInfoTable(SQLiteDatabase db) {
        // feed info
        db.execSQL("CREATE TABLE personal_page_feed_info("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "album_content TEXT,"
                + "album_id TEXT,"
                + "feed_category INTEGER NOT NULL,"
                + "client_type INTEGER DEFAULT 0, "
                + "cover_thumb TEXT,"
                + "dcnt INTEGER DEFAULT 0, "
                + "feed_id TEXT NOT NULL,"
                + "feed_time INTEGER,"
                + "file_count INTEGER DEFAULT 0, "
                + "is_public INTEGER DEFAULT 1, "
                + "is_third INTEGER DEFAULT 0, "
                + "shareid TEXT,"
                + "tcnt INTEGER DEFAULT 0,"
                + "type INTEGER NOT NULL,"
                + "description TEXT,"
                + "uk TEXT NOT NULL,"
                + "title TEXT,"
                + "vcnt INTEGER DEFAULT 0, "
                + "UNIQUE(feed_id) ON CONFLICT REPLACE"
                + ");");
    }

    private void createFeedFileListTable(SQLiteDatabase db) {
        // feed filelist
        db.execSQL("CREATE TABLE personal_page_feed_file_list("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "file_category INTEGER NOT NULL,"
                + "feed_id TEXT NOT NULL,"
                + "filename TEXT,"
                + "is_dir INTEGER NOT NULL,"
                + "dlink TEXT,"
                + "fsid TEXT NOT NULL,"
                + "path TEXT NOT NULL,"
                + "doc_preview TEXT,"
                + "size INTEGER DEFAULT 0,"
                + "thumburl TEXT"
                + ");");
    }

    private void createFollowInfoTable(SQLiteDatabase db) {
        // follow info
        db.execSQL("CREATE TABLE personal_page_follow_info("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "avatar_url TEXT,"
                + "fans_count INTEGER DEFAULT 0, "
                + "follow_count INTEGER DEFAULT 0, "
                + "follow_time INTEGER DEFAULT 0,"
                + "intro TEXT,"
                + "pubshare_count INTEGER DEFAULT 0,"
                + "relation INTEGER DEFAULT 0,"
                + "user_type INTEGER DEFAULT 0,"
                + "is_vip INTEGER DEFAULT 0,"
                + "uk TEXT NOT NULL,"
                + "username TEXT,"
                + "UNIQUE(uk) ON CONFLICT REPLACE"
                + ");");
    }

    private void createUserInfoTable(SQLiteDatabase db) {
        // user info
        db.execSQL("CREATE TABLE personal_page_user_info("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "avatar_url TEXT,"
                + "fans_count INTEGER DEFAULT 0, "
                + "follow_count INTEGER DEFAULT 0, "
                + "intro TEXT,"
                + "pubshare_count INTEGER DEFAULT 0,"
                + "relation INTEGER DEFAULT -1,"
                + "user_type INTEGER DEFAULT 0,"
                + "is_vip INTEGER DEFAULT 0,"
                + "uk TEXT NOT NULL,"
                + "username TEXT,"
                + "UNIQUE(uk) ON CONFLICT REPLACE"
                + ");");
    }

    private void createAlbumOperationTable(SQLiteDatabase db) {
        // album operation
        db.execSQL("CREATE TABLE personal_page_album_operation("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "feedid TEXT NOT NULL,"
                + "operate_time INTEGER DEFAULT 0,"
                + "update_count INTEGER DEFAULT 0"
                + ");");
    }

    private void createSharelistOperationTable(SQLiteDatabase db) {
        // sharelist operation
        db.execSQL("CREATE TABLE personal_page_sharelist_operation("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "feedid TEXT NOT NULL,"
                + "operate_time INTEGER DEFAULT 0,"
                + "update_count INTEGER DEFAULT 0"
                + ");");
    }

    private void createNotifyInfoTable(SQLiteDatabase db) {
        // notify info
        db.execSQL("CREATE TABLE personal_page_notify_info("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "attach1 TEXT,"
                + "date INTEGER,"
                + "from_name TEXT,"
                + "notice_id TEXT,"
                + "status INTEGER,"
                + "type INTEGER,"
                + "UNIQUE(notice_id) ON CONFLICT IGNORE"
                + ");");
    }

    private void createSharelistFeedInfoTable(SQLiteDatabase db) {
        // sharelist feed info
        db.execSQL("CREATE TABLE personal_page_sharelist_feed_info("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "album_content TEXT,"
                + "album_id TEXT,"
                + "feed_category INTEGER NOT NULL,"
                + "client_type INTEGER DEFAULT 0, "
                + "cover_thumb TEXT,"
                + "dcnt INTEGER DEFAULT 0, "
                + "feed_id TEXT NOT NULL,"
                + "feed_time INTEGER,"
                + "file_count INTEGER DEFAULT 0, "
                + "is_public INTEGER DEFAULT 1, "
                + "is_third INTEGER DEFAULT 0, "
                + "shareid TEXT,"
                + "tcnt INTEGER DEFAULT 0,"
                + "type INTEGER NOT NULL,"
                + "description TEXT,"
                + "uk TEXT NOT NULL,"
                + "title TEXT,"
                + "vcnt INTEGER DEFAULT 0, "
                + "UNIQUE(feed_id) ON CONFLICT REPLACE"
                + ");");
    }

    private void createSharelistFeedFileListTable(SQLiteDatabase db) {
        // sharelist filelist
        db.execSQL("CREATE TABLE personal_page_sharelist_feed_filelist("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "file_category INTEGER NOT NULL,"
                + "feed_id TEXT NOT NULL,"
                + "filename TEXT,"
                + "is_dir INTEGER NOT NULL,"
                + "dlink TEXT,"
                + "fsid TEXT NOT NULL,"
                + "path TEXT NOT NULL,"
                + "doc_preview TEXT,"
                + "size INTEGER DEFAULT 0,"
                + "thumburl TEXT"
                + ");");
    }

    void createDynamicFeedFileListTrigger(SQLiteDatabase db) {
        // delete feedinfo ->delete filelist of that feed
        db.execSQL("CREATE TRIGGER dynamic_feed_filelist_delete AFTER DELETE ON "
                + "personal_page_feed_info BEGIN DELETE FROM "
                + "personal_page_feed_file_list WHERE "
                + "feed_id=old.feed_id"
                + "; DELETE FROM "
                + "personal_page_album_operation WHERE "
                + "feedid=old.feed_id"
                + "; END;");
    }

    void createSharelistFileListTrigger(SQLiteDatabase db) {
        // delete feed-file --> delete sharelist
        db.execSQL("CREATE TRIGGER feed_sharelist_filelist_delete AFTER DELETE ON "
                + "personal_page_sharelist_feed_info BEGIN DELETE FROM "
                + "personal_page_sharelist_feed_filelist WHERE "
                + "feed_id=old.feed_id"
                + "; DELETE FROM "
                + "personal_page_sharelist_operation WHERE "
                + "feedid=old.feed_id"
                + "; END;");
    }

    /**
     * The unique key is uk together with fans_owner_uk. Inserting the same uk under another owner
     * adds a separate row. relation defaults to 1 here.
     */
    private void createUserFansInfoTable(SQLiteDatabase db) {
        // user fanslist
        db.execSQL("CREATE TABLE personal_page_user_fans_info("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "avatar_url TEXT,"
                + "fans_count INTEGER DEFAULT 0, "
                + "follow_count INTEGER DEFAULT 0, "
                + "fans_owner_uk TEXT NOT NULL,"
                + "follow_time INTEGER DEFAULT 0,"
                + "intro TEXT,"
                + "pubshare_count INTEGER DEFAULT 0,"
                + "relation INTEGER DEFAULT 1,"
                + "user_type INTEGER DEFAULT 0,"
                + "is_vip INTEGER DEFAULT 0,"
                + "uk TEXT NOT NULL,"
                + "username TEXT,"
                + "UNIQUE(uk, fans_owner_uk) ON CONFLICT REPLACE"
                + ");");
    }

    private void createUserFollowInfoTable(SQLiteDatabase db) {
        // user followlist
        db.execSQL("CREATE TABLE personal_page_user_follow_info("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "avatar_url TEXT,"
                + "fans_count INTEGER DEFAULT 0, "
                + "follow_count INTEGER DEFAULT 0, "
                + "follow_time INTEGER DEFAULT 0,"
                + "intro TEXT,"
                + "pubshare_count INTEGER DEFAULT 0,"
                + "relation INTEGER DEFAULT 0,"
                + "user_type INTEGER DEFAULT 0,"
                + UserFollowerUri.followOwnerUkColumn + " TEXT NOT NULL,"
                + "is_vip INTEGER DEFAULT 0,"
                + "uk TEXT NOT NULL,"
                + "username TEXT,"
                + "UNIQUE(uk, " + UserFollowerUri.followOwnerUkColumn + ") ON CONFLICT REPLACE"
                + ");");
    }

    private void createHotUserTable(SQLiteDatabase db) {
        /*** hot user**/
        db.execSQL("CREATE TABLE personal_page_hot_user("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "avatar_url TEXT,"
                + "fans_count INTEGER DEFAULT 0, "
                + "follow_count INTEGER DEFAULT 0, "
                + "intro TEXT,"
                + "pubshare_count INTEGER DEFAULT 0,"
                + "relation INTEGER DEFAULT -1,"
                + "user_type INTEGER DEFAULT 0,"
                + "is_vip INTEGER DEFAULT 0,"
                + "user_category INTEGER DEFAULT 0,"
                + "uk TEXT NOT NULL,"
                + "username TEXT"
                + ");");
    }

    private void createHotUserCategoryTable(SQLiteDatabase db) {

        // UNIQUE(category) ON CONFLICT REPLACE keeps a single name per category value; a later
        // insert with the same category replaces the row.
        db.execSQL("CREATE TABLE personal_page_hot_user_category("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "category INTEGER NOT NULL DEFAULT 0,"
                + "name TEXT, "
                + "UNIQUE(category) ON CONFLICT REPLACE)");
    }

    @Override
    protected IUpgradable getUpgradable() {
        // No upgrade handler is given; with version 1 there are no schema changes to apply.
        return null;
    }
}
