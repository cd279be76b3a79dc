/*
 * Defines the content URIs and column lists for the dynamic plugin store: one authority derived
 * from the application package name, a root URI, and two nested groups for download tasks and
 * plugins. DownloadTasks inherits the column constants of the transfer download contract and adds
 * scheduler and processing sub-URIs, which the provider notifies when a written row carries state
 * or offset_size.
 */
package com.baidu.netdisA.dynamic.base.storage.db;

import android.net.Uri;
import android.provider.BaseColumns;

import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.transfer.storage.db.TransferContract;

/**
 * Dynamic Plugin Contract.
 */
public class DynamicPluginContract {

    /** Database Authority. */
    public static final String authority = AppBuildInfo.packageName + ".dynamic";

    /** Uri of database. */
    public static Uri contentUri = Uri.parse("content://" + authority);

    /**
     * Download Tasks.
     */
    public static class DownloadTasks extends TransferContract.DownloadTasks {
        public static Uri contentUri = Uri.parse(DynamicPluginContract.contentUri + "/download_tasks");

        public static final Uri schedulerUri = DownloadTasks.contentUri.buildUpon().appendPath("scheduler").build();

        public static final Uri processingUri = DownloadTasks.contentUri.buildUpon().appendPath("processing").build();

        /**
         * Query class for {@link DownloadTasks}<br/>.
         */
        public interface Query {
            /**
             * Every name here must be a column of the download_tasks table the helper creates.
             */
            String[] projection = {"_id", "plugin_id", "local_url", "remote_url", "size", "state", "offset_size",
                    "extra_info_num"};
        }
    }

    /**
     * Plugins.
     */
    public static class Plugins implements BaseColumns {
        public static Uri contentUri = DynamicPluginContract.contentUri.buildUpon().appendPath("plugins").build();

        /**
         * Query class for {@link Plugins}<br/>.
         */
        public interface Query {
            String[] projection = {"_id", "plugin_id", "state", "local_state", "version", "start_time", "end_time", "type",
                    "file_size", "file_md5", "download_url", "tag", "info", "temp_file_path", "temp_file_res", "install_path",
                    "ext_info", "sort", "package_name", "version_code", "auto_download", "auto_install"};
        }
    }
}
