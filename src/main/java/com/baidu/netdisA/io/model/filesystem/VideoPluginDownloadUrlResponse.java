/*
 * Carries the download address, md5 and so version for a video plugin upgrade. errorMsg is set by
 * the String constructor or otherwise stays "unknown". Only url goes into the parcel, so a copy
 * made by CREATOR has md5 and soVersion null and errorMsg "unknown".
 */
package com.baidu.netdisA.io.model.filesystem;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisA.kernel.net.BaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 * 视频插件升级下载地址
 */
public class VideoPluginDownloadUrlResponse extends BaseResponse implements Parcelable {

    private static final String TAG = "VideoPluginDownloadUrlResponse";

    public String errorMsg = "unknown";

    @SerializedName("url")
    public String url;

    @SerializedName("md5")
    public String md5;

    @SerializedName("sover")
    public String soVersion;

    public VideoPluginDownloadUrlResponse() {

    }

    public VideoPluginDownloadUrlResponse(String info) {
        errorMsg = info;
    }

    public VideoPluginDownloadUrlResponse(Parcel p) {
        url = p.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parses sover as a decimal int and returns -1 when it is absent or not a number, so "12"
     * gives 12 and "1.2" gives -1.
     */
    public int getSOVersion(){
        int version = -1;
        if(soVersion != null){
            try{
                version = Integer.parseInt(soVersion);
            }catch (Exception e){
                // not a number, report -1
            }
        }
        return version;
    }

    @Override
    public void writeToParcel(Parcel p, int i) {
        p.writeString(url);
    }

    public static final Parcelable.Creator<VideoPluginDownloadUrlResponse> CREATOR = new Creator<VideoPluginDownloadUrlResponse>() {

        @Override
        public VideoPluginDownloadUrlResponse createFromParcel(Parcel p) {
            return new VideoPluginDownloadUrlResponse(p);
        }

        @Override
        public VideoPluginDownloadUrlResponse[] newArray(int size) {
            return new VideoPluginDownloadUrlResponse[size];
        }
    };

}
