package com.baidu.netdisA.cloudimage.storage.db;

import com.baidu.netdisA.cloudfile.storage.db.BaseCloudImageContract$BaseCloudImageColumns;

/**
 * Declares no columns of its own; every name comes from BaseCloudImageColumns.
 */
public interface CloudImageContract$CloudImageColumns extends BaseCloudImageContract$BaseCloudImageColumns {
}
