/*
 * Returns the existing TransferTask for an apk, or null when none exists.
 */
package com.baidu.netdisA.preview.apprecommend.transfer.download;

import com.baidu.netdisA.transfer.task.TransferTask;

public interface IApkTaskGenerator {

    public TransferTask createTask(IApkDownloadable apkDownloadable);
}
