/*
 * Describes one APK to download: its name, its package identifier through getUrl, its local path
 * and its size.
 */
package com.baidu.netdisA.backup.appbackup.download;

public interface IApkDownloadable {

    public String getName();
    
    /**
     * 获取应用的包名
     * 
     * @return
     */
    public String getUrl();

    public String getLocalPath();

    public long getSize();

}
