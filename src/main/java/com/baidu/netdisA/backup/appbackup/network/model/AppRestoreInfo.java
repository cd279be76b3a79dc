/*
 * Gson model for one app in the cloud's backed-up list, mapping the JSON keys to display name,
 * package, size, icon link, download link and digest. AppBackupJob turns each one into an
 * AppPackageEntry for the local records, and GetAppBackedUpListJob hands whole pages of them to
 * the DAO's syncAppList. The setters let callers fill an instance by hand, and the
 * IApkDownloadable getters pass these fields to the download code.
 */
package com.baidu.netdisA.backup.appbackup.network.model;

import com.baidu.netdisA.backup.appbackup.download.IApkDownloadable;
import com.google.gson.annotations.SerializedName;

public class AppRestoreInfo implements IApkDownloadable {

    @SerializedName("sname")
    public String appName;

    @SerializedName("package")
    public String appPackage;

    @SerializedName("size")
    public long appSize;

    @SerializedName("icon")
    public String iconUrl;

    @SerializedName("download_url")
    public String appDownloadUrl;

    @SerializedName("md5")
    public String md5;

    public void setAppSize(long appSize) {
        this.appSize = appSize;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPackageName(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setAppDownloadUrl(String appDownloadUrl) {
        this.appDownloadUrl = appDownloadUrl;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }


    /**
     * Prints every field, with string values quoted and the size left bare.
     */
    @Override
    public String toString() {
        return "AppRestoreInfo{" +
                "appName='" + appName + '\'' +
                ", appPackage='" + appPackage + '\'' +
                ", appSize=" + appSize +
                ", iconUrl='" + iconUrl + '\'' +
                ", appDownloadUrl='" + appDownloadUrl + '\'' +
                ", md5='" + md5 + '\'' +
                '}';
    }

    /**
     * The download name is the display name taken from the JSON key "sname".
     */
    @Override
    public String getName() {
        return appName;
    }

    @Override
    public String getUrl() {
        return appPackage;
    }

    @Override
    public long getSize() {
        return appSize;
    }

    @Override
    public String getLocalPath() {
        return appDownloadUrl;
    }
}
