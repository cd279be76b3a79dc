/*
 * Defines the content URIs and column projections that AdvertiseDao and AdvertiseProvider share
 * for the advertise database. Every URI is built on one authority derived from the app package
 * name, and the provider's UriMatcher decodes the same path shapes that the builders here produce,
 * so any path change here must also be made in the provider. Each Query.projection fixes the
 * column order that callers then read back by numeric cursor index.
 */
package com.baidu.netdisA.advertise.storage.db;

import android.net.Uri;
import android.provider.BaseColumns;

import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.transfer.storage.db.TransferContract;

public class AdvertiseContract {
    /**
     * The provider's UriMatcher registers every path under this same authority, so all URIs below
     * resolve to AdvertiseProvider.
     */
    public static final String authority = AppBuildInfo.packageName + ".advertise";
    public static final Uri contentUri = Uri.parse("content://" + authority);

    public static class Actions implements BaseColumns {

        /**
         * Actions, Contents and Schedule all start from the same "/schedule" path; actions and
         * contents rows are told apart only by the trailing segment that their build methods
         * append.
         */
        public static Uri contentUri = Uri.parse("content://" + AdvertiseContract.authority + "/schedule");

        public static String getAdvertiseId(Uri uri) {
            return uri.getPathSegments().get(1);
        }

        public static Uri buildActionsUri(String advertiseId) {
            // Produces schedule/{advertiseId}/actions, which the provider matches as code 3 and
            // filters on advertise_id.
            return contentUri.buildUpon().appendPath(advertiseId).appendPath("actions").build();
        }

        public interface Query {
            /**
             * AdvertiseDao.loadAction reads these columns by position, so reordering them changes
             * what each cursor index returns.
             */
            String[] projection = new String[] {
                    "_id",
                    "advertise_id",
                    "action_type",
                    "action_title",
                    "action_url",
                    "app_name",
                    "app_package",
                    "app_version",
                    "app_size",
                    "app_ext",
                    "web_packages"
            };
        }
    }

    public static class Contents implements BaseColumns {

        public static Uri contentUri = Uri.parse("content://" + AdvertiseContract.authority + "/schedule");

        public static String getAdvertiseId(Uri uri) {
            return uri.getPathSegments().get(1);
        }

        public static Uri buildContentsUri(String advertiseId) {
            // Produces schedule/{advertiseId}/contents, which the provider matches as code 2.
            return contentUri.buildUpon().appendPath(advertiseId).appendPath("contents").build();
        }

        public interface Query {
            /**
             * loadContents reads resolution at index 2 and url at index 3 of this order.
             */
            String[] projection = new String[] {
                    "_id",
                    "advertise_id",
                    "resolution",
                    "url"
            };
        }
    }

    public static class Downloads extends TransferContract.DownloadTasks {
        /**
         * Base URI for download rows; appending a numeric id selects one row by _id.
         */
        public static Uri downloadsUri = Uri.parse("content://" + AdvertiseContract.authority + "/downloads");
        /**
         * The provider notifies this URI and processingUri whenever written values include state,
         * so observers here see state changes without watching the whole table.
         */
        public static final Uri schedulerUri = downloadsUri.buildUpon().appendPath("scheduler").build();
        public static final Uri processingUri = downloadsUri.buildUpon().appendPath("processing").build();

        public interface Query {
            String[] projection = new String[] {
                    "_id",
                    "advertise_id",
                    "package_name",
                    "local_url",
                    "remote_url",
                    "size",
                    "state",
                    "offset_size",
                    "extra_info_num"
            };
        }
    }

    public static class Personal implements BaseColumns {
        public static Uri contentUri = Uri.parse("content://" + AdvertiseContract.authority + "/personal");

        public static Uri getPersonalUri() {
            // Returns a URI equal to contentUri; the provider hands it back as the insert result
            // for personal rows, which have no per-row path.
            return contentUri.buildUpon().build();
        }

        public interface Query {
            String[] projection = new String[] {
                    "_id",
                    "advertise_id",
                    "account_uid",
                    "end_time",
                    "is_closed"
            };
        }
    }

    public static class Schedule implements BaseColumns {

        public static Uri contentUri = Uri.parse("content://" + AdvertiseContract.authority + "/schedule");

        public static String getAdvertiseId(Uri uri) {
            return uri.getPathSegments().get(1);
        }

        public static Uri buildAdvertiseUri(String advertiseId) {
            // Produces schedule/{advertiseId}, matched as code 1, where queries and deletes filter
            // on advertise_id.
            return contentUri.buildUpon().appendPath(advertiseId).build();
        }

        public interface Query {
            /**
             * queryAdvertise reads indices 0 to 18 in this exact order; inserting a column
             * anywhere but the end shifts every later index there.
             */
            String[] projection = new String[] {
                    "_id",
                    "advertise_id",
                    "pos_id",
                    "source",
                    "type",
                    "start_time",
                    "end_time",
                    "flow_rate",
                    "show_time",
                    "switch_time",
                    "img_time",
                    "callback",
                    "can_skip",
                    "dsp_name",
                    "channel_id",
                    "channel_show",
                    "channel_click",
                    "can_close",
                    "ad_warn"
            };
        }
    }
}
