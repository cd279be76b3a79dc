/*
 * Defines the provider's authority and root URI, the column names for feed, file-list and user
 * data, and the projections that queries request. Each XxxUri class extends contentUri with its
 * own first segment and mixes in one of the column interfaces. getBduss and joinDotted serve those
 * URI classes and the projections below. Most projections are plain column lists, but
 * FeedItemQuery prefixes each name with a table name so that one query can pick columns from
 * joined tables.
 */
package com.baidu.netdisA.share.personalpage.storage.db;

import android.net.Uri;
import android.provider.BaseColumns;

import com.baidu.netdisA.base.storage.db.BaseContract;
import com.baidu.netdisA.kernel.AppBuildInfo;

public class PersonalPageContract implements BaseContract {
    /**
     * Built from AppBuildInfo.packageName when this class loads. A ContentResolver routes these URIs
     * by authority, so this must equal the authority the provider is registered under.
     */
    public static final String authority
            = AppBuildInfo.packageName + ".personal_page";
    /**
     * Has no path, so each URI class's appended name becomes path segment 0, and the indexes read
     * by the getUserKey-style helpers count from there.
     */
    public static final Uri contentUri = Uri.parse(
            "content://" + PersonalPageContract.authority);

    /**
     * Reverses the encoding done by the URI builders. appendQueryParameter encoded a value that
     * Uri.encode had already encoded; getQueryParameter removes one layer and Uri.decode removes
     * the other. For bduss "a b", the URI stores "a%2520b", getQueryParameter returns "a%20b" and
     * this method returns "a b".
     */
    static String getBduss(Uri uri) {
        String bduss = uri.getQueryParameter("bduss");
        return Uri.decode(bduss);
    }

    /**
     * Builds a table-qualified column name: joinDotted("personal_page_feed_info", "dcnt") gives
     * "personal_page_feed_info.dcnt". SQL uses this form to name the column of one particular
     * table in a join.
     */
    static String joinDotted(String path, String name) {
        return path + "." + name;
    }

    /**
     * Holds column names used across feed, album-operation and user rows. The user projections
     * below take AVATAR_URL, FANS_COUNT, INTRO and similar names from here, because UserColumns
     * declares none.
     */
    public interface FeedColumns {
        public static final String UK = "uk";
        public static final String FEED_ID = "feed_id";
        public static final String FEED_TIME = "feed_time";
        public static final String CLIENT_TYPE = "client_type";
        public static final String SHAREID = "shareid";
        public static final String DCNT = "dcnt";
        public static final String TCNT = "tcnt";
        public static final String VCNT = "vcnt";
        public static final String IS_PUBLIC = "is_public";
        public static final String IS_THIRD = "is_third";
        public static final String USERNAME = "username";
        public static final String AVATAR_URL = "avatar_url";
        public static final String FEED_CATEGORY = "feed_category";
        public static final String TITLE = "title";
        public static final String OPERATE_TIME = "operate_time";
        public static final String TYPE = "type";
        public static final String DESCRIPTION = "description";

        public static final String COVER_THUMB = "cover_thumb";
        public static final String ALBUM_ID = "album_id";
        public static final String ALBUM_CONTENT = "album_content";
        public static final String UPDATE_COUNT = "update_count";
        public static final String RELATION = "relation";
        public static final String FILE_COUNT = "file_count";

        public static final String INTRO = "intro";
        public static final String FOLLOW_TIME = "follow_time";
        public static final String FOLLOW_COUNT = "follow_count";
        public static final String FANS_COUNT = "fans_count";
        public static final String PUBSHARE_COUNT = "pubshare_count";
    }

    /**
     * Holds column names for file rows. UK has the same value as FeedColumns.UK, so both
     * interfaces name the same uk column.
     */
    public interface FeedFileListColumns {
        public static final String FSID = "fsid";
        public static final String DLINK = "dlink";
        public static final String PATH = "path";
        public static final String SIZE = "size";
        public static final String FILENAME = "filename";
        public static final String FILE_CATEGORY = "file_category";
        public static final String THUMBURL = "thumburl";
        public static final String IS_DIR = "is_dir";
        public static final String UK = "uk";
        public static final String DOC_PREVIEW = "doc_preview";
    }

    /**
     * Declares no members, so the URI classes that implement it gain only BaseColumns' names from
     * their other interface.
     */
    public interface UserColumns {

    }

    /**
     * Also empty; AlbumOperationUri mixes it in alongside BaseColumns and gets no column names
     * from it.
     */
    public interface AlbumOperationColumn {

    }

    /**
     * Lists nine columns for a profile cursor: _id first, then profile fields, all taken from
     * FeedColumns names.
     */
    public interface UserInfoQuery {
        public static final String[] projection = {
                BaseColumns._ID,
                FeedColumns.AVATAR_URL,
                FeedColumns.FANS_COUNT,
                FeedColumns.FOLLOW_COUNT,
                FeedColumns.INTRO,
                FeedColumns.PUBSHARE_COUNT,
                FeedColumns.RELATION,
                FeedColumns.UK,
                FeedColumns.USERNAME
        };
    }

    /**
     * Adds follow_time to the UserInfoQuery columns. The first nine positions match UserInfoQuery,
     * and index 9 is follow_time.
     */
    public interface FansQuery {
        public static final String[] projection = {
                BaseColumns._ID,
                FeedColumns.AVATAR_URL,
                FeedColumns.FANS_COUNT,
                FeedColumns.FOLLOW_COUNT,
                FeedColumns.INTRO,
                FeedColumns.PUBSHARE_COUNT,
                FeedColumns.RELATION,
                FeedColumns.UK,
                FeedColumns.USERNAME,
                FeedColumns.FOLLOW_TIME,
        };
    }

    /**
     * Lists the same ten columns in the same order as FansQuery, so cursor indexes work the same
     * way for both.
     */
    public interface FollowerQuery {
        public static final String[] projection = {
                BaseColumns._ID,
                FeedColumns.AVATAR_URL,
                FeedColumns.FANS_COUNT,
                FeedColumns.FOLLOW_COUNT,
                FeedColumns.INTRO,
                FeedColumns.PUBSHARE_COUNT,
                FeedColumns.RELATION,
                FeedColumns.UK,
                FeedColumns.USERNAME,
                FeedColumns.FOLLOW_TIME,
        };
    }

    /**
     * Lists eleven unqualified file columns with _id first. The order differs from the file
     * columns at the end of FeedlistQuery, so indexes cannot be shared between the two.
     */
    public interface FeedFilelistQuery {
        public static final String[] projection = {
                BaseColumns._ID,
                FeedFileListColumns.FILE_CATEGORY,
                FeedFileListColumns.DLINK,
                FeedFileListColumns.FILENAME,
                FeedFileListColumns.FSID,
                FeedFileListColumns.IS_DIR,
                FeedFileListColumns.PATH,
                FeedFileListColumns.DOC_PREVIEW,
                FeedFileListColumns.SIZE,
                FeedFileListColumns.THUMBURL,
                FeedFileListColumns.UK
        };
    }

    /**
     * Uses unqualified names from both column interfaces, grouped by the sources the inner
     * comments name. _ID sits at index 3, after the three follow_info columns, so code reading
     * this cursor cannot assume _id comes first. UK appears only once, taken from FeedColumns.
     */
    public interface FeedlistQuery {
        public static final String[] projection = {
                /**
                 * for follow_info
                 */
                FeedColumns.UK,
                FeedColumns.USERNAME,
                FeedColumns.AVATAR_URL,

                /**
                 * for feed_info
                 */
                BaseColumns._ID,
                FeedColumns.SHAREID,
                FeedColumns.FEED_CATEGORY,
                FeedColumns.IS_PUBLIC,
                FeedColumns.IS_THIRD,
                FeedColumns.TITLE,
                FeedColumns.CLIENT_TYPE,
                FeedColumns.FILE_COUNT,
                FeedColumns.FEED_TIME,
                FeedColumns.VCNT,
                FeedColumns.DCNT,
                FeedColumns.TCNT,
                FeedColumns.ALBUM_ID,
                FeedColumns.COVER_THUMB,
                FeedColumns.FEED_ID,
                FeedColumns.ALBUM_CONTENT,
                FeedColumns.DESCRIPTION,

                /**
                 * for album_operation
                 */
                FeedColumns.TYPE,
                FeedColumns.OPERATE_TIME,
                FeedColumns.UPDATE_COUNT,

                /**
                 * for feed_file_list
                 */
                FeedFileListColumns.DLINK,
                FeedFileListColumns.PATH,
                FeedFileListColumns.SIZE,
                FeedFileListColumns.FSID,
                FeedFileListColumns.FILENAME,
                FeedFileListColumns.FILE_CATEGORY,
                FeedFileListColumns.THUMBURL,
                FeedFileListColumns.IS_DIR
        };
    }

    /**
     * Lists table-qualified columns for one feed item drawn from four tables: file list, follow
     * info, feed info and album operation. _ID stays unqualified at index 0. Interface fields are
     * implicitly static, so joinDotted runs once, when this interface is initialized.
     */
    public interface FeedItemQuery {
        String[] projection = {
                BaseColumns._ID,
                joinDotted("personal_page_feed_file_list",
                        FeedFileListColumns.FILE_CATEGORY),
                joinDotted("personal_page_feed_file_list", FeedFileListColumns.DLINK),
                joinDotted("personal_page_feed_file_list", FeedFileListColumns.FILENAME),
                joinDotted("personal_page_feed_file_list", FeedFileListColumns.FSID),
                joinDotted("personal_page_feed_file_list", FeedFileListColumns.IS_DIR),
                joinDotted("personal_page_feed_file_list", FeedFileListColumns.PATH),
                joinDotted("personal_page_feed_file_list", FeedFileListColumns.SIZE),
                joinDotted("personal_page_feed_file_list", FeedFileListColumns.THUMBURL),

                joinDotted("personal_page_follow_info", FeedColumns.AVATAR_URL),
                joinDotted("personal_page_follow_info", FeedColumns.USERNAME),
                joinDotted("personal_page_follow_info", FeedColumns.RELATION),

                joinDotted("personal_page_feed_info", FeedColumns.DCNT),
                joinDotted("personal_page_feed_info", FeedColumns.TCNT),
                joinDotted("personal_page_feed_info", FeedColumns.FEED_TIME),
                joinDotted("personal_page_feed_info", FeedColumns.FILE_COUNT),
                joinDotted("personal_page_feed_info", FeedColumns.SHAREID),
                joinDotted("personal_page_feed_info", FeedColumns.UK),
                joinDotted("personal_page_feed_info", FeedColumns.DESCRIPTION),
                joinDotted("personal_page_feed_info", FeedColumns.ALBUM_ID),
                joinDotted("personal_page_feed_info", FeedColumns.COVER_THUMB),

                joinDotted("personal_page_album_operation", FeedColumns.OPERATE_TIME),
                joinDotted("personal_page_album_operation", FeedColumns.UPDATE_COUNT)
        };

        /**
         * Mirrors projection column for column but uses the sharelist tables, with user_info in
         * place of follow_info. Both arrays hold 23 entries in the same order, so a cursor reader
         * can use one index for a field whichever array the query used.
         */
        String[] sharelistProjection = {
                BaseColumns._ID,
                joinDotted("personal_page_sharelist_feed_filelist",
                        FeedFileListColumns.FILE_CATEGORY),
                joinDotted("personal_page_sharelist_feed_filelist", FeedFileListColumns.DLINK),
                joinDotted("personal_page_sharelist_feed_filelist",
                        FeedFileListColumns.FILENAME),
                joinDotted("personal_page_sharelist_feed_filelist", FeedFileListColumns.FSID),
                joinDotted("personal_page_sharelist_feed_filelist", FeedFileListColumns.IS_DIR),
                joinDotted("personal_page_sharelist_feed_filelist", FeedFileListColumns.PATH),
                joinDotted("personal_page_sharelist_feed_filelist", FeedFileListColumns.SIZE),
                joinDotted("personal_page_sharelist_feed_filelist",
                        FeedFileListColumns.THUMBURL),

                joinDotted("personal_page_user_info", FeedColumns.AVATAR_URL),
                joinDotted("personal_page_user_info", FeedColumns.USERNAME),
                joinDotted("personal_page_user_info", FeedColumns.RELATION),

                joinDotted("personal_page_sharelist_feed_info", FeedColumns.DCNT),
                joinDotted("personal_page_sharelist_feed_info", FeedColumns.TCNT),
                joinDotted("personal_page_sharelist_feed_info", FeedColumns.FEED_TIME),
                joinDotted("personal_page_sharelist_feed_info", FeedColumns.FILE_COUNT),
                joinDotted("personal_page_sharelist_feed_info", FeedColumns.SHAREID),
                joinDotted("personal_page_sharelist_feed_info", FeedColumns.UK),
                joinDotted("personal_page_sharelist_feed_info", FeedColumns.DESCRIPTION),
                joinDotted("personal_page_sharelist_feed_info", FeedColumns.ALBUM_ID),
                joinDotted("personal_page_sharelist_feed_info", FeedColumns.COVER_THUMB),

                joinDotted("personal_page_sharelist_operation", FeedColumns.OPERATE_TIME),
                joinDotted("personal_page_sharelist_operation", FeedColumns.UPDATE_COUNT)
        };
    }
}
