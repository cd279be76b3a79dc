/*
 * Builds the content URI for search history from the shared authority and a fixed path segment.
 */
package com.baidu.netdisA.cloudfile.storage.db;

import android.net.Uri;
import android.provider.BaseColumns;

public final class SearchHistoryColumns implements BaseColumns
{
    public static final Uri contentUri = Uri.parse(String.format("content://%s/%s",
            CloudFileAuthority.authority, "SearchHistory"));
}
