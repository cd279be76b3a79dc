package com.baidu.netdisA.cloudfile.storage.db;

/**
 * Declares no members. Table names appear as literals in CloudFileDatabase.
 */
public interface CloudFileDatabase$Tables {
}
