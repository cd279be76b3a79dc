package com.baidu.netdisA.cloudp2p.provider;

import android.net.Uri;
import android.provider.BaseColumns;

import com.baidu.netdisA.kernel.util.CollectionUtils;

import java.util.List;

/**
 * Groups uris
 */
public class GroupUris implements BaseColumns, CloudP2PContract.GroupsColumns {

    final static Uri groupsBaseUri = CloudP2PContract.contentUri
            .buildUpon().appendPath("groups").build();

    /**
     * e.g. gid 12 gives groups/12?bduss=...
     */
    public static Uri groupUri(long gid, String bduss) {
        return groupsBaseUri
                .buildUpon().appendPath(String.valueOf(gid))
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .build();
    }

    public static Uri groupsUri(String bduss) {
        return groupsBaseUri
                .buildUpon()
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .build();
    }

    /**
     * With replace false the result is the same as groupsUri(bduss). Only replace adds the
     * CONFLICT parameter.
     */
    public static Uri groupsUriWithConflictPolicy(String bduss, boolean replace) {
        if (replace) {
            return groupsBaseUri
                    .buildUpon()
                    .appendQueryParameter("bduss", Uri.encode(bduss))
                    .appendQueryParameter("CONFLICT", "4")
                    .build();
        } else {
            return groupsBaseUri
                    .buildUpon()
                    .appendQueryParameter("bduss", Uri.encode(bduss))
                    .build();
        }
    }

    /**
     * True only when the first path segment is "groups". A null uri or an empty path gives false.
     */
    public static boolean isGroupsUri(Uri uri) {
        boolean isGroups = false;
        if (uri != null) {
            List<String> paths = uri.getPathSegments();
            if (!CollectionUtils.isCollectionEmpty(paths)) {
                if (paths.size() < 1) {
                    isGroups = false;
                } else {
                    isGroups = "groups".equals(paths.get(0));
                }
            }
        }
        return isGroups;
    }

    public static Uri groupsUriWithoutNotify(String bduss) {
        // is_notify=false makes CloudP2PContract.isNotify return false for this uri.
        return groupsBaseUri.buildUpon()
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .appendQueryParameter("is_notify", "false")
                .build();
    }
}
