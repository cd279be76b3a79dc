/*
 * Maps content URIs under CloudP2PContract.authority onto an SQLite database of people, groups,
 * their messages and message files, per-conversation category summaries, conversations, drafts,
 * uploads and downloads. uriMatcher turns each URI into an integer code. createQueryBuilder and
 * createMutationBuilder turn that code, plus ids read from path segments, into a SelectionBuilder
 * aimed at one table, view or sub-query; doQuery, doUpdate and doDelete then add the caller's
 * selection, while doInsert writes rows itself. Every data operation first gets the lazily built
 * dbHelper through openDatabase and refuses URIs whose bduss differs from the signed-in account's.
 * The notify methods then signal the URI and, for some codes, related URIs, and an update on the
 * databases URI closes the helper so the next call opens a fresh one.
 */
package com.baidu.netdisA.cloudp2p.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.storage.db.BaseContentProvider;
import com.baidu.netdisA.kernel.storage.db.Column;
import com.baidu.netdisA.kernel.storage.db.SelectionBuilder;
import com.baidu.netdisA.kernel.storage.db.UpgradableOpenHelper;

import java.util.List;

public class CloudP2PProvider extends BaseContentProvider {
    /**
     * Built once when the class loads. The match codes below are compile-time constants, so their
     * values are already usable here even though they are declared after this field. Every method
     * that branches on a URI shares this one matcher, including needsTransaction,
     * checkTransactionState and the notify methods.
     */
    private static final UriMatcher uriMatcher = createUriMatcher();

    /**
     * Codes that uriMatcher returns for the registered paths. They only need to be distinct. The
     * builders, doInsert and the notify methods switch on them, so a new path needs its code
     * handled in each of those that should accept it; otherwise the builders and doInsert throw
     * IllegalArgumentException for it.
     */
    private static final int PEOPLE_ALL                      = 1;
    private static final int PEOPLE_EXTENDINFOS_ALL          = 2;
    private static final int PEOPLE_MESSAGES_ALL             = 3;
    private static final int PEOPLE_MESSAGES_LAST_TIME_TABLE = 4;
    private static final int PEOPLE_ROW                      = 5;
    private static final int PEOPLE_MESSAGES_TABLE           = 6;
    private static final int PEOPLE_MESSAGES_FILE_TABLE      = 7;
    private static final int PEOPLE_ROW_MESSAGES_SUBDIR_FILE = 8;
    private static final int PEOPLE_MESSAGES_CATEGORIY_MONTH_TABLE          = 9;
    private static final int PEOPLE_MESSAGES_CATEGORIY_FROM_USER_TABLE      = 10;
    private static final int PEOPLE_MESSAGES_CATEGORIY_FILETYPE_TABLE       = 11;
    private static final int PEOPLE_MESSAGES_CATEGORIY_MONTHS_ROW_DETAIL    = 12;
    private static final int PEOPLE_MESSAGES_CATEGORIY_FROM_USER_ROW_DETAIL = 13;
    private static final int PEOPLE_MESSAGES_ALL_DETAIL = 14;
    private static final int PEOPLE_MESSAGES_CATEGORIY_FILETYPE_ROW_DETAIL   = 15;
    private static final int PEOPLE_LOCAL_TABLE         = 16;
    private static final int PEOPLE_MESSAGES_ALL_TABLE  = 17;
    private static final int PEOPLE_BLACKLIST_TABLE     = 18;
    private static final int PEOPLE_FOLLOWLIST_TABLE    = 19;
    private static final int PEOPLE_ALLFOLLOW_TABLE     = 20;
    private static final int PEOPLE_RECOMMEND_TABLE     = 21;
    private static final int PEOPLE_NEWFOLLOW_TABLE     = 22;

    private static final int GROUPS_TABLE                = 23;
    private static final int GROUPS_MESSAGE_LIST_TABLE   = 24;
    private static final int GROUP_MESSAGES_LAST_TIME_TABLE = 25;
    private static final int GROUPS_LIST_TABLE           = 26;
    private static final int GROUPS_ROW                  = 27;
    private static final int GROUPS_MESSAGES_TABLE       = 28;
    private static final int GROUPS_MESSAGES_FILES_TABLE = 29;
    private static final int GROUPS_PEOPLE_TABLE         = 30;
    private static final int GROUPS_MESSAGES_SUBDIR_FILE = 31;
    private static final int GROUP_MESSAGES_CATEGORIY_TAG_TABLE = 32;
    private static final int GROUP_MESSAGES_CATEGORIY_MONTH_TABLE          = 33;
    private static final int GROUP_MESSAGES_CATEGORIY_FROM_USER_TABLE     = 34;
    private static final int GROUP_MESSAGES_CATEGORIY_FILETYPE_TABLE       = 35;
    private static final int GROUP_MESSAGES_CATEGORIY_MONTHS_ROW_DETAIL    = 36;
    private static final int GROUP_MESSAGES_CATEGORIY_FROM_USER_ROW_DETAIL = 37;
    private static final int GROUP_MESSAGES_CATEGORIY_FILETYPE_ROW_DETAIL   = 38;
    private static final int PEOPLE_MESSAGES_CATEGORIY_MONTH_CURSOR  = 39;
    private static final int GROUPS_MESSAGES_ALL_FILES_TABLE = 40;
    private static final int GROUPS_MESSAGES_FROM_USER_TABLE = 41;
    private static final int CONVERSATIONS_TABLE = 42;
    private static final int CONTACTS_TABLE = 43;
    private static final int NOTIFICATION_COUNTS_TABLE = 44;
    private static final int DOWNLOAD_TABLE = 45;
    /**
     * DATABASES_TABLE has no table behind it. needsTransaction returns false for it,
     * checkTransactionState ends any open transaction for it, and doUpdate treats it as a request
     * to close the database helper. Once past the account check, query, insert and delete on it
     * throw IllegalArgumentException, since none of their switches has a case for it.
     */
    private static final int DATABASES_TABLE = 46;
    private static final int UPLOAD_EXTERNAL_FILE_ROW = 47;
    private static final int UPLOAD_TEXT_FILE_ROW = 48;
    private static final int UPLOAD_EXTERNAL_FILES_TABLE = 49;
    private static final int UPLOAD_EXTERNAL_FILE_ROW_ID = 50;
    private static final int DRAFT_MESSAGES = 51;
    private static final int LOAD_CONVERSATION_DETAIL_TIME = 52;


    /**
     * Static, so every instance of this provider in the process serializes helper creation and
     * closing on the same monitor, even though dbHelper itself belongs to each instance.
     */
    private static final Object dbLock = new Object();
    /**
     * Created on demand by openDatabase and set back to null by closeDatabase. volatile lets the
     * unlocked null check in openDatabase see a helper published by another thread inside the
     * lock, which the double-checked pattern there depends on.
     */
    private volatile UpgradableOpenHelper dbHelper;

    /**
     * Registers every path this provider serves. UriMatcher walks a path one segment at a time
     * and, at each level, takes the first registered child that fits. Fixed words such as "detail"
     * or "category" must therefore be added before a "*" at the same position, or the wildcard
     * would capture them. "#" fits only a run of digits; "*" fits any single segment.
     */
    private static UriMatcher createUriMatcher() {
        // Create and initialize URI matcher.
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String authority = CloudP2PContract.authority;
        matcher.addURI(authority, "people",                            PEOPLE_ALL);
        matcher.addURI(authority, "people/extendinfos",                PEOPLE_EXTENDINFOS_ALL);
        matcher.addURI(authority, "people/messages",                   PEOPLE_MESSAGES_ALL);
        matcher.addURI(authority, "people/messages/last_time",         PEOPLE_MESSAGES_LAST_TIME_TABLE);
        // Registered after people/messages and before people/blacklist and the other word paths.
        // "#" only fits digits, so those word paths still reach their own codes. Segment 1 of
        // every people/# path is what getConversationKey returns; for example,
        // "people/42/messages" gives "42".
        matcher.addURI(authority, "people/#",                          PEOPLE_ROW);
        matcher.addURI(authority, "people/#/messages/detail",          PEOPLE_LOCAL_TABLE);
        matcher.addURI(authority, "people/#/messages",                 PEOPLE_MESSAGES_TABLE);
        // The category paths also come before the "*" entry. In the detail forms below, the
        // trailing "#" is read back with ContentUris.parseId as ctime_month, category or uk,
        // depending on whether months, filetypes or from_users precedes it.
        matcher.addURI(authority, "people/#/messages/category/months",                      PEOPLE_MESSAGES_CATEGORIY_MONTH_TABLE);
        matcher.addURI(authority, "people/#/messages/category/from_users",                  PEOPLE_MESSAGES_CATEGORIY_FROM_USER_TABLE);
        matcher.addURI(authority, "people/#/messages/category/filetypes",                   PEOPLE_MESSAGES_CATEGORIY_FILETYPE_TABLE);
        matcher.addURI(authority, "people/#/messages/category/months/detail/#",             PEOPLE_MESSAGES_CATEGORIY_MONTHS_ROW_DETAIL);
        matcher.addURI(authority, "people/#/messages/category/from_users/detail/#",         PEOPLE_MESSAGES_CATEGORIY_FROM_USER_ROW_DETAIL);
        matcher.addURI(authority, "people/#/messages/category/filetypes/detail/#",          PEOPLE_MESSAGES_CATEGORIY_FILETYPE_ROW_DETAIL);
        matcher.addURI(authority, "people/#/messages/category/all/detail",                  PEOPLE_MESSAGES_ALL_DETAIL);
        // "people/42/cursors" addresses rows of the people_cursor table for that conversation in
        // both builders and in doInsert.
        matcher.addURI(authority, "people/#/cursors",                  PEOPLE_MESSAGES_CATEGORIY_MONTH_CURSOR);
        // The "*" segment is read by ContentUris.parseId in the builders. The matcher accepts any
        // text there, but a segment that is not a number makes that parse throw
        // NumberFormatException.
        matcher.addURI(authority, "people/#/messages/*",               PEOPLE_MESSAGES_FILE_TABLE);
        // Five segments: index 1 is the conversation, 3 the message id and 4 the parent directory
        // id. For example, "people/42/messages/7/9" selects people_subdir_files rows with
        // conversation_uk "42", msg_id "7" and parent_dir_id "9".
        matcher.addURI(authority, "people/#/messages/*/#",             PEOPLE_ROW_MESSAGES_SUBDIR_FILE);
        matcher.addURI(authority, "people/#/files",                    PEOPLE_MESSAGES_ALL_TABLE);
        // Handled by createQueryBuilder (filter msg_type 0) and by doInsert; createMutationBuilder
        // has no case for this code.
        matcher.addURI(authority, "people/#/uploads/*",                UPLOAD_EXTERNAL_FILE_ROW);
        matcher.addURI(authority, "people/blacklist",                  PEOPLE_BLACKLIST_TABLE);
        matcher.addURI(authority, "people/follow",                     PEOPLE_FOLLOWLIST_TABLE);
        matcher.addURI(authority, "people/allfollow",                  PEOPLE_ALLFOLLOW_TABLE);
        matcher.addURI(authority, "people/recommend",                  PEOPLE_RECOMMEND_TABLE);
        matcher.addURI(authority, "people/newfollow",                  PEOPLE_NEWFOLLOW_TABLE);
        matcher.addURI(authority, "people/contacts",                   CONTACTS_TABLE);

        // The group paths mirror the people ones. Segment 1 holds the group id, which the builders
        // compare with group_id instead of conversation_uk.
        matcher.addURI(authority, "groups",                            GROUPS_TABLE);
        // groups/messages and groups/lastmessages are served only by createQueryBuilder, each as
        // an aggregated sub-query. Update, delete and insert on either of them throw
        // IllegalArgumentException.
        matcher.addURI(authority, "groups/messages",                   GROUPS_MESSAGE_LIST_TABLE);
        matcher.addURI(authority, "groups/messages/last_time",         GROUP_MESSAGES_LAST_TIME_TABLE);
        matcher.addURI(authority, "groups/lastmessages",               GROUPS_LIST_TABLE);
        matcher.addURI(authority, "groups/#",                          GROUPS_ROW);
        matcher.addURI(authority, "groups/#/messages",                 GROUPS_MESSAGES_TABLE);
        matcher.addURI(authority, "groups/#/people",                   GROUPS_PEOPLE_TABLE);
        matcher.addURI(authority, "groups/#/messages/category/months",                      GROUP_MESSAGES_CATEGORIY_MONTH_TABLE);
        matcher.addURI(authority, "groups/#/messages/category/from_users",                  GROUP_MESSAGES_CATEGORIY_FROM_USER_TABLE);
        matcher.addURI(authority, "groups/#/messages/category/filetypes",                   GROUP_MESSAGES_CATEGORIY_FILETYPE_TABLE);
        matcher.addURI(authority, "groups/#/messages/category/tag",                         GROUP_MESSAGES_CATEGORIY_TAG_TABLE);
        matcher.addURI(authority, "groups/#/messages/category/months/detail/#",             GROUP_MESSAGES_CATEGORIY_MONTHS_ROW_DETAIL);
        matcher.addURI(authority, "groups/#/messages/category/from_users/detail/#",         GROUP_MESSAGES_CATEGORIY_FROM_USER_ROW_DETAIL);
        matcher.addURI(authority, "groups/#/messages/category/filetypes/detail/#",          GROUP_MESSAGES_CATEGORIY_FILETYPE_ROW_DETAIL);
        matcher.addURI(authority, "groups/#/messages/*",               GROUPS_MESSAGES_FILES_TABLE);
        matcher.addURI(authority, "groups/#/messages/*/#",             GROUPS_MESSAGES_SUBDIR_FILE);
        matcher.addURI(authority, "groups/#/files",                    GROUPS_MESSAGES_ALL_FILES_TABLE);
        matcher.addURI(authority, "groups/#/people/#/files",           GROUPS_MESSAGES_FROM_USER_TABLE);// ^<groupid>/'people'/<uk>/'files'$
        matcher.addURI(authority, "groups/#/uploads/*",                UPLOAD_TEXT_FILE_ROW);

        matcher.addURI(authority, "conversations",                     CONVERSATIONS_TABLE);
        // The trailing number of drafts/# and loaddetailtime/# is parsed with ContentUris.parseId.
        // Both builders compare it against a combined group-or-conversation key column.
        matcher.addURI(authority, "conversations/drafts/#",            DRAFT_MESSAGES);
        matcher.addURI(authority, "conversations/loaddetailtime/#",   LOAD_CONVERSATION_DETAIL_TIME);

        matcher.addURI(authority, "notification_counts",               NOTIFICATION_COUNTS_TABLE);

        matcher.addURI(authority, "downloads",                         DOWNLOAD_TABLE);

        matcher.addURI(authority, "databases",                         DATABASES_TABLE);

        // localshare/# selects an uploads row by its _id; plain localshare covers the whole
        // uploads table.
        matcher.addURI(authority, "localshare/#",                      UPLOAD_EXTERNAL_FILE_ROW_ID);
        matcher.addURI(authority, "localshare",                        UPLOAD_EXTERNAL_FILES_TABLE);
        
        return matcher;
    }

    /**
     * Chooses the table and row filter for update and delete. doDelete passes null values, so
     * every branch that depends on values falls to its default table there. doUpdate passes the
     * caller's values, so keys such as "dlink", "msg_type" or "is_ignore_notify" redirect the
     * write to a companion table. The returned builder has not yet received the caller's
     * selection; both callers add it with where().
     */
    private SelectionBuilder createMutationBuilder(Uri uri, int match, ContentValues values) {
        final SelectionBuilder builder = new SelectionBuilder();
        final String conversation_key;
        switch (match) {
            case PEOPLE_ALL: {
                return builder.setTable("people");
            }
            case PEOPLE_EXTENDINFOS_ALL: {
                return builder.setTable("people_extend_infos");
            }
            case PEOPLE_LOCAL_TABLE: {
            	return builder.setTable("people_messages_detail");
            }
            case PEOPLE_ROW_MESSAGES_SUBDIR_FILE: {
                final List<String> pathSegments = uri.getPathSegments();
                // Segments that are absent become empty strings. A short path therefore filters on
                // columns equal to "" rather than failing.
                final String uk = pathSegments.size() >= 2 ? pathSegments.get(1) : "";
                final String msg_id = pathSegments.size() >= 4 ? pathSegments.get(3) : "";
                final String parent_dir_id = pathSegments.size() >= 5 ? pathSegments.get(4) : "";
                return builder.setTable("people_subdir_files")
                        .where("conversation_uk=? AND msg_id=? AND parent_dir_id=?",
                                uk, msg_id, parent_dir_id);
            }
            // A "dlink" key sends the update to people_messages_files for the conversation; any
            // other values update people_messages. With null values, as doDelete passes, deletions
            // go to people_messages.
            case PEOPLE_MESSAGES_TABLE: {
                conversation_key = getConversationKey(uri);
                if (values != null && values.containsKey("dlink"))
                    return builder.setTable("people_messages_files")
                            .where("conversation_uk=?", conversation_key);
                else
                    return builder.setTable("people_messages")
                            .where("conversation_uk=?", conversation_key);
            }
            case PEOPLE_MESSAGES_ALL_TABLE: {
                conversation_key = getConversationKey(uri);
                return builder.setTable("people_messages_files")
                        .where("conversation_uk=?", conversation_key);
            }
            case PEOPLE_MESSAGES_FILE_TABLE: {
                // a "msg_type" value marks an update of the message itself, not of its files
                if (values != null && values.containsKey("msg_type")) {
                    // The key is taken out of the caller's ContentValues before the update.
                    // msg_type therefore only selects the table and is not written into
                    // people_messages.
                    values.remove("msg_type");
                    return builder.setTable("people_messages")
                            .where("msg_id=?", String.valueOf(ContentUris.parseId(uri)));
                } else {
                    // Without msg_type, the update applies to every file row of the message whose
                    // id is the last path segment. doDelete, which passes null values, always
                    // takes this branch.
                    return builder.setTable("people_messages_files")
                            .where("msg_id=?", String.valueOf(ContentUris.parseId(uri)));
                }
            }
            // In the category cases, the conversation id comes from
            // CloudP2PContract.getConversationId rather than from getConversationKey.
            case PEOPLE_MESSAGES_CATEGORIY_MONTH_TABLE: {
                return builder.setTable("people_messages_category_months")
                        .where("conversation_uk=?", CloudP2PContract.getConversationId(uri));
            }
            case PEOPLE_MESSAGES_CATEGORIY_FILETYPE_TABLE: {
                return builder.setTable("people_messages_category_filetypes")
                        .where("conversation_uk=?", CloudP2PContract.getConversationId(uri));
            }
            case PEOPLE_MESSAGES_CATEGORIY_FROM_USER_TABLE: {
                return builder.setTable("people_messages_category_from_users")
                        .where("conversation_uk=?", CloudP2PContract.getConversationId(uri));
            }
            // The trailing number becomes the ctime_month filter, on top of the conversation
            // filter. For example, ".../category/months/detail/5" limits the write to rows of that
            // conversation with ctime_month 5.
            case PEOPLE_MESSAGES_CATEGORIY_MONTHS_ROW_DETAIL: {
                return builder.setTable("people_messages_category_months_detail")
                        .where("conversation_uk=?", CloudP2PContract.getConversationId(uri))
                        .where("ctime_month=?", String.valueOf(ContentUris.parseId(uri)));
            }
            case PEOPLE_MESSAGES_CATEGORIY_FILETYPE_ROW_DETAIL: {
                return builder.setTable("people_messages_category_filetypes_detail")
                        .where("conversation_uk=?", CloudP2PContract.getConversationId(uri))
                        .where("category=?", String.valueOf(ContentUris.parseId(uri)));
            }
            case PEOPLE_MESSAGES_CATEGORIY_FROM_USER_ROW_DETAIL: {
                return builder.setTable("people_messages_category_from_users_detail")
                        .where("conversation_uk=?", CloudP2PContract.getConversationId(uri))
                        .where("uk=?", String.valueOf(ContentUris.parseId(uri)));
            }
            case PEOPLE_MESSAGES_ALL_DETAIL: {
                return builder.setTable("people_messages_all_detail")
                        .where("conversation_uk=?", CloudP2PContract.getConversationId(uri));
            }
            case PEOPLE_MESSAGES_CATEGORIY_MONTH_CURSOR: {
                return builder.setTable("people_cursor")
                        .where("conversation_uk=?", CloudP2PContract.getConversationId(uri));
            }
            // Writes to the people table by the uk in segment 1, whereas a query on the same URI
            // reads the v_people_detail view.
            case PEOPLE_ROW: {
                conversation_key = getConversationKey(uri);
                return builder.setTable("people")
                        .where("uk=?", conversation_key);
            }
            case PEOPLE_BLACKLIST_TABLE: {
                return builder.setTable("blacklist");
            }
            case PEOPLE_FOLLOWLIST_TABLE: {
                return builder.setTable("followlist");
            }
            case PEOPLE_RECOMMEND_TABLE: {
                return builder.setTable("recommend_people_list");
            }
            case PEOPLE_NEWFOLLOW_TABLE: {
                return builder.setTable("new_follow_recommend");
            }
            case GROUPS_TABLE: {
                return builder.setTable("groups");
            }
            // An is_ignore_notify key sends the update to groups_local_setttings for this group,
            // so that setting is kept out of the groups row. Other values, or null values on
            // delete, target groups.
            case GROUPS_ROW: {
                final long group_id = ContentUris.parseId(uri);
                if (values != null && values.containsKey("is_ignore_notify")) {
                    return builder.setTable("groups_local_setttings")
                            .where("group_id=?", String.valueOf(group_id));
                } else {
                    return builder.setTable("groups")
                            .where("group_id=?", String.valueOf(group_id));
                }
            }
            // Same dlink routing as for people messages, filtered by group_id instead of
            // conversation_uk.
            case GROUPS_MESSAGES_TABLE: {
                conversation_key = getConversationKey(uri);
                if (values != null && values.containsKey("dlink")) {
                    return builder.setTable("groups_messages_files")
                            .where("group_id=?", String.valueOf(conversation_key));
                } else {
                    return builder.setTable("groups_messages")
                            .where("group_id=?", String.valueOf(conversation_key));
                }
            }
            case GROUP_MESSAGES_CATEGORIY_TAG_TABLE: {
                return builder.setTable("group_messages_category_tag")
                        .where("group_id=?", CloudP2PContract.getConversationId(uri));
            }
            case GROUP_MESSAGES_CATEGORIY_MONTH_TABLE: {
                return builder.setTable("group_messages_category_months")
                        .where("group_id=?", CloudP2PContract.getConversationId(uri));
            }
            case GROUP_MESSAGES_CATEGORIY_FILETYPE_TABLE: {
                return builder.setTable("group_messages_category_filetypes")
                        .where("group_id=?", CloudP2PContract.getConversationId(uri));
            }
            case GROUP_MESSAGES_CATEGORIY_FROM_USER_TABLE: {
                return builder.setTable("group_messages_category_from_users")
                        .where("group_id=?", CloudP2PContract.getConversationId(uri));
            }
            case GROUP_MESSAGES_CATEGORIY_MONTHS_ROW_DETAIL: {
                return builder.setTable("group_messages_category_months_detail")
                        .where("group_id=?", CloudP2PContract.getConversationId(uri))
                        .where("ctime_month=?", String.valueOf(ContentUris.parseId(uri)));
            }
            case GROUP_MESSAGES_CATEGORIY_FILETYPE_ROW_DETAIL: {
                return builder.setTable("group_messages_category_filetypes_detail")
                        .where("group_id=?", CloudP2PContract.getConversationId(uri))
                        .where("category=?", String.valueOf(ContentUris.parseId(uri)));
            }
            case GROUP_MESSAGES_CATEGORIY_FROM_USER_ROW_DETAIL: {
                return builder.setTable("group_messages_category_from_users_detail")
                        .where("group_id=?", CloudP2PContract.getConversationId(uri))
                        .where("uk=?", String.valueOf(ContentUris.parseId(uri)));
            }
            case GROUPS_MESSAGES_ALL_FILES_TABLE: {
                conversation_key = getConversationKey(uri);
                return builder.setTable("groups_messages_files")
                        .where("group_id=?", String.valueOf(conversation_key));
            }
            // The presence of msg_type picks groups_messages over groups_messages_files. Here the
            // key stays in values, so it is also written as a column by that update.
            case GROUPS_MESSAGES_FILES_TABLE: {
                return builder.setTable(values != null && values.containsKey("msg_type") ?
                        "groups_messages" : "groups_messages_files")
                        .where("msg_id=?", String.valueOf(ContentUris.parseId(uri)));
            }
            // Segments 1, 3 and 4 give the group id, message id and parent directory id, each ""
            // when absent, matching the layout of the people subdirectory path.
            case GROUPS_MESSAGES_SUBDIR_FILE: {
                final List<String> pathSegments = uri.getPathSegments();
                final String group_id = pathSegments.size() >= 2 ? pathSegments.get(1) : "";
                final String msg_id = pathSegments.size() >= 4 ? pathSegments.get(3) : "";
                final String parent_dir_id = pathSegments.size() >= 5 ? pathSegments.get(4) : "";
                return builder.setTable("group_subdir_files")
                        .where("group_id=? AND msg_id=? AND parent_dir_id=?",
                                group_id, msg_id, parent_dir_id);
            }
            case GROUPS_PEOPLE_TABLE: {
                conversation_key = getConversationKey(uri);
                return builder.setTable("groups_people")
                        .where("group_id=?", conversation_key);
            }
            case CONVERSATIONS_TABLE: {
                return builder.setTable("conversations");
            }
            case CONTACTS_TABLE: {
                return builder.setTable("contacts");
            }
            case GROUP_MESSAGES_LAST_TIME_TABLE: {
                return builder.setTable("group_messages_last_time");
            }
            case NOTIFICATION_COUNTS_TABLE: {
                return builder.setTable("notification_counts");
            }
            case DOWNLOAD_TABLE: {
                return builder.setTable("downloads");
            }
            case LOAD_CONVERSATION_DETAIL_TIME: {
                // The trailing number is already a long from ContentUris.parseId and is written
                // into the clause directly. For example, loaddetailtime/77 yields
                // group_id_conversation_uk=77.
                return builder.setTable("converation_load_detail_time").where("group_id_conversation_uk=" + ContentUris.parseId(uri));
            }
            case DRAFT_MESSAGES: {
                return builder.setTable("draft_messages").where("drafts_group_id_conversation_uk=" + ContentUris.parseId(uri));
            }
            case UPLOAD_EXTERNAL_FILES_TABLE: {
                return builder.setTable("uploads");
            }
            case UPLOAD_EXTERNAL_FILE_ROW_ID: {
                long id = ContentUris.parseId(uri);
                // The trailing segment of localshare/# is the uploads row _id.
                return builder.setTable("uploads").where("_id=?", String.valueOf(id));
            }
        }

        // Reached for every code without a case here, including UriMatcher.NO_MATCH (-1) and
        // read-only codes such as GROUPS_LIST_TABLE. Callers then get an unchecked
        // IllegalArgumentException with no message.
        throw new IllegalArgumentException();
    }

    /**
     * Picks the table, view or sub-query for a read. Most reads go to views prefixed v_, while
     * writes on the same URI go to the base table, and CloudP2PContract.isAggregation switches
     * several cases between a view and a table. selection and sortOrder are used here only for the
     * sort_messages sub-queries and for choosing the subdirectory table; doQuery applies them in
     * every other case.
     */
    private SelectionBuilder createQueryBuilder(Uri uri, int match, String selection, String sortOrder) {

        final SelectionBuilder builder = new SelectionBuilder();
        final String conversation_key;
        final boolean sort_messages;
        switch (match) {
            // msg_id>0 leaves out rows whose message id is zero or negative, across all
            // conversations.
            case PEOPLE_MESSAGES_ALL:
                return builder.setTable("people_messages").where("msg_id>0");
            case PEOPLE_ROW: {
                final long uk = ContentUris.parseId(uri);
                return builder.setTable("v_people_detail")
                        .where("uk=?", String.valueOf(uk));
            }
            // Filters people_messages_detail on uk, while createMutationBuilder addresses the same
            // URI without any row filter.
            case PEOPLE_LOCAL_TABLE: {
            	conversation_key = getConversationKey(uri);
                return builder.setTable("people_messages_detail").where("uk=?", conversation_key);
            }
            case PEOPLE_MESSAGES_TABLE: {
                conversation_key = getConversationKey(uri);
                // Any non-empty value of the sort_messages query parameter switches to the
                // sub-query form. doQuery applies the same test to drop its own selection and
                // order.
                sort_messages = !TextUtils.isEmpty(uri.getQueryParameter("sort_messages"));
                if (sort_messages) {
                    // sub query: sortOrder is appended after the inner descending order, the result is re-sorted ascending
                    StringBuilder queryBuilder;
                    queryBuilder = new StringBuilder();
                    queryBuilder.append('(');
                    queryBuilder.append("SELECT * FROM v_people_messages WHERE ").append("conversation_uk=" + conversation_key);
                    if (!TextUtils.isEmpty(selection)) {
                        queryBuilder.append(" AND ").append(selection);
                    }
                    if (!TextUtils.isEmpty(sortOrder)) {
                        queryBuilder.append(" ORDER BY ").append("ctime DESC ").append(sortOrder);
                    }
                    queryBuilder.append(')');
                    // Example: key 42, selection "msg_type=0" and sortOrder "LIMIT 20" give
                    // (SELECT * FROM v_people_messages WHERE conversation_uk=42 AND msg_type=0
                    // ORDER BY ctime DESC LIMIT 20) ORDER BY ctime ASC. That returns the 20 newest
                    // messages, oldest first. With an empty sortOrder the inner ORDER BY is left
                    // out and only the outer ascending order applies.
                    queryBuilder.append(" ORDER BY ").append("ctime ASC");
                    return builder.setTable(queryBuilder.toString());
                }
                // Without sort_messages, isAggregation chooses the v_people_messages view over the
                // people_messages table. Both are filtered by conversation_uk, bound as an
                // argument.
                return builder.setTable(CloudP2PContract.isAggregation(uri) ? "v_people_messages" :
                        "people_messages").where("conversation_uk=?", conversation_key);
            }
            case PEOPLE_MESSAGES_FILE_TABLE: {
                conversation_key = getConversationKey(uri);
                // a parent_dir_id in the selection means sub-directory files
                String table_name;
                if(!TextUtils.isEmpty(selection) && selection.contains("parent_dir_id")) {
                    table_name = "people_subdir_files";
                } else {
                    table_name = "people_messages_files";
                }
                // The message id is the URI's last segment and the conversation is segment 1. For
                // example, people/42/messages/7 reads files of msg_id 7 in conversation 42 from
                // whichever table was picked above.
                return builder.setTable(table_name).where(
                        "msg_id=? AND conversation_uk=?",
                        String.valueOf(ContentUris.parseId(uri)), conversation_key);
            }
            case PEOPLE_ROW_MESSAGES_SUBDIR_FILE: {
                final List<String> pathSegments = uri.getPathSegments();
                final String uk = pathSegments.size() >= 2 ? pathSegments.get(1) : "";
                final String msg_id = pathSegments.size() >= 4 ? pathSegments.get(3) : "";
                final String parent_dir_id = pathSegments.size() >= 5 ? pathSegments.get(4) : "";
                return builder.setTable("people_subdir_files")
                        .where("conversation_uk=? AND msg_id=? AND parent_dir_id=?",
                                uk, msg_id, parent_dir_id);
            }
            // Unfiltered: this returns the whole people_messages_last_time table, which doInsert
            // also writes without any key from the path.
            case PEOPLE_MESSAGES_LAST_TIME_TABLE: {
                return builder.setTable("people_messages_last_time");
            }
            case PEOPLE_MESSAGES_CATEGORIY_MONTH_TABLE: {
                conversation_key = CloudP2PContract.getConversationId(uri);
                return builder.setTable("people_messages_category_months")
                        .where("conversation_uk=?", conversation_key);
            }
            case PEOPLE_MESSAGES_CATEGORIY_FILETYPE_TABLE: {
                conversation_key = CloudP2PContract.getConversationId(uri);
                return builder.setTable("people_messages_category_filetypes")
                        .where("conversation_uk=?", conversation_key);
            }
            // Reads a view here, while inserts and updates on this URI target the
            // people_messages_category_from_users table.
            case PEOPLE_MESSAGES_CATEGORIY_FROM_USER_TABLE: {
                conversation_key = CloudP2PContract.getConversationId(uri);
                return builder.setTable("v_people_messsages_category_from_users")
                        .where("conversation_uk=?", conversation_key);
            }
            case PEOPLE_MESSAGES_CATEGORIY_MONTHS_ROW_DETAIL: {
                conversation_key = CloudP2PContract.getConversationId(uri);
                return builder.setTable("v_people_messages_category_month_details")
                        .where("conversation_uk=?", conversation_key)
                        .where("ctime_month=?", String.valueOf(ContentUris.parseId(uri)));
            }
            case PEOPLE_MESSAGES_CATEGORIY_FILETYPE_ROW_DETAIL: {
                conversation_key = CloudP2PContract.getConversationId(uri);
                return builder.setTable("v_people_messages_category_filetype_details")
                        .where("conversation_uk=?", conversation_key)
                        .where("category=?", String.valueOf(ContentUris.parseId(uri)));
            }
            case PEOPLE_MESSAGES_CATEGORIY_FROM_USER_ROW_DETAIL: {
                conversation_key = CloudP2PContract.getConversationId(uri);
                return builder.setTable("v_people_messages_category_from_user_details")
                        .where("conversation_uk=?", conversation_key)
                        .where("uk=?", String.valueOf(ContentUris.parseId(uri)));
            }
            case PEOPLE_MESSAGES_CATEGORIY_MONTH_CURSOR: {
                conversation_key = CloudP2PContract.getConversationId(uri);
                return builder.setTable("people_cursor")
                        .where("conversation_uk=?", conversation_key);
            }
            // isAggregation chooses between v_people_files and people_messages_files. An update on
            // the same URI also makes notifyUpdated signal the conversation's message list.
            case PEOPLE_MESSAGES_ALL_TABLE: {
                conversation_key = getConversationKey(uri);
                return builder.setTable(CloudP2PContract.isAggregation(uri) ? "v_people_files" :
                        "people_messages_files").where("conversation_uk=?", conversation_key);
            }
            // No filter: every row of v_people_detail.
            case PEOPLE_ALL:
                return builder.setTable("v_people_detail");
            case PEOPLE_BLACKLIST_TABLE: {
                return builder.setTable("v_blacklist");
            }
            case PEOPLE_FOLLOWLIST_TABLE: {
                return builder.setTable("v_followlist");
            }
            // allfollow reads the raw followlist table, while people/follow reads the v_followlist
            // view. Inserts on people/follow go to followlist, and createMutationBuilder has no
            // case for allfollow.
            case PEOPLE_ALLFOLLOW_TABLE: {
                return builder.setTable("followlist");
            }
            case PEOPLE_RECOMMEND_TABLE: {
                return builder.setTable("v_recommend_people_list");
            }
            case PEOPLE_NEWFOLLOW_TABLE: {
                return builder.setTable("v_new_follow_recommend_people_list");
            }
            case GROUPS_TABLE: {
                return builder.setTable("groups");
            }
            case GROUPS_MESSAGE_LIST_TABLE: {
                // newest message of every group, with whether it has been synced
                return builder.setTable("(SELECT groups_messages._id,groups_messages.group_id,msg_id,uk," + new Column("ctime").max()
                        + " AS ctime, CASE WHEN last_sync_msg_id IS NULL THEN 0 ELSE 1 END AS is_synced FROM groups_messages LEFT JOIN groups_messages_last_synced ON groups_messages.msg_id=groups_messages_last_synced.last_sync_msg_id WHERE msg_id>0 GROUP BY groups_messages.group_id)");
            }
            case GROUPS_LIST_TABLE: {
                // Produces one row per group with is_banded=0. The LEFT JOIN together with "msg_id
                // IS NULL" keeps groups that have no messages, with null message columns, while
                // msg_id>0 drops rows with non-positive message ids.
                return builder.setTable("(SELECT groups._id,groups.group_id,uk,msg_id," + new Column("groups_messages.ctime").max()
                        + " AS ctime FROM groups LEFT JOIN groups_messages ON groups.group_id=groups_messages.group_id WHERE (msg_id>0 OR msg_id IS NULL) AND is_banded=0 GROUP BY groups.group_id)");
            }
            // The group id is the trailing number; reads go to v_groups_detail, while writes go to
            // groups or groups_local_setttings.
            case GROUPS_ROW: {
                final long group_id = ContentUris.parseId(uri);
                return builder.setTable("v_groups_detail")
                        .where("group_id=?", String.valueOf(group_id));
            }
            case GROUP_MESSAGES_LAST_TIME_TABLE: {
                return builder.setTable("group_messages_last_time");
            }
            case GROUPS_MESSAGES_TABLE: {
                conversation_key = getConversationKey(uri);
                sort_messages = !TextUtils.isEmpty(uri.getQueryParameter("sort_messages"));
                // Same sub-query shape as the people branch, built over v_groups_messages and
                // filtered by group_id, with the outer ctime ASC order.
                if (sort_messages) {
                    //sub query:
                    StringBuilder queryBuilder;
                    queryBuilder = new StringBuilder();
                    queryBuilder.append('(');
                    queryBuilder.append("SELECT * FROM v_groups_messages WHERE ").append("group_id=" + conversation_key);
                    if (!TextUtils.isEmpty(selection)) {
                        queryBuilder.append(" AND ").append(selection);
                    }
                    if (!TextUtils.isEmpty(sortOrder)) {
                        queryBuilder.append(" ORDER BY ").append("ctime DESC ").append(sortOrder);
                    }
                    queryBuilder.append(')');
                    queryBuilder.append(" ORDER BY ").append("ctime ASC");
                    return builder.setTable(queryBuilder.toString());
                }
                return builder.setTable(CloudP2PContract.isAggregation(uri) ? "v_groups_messages" :
                        "groups_messages").where("group_id=?", conversation_key);
            }
            case GROUP_MESSAGES_CATEGORIY_TAG_TABLE: {
                conversation_key = CloudP2PContract.getConversationId(uri);
                return builder.setTable("v_group_messages_category_from_tag")
                        .where("group_id=?", conversation_key);
            }
            case GROUP_MESSAGES_CATEGORIY_MONTH_TABLE: {
                conversation_key = CloudP2PContract.getConversationId(uri);
                return builder.setTable("group_messages_category_months")
                        .where("group_id=?", conversation_key);
            }
            case GROUP_MESSAGES_CATEGORIY_FILETYPE_TABLE: {
                conversation_key = CloudP2PContract.getConversationId(uri);
                return builder.setTable("group_messages_category_filetypes")
                        .where("group_id=?", conversation_key);
            }
            case GROUP_MESSAGES_CATEGORIY_FROM_USER_TABLE: {
                conversation_key = CloudP2PContract.getConversationId(uri);
                return builder.setTable("v_group_messages_category_from_users")
                        .where("group_id=?", conversation_key);
            }
            case GROUP_MESSAGES_CATEGORIY_MONTHS_ROW_DETAIL: {
                conversation_key = CloudP2PContract.getConversationId(uri);
                return builder.setTable("v_group_messages_category_month_details")
                        .where("group_id=?", conversation_key)
                        .where("ctime_month=?", String.valueOf(ContentUris.parseId(uri)));
            }
            case GROUP_MESSAGES_CATEGORIY_FILETYPE_ROW_DETAIL: {
                conversation_key = CloudP2PContract.getConversationId(uri);
                return builder.setTable("v_group_messages_category_filetype_details")
                        .where("group_id=?", conversation_key)
                        .where("category=?", String.valueOf(ContentUris.parseId(uri)));
            }
            case GROUP_MESSAGES_CATEGORIY_FROM_USER_ROW_DETAIL: {
                conversation_key = CloudP2PContract.getConversationId(uri);
                return builder.setTable("v_group_messages_category_from_user_details")
                        .where("group_id=?", conversation_key)
                        .where("uk=?", String.valueOf(ContentUris.parseId(uri)));
            }
            // Both ids come from the URI: msg_id from the last segment and group_id from segment
            // 1.
            case GROUPS_MESSAGES_FILES_TABLE: {
                conversation_key = getConversationKey(uri);
                return builder.setTable("groups_messages_files")
                        .where("msg_id=? AND group_id=?",
                                String.valueOf(ContentUris.parseId(uri)), conversation_key);
            }
            case GROUPS_MESSAGES_SUBDIR_FILE: {
                final List<String> pathSegments = uri.getPathSegments();
                final String group_id = pathSegments.size() >= 2 ? pathSegments.get(1) : "";
                final String msg_id = pathSegments.size() >= 4 ? pathSegments.get(3) : "";
                final String parent_dir_id = pathSegments.size() >= 5 ? pathSegments.get(4) : "";
                return builder.setTable("group_subdir_files")
                        .where("group_id=? AND msg_id=? AND parent_dir_id=?",
                                group_id, msg_id, parent_dir_id);
            }
            case GROUPS_PEOPLE_TABLE: {
                conversation_key = getConversationKey(uri);
                return builder.setTable("v_groups_people")
                        .where("group_id=?", conversation_key);
            }
            case GROUPS_MESSAGES_ALL_FILES_TABLE: {
                conversation_key = getConversationKey(uri);
                return builder.setTable(CloudP2PContract.isAggregation(uri) ? "v_groups_files" :
                        "groups_messages_files").where("group_id=?", conversation_key);
            }
            // Example: groups/5/people/42/files gives group_id "5" and uk "42". It reads the same
            // view as groups/5/messages/category/from_users/detail/42.
            case GROUPS_MESSAGES_FROM_USER_TABLE: {
                final List<String> pathSegments = uri.getPathSegments();
                final String group_id = pathSegments.size() >= 2 ? pathSegments.get(1) : "";
                final String uk = pathSegments.size() >= 4 ? pathSegments.get(3) : "";
                return builder.setTable("v_group_messages_category_from_user_details")
                        .where("group_id=?", group_id).where("uk=?", uk);
            }
            // Reads the v_conversations view; inserts and updates on this URI go to the
            // conversations table.
            case CONVERSATIONS_TABLE: {
                return builder.setTable("v_conversations");
            }
            case CONTACTS_TABLE: {
                return builder.setTable("contacts");
            }
            case NOTIFICATION_COUNTS_TABLE: {
                return builder.setTable("notification_counts");
            }
            case DOWNLOAD_TABLE: {
                return builder.setTable("downloads");
            }
            case DRAFT_MESSAGES: {
                return builder.setTable("draft_messages").where("drafts_group_id_conversation_uk=" + ContentUris.parseId(uri));
            }
            case LOAD_CONVERSATION_DETAIL_TIME: {
                return builder.setTable("converation_load_detail_time").where("group_id_conversation_uk=" + ContentUris.parseId(uri));
            }
            case UPLOAD_EXTERNAL_FILES_TABLE:
                return builder.setTable("uploads");
            // Both upload row cases parse the last segment as the message id and segment 1 as the
            // conversation key. They differ only in the msg_type literal, "1" here and "0" for
            // people uploads. isAggregation picks v_message_uploads over uploads.
            case UPLOAD_TEXT_FILE_ROW: {
                final boolean aggregation = CloudP2PContract.isAggregation(uri);
                long localId = ContentUris.parseId(uri);
                conversation_key = getConversationKey(uri);
                return builder.setTable(aggregation ? "v_message_uploads" : "uploads")
                        .where("msg_id=? AND group_id_conversation_uk=? AND msg_type=?"
                                , String.valueOf(localId), conversation_key, "1");
            }
            case UPLOAD_EXTERNAL_FILE_ROW: {
                final boolean aggregation = CloudP2PContract.isAggregation(uri);
                long localId = ContentUris.parseId(uri);
                conversation_key = getConversationKey(uri);
                return builder.setTable(aggregation ? "v_message_uploads" : "uploads")
                        .where("msg_id=? AND group_id_conversation_uk=? AND msg_type=?"
                                , String.valueOf(localId), conversation_key, "0");
            }
        }

        // Codes with no read case, such as DATABASES_TABLE or NO_MATCH, end here.
        throw new IllegalArgumentException();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public UpgradableOpenHelper openDatabase() {
        final String uid = AccountUtils.getInstance().getUid();
        if(TextUtils.isEmpty(uid)) {
            return null;
        }

        final String bduss = AccountUtils.getInstance().getBduss();
        if (dbHelper == null && !TextUtils.isEmpty(bduss)) {
            synchronized (dbLock) {
                // check the user is still logged in
                final String account_bduss = AccountUtils.getInstance().getBduss();
                // Checked again under the lock, because between the unlocked check and acquiring
                // dbLock another thread may have built the helper or the account may have logged
                // out.
                if (dbHelper == null && !TextUtils.isEmpty(account_bduss)) {
                    // The helper is bound to this uid. A non-null dbHelper is returned as is, so
                    // closeDatabase has to run before a different uid can get its own helper.
                    dbHelper = new CloudP2pDatabaseHelper(getContext(), uid);
                }
            }
        }
        return dbHelper;
    }

    @Override
    protected boolean needsTransaction(Uri uri) {
        return uriMatcher.match(uri) != DATABASES_TABLE;
    }

    @Override
    protected void checkTransactionState(SQLiteDatabase db, Uri uri) throws OperationApplicationException {
        if (db == null) {
            closeDatabase();
        } else {
            String uri_bduss = CloudP2PContract.getBduss(uri);
            String account_bduss = AccountUtils.getInstance().getBduss();
            // logged out, or the uri belongs to another account
            if (TextUtils.isEmpty(account_bduss) || !TextUtils.isEmpty(uri_bduss) && !uri_bduss.equals(account_bduss)) {
                // endTransaction without setTransactionSuccessful rolls the transaction back, so
                // changes made in it for this URI are not committed.
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                closeDatabase();
                throw new OperationApplicationException("user is logout");
            }
            if (uriMatcher.match(uri) == DATABASES_TABLE) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
            }
        }
    }

    @Override
    public void notifyDeleted(Uri uri) {
        // suppressNotify is inherited from BaseContentProvider and read with get(). While it is
        // set, no notification goes out here at all, related URIs included.
        if (suppressNotify.get())
            return;
        if (!CloudP2PContract.isNotify(uri)) {
            return;
        }
        final ContentResolver resolver = getContext().getContentResolver();
        resolver.notifyChange(uri, null, false);
        switch (uriMatcher.match(uri)) {
            case PEOPLE_MESSAGES_TABLE:
            case GROUPS_MESSAGES_TABLE:
                resolver.notifyChange(LocalShareUris.LOCAL_SHARE_URI, null, false);
                break;
        }
    }

    @Override
    public void notifyInserted(Uri uri, ContentValues values) {
        if (suppressNotify.get())
            return;
        if (!CloudP2PContract.isNotify(uri)) {
            return;
        }
        final ContentResolver resolver = getContext().getContentResolver();
        resolver.notifyChange(uri, null, false);
        switch (uriMatcher.match(uri)) {
            case PEOPLE_FOLLOWLIST_TABLE: {
                final String bduss = CloudP2PContract.getBduss(uri);
                resolver.notifyChange(FollowlistUris.allFollowUri(bduss), null, false);
                resolver.notifyChange(PeopleUris.buildRecommendUri(bduss), null, false);
                resolver.notifyChange(FollowlistUris.followUri(bduss), null, false);
                resolver.notifyChange(ContactUris.contactsBaseUri, null, false);
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void notifyUpdated(Uri uri, ContentValues values) {
        if (suppressNotify.get())
            return;
        if (!CloudP2PContract.isNotify(uri)) {
            return;
        }
        final ContentResolver resolver = getContext().getContentResolver();
        resolver.notifyChange(uri, null, false);
        switch (uriMatcher.match(uri)) {
            case PEOPLE_MESSAGES_TABLE:
            case GROUPS_MESSAGES_TABLE: {
                resolver.notifyChange(ConversationUris.conversationsBaseUri, null, false);
                break;
            }
            case PEOPLE_MESSAGES_ALL_TABLE: {
                final String bduss = CloudP2PContract.getBduss(uri);
                resolver.notifyChange(PeopleMessageUris.buildMessageListUri(Long.parseLong(getConversationKey(uri)), bduss), null, false);
                break;
            }
            case GROUPS_MESSAGES_ALL_FILES_TABLE:
            {
                final String bduss = CloudP2PContract.getBduss(uri);
                final String group_id = getConversationKey(uri);
                resolver.notifyChange(GroupMessageUris.buildMessageListUri(Long.parseLong(group_id), bduss), null, false);
                resolver.notifyChange(GroupUris.groupUri(Long.parseLong(group_id), bduss), null, false);
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri doInsert(Uri uri, ContentValues values) {
        final UpgradableOpenHelper dbHelper = openDatabase();
        final String bduss = CloudP2PContract.getBduss(uri);
        if (dbHelper == null || !isCurrentAccount(bduss))
            return ContentUris.withAppendedId(uri, -1);

        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The optional CONFLICT query parameter is a SQLiteDatabase CONFLICT_* constant in numeric
        // form; for example, "?CONFLICT=4" selects CONFLICT_IGNORE. Without it, CONFLICT_REPLACE
        // applies. A non-numeric value makes Integer.parseInt throw. Only the conversations and
        // groups inserts use it.
        final String conflictValue = uri.getQueryParameter("CONFLICT");
        final int conflictAlgorithm = TextUtils.isEmpty(conflictValue) ? SQLiteDatabase.CONFLICT_REPLACE
                : Integer.parseInt(conflictValue);
        final int match = uriMatcher.match(uri);
        getContext().getContentResolver();
        long id = 0L;
        switch (match) {
            // insertPeople sends no change notification, unlike the other insert cases in this
            // switch.
            case PEOPLE_ALL: {
                return insertPeople(db, uri, values);
            }
            // Returns the uk supplied in values whatever db.insert returned, so the resulting URI
            // does not tell a new row from a rejected one.
            case PEOPLE_EXTENDINFOS_ALL: {
                try {
                    db.insert("people_extend_infos", null, values);
                } catch (SQLiteDiskIOException e) {
                }
                notifyInserted(uri, values);
                return ContentUris.withAppendedId(uri, values != null ? values.getAsLong("uk") : -1);
            }
            case PEOPLE_ROW: {
                try {
                    db.insert("people", null, values);
                } catch (SQLiteDiskIOException e) {
                }
                notifyInserted(uri, values);
                return ContentUris.withAppendedId(uri, values != null ? values.getAsLong("uk") : -1);
            }
            case PEOPLE_LOCAL_TABLE: {
            	return insertLocalPeople(db, uri, values);
            }
            case PEOPLE_MESSAGES_TABLE: {
                return insertPeopleMessages(db, uri, values);
            }
            // The segment values overwrite any conversation_uk, msg_id and parent_dir_id the
            // caller put in values, so the row matches the URI it was inserted under. For example,
            // people/42/messages/7/9 stores 42, 7 and 9.
            case PEOPLE_ROW_MESSAGES_SUBDIR_FILE: {
                final List<String> pathSegments = uri.getPathSegments();
                final String uk = pathSegments.size() >= 2 ? pathSegments.get(1) : "";
                final String msg_id = pathSegments.size() >= 4 ? pathSegments.get(3) : "";
                final String parent_dir_id = pathSegments.size() >= 5 ? pathSegments.get(4) : "";
                if (values != null) {
                    values.put("conversation_uk", uk);
                    values.put("msg_id", msg_id);
                    values.put("parent_dir_id", parent_dir_id);
                }
                try {
                    db.insert("people_subdir_files", null, values);
                } catch (SQLiteDiskIOException e) {
                }
                notifyInserted(uri, values);
                return ContentUris.withAppendedId(uri, values != null ? values.getAsLong("fsid") : -1);
            }
            case PEOPLE_MESSAGES_ALL_TABLE: {
                return insertPeopleMessagesFile(db, uri, values);
            }
            case GROUPS_MESSAGES_TABLE: {
                return insertGroupMessages(db, uri, values);
            }
            // id stays 0 if a disk error is caught; an insert that db.insert itself rejects
            // returns -1.
            case NOTIFICATION_COUNTS_TABLE: {
                try {
                    id = db.insert("notification_counts", null, values);
                } catch (SQLiteDiskIOException e) {
                }
                notifyInserted(uri, values);
                return ContentUris.withAppendedId(uri, id);
            }
            case DOWNLOAD_TABLE: {
                try {
                    id = db.insert("downloads", null, values);
                } catch (SQLiteDiskIOException e) {
                }
                notifyInserted(uri, values);
                return ContentUris.withAppendedId(uri, id);
            }
            // The conversation id from the URI is forced into conversation_uk, replacing any
            // caller value. The returned id is db.insert's row id. The category cases that follow
            // use the same pattern, with group_id for the group ones.
            case PEOPLE_MESSAGES_CATEGORIY_MONTH_TABLE: {
                if (values != null)
                    values.put("conversation_uk", CloudP2PContract.getConversationId(uri));
                try {
                    id = db.insert("people_messages_category_months", null, values);
                } catch (SQLiteDiskIOException e) {
                }
                notifyInserted(uri, values);
                return ContentUris.withAppendedId(uri, id);
            }
            case PEOPLE_MESSAGES_CATEGORIY_FILETYPE_TABLE: {
                if (values != null)
                    values.put("conversation_uk", CloudP2PContract.getConversationId(uri));
                try {
                    id = db.insert("people_messages_category_filetypes", null, values);
                } catch (SQLiteDiskIOException e) {
                }
                notifyInserted(uri, values);
                return ContentUris.withAppendedId(uri, id);
            }
            case PEOPLE_MESSAGES_CATEGORIY_FROM_USER_TABLE: {
                if (values != null)
                    values.put("conversation_uk", CloudP2PContract.getConversationId(uri));
                try {
                    id = db.insert("people_messages_category_from_users", null, values);
                } catch (SQLiteDiskIOException e) {
                }
                notifyInserted(uri, values);
                return ContentUris.withAppendedId(uri, id);
            }
            // The trailing number of the URI is stored as ctime_month, in addition to the
            // conversation id, so the row matches the detail path it was inserted under.
            case PEOPLE_MESSAGES_CATEGORIY_MONTHS_ROW_DETAIL: {
                if (values != null) {
                    values.put("ctime_month", ContentUris.parseId(uri));
                    values.put("conversation_uk", CloudP2PContract.getConversationId(uri));
                }
                try {
                    id = db.insert("people_messages_category_months_detail", null, values);
                } catch (SQLiteDiskIOException e) {
                }
                notifyInserted(uri, values);
                return ContentUris.withAppendedId(uri, id);
            }
            case PEOPLE_MESSAGES_CATEGORIY_FILETYPE_ROW_DETAIL: {
                if (values != null) {
                    values.put("category", ContentUris.parseId(uri));
                    values.put("conversation_uk", CloudP2PContract.getConversationId(uri));
                }
                try {
                    id = db.insert("people_messages_category_filetypes_detail", null, values);
                } catch (SQLiteDiskIOException e) {
                }
                notifyInserted(uri, values);
                return ContentUris.withAppendedId(uri, id);
            }
            case PEOPLE_MESSAGES_CATEGORIY_FROM_USER_ROW_DETAIL: {
                if (values != null) {
                    values.put("uk", ContentUris.parseId(uri));
                    values.put("conversation_uk", CloudP2PContract.getConversationId(uri));
                }
                try {
                    id = db.insert("people_messages_category_from_users_detail", null, values);
                } catch (SQLiteDiskIOException e) {
                }
                notifyInserted(uri, values);
                return ContentUris.withAppendedId(uri, id);
            }
            case PEOPLE_MESSAGES_ALL_DETAIL: {
                if (values != null) {
                    values.put("conversation_uk", CloudP2PContract.getConversationId(uri));
                }
                try {
                    id = db.insert("people_messages_all_detail", null, values);
                } catch (SQLiteDiskIOException e) {
                }
                notifyInserted(uri, values);
                return ContentUris.withAppendedId(uri, id);
            }
            case GROUP_MESSAGES_CATEGORIY_TAG_TABLE: {
                if (values != null)
                    values.put("group_id", CloudP2PContract.getConversationId(uri));
                try {
                    id = db.insert("group_messages_category_tag", null, values);
                } catch (SQLiteDiskIOException e) {
                }
                notifyInserted(uri, values);
                return ContentUris.withAppendedId(uri, id);
            }
            case PEOPLE_MESSAGES_CATEGORIY_MONTH_CURSOR: {
                if (values != null)
                    values.put("conversation_uk", CloudP2PContract.getConversationId(uri));
                try {
                    id = db.insert("people_cursor", null, values);
                } catch (SQLiteDiskIOException e) {
                }
                notifyInserted(uri, values);
                return ContentUris.withAppendedId(uri, id);
            }
            case GROUP_MESSAGES_CATEGORIY_MONTH_TABLE: {
                if (values != null)
                    values.put("group_id", CloudP2PContract.getConversationId(uri));
                try {
                    id = db.insert("group_messages_category_months", null, values);
                } catch (SQLiteDiskIOException e) {
                }
                notifyInserted(uri, values);
                return ContentUris.withAppendedId(uri, id);
            }
            case GROUP_MESSAGES_CATEGORIY_FILETYPE_TABLE: {
                if (values != null)
                    values.put("group_id", CloudP2PContract.getConversationId(uri));
                try {
                    id = db.insert("group_messages_category_filetypes", null, values);
                } catch (SQLiteDiskIOException e) {
                }
                notifyInserted(uri, values);
                return ContentUris.withAppendedId(uri, id);
            }
            case GROUP_MESSAGES_CATEGORIY_FROM_USER_TABLE: {
                if (values != null)
                    values.put("group_id", CloudP2PContract.getConversationId(uri));
                try {
                    id = db.insert("group_messages_category_from_users", null, values);
                } catch (SQLiteDiskIOException e) {
                }
                notifyInserted(uri, values);
                return ContentUris.withAppendedId(uri, id);
            }
            case GROUP_MESSAGES_CATEGORIY_MONTHS_ROW_DETAIL: {
                if (values != null) {
                    values.put("ctime_month", ContentUris.parseId(uri));
                    values.put("group_id", CloudP2PContract.getConversationId(uri));
                }
                try {
                    id = db.insert("group_messages_category_months_detail", null, values);
                } catch (SQLiteDiskIOException e) {
                }
                notifyInserted(uri, values);
                return ContentUris.withAppendedId(uri, id);
            }
            case GROUP_MESSAGES_CATEGORIY_FILETYPE_ROW_DETAIL: {
                if (values != null) {
                    values.put("category", ContentUris.parseId(uri));
                    values.put("group_id", CloudP2PContract.getConversationId(uri));
                }
                try {
                    id = db.insert("group_messages_category_filetypes_detail", null, values);
                } catch (SQLiteDiskIOException e) {
                }
                notifyInserted(uri, values);
                return ContentUris.withAppendedId(uri, id);
            }
            case GROUP_MESSAGES_CATEGORIY_FROM_USER_ROW_DETAIL: {
                if (values != null) {
                    values.put("uk", ContentUris.parseId(uri));
                    values.put("group_id", CloudP2PContract.getConversationId(uri));
                }
                try {
                    id = db.insert("group_messages_category_from_users_detail", null, values);
                } catch (SQLiteDiskIOException e) {
                }
                notifyInserted(uri, values);
                return ContentUris.withAppendedId(uri, id);
            }
            // rowId starts at -1, so a caught disk error returns -1 here, unlike the cases that
            // start from 0.
            case PEOPLE_MESSAGES_LAST_TIME_TABLE: {
                long rowId = -1L;
                try {
                    rowId = db.insert("people_messages_last_time", null, values);
                } catch (SQLiteDiskIOException e) {
                }
                notifyInserted(uri, values);
                return ContentUris.withAppendedId(uri, rowId);
            }
            // Returns the group_id from values rather than the row id.
            case GROUP_MESSAGES_LAST_TIME_TABLE: {
                try {
                    db.insert("group_messages_last_time", null, values);
                } catch (SQLiteDiskIOException e) {
                }
                notifyInserted(uri, values);
                return ContentUris.withAppendedId(uri, values != null ? values.getAsLong("group_id") : -1);
            }
            // Uses conflictAlgorithm, so under the default REPLACE, a row that collides with an
            // existing one on a unique constraint replaces it. The result is the
            // group_id_conversation_uk from values.
            case CONVERSATIONS_TABLE: {
                try {
                    db.insertWithOnConflict("conversations", null, values, conflictAlgorithm);
                } catch (SQLiteDiskIOException e) {
                }
                notifyInserted(uri, values);
                return ContentUris.withAppendedId(uri, values != null ? values.getAsLong("group_id_conversation_uk") : -1);
            }
            case CONTACTS_TABLE: {
                try {
                    id = db.insert("contacts", null, values);
                } catch (SQLiteDiskIOException e) {
                }
                notifyInserted(uri, values);
                return ContentUris.withAppendedId(uri, id);
            }
            case PEOPLE_BLACKLIST_TABLE: {
                try {
                    db.insert("blacklist", null, values);
                } catch (SQLiteDiskIOException e) {
                }
                notifyInserted(uri, values);
                return ContentUris.withAppendedId(uri, values != null ? values.getAsLong("uk") : -1);
            }
            case PEOPLE_FOLLOWLIST_TABLE: {
                try {
                    db.insert("followlist", null, values);
                } catch (SQLiteDiskIOException e) {
                }
                notifyInserted(uri, values);
                return ContentUris.withAppendedId(uri, values != null ? values.getAsLong("uk") : -1);
            }
            case PEOPLE_RECOMMEND_TABLE: {
                try {
                    db.insert("recommend_people_list", null, values);
                } catch (SQLiteDiskIOException e) {
                }
                notifyInserted(uri, values);
                return ContentUris.withAppendedId(uri, values != null ? values.getAsLong("uk") : -1);
            }
            case PEOPLE_NEWFOLLOW_TABLE: {
                try {
                    db.insert("new_follow_recommend", null, values);
                } catch (SQLiteDiskIOException e) {
                }
                notifyInserted(uri, values);
                return ContentUris.withAppendedId(uri, values != null ? values.getAsLong("uk") : -1);
            }
            // The keys in values pick the table: is_ignore_notify goes to groups_local_setttings,
            // and last_sync_msg_id goes to groups_messages_last_synced, which the groups/messages
            // query joins to compute is_synced. Anything else goes to groups with
            // conflictAlgorithm.
            case GROUPS_TABLE: {
                try {
                    if (values != null && values.containsKey("is_ignore_notify")) {
                        db.insert("groups_local_setttings", null, values);
                    } else if (values != null && values.containsKey("last_sync_msg_id")) {
                        db.insert("groups_messages_last_synced", null, values);
                    } else {
                        db.insertWithOnConflict("groups", null, values, conflictAlgorithm);
                    }
                } catch (SQLiteDiskIOException e) {
                }
            }
            // These two statements sit after the GROUPS_TABLE block and before the next case
            // label, so every groups insert runs into them: it notifies and returns the group_id
            // from values.
            notifyInserted(uri, values);
            return ContentUris.withAppendedId(uri, values != null ? values.getAsLong("group_id") : -1);
            // The group id from the URI is put into values before the groups_local_setttings
            // insert. Execution then continues into the notification and return that follow the
            // block.
            case GROUPS_ROW: {
                try {
                    values.put("group_id", ContentUris.parseId(uri));
                    db.insert("groups_local_setttings", null, values);
                } catch (SQLiteDiskIOException e) {
                }
            }
            notifyInserted(uri, values);
            return ContentUris.withAppendedId(uri, values != null ? values.getAsLong("group_id") : -1);
            case GROUPS_MESSAGES_SUBDIR_FILE: {
                final List<String> pathSegments = uri.getPathSegments();
                final String group_id = pathSegments.size() >= 2 ? pathSegments.get(1) : "";
                final String msg_id = pathSegments.size() >= 4 ? pathSegments.get(3) : "";
                final String parent_dir_id = pathSegments.size() >= 5 ? pathSegments.get(4) : "";
                if (values != null) {
                    values.put("group_id", group_id);
                    values.put("msg_id", msg_id);
                    values.put("parent_dir_id", parent_dir_id);
                }
                try {
                    db.insert("group_subdir_files", null, values);
                } catch (SQLiteDiskIOException e) {
                }
                notifyInserted(uri, values);
                return ContentUris.withAppendedId(uri, values != null ? values.getAsLong("fsid") : -1);
            }
            // Segment 1 becomes group_id, overriding the caller's value. The result is the
            // member's uk from values.
            case GROUPS_PEOPLE_TABLE: {
                final String group_id = getConversationKey(uri);
                if (values != null) {
                    values.put("group_id", group_id);
                }
                try {
                    db.insert("groups_people", null, values);
                } catch (SQLiteDiskIOException e) {
                }
                notifyInserted(uri, values);
                return ContentUris.withAppendedId(uri, values != null ? values.getAsLong("uk") : -1);
            }

            // All three paths insert into uploads. For the two row paths, segment 1 is parsed as a
            // long into group_id_conversation_uk; for example, people/42/uploads/7 stores 42.
            // localshare inserts values unchanged.
            case UPLOAD_EXTERNAL_FILES_TABLE:
            case UPLOAD_TEXT_FILE_ROW:
            case UPLOAD_EXTERNAL_FILE_ROW: {
                if (match == UPLOAD_TEXT_FILE_ROW || match == UPLOAD_EXTERNAL_FILE_ROW) {
                    final List<String> pathSegments = uri.getPathSegments();
                    final String group_id = pathSegments.size() >= 2 ? pathSegments.get(1) : "";

                    if(!TextUtils.isEmpty(group_id)){
                        values.put("group_id_conversation_uk",Long.parseLong(group_id));
                    }
                }

                try {
                    id = db.insert("uploads", null, values);
                } catch (SQLiteDiskIOException e) {
                }
                notifyInserted(uri, values);
                return ContentUris.withAppendedId(uri, id);
            }

            case DRAFT_MESSAGES: {
                try {
                    id = db.insert("draft_messages", null, values);
                } catch (SQLiteDiskIOException e) {
                }
                notifyInserted(uri, values);
                return ContentUris.withAppendedId(uri, id);
            }
            case LOAD_CONVERSATION_DETAIL_TIME: {
                try {
                    id = db.insert("converation_load_detail_time", null, values);
                } catch (SQLiteDiskIOException e) {
                }
                notifyInserted(uri, values);
                return ContentUris.withAppendedId(uri, id);
            }
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Inserts into people_messages_detail without adding any key from the path, then notifies and
     * returns the uk from values.
     */
    private Uri insertLocalPeople(SQLiteDatabase db, Uri uri, ContentValues values) {
        try {
            db.insert("people_messages_detail", null, values);
        } catch (SQLiteDiskIOException e) {
        }
        notifyInserted(uri, values);
        return ContentUris.withAppendedId(uri, values != null ? values.getAsLong("uk") : -1);
    }

    /**
     * Splits one people record across two tables. Example: {uk: 42, uname: "", nick_name: "n1",
     * remark: "r1"} drops uname, inserts {remark: "r1", uk: "42"} into remarks, and inserts {uk:
     * 42, nick_name: "n1"} into people. If only uk were left, people would not be written at all.
     */
    private Uri insertPeople(SQLiteDatabase db, Uri uri, ContentValues values) {
        // empty names must not overwrite stored ones
        if (values != null && values.containsKey("uname")) {
            if ("".equals(values.getAsString("uname"))) {
                values.remove("uname");
            }
        }

        if (values != null && values.containsKey("nick_name")) {
            if ("".equals(values.getAsString("nick_name"))) {
                values.remove("nick_name");
            }
        }

        // remarks are kept in their own table
        ContentValues remark_values = new ContentValues(3);
        if (values != null && values.containsKey("remark")) {
            String remark_name = values.getAsString("remark");
            // An empty remark is not copied. A remarks row holding only uk, plus
            // remark_pinyin_index if sent, is still inserted.
            if(!"".equals(remark_name)) {
                remark_values.put("remark", remark_name);
            }
            values.remove("remark");
            if (values.containsKey("remark_pinyin_index")) {
                remark_values.put("remark_pinyin_index", values.getAsString("remark_pinyin_index"));
                values.remove("remark_pinyin_index");
            }

            // uk is copied from the people values, which is the only link between the remarks row
            // and the people row.
            remark_values.put("uk", values.getAsString("uk"));
            try {
                db.insert("remarks", null, remark_values);
            } catch (SQLiteDiskIOException e) {
            }
        }
        // only insert when there is more than the uk
        if (values != null && values.size() > 1) {
            try {
                db.insert("people", null, values);
            } catch (SQLiteDiskIOException e) {
            }
        }
        // Returns the uk even when nothing was inserted into people.
        return ContentUris.withAppendedId(uri, values != null ? values.getAsLong("uk") : -1);
    }

    /**
     * Needs at least three segments, as in people/42/messages; with two or fewer it writes nothing
     * and appends -1. An fsid key sends the row to people_messages_files, otherwise
     * people_messages. A notification goes out only when db.insert returns a positive row id, so a
     * rejected insert stays silent, while the returned URI always carries msg_id from values.
     */
    private Uri insertPeopleMessages(SQLiteDatabase db, Uri uri, ContentValues values) {
        final List<String> pathSegments = uri.getPathSegments();
        if (pathSegments.size() <= 2) {
            return ContentUris.withAppendedId(uri, -1);
        } else {
            if (values != null) {
                values.put("conversation_uk", pathSegments.get(1));
            }
        }

        long id = 0L;
        final String table_name = values != null && values.containsKey("fsid") ?
                "people_messages_files" : "people_messages";
        try {
            id = db.insert(table_name, null, values);
        } catch (SQLiteDiskIOException e) {
        }
        if (id > 0) {
            notifyInserted(uri, values);
        }
        return ContentUris.withAppendedId(uri, values != null ? values.getAsLong("msg_id") : -1);
    }

    /**
     * Same fsid routing and notify-on-success rule as insertPeopleMessages, without the
     * segment-count check. A URI with fewer than two segments stores group_id "".
     */
    private Uri insertGroupMessages(SQLiteDatabase db, Uri uri, ContentValues values) {
        long id = 0L;
        final String group_id = getConversationKey(uri);
        if (values != null) {
            values.put("group_id", group_id);
        }
        try {
            final String table_name = values != null && values.containsKey("fsid") ?
                    "groups_messages_files" : "groups_messages";
            id = db.insert(table_name, null, values);
        } catch (SQLiteDiskIOException e) {
        }
        if (id > 0) {
            notifyInserted(uri, values);
        }
        return ContentUris.withAppendedId(uri, values != null ? values.getAsLong("msg_id") : -1);
    }

    /**
     * Always writes people_messages_files, and notifies whatever the insert returned. The
     * segment-count guard matches insertPeopleMessages, so conversation_uk is always segment 1
     * here.
     */
    private Uri insertPeopleMessagesFile(SQLiteDatabase db, Uri uri, ContentValues values) {
        final List<String> pathSegments = uri.getPathSegments();
        if (pathSegments.size() <= 2) {
            return ContentUris.withAppendedId(uri, -1);
        } else {
            if (values != null) {
                values.put("conversation_uk", pathSegments.size() >= 2 ? pathSegments.get(1) : "");
            }
        }

        try {
            db.insert("people_messages_files", null, values);
        } catch (SQLiteDiskIOException e) {
        }

        notifyInserted(uri, values);
        return ContentUris.withAppendedId(uri, values != null ? values.getAsLong("msg_id") : -1);
    }

    /**
     * Returns the second path segment, or "" when there are fewer than two. For example,
     * groups/5/messages gives "5".
     */
    private String getConversationKey(Uri uri) {
        final List<String> pathSegments = uri.getPathSegments();
        return pathSegments.size() >= 2 ? pathSegments.get(1) : "";
    }

    /**
     * Under dbLock, closes the helper and clears the field, so the next openDatabase builds one
     * for whichever uid is signed in then. Does nothing when no helper is open.
     */
    private void closeDatabase() {
        synchronized (dbLock) {
            if(dbHelper != null) {
                dbHelper.close();
                dbHelper = null;
            }
        }
    }

    @Override
    public Cursor doQuery(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final UpgradableOpenHelper dbHelper = openDatabase();
        final String bduss = CloudP2PContract.getBduss(uri);
        if (dbHelper == null || !isCurrentAccount(bduss))
            return null;

        final SQLiteDatabase db = dbHelper.getReadableDatabase();
        final int match = uriMatcher.match(uri);
        final SelectionBuilder builder = createQueryBuilder(uri, match, selection, sortOrder);

        // selection and sort order are already part of the sorted sub-query
        boolean sort_messages = (PEOPLE_MESSAGES_TABLE == match || GROUPS_MESSAGES_TABLE == match)
                && !TextUtils.isEmpty(uri.getQueryParameter("sort_messages"));
        if (sort_messages) {
            selection = null;
            sortOrder = null;
            // selectionArgs are dropped as well, so a selection used with sort_messages must carry
            // its values inline; ? placeholders in it would have nothing bound to them.
            selectionArgs = null;
        }

        Cursor cursor = builder.where(selection, selectionArgs).query(db, projection, sortOrder);
        if (cursor != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public int doDelete(Uri uri, String selection, String[] selectionArgs) {
        final UpgradableOpenHelper dbHelper = openDatabase();
        String bduss = CloudP2PContract.getBduss(uri);
        if (null == dbHelper || !isCurrentAccount(bduss))
            return -1;

        int count;
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        final int match = uriMatcher.match(uri);
        SelectionBuilder builder = createMutationBuilder(uri, match, null);
        count = builder.where(selection, selectionArgs).delete(db);
        new StringBuilder("delete uri:").append(uri);
        new StringBuilder("delete selectionArgs:").append(selectionArgs);
        if (GROUPS_ROW == match) {
            if (count > 0) {
                // also remove the group's local settings
                final long group_id = ContentUris.parseId(uri);
                builder = new SelectionBuilder();
                builder.setTable("groups_local_setttings").where("group_id=?", String.valueOf(group_id));
                // The caller's selection is applied to groups_local_setttings as well, so it may
                // only reference columns that table also has.
                builder.where(selection, selectionArgs).delete(db);
            }
        }

        notifyDeleted(uri);
        return count;
    }

    @Override
    public int doUpdate(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final int match = uriMatcher.match(uri);
        if (DATABASES_TABLE == match) {
            closeDatabase();
            notifyUpdated(uri, values);
            return 1;
        }

        final UpgradableOpenHelper dbHelper = openDatabase();
        String bduss = CloudP2PContract.getBduss(uri);
        if (null == dbHelper || !isCurrentAccount(bduss))
            return -1;
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Built before the notification_counts branch, which does not use it and compiles its own
        // statement instead.
        final SelectionBuilder builder = createMutationBuilder(uri, match, values);
        final ContentResolver resolver = getContext().getContentResolver();
        int count = 0;
        if (NOTIFICATION_COUNTS_TABLE == match) {
            // the given count is added to the stored one
            SQLiteStatement sqLiteStatement = db.compileStatement("UPDATE notification_counts"
                    + " SET notification_count="
                    + "notification_count+" + values.getAsInteger("notification_count") + (!TextUtils.isEmpty(selection) ? " WHERE " + selection : ""));
            try {
            if (selectionArgs != null) {
                for (int i = 0; i < selectionArgs.length; i++) {
                    sqLiteStatement.bindString(i + 1, selectionArgs[i]);
                }
            }
            // On API 11 and later the matched row count comes from executeUpdateDelete. Example: a
            // stored count of 3 and values notification_count 2 become 5 in every row matching
            // selection.
            if (Build.VERSION.SDK_INT >= 11) {
                count = sqLiteStatement.executeUpdateDelete();
            } else {
                // Below API 11 the statement cannot report a row count, so the same URI and
                // selection are queried through the ContentResolver. If any row is found, the
                // statement runs and 1 is reported; if not, the table is left alone and -1 is
                // returned.
                Cursor c = resolver.query(uri, new String[]{"notification_count"}, selection, selectionArgs, null);
                boolean isChanged = false;
                if (null != c) {
                    try {
                        isChanged = c.moveToFirst();
                    } finally {
                        c.close();
                    }
                }

                if (isChanged) {
                    sqLiteStatement.execute();
                    count = 1;
                } else {
                    count = -1;
                }
            }
            } finally {
                sqLiteStatement.close();
            }

            notifyUpdated(uri, values);
            return count;
        }

        // Returns the number of rows the builder updated; notifyUpdated runs even when that number
        // is 0.
        count = builder.where(selection, selectionArgs).update(db, values);

        notifyUpdated(uri, values);
        return count;
    }

    /**
     * True only when the URI's bduss is non-empty and equal to the account's, so a URI without
     * bduss is refused by all four data operations, except the databases update.
     */
    private boolean isCurrentAccount(String bduss) {
        return (!TextUtils.isEmpty(bduss) && bduss.equals(AccountUtils.getInstance().getBduss()));
    }
}
