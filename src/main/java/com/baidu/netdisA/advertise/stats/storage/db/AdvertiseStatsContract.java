/*
 * Defines the content provider authority, built from the app package name, together with the URI
 * and default column projection for the events table. The provider and the DAO address that table
 * through these constants.
 */
package com.baidu.netdisA.advertise.stats.storage.db;

import android.net.Uri;
import android.provider.BaseColumns;

import com.baidu.netdisA.kernel.AppBuildInfo;

public class AdvertiseStatsContract
{
    public static final String AUTHORITY = AppBuildInfo.packageName + ".ad_stats";
    
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    public static class Events implements BaseColumns
    {
        /**
         * The provider's matcher registers this same "events" path under the authority.
         */
        public static Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/events");
        
        public interface Query
        {
            String[] PROJECTION = new String[] { _ID, "op", "event_values" };
        }
    }
}
