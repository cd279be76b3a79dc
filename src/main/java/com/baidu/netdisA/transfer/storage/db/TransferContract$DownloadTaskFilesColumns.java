package com.baidu.netdisA.transfer.storage.db;

/**
 * Declares no columns; the _id column comes from BaseColumns on the implementing class.
 */
public interface TransferContract$DownloadTaskFilesColumns {
}
