package com.baidu.netdisA.dynamic.base.storage.db;

/**
 * Query class for {@link DynamicPluginContract$DownloadTasks}<br/>.
 */
public interface DynamicPluginContract$DownloadTasks$Query {
    /**
     * Omits the date and priority columns; readers look columns up by name, so order does not
     * matter.
     */
    String[] projection = {"_id", "plugin_id", "local_url", "remote_url", "size", "state", "offset_size",
            "extra_info_num"};
}
