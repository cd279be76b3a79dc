/*
 * Gson-mapped bundle of one user level's feature settings. @SerializedName binds a field to its
 * JSON key, while backup, download and upload are matched by their field names. Each ConfigXxx
 * factory reads its own field from the selected bundle and treats null as absent.
 */
package com.baidu.netdisA.account.model;

import com.baidu.netdisA.kernel.util.NoProguard;
import com.google.gson.annotations.SerializedName;

/**
 * 用户不同级别的所具有的权限
 */
public class ConfigAccountPrivileges implements NoProguard {

    public ConfigBackup backup;        // 备份

    @SerializedName("cloud_unzip")
    public ConfigCloudUnzip mCloudUnZip;// 云端解压

    @SerializedName("save_file")
    public ConfigSaveFile configSaveFile; // 批量转存权限
    @SerializedName("video_play")
    public ConfigVideoPlay videoPlay; // 视频播放权限控制对象
    @SerializedName("recycle_bin")
    public ConfigRecycleBin recycleBin ; //回收站权限控制对象
    public ConfigDownload download; //  下载方式权限控制对象
    public ConfigUpload upload; //上传方式权限控制对象
    @SerializedName("minos_upload")
    public ConfigMinosUpload minosUpload; // minos上报信息控制对象。

}
