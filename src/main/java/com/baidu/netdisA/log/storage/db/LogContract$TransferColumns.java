package com.baidu.netdisA.log.storage.db;

/**
 * Marker interface with no members. DownloadLogTable implements it.
 */
public interface LogContract$TransferColumns {
}
