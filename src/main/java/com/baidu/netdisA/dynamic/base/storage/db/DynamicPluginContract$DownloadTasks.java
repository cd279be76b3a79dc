package com.baidu.netdisA.dynamic.base.storage.db;

import android.net.Uri;

import com.baidu.netdisA.transfer.storage.db.TransferContract;
import com.baidu.netdisA.transfer.storage.db.TransferContract.DownloadTasks;

/**
 * Download Tasks.
 */
public class DynamicPluginContract$DownloadTasks extends TransferContract.DownloadTasks {
    /**
     * Base for every download-task URI. The provider matches "download_tasks" and
     * "download_tasks/#" under it.
     */
    public static Uri contentUri = Uri.parse(DynamicPluginContract.contentUri + "/download_tasks");

    /**
     * notifyChange also fires this URI whenever a write sets the state column.
     */
    public static final Uri schedulerUri = DynamicPluginContract$DownloadTasks.contentUri.buildUpon().appendPath("scheduler").build();

    /**
     * notifyChange also fires this URI on writes that set state or offset_size.
     */
    public static final Uri processingUri = DynamicPluginContract$DownloadTasks.contentUri.buildUpon().appendPath("processing").build();


}
