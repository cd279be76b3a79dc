/*
 * Builds and parses the one-segment URIs under CONTENT_URI that the provider matches, holding
 * either a numeric app id or a package name. The builders append a single path segment, and the
 * parsers read the first segment back.
 */
package com.baidu.netdisA.strengthenapp.storage;

import android.net.Uri;
import android.provider.BaseColumns;

public class StrengthenAppUris implements BaseColumns {
    public static Uri buildAppIdUri(int appId) {
        // For example, 42 gives CONTENT_URI/42, which the provider matches as an app id.
        return StrengthenAppContract.CONTENT_URI.buildUpon().appendPath(String.valueOf(appId))
                .build();
    }

    public static Uri buildPackageUri(String packageName) {
        // A package name made only of digits produces a URI that the provider matches as an app id
        // instead.
        return StrengthenAppContract.CONTENT_URI.buildUpon().appendPath(packageName).build();
    }

    static int parseAppId(Uri uri) {
        // Throws NumberFormatException if the segment is not an int, and IndexOutOfBoundsException
        // for a URI with no segment. The provider calls it only for URIs matched by '#'.
        return Integer.parseInt(uri.getPathSegments().get(0));
    }

    static String parsePackageName(Uri uri) {
        return uri.getPathSegments().get(0);
    }
}
