package com.baidu.netdisA.cloudfile.storage.db;

/**
 * Declares no members. Column names are written as string literals in the projections and in the
 * table builders.
 */
public interface CloudFileContract$FilesColumns {
}
