package com.baidu.netdisA.transfer.storage.db;

/**
 * Declares no columns of its own; it serves only as a type marker.
 */
public interface TransferContract$DownloadSmoothVideoTasksColumns {
}
