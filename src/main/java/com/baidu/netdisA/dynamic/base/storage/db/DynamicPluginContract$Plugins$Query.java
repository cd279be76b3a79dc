package com.baidu.netdisA.dynamic.base.storage.db;

/**
 * Query class for {@link DynamicPluginContract$Plugins}<br/>.
 */
public interface DynamicPluginContract$Plugins$Query {
    /**
     * Holds every column readPluginInfo looks up. ext_info is fetched, but readPluginInfo does not
     * read it.
     */
    String[] projection = {"_id", "plugin_id", "state", "local_state", "version", "start_time", "end_time", "type",
            "file_size", "file_md5", "download_url", "tag", "info", "temp_file_path", "temp_file_res", "install_path",
            "ext_info", "sort", "package_name", "version_code", "auto_download", "auto_install"};
}
