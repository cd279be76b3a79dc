/*
 * Turns one downloadable item into a processor; the runnables skip a null result.
 */
package com.baidu.netdisA.backup.appbackup.download;

public interface IApkBackupDownloadProcessorFactory {
    
    public DownloadProcessor createProcessor(IApkDownloadable downloadable, String userName);
}
