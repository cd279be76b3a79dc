/*
 * Builds category uris by extending PeopleMessageUris.buildMessageListUri with category and then
 * months, from_users, filetypes or all. Each of the first three has a list uri, a detail uri
 * ending in detail and a numeric category_key, and a form with is_notify=false; all has only a
 * detail form, with no key.
 */
package com.baidu.netdisA.cloudp2p.provider;

import android.net.Uri;

public class PeopleCategoryUris implements CloudP2PContract.CategoryColumns {

    // for date
    /**
     * /people/&lt;userId&gt;/messages/category/months
     */
    public static Uri buildMonthsUri(long userId, String bduss) {
        // Starts from PeopleMessageUris.buildMessageListUri, which already carries bduss. Appended
        // segments go after "messages" and the query is kept. For userId 5 this gives
        // .../people/5/messages/category/months?bduss=...
        return PeopleMessageUris.buildMessageListUri(userId, bduss)
                .buildUpon()
                .appendPath("category")
                .appendPath("months")
                .build();
    }
    /**
     * For userId 5 and category_key 202 the path ends
     * people/5/messages/category/months/detail/202; the key is written as a decimal long.
     */
    public static Uri buildMonthsDetailUri(long userId, String bduss, long category_key) {
        return PeopleMessageUris.buildMessageListUri(userId, bduss)
                .buildUpon()
                .appendPath("category")
                .appendPath("months")
                .appendPath("detail")
                .appendPath(String.valueOf(category_key))
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .build();
    }
    /**
     * The is_notify query parameter goes after the bduss carried over from buildMessageListUri.
     */
    public static Uri buildMonthsUriWithoutNotify(long userId, String bduss) {
        return PeopleMessageUris.buildMessageListUri(userId, bduss)
                .buildUpon()
                .appendPath("category")
                .appendPath("months")
                .appendQueryParameter("is_notify", "false")
                .build();
    }

    // for user
    /**
     * /people/&lt;userId&gt;/messages/category/from_users
     */
    public static Uri buildFromUsersUri(long userId, String bduss) {
        // Path ends category/from_users, and the query holds only the bduss carried over from
        // buildMessageListUri.
        return PeopleMessageUris.buildMessageListUri(userId, bduss)
                .buildUpon()
                .appendPath("category")
                .appendPath("from_users")
                .build();
    }
    /**
     * Path ends category/from_users/detail/<category_key>; bduss comes only from
     * buildMessageListUri.
     */
    public static Uri buildFromUsersDetailUri(long userId, String bduss, long category_key) {
        return PeopleMessageUris.buildMessageListUri(userId, bduss)
                .buildUpon()
                .appendPath("category")
                .appendPath("from_users")
                .appendPath("detail")
                .appendPath(String.valueOf(category_key))
                .build();
    }
    /**
     * Uri.Builder keeps path and query apart, so calling appendQueryParameter between two
     * appendPath calls still yields the path category/from_users, with is_notify=false after bduss
     * in the query.
     */
    public static Uri buildFromUsersUriWithoutNotify(long userId, String bduss) {
        return PeopleMessageUris.buildMessageListUri(userId, bduss)
                .buildUpon()
                .appendPath("category")
                .appendQueryParameter("is_notify", "false")
                .appendPath("from_users")
                .build();
    }

    /**
     * /people/&lt;userId&gt;/messages/category/all/detail
     */
    public static Uri buildAllDetailUri(long userId, String bduss) {
        // all takes the slot that months, from_users or filetypes hold in the other builders, and
        // no category_key follows detail.
        return PeopleMessageUris.buildMessageListUri(userId, bduss)
                .buildUpon()
                .appendPath("category")
                .appendPath("all")
                .appendPath("detail")
                .build();
    }
    public static Uri buildFileTypesUri(long userId, String bduss) {
        return PeopleMessageUris.buildMessageListUri(userId, bduss)
                .buildUpon()
                .appendPath("category")
                .appendPath("filetypes")
                .build();
    }
    /**
     * Uses the same call order as buildFromUsersUriWithoutNotify; the path still ends
     * category/filetypes.
     */
    public static Uri buildFileTypesUriWithoutNotify(long userId, String bduss) {
        return PeopleMessageUris.buildMessageListUri(userId, bduss)
                .buildUpon()
                .appendPath("category")
                .appendQueryParameter("is_notify", "false")
                .appendPath("filetypes")
                .build();
    }
    /**
     * For category_key 3 the path ends category/filetypes/detail/3.
     */
    public static Uri buildFileTypesDetailUri(long userId, String bduss, long category_key) {
        return PeopleMessageUris.buildMessageListUri(userId, bduss)
                .buildUpon()
                .appendPath("category")
                .appendPath("filetypes")
                .appendPath("detail")
                .appendPath(String.valueOf(category_key))
                .build();
    }
}
