package com.baidu.netdisA.cloudfile.storage.db;

/**
 * Declares no members, so implementing it adds nothing at runtime.
 */
public interface BaseCloudImageContract$BaseCloudImageColumns {

}
