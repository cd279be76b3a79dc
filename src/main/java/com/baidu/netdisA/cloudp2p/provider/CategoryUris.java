package com.baidu.netdisA.cloudp2p.provider;

import android.net.Uri;

/**
 * Category qualifiers(群消息分类)
 */
public class CategoryUris implements CloudP2PContract.CategoryColumns {

    public static Uri monthsUri(long gid, String bduss) {
        // Every category uri extends the group message list uri with a category segment, followed
        // by months, from_users or filetypes.
        return GroupMessageUris.buildMessageListUri(gid, bduss)
                .buildUpon().appendPath("category").appendPath("months").build();
    }

    /**
     * Detail variants add detail and the numeric id, e.g. category/months/detail/7.
     */
    public static Uri monthDetailUri(long gid, String bduss, long id) {
        return GroupMessageUris.buildMessageListUri(gid, bduss)
                .buildUpon().appendPath("category").appendPath("months")
                .appendPath("detail").appendPath(String.valueOf(id)).build();
    }

    /**
     * WithoutNotify variants add is_notify=false so CloudP2PContract.isNotify returns false.
     * Without it, isNotify defaults to true.
     */
    public static Uri monthsUriWithoutNotify(long gid, String bduss) {
        return GroupMessageUris.buildMessageListUri(gid, bduss)
                .buildUpon().appendPath("category").appendPath("months")
                .appendQueryParameter("is_notify", "false").build();
    }

    public static Uri fromUsersDetailUri(long gid, String bduss, long id) {
        return GroupMessageUris.buildMessageListUri(gid, bduss)
                .buildUpon().appendPath("category").appendPath("from_users")
                .appendPath("detail").appendPath(String.valueOf(id)).build();
    }

    public static Uri fromUsersUri(long gid, String bduss) {
        return GroupMessageUris.buildMessageListUri(gid, bduss)
                .buildUpon().appendPath("category").appendPath("from_users")
                .build();
    }

    public static Uri fileTypesDetailUri(long gid, String bduss, long id) {
        return GroupMessageUris.buildMessageListUri(gid, bduss)
                .buildUpon().appendPath("category").appendPath("filetypes").appendPath("detail")
                .appendPath(String.valueOf(id))
                .build();
    }

    public static Uri fromUsersUriWithoutNotify(long gid, String bduss) {
        return GroupMessageUris.buildMessageListUri(gid, bduss)
                .buildUpon().appendPath("category").appendPath("from_users")
                .appendQueryParameter("is_notify", "false")
                .build();
    }

    public static Uri fileTypesUri(long gid, String bduss) {
        return GroupMessageUris.buildMessageListUri(gid, bduss)
                .buildUpon().appendPath("category").appendPath("filetypes")
                .build();
    }

    public static Uri fileTypesUriWithoutNotify(long gid, String bduss) {
        return GroupMessageUris.buildMessageListUri(gid, bduss)
                .buildUpon().appendPath("category").appendPath("filetypes")
                .appendQueryParameter("is_notify", "false")
                .build();
    }

    public static Uri taggedMessagesUri(long gid, String bduss) {
        // Built from groupsBaseUri, not through buildMessageListUri:
        // groups/<gid>/messages/category/tag?bduss=...
        return GroupUris.groupsBaseUri
                .buildUpon().appendPath(String.valueOf(gid))
                .appendPath("messages").appendPath("category").appendPath("tag")
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .build();
    }

}
