/*
 * Top-level Gson model for a launch request: a session id, SDK version and binder id, the calling
 * AppInfo, the user Account, and one payload section per operation (download, preview, getdlink,
 * upload). Sections absent from the JSON stay null, and toString prints them as "null".
 */
package com.baidu.netdisA.open.model;

import com.google.gson.annotations.SerializedName;

public class LaunchParameters {
    
    @SerializedName(value = "session_id")
    public String sessionId;
    
    @SerializedName(value = "sdk_version")
    public int sdkVersion;
    
    @SerializedName(value = "appinfo")
    public AppInfo appInfo;
    
    @SerializedName(value = "userinfo")
    public Account account;
    
    @SerializedName(value = "download_data")
    public DownloadData downloadData;
    
    /**
     * Reuses DownloadData, so a preview section has the same JSON shape as a download section.
     */
    @SerializedName(value = "preview_data")
    public DownloadData previewData;
    
    @SerializedName(value="getdlink_data")
    public GetDLinkData getDLinkData;
    
    @SerializedName(value="upload_data")
    public UploadData uploadData;
    
    @SerializedName(value="binder_id")
    public String binderId;

    @Override
    public String toString() {
        return new StringBuilder().append("LaunchParameters{").append("sessionId='").append(sessionId)
                .append('\'').append(", binderId='").append(binderId).append('\'').append(", sdkVersion=")
                .append(sdkVersion).append(", appInfo=").append(appInfo).append(", account=").append(account)
                .append(", downloadData=").append(downloadData).append(", previewData=").append(previewData)
                .append(", getDLinkData=").append(getDLinkData).append(", uploadData=").append(uploadData).append('}')
                .toString();
    }

}
