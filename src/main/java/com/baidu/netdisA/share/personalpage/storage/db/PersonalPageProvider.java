/*
 * Serves a SQLite store of feeds, share lists, file lists, follow and fans lists, user info and
 * hot users through a content provider, with one database helper built from the signed-in uid and
 * kept in mDatabaseHelper. attachInfo maps URI paths to integer codes. Apart from the databases
 * control URI, doQuery, doInsert, doUpdate and doDelete each open the helper first. Each refuses
 * the request unless the URI's bduss equals the account's current one, then either runs hand-built
 * join SQL or builds a SelectionBuilder for the code. checkTransactionState ends the transaction,
 * closes the helper and throws when the account has signed out or changed, and an update on the
 * databases URI closes the helper on demand. Writes notify observers only for a fixed set of
 * codes, and returned cursors watch their request URI.
 */
package com.baidu.netdisA.share.personalpage.storage.db;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.storage.db.BaseContentProvider;
import com.baidu.netdisA.kernel.storage.db.SelectionBuilder;
import com.baidu.netdisA.kernel.storage.db.UpgradableOpenHelper;

/**
 * All request methods share mDatabaseHelper and mUriMatcher. The matcher must be built in
 * attachInfo before any of them runs, since each calls mUriMatcher.match without a null check.
 */
public class PersonalPageProvider extends BaseContentProvider {

    /**
     * Static, so every instance of this provider in the process shares one lock; it guards only
     * the creation of the helper in openDatabase.
     */
    private static final Object sLock = new Object();

    /**
     * Null until openDatabase succeeds, and null again after closeDatabase; every request method
     * reaches the database through it.
     */
    private UpgradableOpenHelper mDatabaseHelper = null;
    private UriMatcher mUriMatcher = null;

    @Override
    public UpgradableOpenHelper openDatabase() {
        // Without a uid there is nothing to build the helper from, so null is returned; callers
        // turn that into -1, a URI with id -1 or a null cursor.
        String uid = AccountUtils.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            return null;
        }

        // 如果bduss为空则不创建数据库
        String bduss = AccountUtils.getInstance().getBduss();
        // Double-checked creation: the unlocked test skips the lock once a helper exists. The test
        // is repeated under sLock with a fresh bduss read, so two threads cannot both build one,
        // and none is built if the user signed out in between. A helper that already exists is
        // returned even when bduss has since become empty; isCurrentUser and checkTransactionState
        // handle that case.
        if (mDatabaseHelper == null && !TextUtils.isEmpty(bduss)) {
            synchronized (sLock) {
                // 防止并发情况下，出现创建非当前用户的数据库
                bduss = AccountUtils.getInstance().getBduss();
                if (mDatabaseHelper == null && !TextUtils.isEmpty(bduss)) {
                    // The helper receives the uid read at the top of this call, not a value read
                    // again under the lock.
                    mDatabaseHelper = new PersonalPageDbHelper(getContext(), uid);
                }
            }
        }

        // May be a helper built by an earlier call; it is reused until closeDatabase clears the
        // field.
        return mDatabaseHelper;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        // super.attachInfo runs onCreate, so the matcher exists only after that returns; onCreate
        // must not use it.
        super.attachInfo(context, info);
        // NO_MATCH is -1, returned for any path not added below, and every switch in this class
        // sends -1 to its default branch.
        mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        final String authority = PersonalPageContract.authority;
        // '*' matches any one segment and '#' only digits. For example, filelist/x/123 resolves to
        // 1213 and filelist/x/abc to nothing, since no three-segment pattern under filelist
        // accepts a text last segment.
        mUriMatcher.addURI(authority, "feed/dynamic", 1101);
        mUriMatcher.addURI(authority, "feed/dynamic/feedinfo", 1105);
        mUriMatcher.addURI(authority, "feed/dynamic/album_operation", 1106);
        mUriMatcher.addURI(authority, "feed/dynamic/filelist", 1103);
        mUriMatcher.addURI(authority, "feed/dynamic/my_follower", 1104);
        mUriMatcher.addURI(authority, "feed/feedid/*/dynamic", 1102);
        mUriMatcher.addURI(authority, "filelist/dynamic", 1201);
        mUriMatcher.addURI(authority, "filelist/*/dynamic", 1202);
        mUriMatcher.addURI(authority, "filelist/*/#/dynamic", 1211);
        mUriMatcher.addURI(authority, "filelist/dynamic/*/filelist", 1203);
        mUriMatcher.addURI(authority, "filelist/dynamic/*/feed", 1204);
        mUriMatcher.addURI(authority, "filellist/dynamic/*/my_follower", 1205);
        mUriMatcher.addURI(authority, "filelist/sharellist", 1206);
        mUriMatcher.addURI(authority, "filelist/*/sharelist", 1207);
        mUriMatcher.addURI(authority, "filelist/*/#/sharelist", 1212);
        mUriMatcher.addURI(authority, "filelist/sharelist/*/filelist", 1208);
        mUriMatcher.addURI(authority, "filelist/sharelist/*/feed", 1209);
        mUriMatcher.addURI(authority, "filelist/sharelist/*/userinfo", 1210);
        mUriMatcher.addURI(authority, "filelist/*/#", 1213);

        mUriMatcher.addURI(authority, "my_follower", 1301);
        mUriMatcher.addURI(authority, "my_follower/*", 1302);
        mUriMatcher.addURI(authority, "user_fans", 1601);
        mUriMatcher.addURI(authority, "user_fans/*", 1602);
        mUriMatcher.addURI(authority, "feed/sharelist", 1401);
        mUriMatcher.addURI(authority, "feed/sharelist/*/feedinfo", 1406);
        mUriMatcher.addURI(authority, "feed/sharelist/*/filelist", 1404);
        mUriMatcher.addURI(authority, "feed/sharelist/*/userinfo", 1405);
        mUriMatcher.addURI(authority, "feed/feedid/*/sharelist", 1403);
        // UriMatcher tries the sibling patterns for a segment in the order they were added and
        // keeps the first that fits. Where a '*' and a literal sit at the same depth, their order
        // here decides which code a path gets, so keep that in mind before reordering these lines.
        mUriMatcher.addURI(authority, "feed/sharelist/*", 1402);
        mUriMatcher.addURI(authority, "feed/sharelist/album_operation", 1407);
        mUriMatcher.addURI(authority, "feed/sharelist/*/album_operation", 1408);
        mUriMatcher.addURI(authority, "user_follower", 1501);
        mUriMatcher.addURI(authority, "user_follower/*", 1502);
        mUriMatcher.addURI(authority, "userinfo", 1701);
        mUriMatcher.addURI(authority, "userinfo/*", 1702);
        mUriMatcher.addURI(authority, "hot_user", 1801);
        // The numeric last segment is read back with HotUserUri.getCategoryId by the 1802 cases of
        // both selection builders.
        mUriMatcher.addURI(authority, "hot_user/category/#", 1802);
        mUriMatcher.addURI(authority, "hot_user/hot_user_category", 1901);

        // The "databases" URI is a control entry with no table: doUpdate() closes the helper for
        // it, and needsTransaction() excludes it.
        mUriMatcher.addURI(authority, "databases", 3000);
    }

    @Override
    protected void checkTransactionState(SQLiteDatabase db, Uri uri) throws OperationApplicationException {
        // With no database there is no transaction to check, so any helper is dropped and the
        // method returns without throwing.
        if (db == null) {
            closeDatabase();
        } else {
            // The bduss carried on the URI is compared with the account's current one. An empty
            // current value means signed out, and a non-empty URI value that differs means another
            // user. A URI carrying no bduss passes as long as someone is signed in.
            String bduss = PersonalPageContract.getBduss(uri);
            String currentBduss = AccountUtils.getInstance().getBduss();
            if (TextUtils.isEmpty(currentBduss) || (!TextUtils.isEmpty(bduss) && !bduss.equals(currentBduss))) {
                // 用户已经登出或者是切换用户
                if (db.inTransaction()) {
                    // The transaction is ended before the helper is closed. Because it was never
                    // marked successful, its changes are rolled back.
                    db.endTransaction();
                }
                closeDatabase();
                // The throw is how the caller learns the batch was aborted; by now the helper is
                // already closed and nulled.
                throw new OperationApplicationException("user is logout");
            } else {
                int match = mUriMatcher.match(uri);
                switch (match) {
                    // For the databases control URI, any open transaction is ended here without
                    // throwing; doUpdate then closes the helper for that URI.
                    case 3000:
                        if (db.inTransaction()) {
                            db.endTransaction();
                        }
                        break;
                }
            }
        }
    }

    private void closeDatabase() {
        // Calling this again when no helper exists does nothing.
        if (mDatabaseHelper != null) {
            mDatabaseHelper.close();
            // Nulled after close so openDatabase() builds a new helper on its next call.
            mDatabaseHelper = null;
        }
    }

    /**
     * 构建查询用的基本Selection.
     *
     * @param uri 需要处理的Uri
     * @param match UriMatcher中匹配的类型
     * @return 处理之后的SelectionBuilder
     */
    private SelectionBuilder buildSelectionQuery(Uri uri, int match) {
        // Used only by doQuery's default branch. It covers read shapes that buildSelection lacks:
        // the category-filtered file lists 1211 and 1212, the whole follow and category tables,
        // and the hot-user join.
        final SelectionBuilder builder = new SelectionBuilder();
        switch (match) {
            case 1202: {
                final String feedKey = FileListUri.getUk(uri);
                return builder.setTable("personal_page_feed_file_list").where("feed_id=?", feedKey);
            }
            case 1207: {
                final String feedKey = FileListUri.getUk(uri);
                return builder.setTable("personal_page_sharelist_feed_filelist").where("feed_id=?", feedKey);
            }
            case 1211: {
                final String feedKey = FileListUri.getUk(uri);
                // If getUk returns "f1" and getItemIndex returns 3, the builder receives feed_id=?
                // bound to "f1" and file_category=? bound to "3" as two separate conditions.
                final int types = FileListUri.getItemIndex(uri);
                return builder.setTable("personal_page_feed_file_list").where("feed_id=?", feedKey)
                        .where("file_category" + "=?", String.valueOf(types));
            }
            case 1212: {
                final String feedKey = FileListUri.getUk(uri);
                final int types = FileListUri.getItemIndex(uri);

                return builder.setTable("personal_page_sharelist_feed_filelist").where("feed_id" + "=?", feedKey)
                        .where("file_category" + "=?", String.valueOf(types));
            }
            case 1301: {
                return builder.setTable("personal_page_follow_info");
            }
            case 1502: {
                String userKey = UserFollowerUri.getUserKey(uri);
                // The column name comes from UserFollowerUri.followOwnerUkColumn here, not from a
                // literal as in the other cases.
                return builder.setTable("personal_page_user_follow_info").where(
                        UserFollowerUri.followOwnerUkColumn + "=?", userKey);
            }
            case 1602: {
                final String userKey = UserFansUri.getUserKey(uri);
                return builder.setTable("personal_page_user_fans_info")
                        .where("fans_owner_uk" + "=?", userKey);
            }
            case 1702: {
                final String userKey = UserInfoUri.getUserKey(uri);
                return builder.setTable("personal_page_user_info").where("uk" + "=?", userKey);
            }

            case 1802: {
                final int categoryId = HotUserUri.getCategoryId(uri);
                // The join puts category columns beside each hot user. Only this read path joins;
                // buildSelection's 1802 case, used for update and delete, names the plain
                // personal_page_hot_user table.
                return builder.setTable(
                        "personal_page_hot_user" + " inner join " + "personal_page_hot_user_category"
                                + " on " + "personal_page_hot_user" + "."
                                + "user_category" + "=" + "personal_page_hot_user_category" + "."
                                + "category").where("user_category" + "=?",
                        String.valueOf(categoryId));
            }

            case 1901:
                return builder.setTable("personal_page_hot_user_category");

            case 2001: {
                return builder.setTable("personal_page_notify_info");
            }
            default: {
                new StringBuilder("Unknown uri: ").append(uri);
                // Any code not listed, including -1 from an unmatched path, ends the query with
                // this exception rather than a null cursor.
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }

        }
    }

    /**
     * Backs doUpdate and every doDelete code that has no case of its own. Each case names a single
     * table so that SQLiteDatabase update and delete can act on it, and most add a key taken from
     * the URI.
     */
    private SelectionBuilder buildSelection(Uri uri, int match) {
        final SelectionBuilder builder = new SelectionBuilder();
        switch (match) {
            // 1103 adds no key filter, so an update or delete on it spans the whole file-list
            // table unless the caller supplies a selection.
            case 1103:
                return builder.setTable("personal_page_feed_file_list");
            case 1202: {
                String feedKey = FileListUri.getUk(uri);
                return builder.setTable("personal_page_feed_file_list").where("feed_id=?", feedKey);
            }
            case 1207: {
                String feedKey = FileListUri.getUk(uri);
                return builder.setTable("personal_page_sharelist_feed_filelist").where(
                        "feed_id" + "=?", feedKey);
            }
            case 1302: {
                String userKey = MyFollowerUri.getUserKey(uri);
                return builder.setTable("personal_page_follow_info").where(
                        "uk" + "=?", userKey);
            }
            // 1405 and 1406 both read FeedUri.getUserKey but target different tables: user info
            // and share-list feed info.
            case 1405: {
                String userKey = FeedUri.getUserKey(uri);
                return builder.setTable("personal_page_user_info").where(
                        "uk" + "=?", userKey);
            }
            case 1406: {
                String userKey = FeedUri.getUserKey(uri);
                return builder.setTable("personal_page_sharelist_feed_info").where(
                        "uk" + "=?", userKey);
            }
            case 1502: {
                String userKey = UserFollowerUri.getUserKey(uri);
                return builder.setTable("personal_page_user_follow_info").where(
                        UserFollowerUri.followOwnerUkColumn + "=?", userKey);
            }
            case 1602: {
                String userKey = UserFansUri.getUserKey(uri);
                return builder.setTable("personal_page_user_fans_info").where(
                        "fans_owner_uk" + "=?", userKey);
            }
            case 1702: {
                String userKey = UserInfoUri.getUserKey(uri);
                return builder.setTable("personal_page_user_info").where(
                        "uk" + "=?", userKey);
            }
            case 1802: {
                int categoryId = HotUserUri.getCategoryId(uri);
                return builder.setTable("personal_page_hot_user").where("user_category" + "=?",
                        String.valueOf(categoryId));
            }
            default: {
                // Unknown codes throw here, so doUpdate and doDelete never fall through to a write
                // with no table.
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
    }

    /**
     * Returns the rows of one file category for one feed from both the personal and the share-list
     * file tables, each joined to its own feed-info table to add the owning uk. type is written
     * into the SQL as a number rather than bound; for feed "f1" and type 2, both halves filter
     * feed_id bound to "f1" and file_category=2. UNION drops rows that are identical in every
     * column across the two halves.
     */
    private Cursor queryFeedFileList(SQLiteDatabase db, String imgID, int type) {
        // Both SELECTs use this one column list, which keeps their column counts equal as UNION
        // requires.
        String[] fields = {"_id", "file_category",
                "dlink", "filename", "fsid",
                "is_dir", "path", "doc_preview",
                "size", "thumburl"
        };
        String[] feedinfo = {"uk"};
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ").append(qualifyColumns("personal_page_feed_file_list", fields))
                .append(",").append(qualifyColumns("personal_page_feed_info", feedinfo))
                .append(" FROM ").append("personal_page_feed_file_list").append(",")
                .append("personal_page_feed_info").append(" WHERE ")
                .append("personal_page_feed_file_list").append(".")
                .append("feed_id").append(" = ").append("?").append(" AND ")
                .append("personal_page_feed_file_list").append(".")
                .append("file_category").append("=").append(type)
                .append(" AND ").append("personal_page_feed_file_list").append(".")
                .append("feed_id").append("=").append("personal_page_feed_info")
                .append(".").append("feed_id").append(" UNION ")
                .append("SELECT ")
                .append(qualifyColumns("personal_page_sharelist_feed_filelist", fields))
                .append(",")
                .append(qualifyColumns("personal_page_sharelist_feed_info", feedinfo))
                .append(" FROM ").append("personal_page_sharelist_feed_filelist").append(",")
                .append("personal_page_sharelist_feed_info").append(" WHERE ")
                .append("personal_page_sharelist_feed_filelist").append(".")
                .append("feed_id").append(" = ").append("?").append(" AND ")
                .append("personal_page_sharelist_feed_filelist").append(".")
                .append("file_category").append("=").append(type)
                .append(" AND ").append("personal_page_sharelist_feed_filelist")
                .append(".").append("feed_id").append("=")
                .append("personal_page_sharelist_feed_info").append(".")
                .append("feed_id");

        // feed_id 作为参数绑定；为空时参数保持未绑定（即 NULL）
        return db.rawQuery(sql.toString(), imgID == null ? null : new String[]{imgID, imgID});
    }

    /**
     * One row per file of the feed whose id is bound from imgID, with the feed-info row kept even
     * when it has no files because of the LEFT JOIN; the file columns are then null. The caller's
     * projection supplies every column after the leading _id and is written unqualified, so a name
     * present in more than one joined table is ambiguous to SQLite.
     */
    private Cursor queryFeedFiles(SQLiteDatabase db, String[] projection, String[] imgID) {
        StringBuilder sql = new StringBuilder();
        // _id is taken from the file-list table and stripped from the projection, leaving the
        // cursor exactly one _id column. The album-operation join keeps the single row whose _id
        // the subquery returns: that feed's row with the largest operate_time, or none, which
        // leaves those columns null.
        sql.append("SELECT ").append(qualifyColumns("personal_page_feed_file_list", "_id")).append(",")
                .append(joinColumnsWithoutId(projection))
                .append(" FROM ").append("personal_page_feed_info")
                .append(" LEFT JOIN ").append("personal_page_feed_file_list")
                .append(" ON ").append(qualifyColumns("personal_page_feed_info", "feed_id"))
                .append("=").append(qualifyColumns("personal_page_feed_file_list", "feed_id"))
                .append(" LEFT JOIN ").append("personal_page_follow_info")
                .append(" ON ").append(qualifyColumns("personal_page_feed_info", "uk"))
                .append("=").append(qualifyColumns("personal_page_follow_info", "uk"))
                .append(" LEFT JOIN ").append("personal_page_album_operation").append(" ON ")
                .append(qualifyColumns("personal_page_album_operation", "_id"))
                .append("= (SELECT ")
                .append(qualifyColumns("personal_page_album_operation", "_id"))
                .append(" FROM ").append("personal_page_album_operation").append(" WHERE ")
                .append(qualifyColumns("personal_page_album_operation", "feedid")).append("=")
                .append(qualifyColumns("personal_page_feed_info", "feed_id"))
                .append(" ORDER BY ").append(qualifyColumns("personal_page_album_operation", "operate_time"))
                .append(" DESC LIMIT 1)")
                .append(" WHERE ")
                .append("personal_page_feed_info").append(".")
                .append("feed_id").append("=?;");

        // The statement has one placeholder, bound from imgID.
        return db.rawQuery(sql.toString(), imgID);
    }

    /**
     * Lists every personal feed, unfiltered: feed columns, avatar and name from the follow table,
     * file columns, and the time and count of the newest operation. A feed with n files yields n
     * rows that repeat the feed columns; a feed with no files yields one row with null file
     * columns.
     */
    private Cursor queryPersonalFeeds(SQLiteDatabase db) {
        String[] fields = {"album_content", "_id", "album_id",
                "feed_category", "client_type", "cover_thumb", "dcnt", "feed_id",
                "feed_time", "file_count", "is_public", "is_third", "shareid",
                "tcnt", "type", "uk", "vcnt",
                "title", "description"
        };

        String[] field_follows = {"avatar_url",
                "username"};

        String[] field_filelist = {"file_category", "dlink",
                "filename", "fsid", "is_dir",
                "path", "size",
                "thumburl"
        };

        String[] field_operation = {"operate_time", "update_count"};

        StringBuilder sql = new StringBuilder();

        sql.append("SELECT ").append(qualifyColumns("personal_page_feed_info", fields))
                .append(",").append(qualifyColumns("personal_page_follow_info", field_follows))
                .append(",").append(qualifyColumns("personal_page_feed_file_list", field_filelist))
                .append(",").append(qualifyColumns("personal_page_album_operation", field_operation))
                .append(" FROM ").append("personal_page_feed_info")
                .append(" LEFT JOIN ").append("personal_page_feed_file_list")
                .append(" ON ").append(qualifyColumns("personal_page_feed_info", "feed_id"))
                .append("=")
                .append(qualifyColumns("personal_page_feed_file_list", "feed_id"))
                .append(" LEFT JOIN ").append("personal_page_follow_info")
                .append(" ON ").append(qualifyColumns("personal_page_feed_info", "uk"))
                .append("=").append(qualifyColumns("personal_page_follow_info", "uk"))
                .append(" LEFT JOIN ").append("personal_page_album_operation").append(" ON ")
                .append(qualifyColumns("personal_page_album_operation", "_id"))
                .append("= (SELECT ")
                .append(qualifyColumns("personal_page_album_operation", "_id"))
                .append(" FROM ").append("personal_page_album_operation").append(" WHERE ")
                .append(qualifyColumns("personal_page_album_operation", "feedid")).append("=")
                .append(qualifyColumns("personal_page_feed_info", "feed_id"))
                .append(" ORDER BY ").append(qualifyColumns("personal_page_album_operation", "operate_time"))
                .append(" DESC LIMIT 1)");

        // There are no placeholders, so no arguments are bound. With no ORDER BY, row order is
        // whatever SQLite produces.
        return db.rawQuery(sql.toString(), null);
    }

    /**
     * Same shape as queryPersonalFeeds but over the share-list tables. Avatar and name come from
     * the user-info table, and only feeds whose uk equals the one bound argument are kept.
     */
    private Cursor querySharelistFeeds(SQLiteDatabase db, String uk) {
        String[] fields = {"album_content", "_id", "album_id",
                "feed_category", "client_type", "cover_thumb", "dcnt", "feed_id",
                "feed_time", "file_count", "is_public", "is_third", "shareid",
                "tcnt", "type", "uk", "vcnt",
                "title", "description"
        };

        String[] field_userinfo = {"avatar_url",
                "username"};

        String[] field_filelist = {"file_category", "dlink",
                "filename", "fsid", "is_dir",
                "path", "size",
                "thumburl"
        };

        String[] field_operation = {"operate_time", "update_count"};

        StringBuilder sql = new StringBuilder();

        sql.append("SELECT ").append(qualifyColumns("personal_page_sharelist_feed_info", fields))
                .append(",").append(qualifyColumns("personal_page_user_info", field_userinfo))
                .append(",").append(qualifyColumns("personal_page_sharelist_feed_filelist", field_filelist))
                .append(",").append(qualifyColumns("personal_page_sharelist_operation", field_operation))
                .append(" FROM ").append("personal_page_sharelist_feed_info")
                .append(" LEFT JOIN ").append("personal_page_sharelist_feed_filelist")
                .append(" ON ").append(qualifyColumns("personal_page_sharelist_feed_info", "feed_id"))
                .append("=")
                .append(qualifyColumns("personal_page_sharelist_feed_filelist", "feed_id"))
                .append(" LEFT JOIN ").append("personal_page_user_info")
                .append(" ON ").append(qualifyColumns("personal_page_sharelist_feed_info", "uk"))
                .append("=").append(qualifyColumns("personal_page_user_info", "uk"))
                .append(" LEFT JOIN ").append("personal_page_sharelist_operation").append(" ON ")
                .append(qualifyColumns("personal_page_sharelist_operation", "_id"))
                .append("= (SELECT ")
                .append(qualifyColumns("personal_page_sharelist_operation", "_id"))
                .append(" FROM ").append("personal_page_sharelist_operation").append(" WHERE ")
                .append(qualifyColumns("personal_page_sharelist_operation", "feedid")).append("=")
                .append(qualifyColumns("personal_page_sharelist_feed_info", "feed_id"))
                .append(" ORDER BY ").append(qualifyColumns("personal_page_sharelist_operation", "operate_time"))
                .append(" DESC LIMIT 1")
                .append(") WHERE ")
                .append(qualifyColumns("personal_page_sharelist_feed_info", "uk")).append("=?");

        return db.rawQuery(sql.toString(), new String[]{uk});
    }

    /**
     * Counterpart of queryFeedFiles for share-list feeds. The caller's projection follows the
     * file-list _id, the user-info row and the newest share-list operation row are joined in, and
     * imgID supplies the single feed_id value.
     */
    private Cursor querySharelistFileList(SQLiteDatabase db, String[] projection, String[] imgID) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ")
                .append(qualifyColumns("personal_page_sharelist_feed_filelist", "_id")).append(",")
                .append(joinColumnsWithoutId(projection))
                .append(" FROM ").append("personal_page_sharelist_feed_info")
                .append(" LEFT JOIN ").append("personal_page_sharelist_feed_filelist")
                .append(" ON ").append(qualifyColumns("personal_page_sharelist_feed_info", "feed_id"))
                .append("=").append(qualifyColumns("personal_page_sharelist_feed_filelist", "feed_id"))
                .append(" LEFT JOIN ").append("personal_page_user_info")
                .append(" ON ").append(qualifyColumns("personal_page_sharelist_feed_info", "uk"))
                .append("=").append(qualifyColumns("personal_page_user_info", "uk"))
                .append(" LEFT JOIN ").append("personal_page_sharelist_operation")
                .append(" ON ").append(qualifyColumns("personal_page_sharelist_operation", "_id"))
                .append("= (SELECT ").append(qualifyColumns("personal_page_sharelist_operation", "_id"))
                .append(" FROM ").append("personal_page_sharelist_operation").append(" WHERE ")
                .append(qualifyColumns("personal_page_sharelist_operation", "feedid")).append("=")
                .append(qualifyColumns("personal_page_sharelist_feed_info", "feed_id"))
                .append(" ORDER BY ").append(qualifyColumns("personal_page_sharelist_operation", "operate_time"))
                .append(" DESC LIMIT 1")
                .append(") WHERE ").append(qualifyColumns("personal_page_sharelist_feed_info", "feed_id")).append("=? ");

        return db.rawQuery(sql.toString(), imgID);
    }

    /**
     * Prefixes each column with its table and separates them with commas, so ("t", "a", "b") gives
     * "t.a,t.b". With no columns, index is -1, the loop does not run and the result is the empty
     * string.
     */
    private String qualifyColumns(String table, String... columns) {
        StringBuilder qualifiedColumns = new StringBuilder();
        final int index = columns.length - 1;
        for (int i = 0; i <= index; i++) {
            qualifiedColumns.append(table).append(".").append(columns[i]);
            if (i < index) {
                qualifiedColumns.append(",");
            }
        }
        return qualifiedColumns.toString();
    }

    /**
     * Drops every "_id" entry and joins the rest with commas, adding a comma only after something
     * has been written. So {"_id", "title", "uk"} gives "title,uk" with no leading comma, and a
     * projection of only _id gives an empty string.
     */
    private String joinColumnsWithoutId(String... columns) {
        StringBuilder onlyColumns = new StringBuilder();
        final int idex = columns.length - 1;
        for (int i = 0; i <= idex; i++) {
            if (!"_id".equals(columns[i])) {
                if (onlyColumns.length() > 0) {
                    onlyColumns.append(",");
                }
                onlyColumns.append(columns[i]);
            }
        }
        return onlyColumns.toString();
    }

    private boolean isCurrentUser(String uid) {
        // True only for a non-empty value equal to the account's current bduss. Callers pass the
        // bduss read from the URI, so a URI without one is refused.
        if (TextUtils.isEmpty(uid) || !uid.equals(AccountUtils.getInstance().getBduss())) {
            return false;
        }

        return true;
    }

    @Override
    public boolean onCreate() {
        // Nothing is opened here; openDatabase builds the helper on the first request.
        return true;
    }

    @Override
    protected boolean needsTransaction(Uri uri) {
        return mUriMatcher.match(uri) != 3000;
    }

    /**
     * The three notify hooks share one path, so the rules in notifyIfNeeded decide for inserts,
     * updates and deletes alike.
     */
    @Override
    public void notifyDeleted(Uri uri) {
        notifyIfNeeded(uri);
    }

    @Override
    public void notifyInserted(Uri uri, ContentValues values) {
        notifyIfNeeded(uri);
    }

    @Override
    public void notifyUpdated(Uri uri, ContentValues values) {
        notifyIfNeeded(uri);
    }

    private void notifyIfNeeded(Uri uri) {
        // suppressNotify is inherited, and while it reads true nothing is sent. syncToNetwork is
        // false, so observers are told of the change but no sync is requested.
        if (!suppressNotify.get() && isNotifiableUri(uri)) {
            getContext().getContentResolver().notifyChange(uri, null, false);
        }
    }

    private boolean isNotifiableUri(Uri uri) {
        int retval = mUriMatcher.match(uri);
        // Only these codes notify; any other code, including 3000 and -1, sends nothing.
        if (1105 == retval || 1104 == retval || 1103 == retval || 1301 == retval
                || 1406 == retval || 1405 == retval || 1404 == retval || 1601 == retval || 1602 == retval
                || 1501 == retval || 1502 == retval || 1701 == retval || 1802 == retval
                || 1302 == retval || 1702 == retval
                || 1901 == retval) {
            return true;
        }

        return false;
    }

    @Override
    public int doUpdate(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Returns 1 for the control URI and -1 when there is no helper or the URI's bduss is not
        // the current one; otherwise it returns the row count from the builder.
        int retVal = 0;
        int match = mUriMatcher.match(uri);
        switch (match) {
            case 3000:
                // Dropping the helper means the next openDatabase call builds a new one for
                // whoever is signed in then.
                closeDatabase();
                notifyUpdated(uri, values);
                retVal = 1;
                break;
            default:
                UpgradableOpenHelper upgradableHelper = openDatabase();
                String bduss = PersonalPageContract.getBduss(uri);
                // The user check comes after openDatabase, so even a refused update may have built
                // the helper.
                if (upgradableHelper == null || !isCurrentUser(bduss)) {
                    retVal = -1;
                    break;
                } else {
                    SQLiteDatabase db = upgradableHelper.getWritableDatabase();
                    // The URI's own table and key filter and the caller's selection go into the
                    // same builder before the update runs.
                    retVal = buildSelection(uri, match).where(selection, selectionArgs).update(
                            db, values);
                    // Sent even when zero rows changed; notifyIfNeeded still filters by code.
                    notifyUpdated(uri, values);
                    new StringBuilder("update(uri=").append(uri).append(") retVal\uff1a").append(retVal);
                    break;
                }
        }
        return retVal;
    }

    @TargetApi(11)
    @Override
    public int doDelete(Uri uri, String selection, String[] selectionArgs) {
        // Starts at 1, so cases that clear a table with execSQL report 1 on success rather than a
        // row count; only 1402 and the default branch return counts.
        int retVal = 1;
        UpgradableOpenHelper helper = openDatabase();
        String bduss = PersonalPageContract.getBduss(uri);
        // As in the other request methods: -1 when there is no helper or the URI does not carry
        // the current bduss.
        if (helper == null || !isCurrentUser(bduss)) {
            return -1;
        }
        SQLiteDatabase db = helper.getWritableDatabase();

        int match = mUriMatcher.match(uri);

        switch (match) {
            case 1101:
                // 已在事务中时不再开启新事务，也不结束外层事务
                boolean inTransation = true;
                try {
                    inTransation = db.inTransaction();
                    if (!inTransation) {
                        // beginTransactionNonExclusive needs API 11, which the @TargetApi(11) on
                        // this method covers. It starts an IMMEDIATE rather than EXCLUSIVE
                        // transaction, so readers can continue under write-ahead logging.
                        if (helper.supportsWriteAheadLogging(db)) {
                            db.beginTransactionNonExclusive();
                        } else {
                            db.beginTransaction();
                        }
                    }
                    // When this method owns the transaction, a failure in any of the three deletes
                    // leaves all three tables unchanged, because endTransaction then rolls back.
                    db.execSQL("delete from " + "personal_page_feed_info");
                    db.execSQL("delete from " + "personal_page_feed_file_list");
                    db.execSQL("delete from " + "personal_page_follow_info");
                    // Only the transaction opened here is marked; an outer batch marks its own.
                    if (!inTransation) {
                        db.setTransactionSuccessful();
                    }
                    retVal = 1;
                } catch (Exception e) {
                    retVal = -1;
                } finally {
                    if (!inTransation) {
                        db.endTransaction();
                    }
                }
                break;
            case 1401:
                try {
                    // Unlike 1101, this always begins its own transaction. Inside an outer one it
                    // nests, and a failure here marks the whole outer transaction for rollback.
                    db.beginTransaction();
                    db.execSQL("delete from " + "personal_page_sharelist_feed_info");
                    db.execSQL("delete from " + "personal_page_sharelist_feed_filelist");
                    db.execSQL("delete from " + "personal_page_user_info");
                    db.setTransactionSuccessful();
                    retVal = 1;
                } catch (Exception e) {
                    retVal = -1;
                } finally {
                    db.endTransaction();
                }
                break;
            case 1402: {
                // Returns the sum of both delete counts: one user-info row plus three share-list
                // feeds for the key give 4. File-list rows are not touched by this case.
                String userKey = FeedUri.getUserKey(uri);
                try {
                    db.beginTransaction();
                    retVal = db.delete("personal_page_user_info", "uk" + "=?",
                            new String[]{userKey});
                    retVal += db.delete("personal_page_sharelist_feed_info", "uk" + "=?",
                            new String[]{userKey});
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    retVal = -1;
                } finally {
                    db.endTransaction();
                }
                break;
            }
            case 2001: {
                try {
                    String sqlDeleteUserInfo = "delete from " + "personal_page_notify_info";
                    db.execSQL(sqlDeleteUserInfo);
                } catch (Exception e) {
                    retVal = -1;
                }
                break;
            }
            case 1701: {
                try {
                    String sqlDeleteUserInfo = "delete from " + "personal_page_user_info";
                    db.execSQL(sqlDeleteUserInfo);
                } catch (Exception e) {
                    retVal = -1;
                }
                break;
            }
            case 1601: {
                try {
                    String sqlDeleteUserInfo = "delete from " + "personal_page_user_fans_info";
                    db.execSQL(sqlDeleteUserInfo);
                } catch (Exception e) {
                    retVal = -1;
                }
                break;
            }

            case 1301: {
                try {
                    String sqlDeleteUserInfo = "delete from " + "personal_page_follow_info";
                    db.execSQL(sqlDeleteUserInfo);
                } catch (Exception e) {
                    retVal = -1;
                }
                break;
            }

            // There is no try here, so an SQLException from this delete reaches the caller instead
            // of becoming -1.
            case 1901:
                db.execSQL("delete from " + "personal_page_hot_user_category");
                break;

            case 1501: {
                try {
                    db.execSQL("delete from " + "personal_page_user_follow_info");
                } catch (Exception e) {
                    retVal = -1;
                }
                break;
            }

            default: {
                // Codes without a case of their own go through buildSelection, which throws for
                // codes it does not list; this is the only doDelete branch that notifies.
                retVal = buildSelection(uri, match).where(selection, selectionArgs).delete(db);
                notifyDeleted(uri);
                new StringBuilder("delete(uri=").append(uri).append(") retVal\uff1a").append(retVal);
                break;
            }
        }
        return retVal;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Uri doInsert(Uri uri, ContentValues values) {
        UpgradableOpenHelper helper = openDatabase();
        String bduss = PersonalPageContract.getBduss(uri);
        // A refused insert still returns a URI, with -1 appended as its id, rather than null.
        if (helper == null || !isCurrentUser(bduss)) {
            return ContentUris.withAppendedId(uri, -1);
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        // The optional CONFLICT query parameter picks the SQLiteDatabase conflict algorithm by
        // number. If it is absent or empty, CONFLICT_REPLACE (5) is used, while ?CONFLICT=4 asks
        // for CONFLICT_IGNORE. A non-numeric value makes parseInt throw NumberFormatException.
        String insertConflict = uri.getQueryParameter("CONFLICT");
        int conflict = (TextUtils.isEmpty(insertConflict)) ? SQLiteDatabase.CONFLICT_REPLACE : Integer
                .parseInt(insertConflict);
        final int match = mUriMatcher.match(uri);
        switch (match) {
            case 1103:
            case 1203:
                // Cases that use plain insert ignore the CONFLICT parameter. insert reports
                // failure as -1, which is then handed to the URI builder as the id.
                return FileListUri.buildFileUri(db.insert("personal_page_feed_file_list",
                        null, values));
            case 1104:
            case 1301:
                // Several codes share one target table, as 1104 and 1301 do here, so a new route
                // to an existing table is added as another case label.
                return MyFollowerUri.buildItemUri(db.insertWithOnConflict("personal_page_follow_info",
                        null, values, conflict));
            case 1105:
            case 1204:
                return FeedUri.buildItemUri(db.insertWithOnConflict("personal_page_feed_info",
                        null, values, conflict));
            case 1106:
                return AlbumOperationUri.buildItemUri(db.insert("personal_page_album_operation", null, values));
            case 1208:
            case 1404:
                return FileListUri.buildFileUri(db.insert("personal_page_sharelist_feed_filelist",
                        null, values));
            case 1209:
            case 1406:
                return FeedUri.buildItemUri(db.insertWithOnConflict("personal_page_sharelist_feed_info",
                        null, values, conflict));
            case 1210:
            case 1405:
            case 1701:
                return UserInfoUri.buildItemUri(db.insertWithOnConflict("personal_page_user_info", null, values,
                        conflict));
            // Only 1302 and 1702 call notifyInserted; inserts through other codes send no change
            // notice from this method.
            case 1302: {
                long id = db.insertWithOnConflict("personal_page_follow_info",
                        null, values, conflict);
                notifyInserted(uri, values);
                return MyFollowerUri.buildItemUri(id);
            }
            case 1408:
                return AlbumOperationUri.buildItemUri(db.insert("personal_page_sharelist_operation",
                        null, values));
            case 1502:
                return UserFollowerUri.buildItemUri(db.insertWithOnConflict("personal_page_user_follow_info", null, values,
                        conflict));
            case 1602: {
                return UserFansUri.buildItemUri(db.insertWithOnConflict("personal_page_user_fans_info", null, values,
                        conflict));
            }
            case 1702: {
                long id = db.insertWithOnConflict("personal_page_user_info",
                        null, values, conflict);
                notifyInserted(uri, values);
                return UserInfoUri.buildItemUri(id);
            }
            case 1802: {
                // insertOrThrow raises SQLException on failure instead of returning -1, so
                // hot-user inserts either yield a real id or throw.
                return HotUserUri.buildItemUri(db.insertOrThrow("personal_page_hot_user", null, values));
            }
            case 1901:
                return HotUserCategoryUri.buildItemUri(db.insertOrThrow("personal_page_hot_user_category", null,
                        values));

            default:
                // Codes used only for queries, such as 1101 or 1213, are refused for inserts.
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    @Override
    public Cursor doQuery(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {

        Cursor cursor = null;
        // Returns null rather than an empty cursor when there is no helper or the URI's bduss is
        // not the current user's.
        UpgradableOpenHelper upgradableHelper = openDatabase();
        String bduss = PersonalPageContract.getBduss(uri);
        if (upgradableHelper == null || !isCurrentUser(bduss)) {
            return cursor;
        }

        // A readable database is enough because every branch only reads.
        SQLiteDatabase db = upgradableHelper.getReadableDatabase();
        ContentResolver cr = getContext().getContentResolver();

        // The hand-built branches ignore selection, selectionArgs and sortOrder; only the default
        // branch applies them. projection reaches the SQL only in 1102, 1403 and the default
        // branch.
        int match = mUriMatcher.match(uri);
        switch (match) {
            case 1101: {
                cursor = queryPersonalFeeds(db);
                if (null != cursor) {
                    // Registering the request URI lets observers of that URI re-query when a
                    // change to it is notified.
                    cursor.setNotificationUri(cr, uri);
                }
                break;
            }
            case 1102: {
                // FeedUri.getFeedKey supplies the single feed_id value bound inside
                // queryFeedFiles.
                cursor = queryFeedFiles(db, projection, new String[]{FeedUri.getFeedKey(uri)});
                if (null != cursor) {
                    cursor.setNotificationUri(cr, uri);
                }
                break;
            }
            case 1213: {
                String imgKey = FileListUri.getUk(uri);
                int type = FileListUri.getItemIndex(uri);
                new StringBuilder("getFilelist item feedid=").append(imgKey).append(" category=").append(type);
                // queryFeedFileList looks in both the personal and the share-list file tables for
                // this feed and category.
                cursor = queryFeedFileList(db, imgKey, type);
                if (null != cursor) {
                    cursor.setNotificationUri(cr, uri);
                }
                break;
            }
            case 1402: {
                cursor = querySharelistFeeds(db, FeedUri.getUserKey(uri));
                if (null != cursor) {
                    cursor.setNotificationUri(cr, uri);
                }
                break;
            }
            case 1403: {
                cursor = querySharelistFileList(db, projection, new String[]{FeedUri.getFeedKey(uri)});
                if (null != cursor) {
                    cursor.setNotificationUri(cr, uri);
                }
                break;
            }
            default: {
                // Codes not handled above are resolved by buildSelectionQuery. It throws for
                // unknown codes, so an unmatched path raises UnsupportedOperationException rather
                // than returning null.
                cursor = buildSelectionQuery(uri, match)
                        .where(selection, selectionArgs)
                        .query(db, projection, sortOrder);
                if (cursor != null) {
                    cursor.setNotificationUri(cr, uri);
                }
            }
        }

        return cursor;
    }
}
