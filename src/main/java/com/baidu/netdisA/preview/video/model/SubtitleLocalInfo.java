/*
 * Adds a local file path and an md5 to the inherited subtitle fields, as private fields with plain
 * accessors. The inherited writeToParcel and toString do not include either of them.
 */
package com.baidu.netdisA.preview.video.model;

public class SubtitleLocalInfo extends SubtitleInfo {
    private static final String TAG = "SubtitleLocalInfo";

    //字幕文件路径
    private String localFilePath;

    //字幕md5值
    private String md5;

    public SubtitleLocalInfo() {
    }

    public String getLocalFilePath() {
        return localFilePath;
    }
    public String getMd5() {
        return md5;
    }
    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }
    public void setMd5(String md5) {
        this.md5 = md5;
    }


}
