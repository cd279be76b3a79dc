package com.baidu.netdisA.transfer.storage.db.download;

/**
 * 下载任务表
 *
 */
public interface Tables {
}
