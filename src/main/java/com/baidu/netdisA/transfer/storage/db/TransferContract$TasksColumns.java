package com.baidu.netdisA.transfer.storage.db;

/**
 * Declares no columns; implementers take _id from BaseColumns.
 */
public interface TransferContract$TasksColumns {
}
