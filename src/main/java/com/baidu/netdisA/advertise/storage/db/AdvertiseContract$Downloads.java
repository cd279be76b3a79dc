package com.baidu.netdisA.advertise.storage.db;

import android.net.Uri;

import com.baidu.netdisA.transfer.storage.db.TransferContract;
import com.baidu.netdisA.transfer.storage.db.TransferContract.DownloadTasks;

/**
 * Downloads URIs; the scheduler and processing URIs are notified by the provider when state or
 * offset_size change.
 */
public class AdvertiseContract$Downloads extends TransferContract.DownloadTasks {
    /**
     * A numeric id appended here (downloads/<id>) selects one row by _id in the provider.
     */
    public static Uri downloadsUri = Uri.parse("content://" + AdvertiseContract.authority + "/downloads");
    /**
     * Observers of this URI are notified on any write that carries "state".
     */
    public static final Uri schedulerUri2 = downloadsUri.buildUpon().appendPath("scheduler").build();
    /**
     * Observers of this URI are notified on writes carrying "state" or "offset_size".
     */
    public static final Uri processingUri2 = downloadsUri.buildUpon().appendPath("processing").build();
}
