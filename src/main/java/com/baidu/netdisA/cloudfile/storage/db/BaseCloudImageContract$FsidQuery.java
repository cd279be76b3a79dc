package com.baidu.netdisA.cloudfile.storage.db;

public interface BaseCloudImageContract$FsidQuery {
	/**
	 * A single-column projection, so fs_id is always column index 0 in a cursor read with it.
	 */
	String[] PROJECTION = { "fs_id", };
}
