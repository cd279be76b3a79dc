/*
 * Upgrades the chat file category tables and views. apply first adds three image preview URL
 * columns to eight detail tables, then drops and rebuilds seven detail views and one tag view so
 * that each selects those columns. Views over person chats join people_messages_files, people and
 * remarks. Group views also join groups_people, which adds name_card to the display name. Every
 * view attaches file data by matching fsid against min_server_ctime_fsid, and every display name
 * is produced by the shared nameCoalescer from a list of candidate columns given in priority
 * order.
 */
package com.baidu.netdisA.cloudp2p.provider;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisA.kernel.storage.db.IVersion;
import com.baidu.netdisA.kernel.storage.db.TableQueryBuilder;
import com.baidu.netdisA.kernel.storage.db.ViewBuilder;

class CategoryViewsUpgrade implements IVersion {

    /**
     * Produces the SQL snippet for the name column of every view built here; it is given the
     * candidate columns in priority order.
     */
    private final SqlExpressions nameCoalescer = new SqlExpressions();

    public CategoryViewsUpgrade() {
    }

    /**
     * Builds one person-chat detail view over tableName; viewName alone decides whether an extra
     * column is selected right after _id.
     */
    private void createPeopleDetailView(final SQLiteDatabase db, final String tableName,
                                        final String viewName) {
        // Stays null for the from-user view and for v_people_files, which then take the shorter
        // column list; for example the filetype view over
        // people_messages_category_filetypes_detail selects
        // people_messages_category_filetypes_detail.category as its second column.
        String orderByColumn = null;
        if ("v_people_messages_category_month_details".equals(viewName)) {
            orderByColumn = "ctime_month";
        } else if ("v_people_messages_category_filetype_details".equals(viewName)) {
            orderByColumn = tableName + ".category";
        }
        // The two arrays differ only in that extra second column, so a change to any shared column
        // has to be made in both lists.
        final String[] viewColumns =
                orderByColumn == null ?
                        new String[]{
                                tableName + "._id", "people.avatar_url",
                                tableName + ".conversation_uk", tableName + ".msg_id", "ctime",
                                "people_messages_files.uk", "status",
                                nameCoalescer.buildCoalesceSql("remark", "nick_name", "people.uname",
                                        "people_messages_files.uname") + " AS name", "files_count",
                                "fsid", "path", "server_filename", "size", "server_mtime", "is_dir",
                                "thumbnail_url", "thumbnail_small_url", "dlink", "server_ctime",
                                "files_msg_type",
                                "image_prev_url2", "image_prev_url3", "image_prev_url4",
                        } :
                        new String[]{
                                tableName + "._id", orderByColumn, "people.avatar_url",
                                tableName + ".conversation_uk", tableName + ".msg_id", "ctime",
                                "people_messages_files.uk", "status",
                                nameCoalescer.buildCoalesceSql("remark", "nick_name", "people.uname",
                                        "people_messages_files.uname") + " AS name", "files_count",
                                "fsid", "path", "server_filename", "size", "server_mtime", "is_dir",
                                "thumbnail_url", "thumbnail_small_url", "dlink", "server_ctime",
                                "files_msg_type",
                                "image_prev_url2", "image_prev_url3", "image_prev_url4",
                        };
        // Left joins keep every detail row even when no file, person or remark matches, leaving
        // those columns NULL. The file join needs msg_id and conversation_uk to match and fsid to
        // equal min_server_ctime_fsid, so only the file with that fsid attaches to a message, not
        // every file it carries.
        final TableQueryBuilder builder = (new TableQueryBuilder(tableName)).leftJoin("people_messages_files").on(tableName
                + ".msg_id=people_messages_files.msg_id").and("min_server_ctime_fsid=fsid")
                .and(tableName + ".conversation_uk=people_messages_files.conversation_uk").leftJoin("people").on("people_messages_files.uk=people.uk")
                .leftJoin("remarks").on("people_messages_files.uk=remarks.uk");
        (new ViewBuilder(viewName)).select(viewColumns).from(builder).execute(db);
    }

    /**
     * Adds image_prev_url2 to image_prev_url4 as TEXT to one table; an SQLException from
     * addColumns, such as when a column already exists after an earlier run, is swallowed so apply
     * still goes on to rebuild the views.
     */
    private void addImagePrevUrlColumns(final String tableName, final SQLiteDatabase db) {
        try {
            (new TableQueryBuilder(
                    tableName)).addColumn("image_prev_url2", "TEXT").addColumn("image_prev_url3",
                    "TEXT").addColumn("image_prev_url4", "TEXT").addColumns(db);
        } catch (SQLException ignored) {
        }

    }

    /**
     * Each view is dropped right before its rebuild so the new column list replaces the old
     * definition; the tag view comes last and always uses group_messages_category_tag.
     */
    private void createAllDetailViews(final SQLiteDatabase db) {
        (new ViewBuilder("v_group_messages_category_filetype_details")).dropView(db);
        createGroupDetailView(db, "group_messages_category_filetypes_detail",
                "v_group_messages_category_filetype_details");
        (new ViewBuilder("v_group_messages_category_from_user_details")).dropView(db);
        createGroupDetailView(db, "group_messages_category_from_users_detail",
                "v_group_messages_category_from_user_details");
        (new ViewBuilder("v_group_messages_category_month_details")).dropView(db);
        createGroupDetailView(db, "group_messages_category_months_detail",
                "v_group_messages_category_month_details");
        (new ViewBuilder("v_people_messages_category_filetype_details")).dropView(db);
        createPeopleDetailView(db, "people_messages_category_filetypes_detail",
                "v_people_messages_category_filetype_details");
        (new ViewBuilder("v_people_messages_category_from_user_details")).dropView(db);
        createPeopleDetailView(db, "people_messages_category_from_users_detail",
                "v_people_messages_category_from_user_details");
        (new ViewBuilder("v_people_messages_category_month_details")).dropView(db);
        createPeopleDetailView(db, "people_messages_category_months_detail",
                "v_people_messages_category_month_details");
        (new ViewBuilder("v_people_files")).dropView(db);
        // v_people_files reuses the person detail builder on the all-messages table; its name
        // matches neither branch in createPeopleDetailView, so it gets no extra column.
        createPeopleDetailView(db, "people_messages_all_detail", "v_people_files");
        (new ViewBuilder("v_group_messages_category_from_tag")).dropView(db);
        createGroupTagView(db);
    }

    private void createGroupDetailView(final SQLiteDatabase db, final String tableName,
                                       final String viewName) {
        // Unlike the person variant, any view name other than month or from-user falls to
        // tableName.category, so the filetype view selects a category column and only the
        // from-user view selects none.
        String sortBy = null;
        if ("v_group_messages_category_month_details".equals(viewName)) {
            sortBy = "ctime_month";
        } else if ("v_group_messages_category_from_user_details".equals(viewName)) {
            sortBy = null;
        } else {
            sortBy = tableName + ".category";
        }

        // Group rows put name_card from groups_people into the name fallbacks between remark and
        // nick_name, and, unlike the person views, select no files_msg_type column.
        final String[] viewColumns = sortBy == null ?
                new String[]{
                        tableName + "._id", "people.avatar_url", tableName + ".group_id",
                        tableName + ".msg_id", "groups_messages_files.ctime",
                        "groups_messages_files.uk",
                        "groups_messages_files.status",
                        nameCoalescer.buildCoalesceSql("remark", "name_card", "nick_name",
                                "people.uname", "groups_messages_files.uname") + " AS name",
                        "files_count",
                        "fsid", "path", "server_filename", "size",
                        "server_mtime", "is_dir", "thumbnail_url",
                        "thumbnail_small_url", "dlink", "server_ctime",
                        "image_prev_url2", "image_prev_url3", "image_prev_url4",
                } :
                new String[]{
                        tableName + "._id", sortBy, "people.avatar_url", tableName + ".group_id",
                        tableName + ".msg_id", "groups_messages_files.ctime",
                        "groups_messages_files.uk",
                        "groups_messages_files.status",
                        nameCoalescer.buildCoalesceSql("remark", "name_card", "nick_name",
                                "people.uname", "groups_messages_files.uname") + " AS name",
                        "files_count",
                        "fsid", "path", "server_filename", "size",
                        "server_mtime", "is_dir", "thumbnail_url",
                        "thumbnail_small_url", "dlink", "server_ctime",
                        "image_prev_url2", "image_prev_url3", "image_prev_url4",
                };
        // groups_people is matched on both group_id and the file sender's uk, so name_card is that
        // sender's card in this group only; the file join again keeps only the fsid equal to
        // min_server_ctime_fsid.
        final TableQueryBuilder builder = (new TableQueryBuilder(tableName)).leftJoin("groups_messages_files").on(tableName
                + ".msg_id=groups_messages_files.msg_id").and("min_server_ctime_fsid=fsid")
                .and(tableName + ".group_id=groups_messages_files.group_id").leftJoin("people").on("groups_messages_files.uk=people.uk")
                .leftJoin("remarks").on("groups_messages_files.uk=remarks.uk").leftJoin("groups_people")
                .on(tableName + ".group_id=groups_people.group_id").and("groups_messages_files.uk=groups_people.uk");
        (new ViewBuilder(viewName)).select(viewColumns).from(builder).execute(db);
    }

    /**
     * Builds the tag view over group_messages_category_tag, where the is_tag flag decides whether
     * a row receives file, sender and name columns.
     */
    private void createGroupTagView(final SQLiteDatabase db) {
        final String[] viewColumns =
                new String[]{
                        "group_messages_category_tag._id",
                        "group_messages_category_tag.tag_msg_id",
                        "group_messages_category_tag.is_tag",
                        "group_messages_category_tag.tag_name",
                        "group_messages_category_tag.parent_tag",
                        "group_messages_category_tag.tag_msg_ctime",
                        "group_messages_category_tag.tag_msg_mtime",
                        "group_messages_category_tag.tag_msg_count",
                        "group_messages_category_tag.tag_msg_fsid",
                        "groups_messages_files.uk", "people.avatar_url",
                        "groups_messages_files.status",
                        "group_messages_category_tag.group_id",
                        nameCoalescer.buildCoalesceSql("remark", "name_card", "nick_name",
                                "people.uname", "groups_messages_files.uname") + " AS name",
                        "fsid", "path", "server_filename", "size",
                        "is_dir", "thumbnail_url", "thumbnail_small_url",
                        "server_ctime", "server_mtime", "dlink", "category",
                        "image_prev_url2", "image_prev_url3", "image_prev_url4",
                };
        // The is_tag=0 test sits in the ON clause, so is_tag=1 rows are kept with NULL file
        // columns rather than dropped. The WHERE clause then keeps file rows with status 0 or 1
        // plus is_tag=1 rows with no file; an is_tag=0 row whose file is missing or has another
        // status is filtered out.
        final TableQueryBuilder builder = (new TableQueryBuilder("group_messages_category_tag")).leftJoin("groups_messages_files")
                .on("group_messages_category_tag.tag_msg_id=groups_messages_files.msg_id").and("group_messages_category_tag.group_id=groups_messages_files.group_id")
                .and("tag_msg_fsid=fsid").and("group_messages_category_tag.is_tag=0").leftJoin("people").on("groups_messages_files.uk=people.uk")
                .leftJoin("remarks").on("groups_messages_files.uk=remarks.uk").leftJoin("groups_people")
                .on("group_messages_category_tag.group_id=groups_people.group_id").and("groups_messages_files.uk=groups_people.uk");
        (new ViewBuilder("v_group_messages_category_from_tag")).select(viewColumns).from(builder)
                .where("groups_messages_files.status=0 OR groups_messages_files.status=1 OR (is_tag=1 AND groups_messages_files.status IS NULL)")
                .execute(db);
    }

    /**
     * These eight tables are exactly the sources of the views rebuilt in createAllDetailViews, so
     * every rebuilt view can select image_prev_url2 to image_prev_url4.
     */
    private void addImagePrevUrlToDetailTables(final SQLiteDatabase db) {
        addImagePrevUrlColumns("group_messages_category_filetypes_detail", db);
        addImagePrevUrlColumns("group_messages_category_from_users_detail", db);
        addImagePrevUrlColumns("group_messages_category_months_detail", db);
        addImagePrevUrlColumns("group_messages_category_tag", db);
        addImagePrevUrlColumns("people_messages_category_filetypes_detail", db);
        addImagePrevUrlColumns("people_messages_category_from_users_detail", db);
        addImagePrevUrlColumns("people_messages_category_months_detail", db);
        addImagePrevUrlColumns("people_messages_all_detail", db);
    }

    /**
     * Columns are added before views are rebuilt because every rebuilt view selects the new
     * preview columns; swapping the two calls would define views over columns that are not there
     * yet.
     */
    @Override
    public void apply(final SQLiteDatabase db) {
        addImagePrevUrlToDetailTables(db);
        createAllDetailViews(db);
    }
}
