/*
 * Supplies the package name and download URL used to build a download record.
 */
package com.baidu.netdisA.preview.apprecommend.transfer.download;

public interface IApkDownloadable {

    public String getPackageName();

    public String getUrl();
}
